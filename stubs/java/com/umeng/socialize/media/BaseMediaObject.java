// Stand-in for the media base class of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.media;

/** Something to share: a title, a description, a thumbnail. */
public abstract class BaseMediaObject {

    protected String mText;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }

    /** The URL of a web page, mini program or image; null if there is none. */
    public String toUrl() {
        return mText;
    }
}

// Stand-in for UMMin of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.media;

/** A mini program page to share; the URL is the fallback page for old clients. */
public class UMMin extends BaseMediaObject {

    private String mPath;
    private String mUserName;

    public UMMin(String url) {
        mText = url;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }
}

// Stand-in for UMWeb of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.media;

/** A web page to share. */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        mText = url;
    }
}

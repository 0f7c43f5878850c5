// Stand-in for SnsPlatform of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** One button of the share board: a platform or a custom button (then mPlatform is null). */
public class SnsPlatform {
    /** The label shown. */
    public String mShowWord;
    /** The key handed back on click. */
    public String mKeyword;
    /** Drawable resource name of the icon. */
    public String mIcon;
    /** Drawable resource name of the disabled icon. */
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;
    public int mIndex;
}

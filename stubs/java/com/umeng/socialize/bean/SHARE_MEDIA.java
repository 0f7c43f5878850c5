// Stand-in for SHARE_MEDIA of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/** The share / login platforms. */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "微信", "umeng_socialize_wechat"),
    WEIXIN_CIRCLE("wxtimeline", "朋友圈", "umeng_socialize_wxcircle"),
    SINA("sina", "新浪微博", "umeng_socialize_sina"),
    QQ("qq", "QQ", "umeng_socialize_qq"),
    QZONE("qzone", "QQ空间", "umeng_socialize_qzone"),
    FACEBOOK("facebook", "Facebook", "umeng_socialize_facebook"),
    PINTEREST("pinterest", "Pinterest", "umeng_socialize_pinterest");

    private final String mName;
    private final String mShowWord;
    private final String mIcon;

    SHARE_MEDIA(String name, String showWord, String icon) {
        mName = name;
        mShowWord = showWord;
        mIcon = icon;
    }

    /** The platform's key, as used for share board buttons. */
    public String getName() {
        return mName;
    }

    /** The share board entry of this platform. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = mShowWord;
        p.mKeyword = mName;
        p.mIcon = mIcon;
        p.mGrayIcon = mIcon;
        p.mPlatform = this;
        p.mIndex = ordinal();
        return p;
    }

    /** The platform for a key ({@link #getName()}) or constant name, either case; null if none. */
    public static SHARE_MEDIA convertToEmun(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim();
        for (SHARE_MEDIA m : values()) {
            if (m.name().equalsIgnoreCase(s) || m.mName.equalsIgnoreCase(s)) {
                return m;
            }
        }
        return null;
    }
}

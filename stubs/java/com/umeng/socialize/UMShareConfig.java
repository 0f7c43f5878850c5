// Stand-in for UMShareConfig of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize;

/** Options of {@link UMShareAPI}. */
public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo;

    /** Whether every profile request authorises again. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        mNeedAuthOnGetUserInfo = need;
        return this;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return mNeedAuthOnGetUserInfo;
    }
}

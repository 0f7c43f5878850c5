// Stand-in for UMTokenResultListener of the com.umeng.umverify one-click login SDK (not served by any registry here).
package com.umeng.umverify.listener;

/** Results of {@link com.umeng.umverify.UMVerifyHelper#getLoginToken}; both carry a UMTokenRet as JSON. */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

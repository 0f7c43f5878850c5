// Stand-in for UMAuthListener of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of an authorisation ({@link UMShareAPI#doOauthVerify}, action {@link UMShareAPI#ACTION_AUTHORIZE}) or a
 * profile request ({@link UMShareAPI#getPlatformInfo}, action {@link UMShareAPI#ACTION_GET_PROFILE}), on the main
 * thread.
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}

/*
 * Derives a per-user push registration ID from the login name and sends it to the server once per
 * user. The ID is the uppercase MD5 hex of the MD5 hex of the login name plus the fixed suffix.
 * notifyServer computes the same value as getSDKUnionId and records success in a user preference,
 * so later calls skip the request.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.UpdateRegisterPushResp;
import com.jalnolor.shecare.http.postreq.RegisterPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.security.MessageDigest;

/**
 * 推送注册工具类
 */

public class PushRegisterUtil {

    // 推送固定的解析Tag后缀

    public final static String pushTagSuffix = "jalnolor_push";

    /**
     * Hashes the UTF-8 bytes and returns 32 uppercase hex characters for the 16-byte digest.
     * Checked exceptions are rethrown as unchecked ones.
     */
    public static String MD5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = md5.digest(input.getBytes("utf-8"));
            return toHexString(byteArray);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHexString(byte[] bytes) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops sign extension. Byte 0xAB is -85, shifting right by 4 gives -6, and
            // masking gives 0x0A, which yields 'A'; the low nibble then gives 'B'.
            ret.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
            ret.append(hexDigits[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }


    /**
     * 生成推送ID
     */
    public static String getSDKUnionId() {
        String loginName = AppSessionState.getInstance().getUserName();
        String value = MD5(loginName + pushTagSuffix);
        // The second hash is taken over the 32-character hex text of the first hash, not over the
        // raw digest bytes.
        return MD5(value);
    }

    /**
     * 将推送ID同步到服务器
     */
    public static void notifyServer() {
        String loginName = AppSessionState.getInstance().getUserName();
        final String pushTag= "push_tag" + loginName;
        // The flag key includes the login name, so each user on the device uploads separately.
        boolean pushTagHavePost = AppSessionState.getInstance().getBooleanUserPreference(pushTag, false);

        final RegisterPushReq request = new RegisterPushReq();
        request.setAuthToken(AppSessionState.getInstance().getAuthToken());
        request.setPushRegisterId(MD5(MD5(loginName + pushTagSuffix)));
        // 每个用户只需要上传一次就可以了！
        if (!pushTagHavePost) {
            // The flag is written only in the success callback, so a failed upload is retried on
            // the next call.
            DataManager.sendPostHttpRequest("updateRegisterPushId", request, new BaseCallback<UpdateRegisterPushResp>() {
                @Override
                protected void on200Resp(UpdateRegisterPushResp updateRegisterPushRsp) {
                    AppSessionState.getInstance().saveUserPreference(pushTag, true);
                    Logger.info("注册推送成功且已同步到Server: " + request.getPushRegisterId());
                }

                @Override
                protected void onFailure(Throwable t) {
                    super.onFailure(t);
                    Logger.info("注册推送成功但同步到Server失败:" + t.getMessage());
                }
            });
        }
    }
}

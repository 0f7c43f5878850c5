package com.jalnolor.papersdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的全局上下文与接入凭证（appId、appSecret、unionId），以及云端请求的签名参数。
 */
public class ScApp {

    public static ScApp scApp;

    public Context mContext;

    public static String appId;

    public static String appSecret;

    public static String unionId;

    /**
     * Lazily creates the single shared instance.
     */
    public static ScApp getInstance() {
        if (scApp == null) {
            synchronized (ScApp.class) {
                if (scApp == null) {
                    scApp = new ScApp();
                }
            }
        }
        return scApp;
    }

    /**
     * Leaves any earlier unionId unchanged.
     */
    public void initContext(Context context, String appId, String appSecret) {
        mContext = context;
        ScApp.appId = appId;
        ScApp.appSecret = appSecret;
    }

    public void initContext(Context context, String appId, String appSecret, String unionId) {
        mContext = context;
        ScApp.appId = appId;
        ScApp.appSecret = appSecret;
        ScApp.unionId = unionId;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * SHA-1 of appId, appSecret, the time in seconds and a fixed suffix. The same value is sent as
     * both signs and sessionId. Unset credentials join as the text "null".
     */
    public Map<String, String> getSign() {
        long ts = System.currentTimeMillis() / 1000;
        String sign = sha1(appId + appSecret + ts + "YOUR_SIGN_SALT");
        Map<String, String> signMap = new HashMap<>();
        signMap.put("appId", appId);
        signMap.put("signs", sign);
        signMap.put("ts", ts + "");
        signMap.put("sessionId", sign);
        signMap.put("version", "v2");
        return signMap;
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes.
     */
    private static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Process-wide holder for the app Context and for the static appId, appSecret and extraInfo
 * values, which getSign turns into signed request parameters.
 */
package com.jalnolor.bluetoothsdk;

import android.content.Context;

import com.jalnolor.bluetoothsdk.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class SdkContext {

    public static SdkContext sdkContext;

    public Context mContext;

    public static String appId;

    public static String appSecret;

    public static String extraInfo;

    /**
     * Lazily creates the single instance, using a double-checked lock on the class.
     */
    public static SdkContext getInstance() {
        if (sdkContext == null) {
            synchronized (SdkContext.class) {
                if (sdkContext == null) {
                    sdkContext = new SdkContext();
                }
            }
        }
        return sdkContext;
    }

    /**
     * Clears all three static values, so a later getSign concatenates the text "null" in their
     * place.
     */
    public void initContext(Context context) {
        mContext = context;
        appId = null;
        appSecret = null;
        extraInfo = null;
    }

    /**
     * Leaves extraInfo as it was previously set.
     */
    public void initContext(Context context, String appId, String appSecret) {
        mContext = context;
        SdkContext.appId = appId;
        SdkContext.appSecret = appSecret;
    }

    public void initContext(Context context, String appId, String appSecret, String extraInfo) {
        mContext = context;
        SdkContext.appId = appId;
        SdkContext.appSecret = appSecret;
        SdkContext.extraInfo = extraInfo;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null instead of failing when no Context has been set.
     */
    public String getString(int stringId) {
        Context context = mContext;
        if (context == null) {
            return null;
        }
        return context.getString(stringId);
    }

    public int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    /**
     * Concatenates appId, appSecret, the current Unix seconds and a fixed suffix, then hashes the
     * result through Md5Utils.getSha1. The same hash is sent as both signs and sessionId, and ts
     * carries those same seconds.
     */
    public Map<String, String> getSign() {
        long ts = System.currentTimeMillis() / 1000;
        String sign = appId + appSecret + ts + "YOUR_SIGN_SALT";
        sign = Md5Utils.getSha1(sign);
        Map<String, String> signMap = new HashMap<>();
        signMap.put("appId", appId);
        signMap.put("signs", sign);
        signMap.put("ts", ts + "");
        signMap.put("sessionId", sign);
        signMap.put("version", "v2");
        return signMap;
    }
}

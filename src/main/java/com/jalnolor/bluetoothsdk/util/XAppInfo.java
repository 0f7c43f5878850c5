/*
 * Reports the device model and brand from Build, and, for the context it wraps, the channel entry
 * from the application metadata and the package version code. getVersion returns a fixed string
 * rather than reading the package. A null context gives null from getChannelName and 0 from
 * getVersionCode.
 */
package com.jalnolor.bluetoothsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class XAppInfo {

    private Context mContext;

    public XAppInfo(Context context) {
        this.mContext = context;
    }


    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneProducer() {
        return Build.BRAND;
    }

    /**
     * 获取渠道名字
     *
     * @return
     */
    public String getChannelName() {
        if (mContext == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = null;
                applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // When the key is absent, get returns null and String.valueOf turns it
                        // into the text "null", not a null reference.
                        channelName = String.valueOf(metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelName;
    }

    /**
     * 获取版本名字
     *
     * @return
     */
    public String getVersion() {
        return "1.5.2.9.1";
    }

    /**
     * 获取对应的version code
     *
     * @return
     */
    public int getVersionCode() {
        if (mContext == null) {
            return 0;
        }
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags of 0 request only the basic package fields, which include versionCode.
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return info.versionCode;
    }
}

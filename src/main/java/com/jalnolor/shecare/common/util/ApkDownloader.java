package com.jalnolor.shecare.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnolor.shecare.log.Logger;

/**
 * App update helper: the local version is compared with the one the server offers.
 */
public class ApkDownloader {
    private final Context context;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * versionCode of the installed app, or -1 when it cannot be read.
     */
    public int getVerCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("读取本地版本号失败:" + e.getMessage());
            return -1;
        }
    }
}

package com.obnovio.sdk.utils;

import android.util.Log;

/**
 * Logging of the monitor SDK under one tag.
 */
public class LogUtils {
    public static final String TAG = "ObnoVioSdk";
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}

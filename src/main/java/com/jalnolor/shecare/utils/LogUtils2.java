package com.jalnolor.shecare.utils;

import com.jalnolor.shecare.log.Logger;

/**
 * Writes a line to the app log at debug level.
 */
public class LogUtils2 {

    public static void showLog(String msg) {
        Logger.d(msg);
    }
}

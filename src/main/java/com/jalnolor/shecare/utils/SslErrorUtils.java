package com.jalnolor.shecare.utils;

import android.content.Context;
import android.webkit.SslErrorHandler;

import com.jalnolor.shecare.log.Logger;

/**
 * Certificate errors of web pages: the page is not loaded over a connection that cannot be trusted.
 */
public class SslErrorUtils {

    public static void receivedSslError(Context context, SslErrorHandler handler) {
        Logger.w("网页证书错误，停止加载");
        if (handler != null) {
            handler.cancel();
        }
    }
}

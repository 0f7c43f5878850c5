/*
 * Shows a short toast, using the application context held by SdkContext when there is one and the
 * caller's context otherwise.
 */
package com.jalnolor.bluetoothsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.jalnolor.bluetoothsdk.SdkContext;

public class ToastUtils {

    /**
     * 显示Toast
     *
     * @param context
     * @param text
     */
    public static void show(Context context, String text) {
        Context appContext = SdkContext.getInstance().getContext();
        if (appContext == null) {
            appContext = context;
        }
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }
}

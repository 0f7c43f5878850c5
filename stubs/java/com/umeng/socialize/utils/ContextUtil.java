// Stand-in for ContextUtil of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

/** Holds the application context of the share SDK. */
public final class ContextUtil {

    private static volatile Context sContext;

    private ContextUtil() {
    }

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The application context: the one set, else the running application. */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (ReflectiveOperationException e) {
                Log.e("ContextUtil", "no application context", e);
            }
        }
        return sContext;
    }
}

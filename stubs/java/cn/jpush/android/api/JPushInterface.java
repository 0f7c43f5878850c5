// Stand-in for JPushInterface of the cn.jpush.android push SDK (not served by any registry here). There is no
// push service behind it: it keeps which page is in the foreground, as the page statistics calls report it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** Page statistics entry points of the push SDK. */
public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static volatile String sResumedPage;

    private JPushInterface() {
    }

    /** Called from an activity's onResume. */
    public static void onResume(Context context) {
        if (context == null) {
            return;
        }
        sResumedPage = context.getClass().getName();
        Log.d(TAG, "onResume " + sResumedPage);
    }

    /** Called from an activity's onPause. */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }
        String page = context.getClass().getName();
        if (page.equals(sResumedPage)) {
            sResumedPage = null;
        }
        Log.d(TAG, "onPause " + page);
    }

    /** The class name of the page last resumed and not yet paused, or null. */
    public static String getResumedPage() {
        return sResumedPage;
    }
}

package com.jalnolor.shecare.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * Screen size and full-screen mode.
 */
public class ScreenUtil extends DensityUtils {

    /**
     * Screen width (x) and height (y) in pixels.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height divided by width.
     */
    public static float getScreenRate(Context context) {
        Point point = getScreenMetrics(context);
        return (float) point.y / (float) point.x;
    }

    /**
     * Hides (true) or shows (false) the status bar of the screen.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

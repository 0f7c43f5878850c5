package com.jalnolor.shecare.base.utils;

import android.content.Context;

/**
 * android设备分辨率换算
 *
 */

public class DensityUtils {

    //屏幕密度
    public static float density(Context context) {

        // This is the ratio of screen dpi to 160, e.g. 3.0 on a 480 dpi screen, so 10 dp is 30 px.
        return context.getResources().getDisplayMetrics().density;
    }
}

package com.jalnolor.shecare.common.util;

/**
 * Ignores a second tap that follows the first within half a second.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    public static synchronized boolean isFastDoubleClick() {
        return isFastDoubleClick(0);
    }

    /**
     * True when the same view was tapped less than half a second ago.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastClickId && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        lastClickId = viewId;
        return fast;
    }
}

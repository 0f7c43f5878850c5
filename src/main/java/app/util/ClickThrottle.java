package app.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within the interval after the last accepted one is filtered.
 */
public class ClickThrottle {
    private static final long INTERVAL_MS = 800;
    private static long lastClickTime = 0;

    /**
     * True when the tap comes too soon after the last accepted one and should be ignored.
     */
    public static synchronized boolean filter() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

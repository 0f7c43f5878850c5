package com.obnovio.sdk.utils;

/**
 * Process-wide switches of the SDK.
 */
public class Control {
    /**
     * Release build: production hosts and the upload checks. Set through
     * ObnoVioApplication.setRelease before Urls is first used.
     */
    public static boolean isTrue = true;
    /**
     * Fetal movements are detected by the device instead of being marked by hand; reads then run
     * every 250 ms instead of 500 ms.
     */
    public static boolean isAutoT = false;
}

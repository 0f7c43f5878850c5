package com.jalnolor.shecare.common.services.ble;

import com.jalnolor.shecare.log.Logger;

/**
 * Log of the thermometer connection steps, written through Logger with a "BLE" prefix.
 */
public class BleLogger {
    private static final String PREFIX = "BLE ";

    public static void i(String content) {
        Logger.i(PREFIX + content);
    }

    public static void e(String content) {
        Logger.e(PREFIX + content);
    }
}

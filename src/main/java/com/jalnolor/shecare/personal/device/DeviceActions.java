/*
 * Two static hooks that take a BLE check listener; their bodies are empty and ignore it.
 */
package com.jalnolor.shecare.personal.device;

public final class DeviceActions {

    public static void onDeviceAdded(BleFeatureChecker.BleCheckListener listener) {
    }

    public static void onDeviceFind(BleFeatureChecker.BleCheckListener listener) {
    }
}

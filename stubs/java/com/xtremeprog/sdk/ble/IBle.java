// Stand-in for IBle of the com.xtremeprog.sdk.ble library (no published artifact): the BLE device layer that
// BleService.getBle() hands out.
package com.xtremeprog.sdk.ble;

import android.content.Context;

import java.util.List;
import java.util.UUID;

/**
 * Scanning, connections and queued GATT requests of BLE thermometers. Results arrive as broadcasts of
 * {@link BleService} (see {@link BleService#getIntentFilter()}).
 */
public abstract class IBle {

    /** Set by stopScan; a scan started after it was set (and not cleared) does not start. */
    public volatile boolean scanStopped;

    /** Callback of {@link #startScan}. */
    public interface ScanListener {
        /** Location services are off, which Android needs for BLE scans: the user should turn them on. */
        void openLocationServerEvent();
    }

    public abstract boolean adapterEnabled();

    /** Scans for devices advertising one of the services (all devices if none given). */
    public abstract void startScan(Context context, ScanListener callback, UUID[] serviceUuids);

    public abstract void stopScan();

    /** Queues a connection; a timeout is reported as request_failed (CONNECT_GATT, TIMEOUT). */
    public abstract boolean requestConnect(String address);

    /** Connects (again) at once, without the queue. */
    public abstract boolean connect(String address);

    public abstract void disconnect(String address);

    /** The services found on the connected device, or null. */
    public abstract List<BleGattService> getServices(String address);

    public abstract boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

    /** Queues a write of the characteristic's value; remark only shows in the log. */
    public abstract boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);

    /** Queues switching on indications of the characteristic. */
    public abstract boolean requestIndication(String address, BleGattCharacteristic characteristic);

    /** Writes the characteristic's value at once, without the queue. */
    public abstract boolean writeCharacteristic(String address, BleGattCharacteristic characteristic);

    // ---- temperature unit command ----
    // The unit command follows the app's state: its temperature unit and the generation of the connected
    // thermometer. Both are read from the app's classes when present, unless fixed with the setters below.

    private static final String APP_TEMP_UTILS = "com.jalnolor.shecare.common.TemperatureUtils";
    private static final String APP_BLE_CONSTANTS = "com.jalnolor.shecare.common.services.ble.BleConstants";

    private static volatile Boolean sCelsius;
    private static volatile Integer sHwGeneration;

    /** Fixes the unit the unit commands use; null (default) follows the app's setting. */
    public static void setTempUnitCelsius(Boolean celsius) {
        sCelsius = celsius;
    }

    /** Fixes the hardware generation setTempUnit uses; null (default) follows the app's BleConstants. */
    public static void setHwGeneration(Integer generation) {
        sHwGeneration = generation;
    }

    /** Whether the app shows Celsius (default true when it cannot be read). */
    static boolean isCelsius() {
        Boolean fixed = sCelsius;
        if (fixed != null) {
            return fixed;
        }
        try {
            Object c = Class.forName(APP_TEMP_UTILS).getMethod("isTempUnitC").invoke(null);
            return !(c instanceof Boolean) || (Boolean) c;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return true;
        }
    }

    /** The generation of the connected thermometer (0 when it cannot be read). */
    static int hwGeneration() {
        Integer fixed = sHwGeneration;
        if (fixed != null) {
            return fixed;
        }
        try {
            return Class.forName(APP_BLE_CONSTANTS).getField("hwGeneration").getInt(null);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return 0;
        }
    }

    /**
     * The unit code a thermometer of the given hardware generation uses (and reports back) for the app's unit:
     * generation 2: 33 Celsius, 44 Fahrenheit; generation 3: 1 Celsius, 2 Fahrenheit; others 0.
     */
    public static int getBLETempUnit(int hwGeneration) {
        boolean celsius = isCelsius();
        if (hwGeneration == 2) {
            return celsius ? 33 : 44;
        }
        if (hwGeneration == 3) {
            return celsius ? 1 : 2;
        }
        return 0;
    }

    /**
     * Queues the "set temperature unit" command (0x19) for the app's unit on the characteristic, in the
     * thermometer frame: 0x5A, command, payload length, payload, 0xFA.
     */
    public static void setTempUnit(IBle ble, String address, BleGattCharacteristic characteristic) {
        if (ble == null || characteristic == null) {
            return;
        }
        int code = getBLETempUnit(hwGeneration());
        characteristic.setValue(new byte[]{(byte) 0x5A, (byte) 0x19, (byte) 0x01, (byte) code, (byte) 0xFA});
        ble.requestWriteCharacteristic(address, characteristic, "set temperature unit");
    }
}

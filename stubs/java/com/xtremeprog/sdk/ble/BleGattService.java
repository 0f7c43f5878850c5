// Stand-in for BleGattService of the com.xtremeprog.sdk.ble library (no published artifact): the wrapper of a GATT
// service.
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A GATT service of a connected device. */
public class BleGattService {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("1800", "Generic Access");
        NAMES.put("1801", "Generic Attribute");
        NAMES.put("180a", "Device Information");
        NAMES.put("180f", "Battery Service");
        NAMES.put("1809", "Health Thermometer");
        NAMES.put("2a19", "Battery Level");
        NAMES.put("2a1c", "Temperature Measurement");
        NAMES.put("2a24", "Model Number String");
        NAMES.put("2a25", "Serial Number String");
        NAMES.put("2a26", "Firmware Revision String");
        NAMES.put("2a27", "Hardware Revision String");
        NAMES.put("2a28", "Software Revision String");
        NAMES.put("2a29", "Manufacturer Name String");
    }

    private final BluetoothGattService mService;

    public BleGattService(BluetoothGattService service) {
        mService = service;
    }

    public BluetoothGattService getGattService() {
        return mService;
    }

    public UUID getUuid() {
        return mService.getUuid();
    }

    /** A readable name for known services, else "Unknown service". */
    public String getName() {
        return nameOf(getUuid(), "Unknown service");
    }

    public List<BleGattCharacteristic> getCharacteristics() {
        List<BleGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattCharacteristic c : mService.getCharacteristics()) {
            list.add(new BleGattCharacteristic(c));
        }
        return list;
    }

    /** Name of a Bluetooth SIG 16-bit UUID (0000xxxx-0000-1000-8000-00805f9b34fb). */
    static String nameOf(UUID uuid, String unknown) {
        String s = uuid.toString().toLowerCase();
        if (s.startsWith("0000") && s.endsWith("-0000-1000-8000-00805f9b34fb")) {
            String name = NAMES.get(s.substring(4, 8));
            if (name != null) {
                return name;
            }
        }
        return unknown;
    }
}

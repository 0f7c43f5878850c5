// Stand-in for BleGattCharacteristic of the com.xtremeprog.sdk.ble library (no published artifact): the wrapper of a
// GATT characteristic.
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/** A GATT characteristic of a connected device. */
public class BleGattCharacteristic {

    private final BluetoothGattCharacteristic mCharacteristic;

    public BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    public BluetoothGattCharacteristic getGattCharacteristic() {
        return mCharacteristic;
    }

    public UUID getUuid() {
        return mCharacteristic.getUuid();
    }

    /** A readable name for known characteristics, else "Unknown characteristic". */
    public String getName() {
        return BleGattService.nameOf(getUuid(), "Unknown characteristic");
    }

    public byte[] getValue() {
        return mCharacteristic.getValue();
    }

    /** Sets the value the next write sends. */
    public boolean setValue(byte[] value) {
        return mCharacteristic.setValue(value);
    }

    /**
     * The value at {@code offset} read in {@code formatType}
     * ({@link BluetoothGattCharacteristic#FORMAT_UINT8} ...); 0 if the value is too short.
     */
    public int getIntValue(int formatType, int offset) {
        Integer v = mCharacteristic.getIntValue(formatType, offset);
        return v == null ? 0 : v;
    }

    public int getProperties() {
        return mCharacteristic.getProperties();
    }
}

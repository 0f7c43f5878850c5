/*
 * Supplies default behaviour for ReceiveDataListener so subclasses override only the callbacks
 * they need; onReceiveData stays abstract. Connection, error and update callbacks do nothing by
 * default. The two typed command callbacks chain into the deprecated boolean form: bytes become a
 * string, then the string form reduces to a success flag.
 */
package com.jalnolor.bluetoothsdk.listener;

import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleUtils;

public abstract class ReceiveDataListenerAdapter implements ReceiveDataListener {
    /**
     * Empty by default, so command results are dropped unless a subclass overrides this or one of
     * the typed overloads that feed it.
     */
    @Deprecated
    @Override
    public void onReceiveCommandData(String deviceName, int commandByteType, boolean success,
                                     String msg) {}

    @Override
    public void onReceiveCommandData(String deviceName, int commandByteType, int type, String result) {
        // 0 means success; otherwise the type is passed on as the message
        if (type == 0) {
            onReceiveCommandData(deviceName, commandByteType, true, result);
        } else {
            // On failure the result text is dropped and only the type reaches the message, as a
            // decimal string; for example, type 2 gives success false with message "2".
            onReceiveCommandData(deviceName, commandByteType, false, "" + type);
        }
    }

    @Override
    public void onReceiveCommandData(String deviceName, int commandByteType, int type,
                                     byte[] result) {
        // The bytes are turned into text with BleUtils.printCharacteristicValue and passed to the
        // string overload, so the same type check then applies.
        onReceiveCommandData(deviceName, commandByteType, type, BleUtils.printCharacteristicValue(result));
    }

    @Override
    public void onConnectionStateChange(String deviceName, int connectionState) {}

    @Override
    public void onReceiveError(String deviceName, int errorCode, String msg) {}

    @Override
    public void onUpdateReceiveData(String deviceName, ScPeripheralData scPeripheralData) {}
}

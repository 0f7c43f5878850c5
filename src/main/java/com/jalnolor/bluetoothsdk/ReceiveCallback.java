/*
 * Receives results from device handlers: BoxLdDeviceHandler reports each command outcome through
 * the int-status onReceiveCommandData, using 0 for success and -1 when it has no write
 * characteristic or the device is in modes 1 to 5.
 */
package com.jalnolor.bluetoothsdk;

import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

public interface ReceiveCallback {

    boolean onReceiveData(List<ScPeripheralData> receiveData);

    @Deprecated
    void onReceiveCommandData(int command, boolean status, String dataValue);

    void onReceiveCommandData(int command, int status, String dataValue);

    void onUpdateReceiveData(ScPeripheralData scPeripheralData);

    void onConnectionStateChange(int state);

    void onReceiveError(int code, String msg);

    boolean checkReceiver();

    void onReceiveCommandData(int cmdType, int status, byte[] cmdData);
}

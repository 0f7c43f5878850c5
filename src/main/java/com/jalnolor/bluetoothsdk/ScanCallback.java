/*
 * Receives Bluetooth scan results with their RSSI, and scan failure codes.
 */
package com.jalnolor.bluetoothsdk;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {

    void onScannerResult(int rssi, BluetoothDevice device);

    void onScanFailed(int errorCode);
}

/*
 * Ties a device name to its BluetoothGatt and the ViewNotifier for that connection. All three are
 * set in the constructor and can be replaced afterwards through setters.
 */
package com.jalnolor.bluetoothsdk.model;

import android.bluetooth.BluetoothGatt;

import com.jalnolor.bluetoothsdk.ViewNotifier;

public class ConnectDeviceData {
    private ViewNotifier connectGattCallback;
    private BluetoothGatt bluetoothGatt;
    private String deviceName;

    /**
     * Arguments are stored as passed, with no null checks, so any of them may be null here.
     */
    public ConnectDeviceData(String deviceName, BluetoothGatt bluetoothGatt, ViewNotifier connectGattCallback) {
        this.deviceName = deviceName;
        this.bluetoothGatt = bluetoothGatt;
        this.connectGattCallback = connectGattCallback;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public ViewNotifier getConnectGattCallback() {
        return connectGattCallback;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    public void setConnectGattCallback(ViewNotifier connectGattCallback) {
        this.connectGattCallback = connectGattCallback;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}

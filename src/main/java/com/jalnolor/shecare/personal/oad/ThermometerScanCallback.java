package com.jalnolor.shecare.personal.oad;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jalnolor.shecare.common.services.ble.BLEThermometerService;
import com.jalnolor.shecare.log.Logger;

/**
 * Scan callback of OADMainActivity: the first thermometer found is kept, the scan stops and the
 * service connects to it.
 */
@SuppressLint("NewApi")
class ThermometerScanCallback implements BluetoothAdapter.LeScanCallback {
    final OADMainActivity activity;

    ThermometerScanCallback(OADMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || BLEThermometerService.devices.contains(device)) {
            return;
        }
        Logger.i("发现体温计: " + device.getAddress() + ", rssi = " + rssi);
        BLEThermometerService.devices.add(device);
        activity.device = device;
        activity.deviceName = device.getName();
        OADMainActivity.deviceAddress = device.getAddress();
        activity.operateThermometerScan(false);
        if (OADMainActivity.thermometerService != null) {
            OADMainActivity.thermometerService.connectThermometer(device.getAddress());
        }
    }
}

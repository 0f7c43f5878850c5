package com.jalnolor.shecare.personal.oad;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnolor.shecare.common.services.ble.BleAction;
import com.jalnolor.shecare.common.services.ble.BleExtra;
import com.jalnolor.shecare.log.Logger;

/**
 * Broadcasts of BLEThermometerService for OADMainActivity: the connection state, then the
 * firmware revision, which is read once connected, and the OAD image revision.
 */
class ThermometerReceiver extends BroadcastReceiver {
    final OADMainActivity activity;

    ThermometerReceiver(OADMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BleAction.THERMOMETER_CONNECTED.getName().equals(action)) {
            activity.isConnected = true;
            activity.connectionState = BluetoothProfile.STATE_CONNECTED;
            Logger.i("体温计已连接: " + OADMainActivity.deviceAddress);
        } else if (BleAction.THERMOMETER_DISCONNECTED.getName().equals(action)) {
            activity.isConnected = false;
            activity.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            Logger.i("体温计已断开: " + OADMainActivity.deviceAddress);
        } else if (BleAction.FIRMWARE_TIMESYNC_FOUND.getName().equals(action)
                || BleAction.CLOSE_THERMOMETER_FOUND.getName().equals(action)) {
            // The services are known now, so the firmware revision can be read.
            if (OADMainActivity.thermometerService != null) {
                OADMainActivity.thermometerService.readFirmwareRevision();
            }
        } else if (BleAction.FIRMWARE_REVISION_READ.getName().equals(action)) {
            Logger.i("体温计固件版本: " + intent.getStringExtra(BleExtra.FIRMWARE_REVISION_DATA.getName()));
        } else if (BleAction.OAD_IMAGE_REVISION_READ.getName().equals(action)) {
            Logger.i("体温计OAD镜像: " + intent.getIntExtra(BleExtra.OAD_IMAGE_REVISION_DATA.getName(), -1));
        }
    }
}

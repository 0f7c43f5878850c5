package com.obnovio.sdk.utils;

import android.content.Context;
import android.os.Handler;

import cn.garrerix.bluetooth.connect.NewBluetoothUtils;

/**
 * Holds the one Bluetooth link to the monitor. register hands the link's events to the screen
 * that is in front; disconnectBluetooth closes the link once a session is saved.
 */
public class LocalBluetoothManager {
    public static LocalBluetoothManager instance;

    public static LocalBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (LocalBluetoothManager.class) {
                if (instance == null) {
                    instance = new LocalBluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return the shared link, now reporting to the given handler
     */
    public NewBluetoothUtils register(Context context, Handler handler) {
        NewBluetoothUtils bluetoothUtils = NewBluetoothUtils.getInstance(context.getApplicationContext(), handler);
        bluetoothUtils.handler = handler;
        return bluetoothUtils;
    }

    public static void disconnectBluetooth() {
        if (NewBluetoothUtils.bluetoothUtils != null) {
            NewBluetoothUtils.bluetoothUtils.stop();
        }
    }
}

/*
 * Carries events from one device's GATT callback to the listeners registered in BleManager for
 * that address, and then to the global listeners. Each call reads the manager's live listener
 * collections through its static accessors when it runs, so listeners added or removed after the
 * connection opened are taken into account. Most events are posted through runOnUiThread, while
 * onReceiveData and checkReceiver also report whether any listener exists. An error with code 0
 * also ends the connection through BleManager.disconnect.
 */
package com.jalnolor.bluetoothsdk;

import com.jalnolor.bluetoothsdk.listener.ReceiveDataListener;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

public class DeviceDataRelay implements ReceiveCallback {

    /**
     * The manager whose listener collections are read on every event.
     */
    private final BleManager bleManager;
    /**
     * The address whose per-address listener list is used, and which is passed to each listener.
     */
    private final String deviceAddress;
    public DeviceDataRelay(BleManager bleManager, String macAddress) {
        this.bleManager = bleManager;
        this.deviceAddress = macAddress;
    }

    @Override
    public void onUpdateReceiveData(final ScPeripheralData scPeripheralData) {
        // Listeners are looked up inside the posted task, not at call time, so a listener removed
        // before the task runs does not get this event.
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onUpdateReceiveData(deviceAddress, scPeripheralData);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onUpdateReceiveData(deviceAddress, scPeripheralData);
                }
            }
        });
    }

    /**
     * The three onReceiveCommandData overloads differ only in the type of the code or payload;
     * each forwards its values to the listeners unchanged.
     */
    @Override
    public void onReceiveCommandData(final int type, final int code, final String message) {
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onReceiveCommandData(deviceAddress, type, code, message);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onReceiveCommandData(deviceAddress, type, code, message);
                }
            }
        });
    }

    @Override
    public void onReceiveCommandData(final int type, final boolean code, final String message) {
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onReceiveCommandData(deviceAddress, type, code, message);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onReceiveCommandData(deviceAddress, type, code, message);
                }
            }
        });
    }

    /**
     * The byte array is passed without copying, so every listener gets the same array object.
     */
    @Override
    public void onReceiveCommandData(final int type, final int code, final byte[] datas) {
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onReceiveCommandData(deviceAddress, type, code, datas);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onReceiveCommandData(deviceAddress, type, code, datas);
                }
            }
        });
    }

    @Override
    public boolean onReceiveData(final List<ScPeripheralData> scPeripheralDatas) {
        boolean isNotify = false;
        if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
            List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
            for (int i = 0; i < receiveDataListeners.size(); i++) {
                final ReceiveDataListener receiveDataListener = receiveDataListeners.get(i);
                if (receiveDataListener != null) {
                    bleManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            receiveDataListener.onReceiveData(deviceAddress, scPeripheralDatas);
                        }
                    });
                    isNotify = true;
                }
            }
        }
        for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
            final ReceiveDataListener receiveDataListener = BleManager.getGlobalListeners(bleManager).get(i);
            if (receiveDataListener != null) {
                bleManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receiveDataListener.onReceiveData(deviceAddress, scPeripheralDatas);
                    }
                });
                isNotify = true;
            }
        }
        return isNotify;
    }

    @Override
    public void onReceiveError(final int code, final String message) {
        // The error reaches the listeners first. Code 0 then closes the link through
        // disconnect(address), which also sends STATE_DISCONNECTED to the address's listeners and
        // drops their list.
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onReceiveError(deviceAddress, code, message);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onReceiveError(deviceAddress, code, message);
                }
                if (code == 0) {
                    bleManager.disconnect(deviceAddress);
                }
            }
        });
    }

    @Override
    public boolean checkReceiver() {
        boolean isValid = false;
        if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
            List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
            for (int i = 0; i < receiveDataListeners.size(); i++) {
                if (receiveDataListeners.get(i) != null) {
                    isValid = true;
                    break;
                }
            }
        }
        for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
            if (BleManager.getGlobalListeners(bleManager).get(i) != null) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void onConnectionStateChange(final int status) {
        bleManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BleManager.getReceiveListeners(bleManager).containsKey(deviceAddress) && !BleManager.getReceiveListeners(bleManager).get(deviceAddress).isEmpty()) {
                    List<ReceiveDataListener> receiveDataListeners = BleManager.getReceiveListeners(bleManager).get(deviceAddress);
                    for (int i = 0; i < receiveDataListeners.size(); i++) {
                        receiveDataListeners.get(i).onConnectionStateChange(deviceAddress, status);
                    }
                }
                for (int i = 0; i < BleManager.getGlobalListeners(bleManager).size(); i++) {
                    BleManager.getGlobalListeners(bleManager).get(i).onConnectionStateChange(deviceAddress, status);
                }
            }
        });
    }
}

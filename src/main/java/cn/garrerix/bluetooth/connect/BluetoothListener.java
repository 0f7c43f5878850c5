package cn.garrerix.bluetooth.connect;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * BluetoothReceiver 收到的系统蓝牙广播
 */
public interface BluetoothListener {

    /**
     * 与远端设备的 ACL 链路断开
     */
    void onActionAclDisConnected(BluetoothDevice device);

    /**
     * 系统蓝牙已关闭
     */
    void onStateOFF();

    /**
     * 设备连接上（适配器连接状态）
     */
    void onConnect(BluetoothDevice device);

    /**
     * 设备断开（适配器连接状态）
     */
    void onDisconnect(BluetoothDevice device);

    /**
     * 系统蓝牙已打开
     */
    void onStateOn();

    void onFound(BluetoothDevice device, String name, short rssi, BluetoothClass bluetoothClass);

    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onPairingRequest(BluetoothDevice device, String pin, String name, int type);

    /**
     * 系统蓝牙正在打开
     */
    void onRequestBluetoothEnable();

    void remoteClassChanged(BluetoothDevice device, BluetoothClass bluetoothClass);

    void onLocalNameChanged(String newName);

    void onRemoteNameChanged(BluetoothDevice device, String newName);
}

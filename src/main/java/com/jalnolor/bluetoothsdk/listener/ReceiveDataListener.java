package com.jalnolor.bluetoothsdk.listener;

import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

/**
 * Callbacks delivered to the SDK user, each tagged with the device's Bluetooth name.
 * ReceiveDataListenerAdapter chains the three onReceiveCommandData overloads: the byte[] form
 * becomes the String form, which in turn calls the deprecated boolean form.
 */
public interface ReceiveDataListener {
    /**
     * 接收到界面需要显示的数据
     * @param deviceName 蓝牙名
     * @param list 数据列表
     */
    void onReceiveData(String deviceName, List<ScPeripheralData> list);

    /**
     * 接收到界面需要数据更新的单次有效数据
     * @param deviceName 蓝牙名
     * @param scPeripheralData 单次数据
     */
    void onUpdateReceiveData(String deviceName, ScPeripheralData scPeripheralData);

    /**
     * 接收到需要返回的指令结果
     * @param deviceName 蓝牙名
     * @param commandByteType 指令 byte
     * @param type 指令类型
     * @param result 指令的结果
     */
    void onReceiveCommandData(String deviceName, int commandByteType, int type, String result);

    /**
     * 接收指令，不设置拼接结果
     * @param deviceName 蓝牙名
     * @param commandByteType 指令 byte
     * @param type 指令类型
     * @param result 指令的结果
     */
    void onReceiveCommandData(String deviceName, int commandByteType, int type,  byte[] result);

    /**
     * 即将废弃
     * @param deviceName 蓝牙名
     * @param commandByteType 指令 byte
     * @param success 指令状态，true 成功，false 失败（一些异常可能也要注意，例如 ota 更新的异常）
     * @param msg 信息
     */
    @Deprecated
    void onReceiveCommandData(String deviceName, int commandByteType, boolean success, String msg);

    /**
     * 蓝牙连接状态改变
     * @param deviceName 蓝牙名
     * @param connectionState 连接状态
     */
    void onConnectionStateChange(String deviceName, int connectionState);

    /** 接收到异常
     * @param deviceName 蓝牙名
     * @param errorCode 错误指令
     * @param msg 错误信息
     */
    void onReceiveError(String deviceName, int errorCode, String msg);
}

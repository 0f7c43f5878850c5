package com.jalnolor.bluetoothsdk.listener;

import com.jalnolor.bluetoothsdk.model.ScPeripheral;

import java.util.List;

/**
 * 扫描结果回调，每秒上报一次这一秒内新扫描到的设备
 */
public interface BaseScanResultListener {

    void onScannerResult(List<ScPeripheral> peripherals);

    void onScanFailed(int errorCode);
}

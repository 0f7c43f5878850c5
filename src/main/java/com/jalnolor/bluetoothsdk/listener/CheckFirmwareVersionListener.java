package com.jalnolor.bluetoothsdk.listener;

import com.jalnolor.bluetoothsdk.http.respmodel.CheckFirmwareVersionResp;

/**
 * 固件版本检查回调
 */
public interface CheckFirmwareVersionListener {

    void checkSuccess(CheckFirmwareVersionResp.Data data);

    void checkFail();
}

package com.jalnolor.bluetoothsdk.http.reqmodel;

/**
 * 固件版本检查请求，以 JSON 发送
 */
public class CheckFirmwareVersionReq {

    private String appId;
    private String unionId;
    private String bleInfo;// 设备 MAC 地址
    private String firmwareVersion;// 设备当前固件版本
    private int factory;// 厂商
    private int firmwareGeneration;// 固件代数

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setBleInfo(String bleInfo) {
        this.bleInfo = bleInfo;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    public void setFirmwareGeneration(int firmwareGeneration) {
        this.firmwareGeneration = firmwareGeneration;
    }
}

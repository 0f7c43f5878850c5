package com.jalnolor.bluetoothsdk.model;

import java.io.Serializable;

/**
 * 扫描到或已连接的设备
 */
public class ScPeripheral implements Serializable {

    private String deviceName;
    /**
     * 由设备名得出，见 BleTools.getDeviceType
     */
    private int deviceType;
    private String macAddress;
    private int rssi;
    /**
     * 固件版本，连接后由调用方在收到版本指令结果时设置
     */
    private String version;

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

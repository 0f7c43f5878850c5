/*
 * Describes a device for a firmware version request: auth token, integer firmware generation,
 * integer factory code and MAC address string, each with a plain getter and setter.
 */
package com.jalnolor.shecare.http.postreq;

public class FirmwareVersionReq {
    private String authToken;
    /**
     * 设备固件版本
     */
    private int firmwareGeneration;
    /**
     * 设备厂商
     */
    private int factory;
    /**
     * The MAC address is kept as a String, so its format is whatever the caller supplies; nothing
     * here checks it.
     */
    private String macAddress;

    public String getAuthToken() {
        return authToken;
    }

    public int getFactory() {
        return factory;
    }

    public int getFirmwareGeneration() {
        return firmwareGeneration;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    public void setFirmwareGeneration(int firmwareGeneration) {
        this.firmwareGeneration = firmwareGeneration;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}

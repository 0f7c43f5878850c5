/*
 * Plain holder for a device's MAC address, name and OAD version string, with a getter and setter
 * for each field and no checks or other behaviour.
 */
package com.jalnolor.shecare.personal.model;

public class DeviceInfo {

    private String deviceMacAddress;
    private String deviceOadVersion;
    private String deviceName;

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOadVersion() {
        return deviceOadVersion;
    }

    public void setDeviceOadVersion(String deviceOadVersion) {
        this.deviceOadVersion = deviceOadVersion;
    }
}

/*
 * Bundles a device address, a firmware version string and a hardware type int, all set at
 * construction. The address is private and read only through its getter. firmwareVersion and
 * hardwareType are public fields, so other code can change them directly.
 */
package com.jalnolor.shecare.base.eventbus;

public class BindThermometerEvent {
    private String deviceAddress;
    public String firmwareVersion;
    public int hardwareType;

    public BindThermometerEvent(String deviceAddress, String firmwareVersion, int hardwareType) {
        this.deviceAddress = deviceAddress;
        this.firmwareVersion = firmwareVersion;
        this.hardwareType = hardwareType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getHardwareType() {
        return hardwareType;
    }
}

package com.jalnolor.shecare.http.postreq;

/**
 * Every field is independent, and nothing here checks that the binding details agree with
 * hardIsBinded.
 */
public class HardwareReq {
    private String hardMacId;
    private String hardHardwareUuid;
    /**
     * 硬件类型
     */
    private int hardType;
    private String hardHardwareVersion;
    /**
     * Bound state is an int rather than a boolean, so an unset value reads as 0.
     */
    private int hardIsBinded;
    /**
     * The misspelled name hardBindingPlatftom is kept as it is; renaming it would change the key a
     * field-name serializer writes.
     */
    private String hardBindingPlatftom;
    private long hardBindingDate;
    private String hardBindingLocation;
    /**
     * hardType and hardHardwareType are separate fields; setting one leaves the other at 0.
     */
    private int hardHardwareType;

    public long getHardBindingDate() {
        return hardBindingDate;
    }

    public String getHardBindingLocation() {
        return hardBindingLocation;
    }

    public String getHardBindingPlatftom() {
        return hardBindingPlatftom;
    }

    public int getHardHardwareType() {
        return hardHardwareType;
    }

    public String getHardHardwareUuid() {
        return hardHardwareUuid;
    }

    public String getHardHardwareVersion() {
        return hardHardwareVersion;
    }

    public int getHardIsBinded() {
        return hardIsBinded;
    }

    public String getHardMacId() {
        return hardMacId;
    }

    public int getHardType() {
        return hardType;
    }

    public void setHardBindingDate(long hardBindingDate) {
        this.hardBindingDate = hardBindingDate;
    }

    public void setHardBindingLocation(String hardBindingLocation) {
        this.hardBindingLocation = hardBindingLocation;
    }

    public void setHardBindingPlatftom(String hardBindingPlatftom) {
        this.hardBindingPlatftom = hardBindingPlatftom;
    }

    public void setHardHardwareType(int hardHardwareType) {
        this.hardHardwareType = hardHardwareType;
    }

    public void setHardHardwareUuid(String hardHardwareUuid) {
        this.hardHardwareUuid = hardHardwareUuid;
    }

    public void setHardHardwareVersion(String hardHardwareVersion) {
        this.hardHardwareVersion = hardHardwareVersion;
    }

    public void setHardIsBinded(int hardIsBinded) {
        this.hardIsBinded = hardIsBinded;
    }

    public void setHardMacId(String hardMacId) {
        this.hardMacId = hardMacId;
    }

    public void setHardType(int hardType) {
        this.hardType = hardType;
    }
}

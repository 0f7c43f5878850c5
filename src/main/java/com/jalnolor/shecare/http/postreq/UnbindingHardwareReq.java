/*
 * Holds the data sent when unbinding a hardware device: binding date, location and platform, the
 * device's MAC id, the phone's uuid, the device type and software version, plus a bound int. Every
 * field is set and read through plain accessors.
 */
package com.jalnolor.shecare.http.postreq;

//use for unbinding the hardware
public class UnbindingHardwareReq {

    /**
     * bindingDate : 20140315 bindingLocation : 纬度，经度 bindingPlatform : 系统平台 macId: 喇叭的mac地址 uuid :
     * 手机的唯一标识 type :1 数字类型，1:门子半仿生 version : 1.0.0
     * 喇叭的软件版本
     */

    private String bindingDate;
    /**
     * Per the doc above, this is a single "latitude,longitude" string rather than two numbers.
     */
    private String bindingLocation;
    private String bindingPlatform;
    /**
     * Not in the doc above; as a primitive int it is 0 unless setBound is called.
     */
    private int    bound;
    private String macId;
    /**
     * Also 0 when unset; the doc lists 1 as the only type code.
     */
    private int    type;
    private String uuid;
    private String version;

    public String getBindingDate() {
        return bindingDate;
    }

    public String getBindingLocation() {
        return bindingLocation;
    }

    public String getBindingPlatform() {
        return bindingPlatform;
    }

    public int getBound() {
        return bound;
    }

    public String getMacId() {
        return macId;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setBindingDate(String bindingDate) {
        this.bindingDate = bindingDate;
    }

    public void setBindingLocation(String bindingLocation) {
        this.bindingLocation = bindingLocation;
    }

    public void setBindingPlatform(String bindingPlatform) {
        this.bindingPlatform = bindingPlatform;
    }

    public void setBound(int bound) {
        this.bound = bound;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}

package com.jalnolor.shecare.http.postreq;

public class BindingThermometerReq {
    private String bindingDate;
    private String bindingLocation;
    private String bindingPlatform;
    private int bound;
    private String macId;
    private int type;
    private String version;

    public void setBindingDate(String bindingDate) {
        this.bindingDate = bindingDate;
    }

    public void setBindingLocation(String bindingLocation) {
        this.bindingLocation = bindingLocation;
    }

    public void setBindingPlatform(String bindingPlatform) {
        this.bindingPlatform = bindingPlatform;
    }

    public int getBound() {
        return bound;
    }

    public void setBound(int bound) {
        this.bound = bound;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

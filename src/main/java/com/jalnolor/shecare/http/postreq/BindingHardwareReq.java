package com.jalnolor.shecare.http.postreq;

public class BindingHardwareReq {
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

    public void setBound(int bound) {
        this.bound = bound;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

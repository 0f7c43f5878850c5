package com.jalnolor.shecare.http.postreq;

/**
 * Asks the server for the newest app version for a device type.
 */
public class CheckAppVersionReq {

    private int devType;

    public CheckAppVersionReq() {
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}

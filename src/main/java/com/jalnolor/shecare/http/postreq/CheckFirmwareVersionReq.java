package com.jalnolor.shecare.http.postreq;

public class CheckFirmwareVersionReq {
    private String firmware;

    public String getFirmware() {
        return firmware;
    }
}

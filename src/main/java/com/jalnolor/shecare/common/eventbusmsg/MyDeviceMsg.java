package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Result of a device request (bind, unbind, firmware) on the device screens.
 */
public class MyDeviceMsg {

    private int respCode;

    public MyDeviceMsg() {
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

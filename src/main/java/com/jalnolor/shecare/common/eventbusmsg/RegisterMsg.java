package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Step result of the registration screen; respCode is one of the codes RegisterActivity defines.
 */
public class RegisterMsg {

    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

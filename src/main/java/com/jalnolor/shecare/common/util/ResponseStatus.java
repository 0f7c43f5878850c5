package com.jalnolor.shecare.common.util;

/**
 * respCode is 0 until setRespCode is called.
 */
public class ResponseStatus {
    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Result of a health-profile save or upload; respCode is the step code the posting screen defines.
 */
public class HealthInfoMsg {

    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Range (1 to 5, low to high) of a temperature code read from the thermometer.
 */
public class TempRangeEvent {
    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Posted when the bind screen's progress popup has closed after a bind; respCode tells how the
 * bind ended.
 */
public class BindPopupFinishEvent {
    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

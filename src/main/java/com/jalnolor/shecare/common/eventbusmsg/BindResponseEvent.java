package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Result of a thermometer bind step, posted to the bind screen that handles it in dealRegisterMsg.
 * The codes are the bind screen's own (success, already bound, wrong generation, failure...).
 */
public class BindResponseEvent {
    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

package com.jalnolor.shecare.common.eventbusmsg;

/**
 * The cycle algorithm data was updated; respCode is the server answer of the upload.
 */
public class AlgoUpdateMsg {

    private int respCode;

    public AlgoUpdateMsg() {
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

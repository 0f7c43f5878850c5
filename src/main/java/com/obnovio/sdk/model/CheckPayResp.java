package com.obnovio.sdk.model;

/**
 * Pay state of a doctor's reply.
 */
public class CheckPayResp {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

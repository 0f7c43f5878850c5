package com.obnovio.sdk.model;

/**
 * Plain status/msg reply, e.g. of v2/user/can_ask.
 */
public class CommonBean {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

package com.obnovio.sdk.model;

import java.io.Serializable;

/**
 * Reply of user/askdoctor/{jianceId}: on success data is the text shown to the user.
 */
public class AskDoctorResp implements Serializable {
    public int status;
    public String msg;
    public String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

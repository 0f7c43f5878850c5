package com.obnovio.sdk.model;

/**
 * Server time reply: times is the current time in epoch seconds as text.
 */
public class UploadTimeBean {
    public int status;
    public String times;

    public int getStatus() {
        return status;
    }

    public String getTimes() {
        return times;
    }
}

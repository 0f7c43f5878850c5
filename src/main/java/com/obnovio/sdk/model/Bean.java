package com.obnovio.sdk.model;

/**
 * Reply of service/getInside/{userId}: data.inside is 1 for monitoring inside the hospital, 0
 * outside.
 */
public class Bean {
    public int status;
    public String msg;
    public DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int inside;

        public int getInside() {
            return inside;
        }
    }
}

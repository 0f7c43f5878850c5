package com.obnovio.sdk.model;

/**
 * Reply of isOpenAiHospital: data.state 0 means the record still needs a doctor, any other value
 * that the AI has answered.
 */
public class CheckAiAskBean {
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
        public int state;

        public int getState() {
            return state;
        }
    }
}

/*
 * Serializable holder for a message string and two integer codes, status and state, with getters,
 * setters and a toString.
 */
package com.obnovio.sdk.net.model;

import java.io.Serializable;

public class TestModel implements Serializable {
    /**
     * Fixed so that objects serialized before a change to this class's fields still deserialize.
     */
    public static final long serialVersionUID = 8588840688547866689L;
    public String msg;
    public int status;
    public int state;

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "TestModel{" +
                "msg='" + msg + '\'' +
                ", status=" + status +
                ", state=" + state +
                '}';
    }
}

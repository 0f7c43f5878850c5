/*
 * Mutable holder for two independent int codes, a response code and a connection status. Each
 * stays zero until its own setter is called.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**
 * 消息推送状态信息
 */
public class StatusMsg {
    /**
     * 消息推送响应状态码
     */
    private int respCode;

    /**
     * 连接状态值
     */
    private int status;

    public int getRespCode() {
        return respCode;
    }

    public int getStatus() {
        return status;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

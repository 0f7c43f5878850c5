package com.jalnolor.shecare.http.postreq;

public class RequestVipReq {
    private String channel;
    private String source;
    private String uniqueCode;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}

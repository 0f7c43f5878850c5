package com.jalnolor.shecare.http.postreq;

public class WechatServiceSwitchReq {
    private String authToken;
    private int source;
    private int wechatServiceSwitch;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setWechatServiceSwitch(int wechatServiceSwitch) {
        this.wechatServiceSwitch = wechatServiceSwitch;
    }
}

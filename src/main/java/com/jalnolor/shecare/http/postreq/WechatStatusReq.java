package com.jalnolor.shecare.http.postreq;

public class WechatStatusReq {
    private String authToken;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}

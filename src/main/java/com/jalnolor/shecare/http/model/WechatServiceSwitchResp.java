package com.jalnolor.shecare.http.model;

public class WechatServiceSwitchResp extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}

package com.jalnolor.papersdk.http.reqmodel;

/**
 * 获取 SDK 授权串的请求体
 */
public class ScAuthReq {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

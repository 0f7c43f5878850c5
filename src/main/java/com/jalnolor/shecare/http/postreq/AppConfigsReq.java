package com.jalnolor.shecare.http.postreq;

public class AppConfigsReq {
    private String authToken;
    private String configMd5;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }
}

package com.jalnolor.shecare.http.postreq;

public class RegisterPushReq {
    private String authToken;
    private String pushRegisterId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPushRegisterId() {
        return pushRegisterId;
    }

    public void setPushRegisterId(String pushRegisterId) {
        this.pushRegisterId = pushRegisterId;
    }
}

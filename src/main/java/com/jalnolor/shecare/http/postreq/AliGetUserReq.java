package com.jalnolor.shecare.http.postreq;

public class AliGetUserReq {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

package com.jalnolor.shecare.http.postreq;

public class UserStatusReq {
    private String authToken;
    private int status;

    public UserStatusReq(String authToken, int status) {
        this.authToken = authToken;
        this.status = status;
    }
}

package com.jalnolor.shecare.http.postreq;

public class TempTypeReq {
    private String authToken;
    private int tempType;

    public TempTypeReq(String authToken, int tempType) {
        this.authToken = authToken;
        this.tempType = tempType;
    }
}

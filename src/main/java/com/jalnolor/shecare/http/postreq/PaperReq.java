package com.jalnolor.shecare.http.postreq;

public class PaperReq {
    private String authToken;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}

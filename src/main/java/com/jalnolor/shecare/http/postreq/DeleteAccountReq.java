package com.jalnolor.shecare.http.postreq;

public class DeleteAccountReq {
    private String authToken;
    private String emailOrPhone;

    public DeleteAccountReq(String emailOrPhone, String authToken) {
        this.emailOrPhone = emailOrPhone;
        this.authToken = authToken;
    }
}

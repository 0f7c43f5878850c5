package com.jalnolor.shecare.http.postreq;

public class RegisterGetVerifyCodeReq {
    private String emailOrPhone;
    private int type;

    public RegisterGetVerifyCodeReq(String emailOrPhone, int type) {
        this.emailOrPhone = emailOrPhone;
        this.type = type;
    }
}

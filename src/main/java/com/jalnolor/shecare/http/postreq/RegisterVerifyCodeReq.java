package com.jalnolor.shecare.http.postreq;

public class RegisterVerifyCodeReq {
    private String emailOrPhone;
    private String verifyCode;

    public RegisterVerifyCodeReq(String emailOrPhone, String verifyCode) {
        this.emailOrPhone = emailOrPhone;
        this.verifyCode = verifyCode;
    }
}

package com.jalnolor.shecare.http.postreq;

public class ResetPwdReq {
    private String emailOrPhone;
    private String password;

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

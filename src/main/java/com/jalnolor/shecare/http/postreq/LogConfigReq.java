package com.jalnolor.shecare.http.postreq;

public class LogConfigReq {
    private int source;
    private String userAccount;

    public void setSource(int source) {
        this.source = source;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}

package com.jalnolor.shecare.http.postreq;

public class AliAddUserReq {
    private String icon_url;
    private String password;
    private String userId;

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

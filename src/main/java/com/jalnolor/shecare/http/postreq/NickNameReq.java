package com.jalnolor.shecare.http.postreq;

public class NickNameReq {
    private String authToken;
    private String nickName;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

package com.jalnolor.shecare.http.postreq;

public class HeadPhotoReq {
    private String authToken;
    private String img;
    private String userName;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

package com.jalnolor.shecare.http.postreq;

public class OnlyLHImgReq {
    private String authToken;
    private String img;
    private String imgName;
    private int type;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

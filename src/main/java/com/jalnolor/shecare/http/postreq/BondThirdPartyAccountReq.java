package com.jalnolor.shecare.http.postreq;

public class BondThirdPartyAccountReq {
    private String authToken;
    private String thirdAccount;
    private int thirdType;
    private String wechatUnionId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }
}

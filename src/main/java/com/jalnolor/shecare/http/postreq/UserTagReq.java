/*
 * Holds the user tag data sent with a request: app name, user id, client type, and three int flags
 * for thermometer ownership, thermometer registration and login kind, all with plain accessors.
 */
package com.jalnolor.shecare.http.postreq;

/**
 * 老后台标签 
{
    app:   app 同步参数，校验客户端合法性，角色固定
    thermometerRegister：是否是已经注册体温计   0 没有  1 已经注册
    wechatUser: 是否为微信用户，1表示是微信用户，0为其他用户
    userId:   用户标识
    thermometer：配套体温计,  0，没有   1 配套
    clientType: 1,  //客户端类型，android：0，ios：1
}

 */

public class UserTagReq {

    /**
     * Preset; setApp replaces it.
     */
    private String app = "shecare";
    private int thermometerRegister;//是否是已经注册体温计   0 没有  1 已经注册
    private int wechatUser;//1表示是微信用户     因需求变化改为是否登陆:2 表示未登录,1 表示游客.3表示实名
    private String userId;//用户标识
    private int thermometer;// 0，没有   1 配套
    private int clientType;//客户端类型，android：0，ios：1


    public String getApp() {
        return app;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Integer getClientType() {
        return clientType;
    }

    public Integer getThermometer() {
        return thermometer;
    }

    public Integer getThermometerRegister() {
        return thermometerRegister;
    }

    public String getUserId() {
        return userId;
    }

    public int getWechatUser() {
        return wechatUser;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; setThermometer and
     * setThermometerRegister behave the same way.
     */
    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public void setThermometer(Integer thermometer) {
        this.thermometer = thermometer;
    }

    public void setThermometerRegister(Integer thermometerRegister) {
        this.thermometerRegister = thermometerRegister;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes any int; the field note gives 1, 2 and 3 as the current codes.
     */
    public void setWechatUser(int wechatUser) {
        this.wechatUser = wechatUser;
    }


}

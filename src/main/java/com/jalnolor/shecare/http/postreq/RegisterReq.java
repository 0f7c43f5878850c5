/*
 * Collects one registration: account, password, device ids, OS type, a resigterSimpleType int, a
 * location string and a wechatUnionId. Every field starts null or 0 and is filled only by setters.
 * There is no constructor with arguments.
 */
package com.jalnolor.shecare.http.postreq;

public class RegisterReq {
    private String emailOrPhone;
    private String password;
    private String phoneID;
    private String serviceID;
    /**
     * Unlike OSType in LoginReq, this field has no initializer, so it stays null until setOSType
     * is called.
     */
    private String OSType;
    /**
     * The accessors match this spelling (getResigterSimpleType and setResigterSimpleType), so any
     * rename has to cover the field and both methods together.
     */
    private int resigterSimpleType;
    /* 地址 */
    private String location;
    /* 微信登录唯一性标识 */
    private String wechatUnionId;

    public String getEmailOrPhone() {
        return emailOrPhone;
    }

    public String getLocation() {
        return location;
    }

    public String getOSType() {
        return OSType;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneID() {
        return phoneID;
    }

    public int getResigterSimpleType() {
        return resigterSimpleType;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }

    public void setResigterSimpleType(int resigterSimpleType) {
        this.resigterSimpleType = resigterSimpleType;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }
}

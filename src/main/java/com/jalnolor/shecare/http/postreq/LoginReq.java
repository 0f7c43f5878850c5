/*
 * Holds the credentials and device details for one login call. Password, verification-code and
 * third-party variants (thirdType, wechatUnionId) share this one bean, and fields a variant does
 * not use stay null or 0. OSType is filled from DeviceUtils.getDevicesInfo() when the object is
 * built. Every other field is set by a setter or by the two-argument constructor.
 */
package com.jalnolor.shecare.http.postreq;

import app.util.DeviceUtils;

public class LoginReq {

    private String authToken;
    /* 账号，可以是邮箱或手机号码 */
    private String emailOrPhone;
    private String password;
    private String phoneID;
    private String serviceID;
    /* 手机验证码 */
    private String verifyCode;
    private String buildType;
    /* 第三方登录类型 */
    private int thirdType;
    /* 微信登录唯一性标识 */
    private String wechatUnionId;
    private String token;
    /**
     * The initializer runs in both constructors before their bodies, so each new LoginReq calls
     * DeviceUtils.getDevicesInfo() once. setOSType can overwrite the value afterwards.
     */
    private String OSType = DeviceUtils.getDevicesInfo();

    /**
     * Leaves every field null or 0 except OSType, which the initializer has already filled.
     */
    public LoginReq() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getEmailOrPhone() {
        return emailOrPhone;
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

    public String getServiceID() {
        return serviceID;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getToken() {
        return token;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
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

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }

    /**
     * Concatenates all eleven fields in declaration order. String values are wrapped in single
     * quotes, so a null prints as 'null'; thirdType prints unquoted.
     */
    @Override
    public String toString() {
        return "LoginReq{" +
                "authToken='" + authToken + '\'' +
                ", emailOrPhone='" + emailOrPhone + '\'' +
                ", password='" + password + '\'' +
                ", phoneID='" + phoneID + '\'' +
                ", serviceID='" + serviceID + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", buildType='" + buildType + '\'' +
                ", thirdType=" + thirdType +
                ", wechatUnionId='" + wechatUnionId + '\'' +
                ", token='" + token + '\'' +
                ", OSType='" + OSType + '\'' +
                '}';
    }

    /**
     * Stores only the account and password; OSType is already set by its initializer by the time
     * this body runs.
     */
    public LoginReq(String emailOrPhone, String password) {
        this.emailOrPhone = emailOrPhone;
        this.password = password;
    }
}

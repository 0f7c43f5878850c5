/*
 * Holds account and device values as a plain bean with getters and setters and no checks or logic.
 * Unlike the response models in this package, it does not extend BaseModel, so it has none of that
 * base class's members.
 */
package com.jalnolor.shecare.http.model;

public class ShopModelParams {

    private String authToken;
    private String emailOrPhone;
    /**
     * Like status below, it is set to 0 explicitly, which is the value an int field gets anyway.
     * Removing the initializer would change nothing.
     */
    private int hcgReadFlag = 0;
    private int installWx;                            //手机是否安装微信
    private String nickName;
    private String OSType;
    /**
     * Kept as a plain String that the setter stores and the getter returns unchanged.
     */
    private String password;
    private String pushId;
    private String serviceID;
    private int status = 0;
    private String userId;
    /**
     * An int that defaults to 0 and accepts any value. Nothing in this class links it to the other
     * fields.
     */
    private int vipStatus;
    private String wechatUnionId;

    public String getAuthToken() {
        return authToken;
    }

    public String getEmailOrPhone() {
        return emailOrPhone;
    }

    public int getHcgReadFlag() {
        return hcgReadFlag;
    }

    public int getInstallWx() {
        return installWx;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOSType() {
        return OSType;
    }

    public String getPassword() {
        return password;
    }

    public String getPushId() {
        return pushId;
    }

    public String getServiceID() {
        return serviceID;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    /**
     * Each setter overwrites its field without validation, so null and empty strings are stored as
     * given and later returned by the matching getter.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public void setHcgReadFlag(int hcgReadFlag) {
        this.hcgReadFlag = hcgReadFlag;
    }

    public void setInstallWx(int installWx) {
        this.installWx = installWx;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }
}

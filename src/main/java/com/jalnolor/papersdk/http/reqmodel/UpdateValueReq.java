package com.jalnolor.papersdk.http.reqmodel;

/**
 * 结束 Session 时上报的请求体。lhValue 只在用户手动修改了结果时设置，未设置时为 null，
 * 不出现在请求里。
 */
public class UpdateValueReq {

    private String sessionId;
    private String appId;
    private String unionId;
    private String sdkVersion;
    private String lhPaperId;
    private String lhTime;
    private Integer lhValue;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getLhPaperId() {
        return lhPaperId;
    }

    public void setLhPaperId(String lhPaperId) {
        this.lhPaperId = lhPaperId;
    }

    public String getLhTime() {
        return lhTime;
    }

    public void setLhTime(String lhTime) {
        this.lhTime = lhTime;
    }

    public Integer getLhValue() {
        return lhValue;
    }

    public void setLhValue(Integer lhValue) {
        this.lhValue = lhValue;
    }
}

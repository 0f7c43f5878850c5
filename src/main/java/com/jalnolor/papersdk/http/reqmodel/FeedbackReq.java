package com.jalnolor.papersdk.http.reqmodel;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.presenter.PaperSaaSPresenter;
import com.jalnolor.papersdk.util.XAppInfo;

/**
 * 用户对分析结果的反馈（结果有误 / 结果正确），code 取自 SaaS 配置的 errCode 或 rightCode
 */
public class FeedbackReq {

    private String sessionId;
    private String appId;
    private String unionId;
    private String sdkVersion;
    private String phoneModel;
    private String lhPaperId;
    private String lhTime;
    private int lhPaperAlType;
    private int code;

    /**
     * 发送反馈，结果只记日志，不回调
     */
    public static void feedback(String sessionId, String lhPaperId, String lhTime, int lhPaperAlType, int code) {
        FeedbackReq req = new FeedbackReq();
        req.setSessionId(sessionId);
        req.setAppId(ScApp.appId);
        req.setUnionId(ScApp.unionId);
        req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion());
        req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());
        req.setLhPaperId(lhPaperId);
        req.setLhTime(lhTime);
        req.setLhPaperAlType(lhPaperAlType);
        req.setCode(code);
        new PaperSaaSPresenter(null).onFeedback(req);
    }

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

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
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

    public int getLhPaperAlType() {
        return lhPaperAlType;
    }

    public void setLhPaperAlType(int lhPaperAlType) {
        this.lhPaperAlType = lhPaperAlType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

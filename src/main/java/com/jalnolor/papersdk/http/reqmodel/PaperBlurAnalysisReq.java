/*
 * Carries the data for a paper-image blur-check request: ids, image bytes, blur value, cut flag,
 * useSource, and app and device details. getDefault fills in unionId and appId from ScApp, the
 * plain app version as sdkVersion (no suffix is added), the phone producer and model, and ".jpg".
 * sessionId, lhPaperId, lhTime, file, blurValue, isCut and useSource are left for the caller. The
 * device string goes in a field named phoneInfo here, where the sibling requests use phoneModel.
 */
package com.jalnolor.papersdk.http.reqmodel;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.util.XAppInfo;

/**
 * 文件名称：PaperBlurAnalysisReq.java
 * 类   名 ： 用于解决试纸图片下一步流程上传的数据对象
 */
public class PaperBlurAnalysisReq {
    private String sessionId;
    private String lhPaperId;
    private String lhTime;
    private String appId;
    private String unionId;
    /**
     * Producer and model joined by one space, as set in getDefault.
     */
    private String phoneInfo;
    private int isCut;
    private String sdkVersion;
    private String fileExtension;
    private byte[] file;// 文件
    /**
     * A primitive double, so it is 0.0 until a caller sets a measured value.
     */
    private double blurValue;// 模糊度检测值
    /**
     * getDefault does not set it, so it stays 0 unless the caller gives a value.
     */
    private int useSource;

    /**
     * Makes a new request on each call, so two requests never share state.
     */
    public static PaperBlurAnalysisReq getDefault() {
        PaperBlurAnalysisReq req = new PaperBlurAnalysisReq();
        req.setUnionId(ScApp.unionId);
        req.setAppId(ScApp.appId);
        req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion());
        req.setPhoneInfo(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());

        // 以下数据，默认
        req.setFileExtension(".jpg");
        return req;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    /**
     * 试纸图片id
     */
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


    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getIsCut() {
        return isCut;
    }

    public void setIsCut(int isCut) {
        this.isCut = isCut;
    }

    public double getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(double blurValue) {
        this.blurValue = blurValue;
    }

    public int getUseSource() {
        return useSource;
    }

    public void setUseSource(int useSource) {
        this.useSource = useSource;
    }
}

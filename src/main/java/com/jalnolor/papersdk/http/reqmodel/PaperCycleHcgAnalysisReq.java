/*
 * Groups one PaperCyclesAnalysisReq.Cycle with four lists of PaperCyclesAnalysisReq.Paper records,
 * filed under ld, jjjj, yc and other. It also carries session, app, user flag, language and device
 * fields. getDefault fills in unionId and appId from ScApp, the app version from XAppInfo, and the
 * phone producer and model. sessionId, language, cycle, userFlag and all four lists are left at
 * null or 0 for the caller to set. The setters keep the lists the caller passes in, so later
 * changes to those lists show up in the request.
 */
package com.jalnolor.papersdk.http.reqmodel;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.util.XAppInfo;

import java.util.ArrayList;

/**
 * 文件名称：PaperCycleHcgAnalysisReq.java
 */
public class PaperCycleHcgAnalysisReq {

    private String sessionId;
    private String appId;
    private String unionId;
    private String sdkVersion;
    private String phoneModel;
    /**
     * Not set by getDefault, so it stays null unless the caller supplies it.
     */
    private String language;

    /**
     * Uses the Cycle type nested in PaperCyclesAnalysisReq, so the two requests share one cycle
     * model.
     */
    private PaperCyclesAnalysisReq.Cycle cycle;


    /**
     * A plain int that reads as 0 unless set.
     */
    private int userFlag;
    /**
     * Each list stays null, not empty, until its setter is called.
     */
    private ArrayList<PaperCyclesAnalysisReq.Paper> ldPaperInfos;
    private ArrayList<PaperCyclesAnalysisReq.Paper> jjjjPaperInfos;
    private ArrayList<PaperCyclesAnalysisReq.Paper> ycPaperInfos;
    /**
     * For papers of other brands, kept apart from the three named lists.
     */
    private ArrayList<PaperCyclesAnalysisReq.Paper> otherPaperInfos;//	其他品牌试纸信息


    /**
     * Makes a new request on each call; unlike PaperAnalysisReq.getDefault it adds no suffix to
     * the version and sets no file extension.
     */
    public static PaperCycleHcgAnalysisReq getDefault() {
        PaperCycleHcgAnalysisReq req = new PaperCycleHcgAnalysisReq();
        req.setUnionId(ScApp.unionId);
        req.setAppId(ScApp.appId);
        req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion());
        req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());

        return req;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public PaperCyclesAnalysisReq.Cycle getCycle() {
        return cycle;
    }

    public void setCycle(PaperCyclesAnalysisReq.Cycle cycle) {
        this.cycle = cycle;
    }

    public ArrayList<PaperCyclesAnalysisReq.Paper> getJjjjPaperInfos() {
        return jjjjPaperInfos;
    }

    public void setJjjjPaperInfos(ArrayList<PaperCyclesAnalysisReq.Paper> jjjjPaperInfos) {
        this.jjjjPaperInfos = jjjjPaperInfos;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public ArrayList<PaperCyclesAnalysisReq.Paper> getLdPaperInfos() {
        return ldPaperInfos;
    }

    public void setLdPaperInfos(ArrayList<PaperCyclesAnalysisReq.Paper> ldPaperInfos) {
        this.ldPaperInfos = ldPaperInfos;
    }

    public ArrayList<PaperCyclesAnalysisReq.Paper> getOtherPaperInfos() {
        return otherPaperInfos;
    }

    public void setOtherPaperInfos(ArrayList<PaperCyclesAnalysisReq.Paper> otherPaperInfos) {
        this.otherPaperInfos = otherPaperInfos;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public ArrayList<PaperCyclesAnalysisReq.Paper> getYcPaperInfos() {
        return ycPaperInfos;
    }

    public void setYcPaperInfos(ArrayList<PaperCyclesAnalysisReq.Paper> ycPaperInfos) {
        this.ycPaperInfos = ycPaperInfos;
    }
}

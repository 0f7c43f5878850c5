package com.jalnolor.papersdk.http.reqmodel;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.util.XAppInfo;

import java.util.ArrayList;

/**
 * 单周期排卵试纸分析的请求体
 */
public class PaperCycleAnalysisReq {
    private String sessionId;
    private String appId;
    private String unionId;
    private String sdkVersion;
    private String phoneModel;
    private ArrayList<Paper> papers;

    /**
     * Fills identity, version and device fields; papers and session id are set by the caller.
     */
    public static PaperCycleAnalysisReq getDefault() {
        PaperCycleAnalysisReq req = new PaperCycleAnalysisReq();
        req.setUnionId(ScApp.unionId);
        req.setAppId(ScApp.appId);
        req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion());
        req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());
        return req;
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

    public ArrayList<Paper> getPapers() {
        return papers;
    }

    public void setPapers(ArrayList<Paper> papers) {
        this.papers = papers;
    }

    /**
     * 一张试纸：id、分析值、比值与测试时间（秒）
     */
    public static class Paper {
        private String paperId;
        private int value;
        private float ratio;
        private long timestamp;

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}

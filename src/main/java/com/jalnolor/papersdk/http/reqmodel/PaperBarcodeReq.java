package com.jalnolor.papersdk.http.reqmodel;

/**
 * 本品牌试纸条码校验的请求体，取自分析请求与分析结果
 */
public class PaperBarcodeReq {

    private String appId;
    private String unionId;
    private String sessionId;
    private String lhPaperId;
    private String barcode;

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLhPaperId() {
        return lhPaperId;
    }

    public void setLhPaperId(String lhPaperId) {
        this.lhPaperId = lhPaperId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}

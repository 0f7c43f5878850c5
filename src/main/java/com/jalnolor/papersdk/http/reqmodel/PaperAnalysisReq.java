/*
 * Carries the data for one paper-image analysis request. This covers ids, the image as bytes or as
 * a string, and app and device details. It also holds a nested Config and the detection results:
 * points, ArUco code and points, T and C locations, and the cut, reverse and dirty flags.
 * getDefault fills in the fields that come from ScApp and XAppInfo, sets Config.source to 1 and
 * the extension to ".jpg", and the caller sets the rest. Boxed Integer and Double fields can stay
 * null when unset, while primitive fields read as 0 unless set, apart from paperType, which starts
 * at 1.
 */
package com.jalnolor.papersdk.http.reqmodel;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.util.XAppInfo;

/**
 * 文件名称：PaperAnalysisReq.java
 * 类   名 ： 用于解决试纸图片下一步流程上传的数据对象
 */
public class PaperAnalysisReq {
    private String sessionId;
    private String lhPaperId;
    private String lhTime;
    /**
     * The image as raw bytes, kept apart from fileWhole, which holds the image as a String; either
     * may be left null.
     */
    private byte[] file;// nullable
    private String fileWhole;// nullable
    private String fileExtension;
    private String sdkVersion;
    private String appId;
    private String unionId;
    private String phoneModel;

    private Config config;
    private String barcode;
    /**
     * Boxed, so it stays null unless a caller sets it, unlike paperType, which has a default.
     */
    private Integer type;// nullable
    /**
     * Starts at 1 while paperBrand starts at 0, so a request that never sets them still carries
     * these values.
     */
    private int paperType = 1; // 试纸类型
    //试纸品牌
    private int paperBrand = 0;
    /**
     * The start and end of the box on the x axis; both are boxed and stay null when no box is
     * given.
     */
    private Integer boxXStart;// nullable
    private Integer boxXEnd;// nullable

    /**
     * A primitive double, so an unset blur value reads as 0.0 rather than null.
     */
    private double blurValue;// 模糊度检测值
    private int operation;
    //ARUCO码
    private String arUcoCode;
    private int red;
    private int paperWidth;
    private int reverse;
    private int isCut;
    /**
     * Kept as the caller's array reference; getPoints returns that same array, so changes to it
     * show in the request.
     */
    private int[][] points;
    private int[][] arUcoPoints;
    /**
     * Boxed Double, so a location that was not found stays null instead of reading as 0.0.
     */
    private Double tLocation;
    private Double cLocation;
    //判断是否脏片
    private int isDirty;



    /**
     * Makes a new request on each call with the shared app identity and device details, and leaves
     * sessionId, ids, image and results for the caller.
     */
    public static PaperAnalysisReq getDefault(String suffix) {
        PaperAnalysisReq req = new PaperAnalysisReq();
        req.setUnionId(ScApp.unionId);
        req.setAppId(ScApp.appId);
        // The version, an underscore, then suffix. A null suffix is joined as the text "null" by
        // string concatenation.
        req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion() + "_" + suffix);
        req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());
        // Only source is set, to 1, so upView keeps its default of 0.
        Config config = new Config();
        config.setSource(1);
        req.setConfig(config);

        // 以下数据，默认
        req.setFileExtension(".jpg");
        return req;
    }

    /**
     * Lists only some fields; sessionId, barcode, points and the box values are left out. file is
     * joined as an array, so it shows the array's identity string, not its bytes.
     */
    @Override
    public String toString() {
        return "PaperAnalysisReq{" +
                "lhPaperId='" + lhPaperId + '\'' +
                ", lhTime='" + lhTime + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", appId='" + appId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", file='" + file + '\'' +
                ", fileWhole='" + fileWhole + '\'' +
                ", config=" + config +
                ", cLocation=" + cLocation +
                ", tLocation=" + tLocation +
                ", reverse=" + reverse +
                ", isDirty=" + isDirty +
                '}';
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getFileWhole() {
        return fileWhole;
    }

    public void setFileWhole(String fileWhole) {
        this.fileWhole = fileWhole;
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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getBoxXEnd() {
        return boxXEnd;
    }

    public void setBoxXEnd(Integer boxXEnd) {
        this.boxXEnd = boxXEnd;
    }

    public Integer getBoxXStart() {
        return boxXStart;
    }

    public void setBoxXStart(Integer boxXStart) {
        this.boxXStart = boxXStart;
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

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public int getRed() {

        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public String getArUcoCode() {
        return arUcoCode;
    }

    public void setArUcoCode(String arUcoCode) {
        this.arUcoCode = arUcoCode;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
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

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public int getIsCut() {
        return isCut;
    }

    public void setIsCut(int isCut) {
        this.isCut = isCut;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public int[][] getPoints() {
        return points;
    }

    public int[][] getArUcoPoints() {
        return arUcoPoints;
    }

    public void setArUcoPoints(int[][] arUcoPoints) {
        this.arUcoPoints = arUcoPoints;
    }

    public void setPoints(int[][] points) {
        this.points = points;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getPaperBrand() {
        return paperBrand;
    }

    public void setPaperBrand(int paperBrand) {
        this.paperBrand = paperBrand;
    }

    public double getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(double blurValue) {
        this.blurValue = blurValue;
    }

    public Double getcLocation() {
        return cLocation;
    }

    public void setcLocation(Double cLocation) {
        this.cLocation = cLocation;
    }

    public Double gettLocation() {
        return tLocation;
    }

    public void settLocation(Double tLocation) {
        this.tLocation = tLocation;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * A static nested class holding the two int settings sent with the request; neither is
     * validated.
     */
    public static class Config {
        private int source;
        private int upView;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getUpView() {
            return upView;
        }

        public void setUpView(int upView) {
            this.upView = upView;
        }
    }
}

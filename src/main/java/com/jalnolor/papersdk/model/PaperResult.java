package com.jalnolor.papersdk.model;

import android.graphics.Bitmap;

/**
 * 试纸分析的最终结果，由结果对话框或直接保存时生成，交给 IBaseAnalysisEvent.save
 */
public class PaperResult {
    private String paperId;
    private String paperTime; // 检测时间 yyyy-MM-dd HH:mm:ss
    private int paperValue; // 分析值
    private double ratioValue; // T/C 比值
    private int paperType; // 算法识别的试纸类型
    private Bitmap paperBitmap;
    private Bitmap noMarginBitmap; // 不带边框的试纸图
    private double tLinePos; // T 线位置（0~1）
    private double cLinePos; // C 线位置（0~1）
    private double tlineLeft;
    private double tlineRight;
    private double clineLeft;
    private double clineRight;
    private int errNo; // SaaS 分析错误码，0 为成功
    private String errMsg;
    private boolean flip; // 是否翻转
    private String barcode;
    private String barcodeInfo; // 条码说明
    private int showyc;
    private String arUcoCode;
    private int[][] arUcoPoints;
    private boolean changeTcLine; // 用户是否修改了 T/C 线
    private int source; // 1 相册 2 相机
    private int operation; // 1 自动 2 手动 3 卡片自动 4 卡片手动
    private int scanTime; // 扫描时长（秒）
    private double blurValue; // 清晰度值
    private int continuousNum; // 连续抠图成功次数

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    public int getPaperValue() {
        return paperValue;
    }

    public void setPaperValue(int paperValue) {
        this.paperValue = paperValue;
    }

    public double getRatioValue() {
        return ratioValue;
    }

    public void setRatioValue(double ratioValue) {
        this.ratioValue = ratioValue;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public Bitmap getPaperBitmap() {
        return paperBitmap;
    }

    public void setPaperBitmap(Bitmap paperBitmap) {
        this.paperBitmap = paperBitmap;
    }

    public Bitmap getNoMarginBitmap() {
        return noMarginBitmap;
    }

    public void setNoMarginBitmap(Bitmap noMarginBitmap) {
        this.noMarginBitmap = noMarginBitmap;
    }

    public double gettLinePos() {
        return tLinePos;
    }

    public void settLinePos(double tLinePos) {
        this.tLinePos = tLinePos;
    }

    public double getcLinePos() {
        return cLinePos;
    }

    public void setcLinePos(double cLinePos) {
        this.cLinePos = cLinePos;
    }

    public double getTlineLeft() {
        return tlineLeft;
    }

    public void setTlineLeft(double tlineLeft) {
        this.tlineLeft = tlineLeft;
    }

    public double getTlineRight() {
        return tlineRight;
    }

    public void setTlineRight(double tlineRight) {
        this.tlineRight = tlineRight;
    }

    public double getClineLeft() {
        return clineLeft;
    }

    public void setClineLeft(double clineLeft) {
        this.clineLeft = clineLeft;
    }

    public double getClineRight() {
        return clineRight;
    }

    public void setClineRight(double clineRight) {
        this.clineRight = clineRight;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcodeInfo() {
        return barcodeInfo;
    }

    public void setBarcodeInfo(String barcodeInfo) {
        this.barcodeInfo = barcodeInfo;
    }

    public int getShowyc() {
        return showyc;
    }

    public void setShowyc(int showyc) {
        this.showyc = showyc;
    }

    public String getArUcoCode() {
        return arUcoCode;
    }

    public void setArUcoCode(String arUcoCode) {
        this.arUcoCode = arUcoCode;
    }

    public int[][] getArUcoPoints() {
        return arUcoPoints;
    }

    public void setArUcoPoints(int[][] arUcoPoints) {
        this.arUcoPoints = arUcoPoints;
    }

    public boolean isChangeTcLine() {
        return changeTcLine;
    }

    public void setChangeTcLine(boolean changeTcLine) {
        this.changeTcLine = changeTcLine;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getScanTime() {
        return scanTime;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    public double getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(double blurValue) {
        this.blurValue = blurValue;
    }

    public int getContinuousNum() {
        return continuousNum;
    }

    public void setContinuousNum(int continuousNum) {
        this.continuousNum = continuousNum;
    }

    @Override
    public String toString() {
        return "PaperResult{paperId='" + paperId + '\'' +
                ", paperTime='" + paperTime + '\'' +
                ", paperValue=" + paperValue +
                ", ratioValue=" + ratioValue +
                ", paperType=" + paperType +
                ", tLinePos=" + tLinePos +
                ", cLinePos=" + cLinePos +
                ", tlineLeft=" + tlineLeft +
                ", tlineRight=" + tlineRight +
                ", clineLeft=" + clineLeft +
                ", clineRight=" + clineRight +
                ", errNo=" + errNo +
                ", errMsg='" + errMsg + '\'' +
                ", flip=" + flip +
                ", barcode='" + barcode + '\'' +
                ", barcodeInfo='" + barcodeInfo + '\'' +
                ", showyc=" + showyc +
                ", arUcoCode='" + arUcoCode + '\'' +
                ", changeTcLine=" + changeTcLine +
                ", source=" + source +
                ", operation=" + operation +
                ", scanTime=" + scanTime +
                ", blurValue=" + blurValue +
                ", continuousNum=" + continuousNum +
                '}';
    }
}

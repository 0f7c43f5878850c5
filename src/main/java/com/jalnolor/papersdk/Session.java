package com.jalnolor.papersdk;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * 一次 SaaS 分析的会话：会话 ID 在 SDK 实例内不变，其余为当前这张试纸的分析状态
 * （试纸 ID、T/C 线、分析值、用户修改等）。
 */
public class Session {
    private String sessionId;
    private int operation; // 1 排卵 2 妊娠 3 试纸卡 4 尿麦滴定
    private String paperId;
    private String paperTime;
    private Bitmap paperBitmap; // 观察窗试纸图
    private Bitmap noMarginBitmap; // 不带边框图
    private double cLinePos; // C 线位置（0~1）
    private double tLinePos; // T 线位置（0~1）
    private double lhTlineLeft;
    private double lhTlineRight;
    private double lhClineLeft;
    private double lhClineRight;
    private int paperValue;
    private int paperType;
    private double ratioValue;
    private boolean flip; // 试纸是否翻转
    private String barcode;
    private String barcodeInfo;
    private int showyc;
    private int errNo;
    private String errMsg;
    private int codeType; // 1 试纸条码 2 试纸卡条码
    private String arUcoCode;
    private int[][] arUcoPoints;
    private boolean cancel; // 分析被取消
    /**
     * -1001 marks "not changed by the user".
     */
    private int changedPaperValue = -1001;
    private double changedCLinePos; // 用户手动修改的 C 线位置
    private double changedTLinePos; // 用户手动修改的 T 线位置
    private int dirty; // 是否脏片

    /**
     * 新的会话 ID（UUID，不含横线）
     */
    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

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

    public double getcLinePos() {
        return cLinePos;
    }

    public void setcLinePos(double cLinePos) {
        this.cLinePos = cLinePos;
    }

    public double gettLinePos() {
        return tLinePos;
    }

    public void settLinePos(double tLinePos) {
        this.tLinePos = tLinePos;
    }

    public double getLhTlineLeft() {
        return lhTlineLeft;
    }

    public void setLhTlineLeft(double lhTlineLeft) {
        this.lhTlineLeft = lhTlineLeft;
    }

    public double getLhTlineRight() {
        return lhTlineRight;
    }

    public void setLhTlineRight(double lhTlineRight) {
        this.lhTlineRight = lhTlineRight;
    }

    public double getLhClineLeft() {
        return lhClineLeft;
    }

    public void setLhClineLeft(double lhClineLeft) {
        this.lhClineLeft = lhClineLeft;
    }

    public double getLhClineRight() {
        return lhClineRight;
    }

    public void setLhClineRight(double lhClineRight) {
        this.lhClineRight = lhClineRight;
    }

    public int getPaperValue() {
        return paperValue;
    }

    public void setPaperValue(int paperValue) {
        this.paperValue = paperValue;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public double getRatioValue() {
        return ratioValue;
    }

    public void setRatioValue(double ratioValue) {
        this.ratioValue = ratioValue;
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

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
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

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public int getChangedPaperValue() {
        return changedPaperValue;
    }

    public void setChangedPaperValue(int changedPaperValue) {
        this.changedPaperValue = changedPaperValue;
    }

    public double getChangedCLinePos() {
        return changedCLinePos;
    }

    public void setChangedCLinePos(double changedCLinePos) {
        this.changedCLinePos = changedCLinePos;
    }

    public double getChangedTLinePos() {
        return changedTLinePos;
    }

    public void setChangedTLinePos(double changedTLinePos) {
        this.changedTLinePos = changedTLinePos;
    }

    public int getDirty() {
        return dirty;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }
}

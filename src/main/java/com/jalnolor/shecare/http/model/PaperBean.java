/*
 * Serializable record of one captured test paper image. It holds where the image came from,
 * whether measurement was automatic or manual, the measured line positions and ratios, and
 * optional barcode and ArUco card data. Apart from the getters and setters, the only logic is the
 * three isMulCard checks, which classify the card from the arUcoCode text.
 */
package com.jalnolor.shecare.http.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PaperBean implements Serializable{

    public static final int SOURCE_PHOTO_ALBUM = 1;//从相册选择
    public static final int SOURCE_CAMERA = 2;//从相机选择

    public static final int OPERATE_AUTO = 1;//相机自动检测弹窗
    public static final int OPERATE_MANUAL = 2;//手动介入调整

    private String paperNameId;//客户端定义的试纸Id
    private int source;//此试纸的图片来源: 相册or相机
    private int operation;//尺子测量 自动 1 或者 手动 2
    private int page;//相册选择的paper在第几页
    private String paperDate;//试纸的测试日期
    private int paperShape;
    private int firstPos;
    private int manualPeak;
    private int peak;
    private int paperResult;
    private double locationC;
    private double locationT;
    /**
     * manualRatio and ratio start at -1, so a bean that never had them set reports -1 rather than
     * 0.
     */
    private double manualRatio = -1;
    private double ratio = -1;
    private double ambiguity;
    private boolean isNew;//此试纸是否是新发现
    private boolean showSurgeDialog;//是否发生激素暴涨事件
    private boolean showSameDialog;//是否发生同对比值弹窗事件
    private boolean isPregnancy;//是否为孕测
    private int autoScanTime;
    private String barcode;
    private String barcodeInfo;

    private int lhPaperAlType;

    private String lhOriImgPoints;

    // lh卡条是否上下颠倒过
    private int lhFlipped;
    // T/C线位置是否交换过
    private int lhTcLocationChanged;

    private boolean isCardMode;

    private String arUcoCode;
    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array
     * after setArUcoPoints or getArUcoPoints show up in this bean.
     */
    private int[][] arUcoPoints;

    public double getAmbiguity() {
        return ambiguity;
    }

    public String getArUcoCode() {
        return arUcoCode;
    }

    public int[][] getArUcoPoints() {
        return arUcoPoints;
    }

    public int getAutoScanTime() {
        return autoScanTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeInfo() {
        return barcodeInfo;
    }

    public int getFirstPos() {
        return firstPos;
    }

    public int getLhFlipped() {
        return lhFlipped;
    }

    public String getLhOriImgPoints() {
        return lhOriImgPoints;
    }

    public int getLhPaperAlType() {
        return lhPaperAlType;
    }

    public int getLhTcLocationChanged() {
        return lhTcLocationChanged;
    }

    public double getLocationC() {
        return locationC;
    }

    public double getLocationT() {
        return locationT;
    }

    public int getManualPeak() {
        return manualPeak;
    }

    public double getManualRatio() {
        return manualRatio;
    }

    public int getOperation() {
        return operation;
    }

    public int getPage() {
        return page;
    }

    public String getPaperDate() {
        return paperDate;
    }

    public String getPaperNameId() {
        return paperNameId;
    }

    public int getPaperResult() {
        return paperResult;
    }

    public int getPaperShape() {
        return paperShape;
    }

    public int getPeak() {
        return peak;
    }

    public double getRatio() {
        return ratio;
    }

    public int getSource() {
        return source;
    }

    public boolean isCardMode() {
        return isCardMode;
    }

    /**
     * True when arUcoCode is non-empty and either starts with "5" or contains ",7,"; null or empty
     * gives false. A 7 at the very end has no trailing comma and is not matched by contains. The
     * three isMulCard checks are independent, so one code can pass more than one: "2,8,1" passes
     * both isMulCardMLTG and isMulCardKuer2.
     */
    public boolean isMulCardKuer() {
        return !TextUtils.isEmpty(arUcoCode) && (arUcoCode.startsWith("5") || arUcoCode.contains(",7,"));
    }

    /**
     * Same test, using "6" as the prefix or ",8," inside the code.
     */
    public boolean isMulCardKuer2() {
        return !TextUtils.isEmpty(arUcoCode) && (arUcoCode.startsWith("6") || arUcoCode.contains(",8,"));
    }

    /**
     * Same test, using "2" as the prefix or ",4," inside the code. startsWith compares characters,
     * so a code beginning "20" also passes.
     */
    public boolean isMulCardMLTG() {
        return !TextUtils.isEmpty(arUcoCode) && (arUcoCode.startsWith("2") || arUcoCode.contains(",4,"));
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isPregnancy() {
        return isPregnancy;
    }

    public boolean isShowSameDialog() {
        return showSameDialog;
    }

    public boolean isShowSurgeDialog() {
        return showSurgeDialog;
    }

    public void setAmbiguity(double ambiguity) {
        this.ambiguity = ambiguity;
    }

    public void setArUcoCode(String arUcoCode) {
        this.arUcoCode = arUcoCode;
    }

    public void setArUcoPoints(int[][] arUcoPoints) {
        this.arUcoPoints = arUcoPoints;
    }

    public void setAutoScanTime(int autoScanTime) {
        this.autoScanTime = autoScanTime;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBarcodeInfo(String barcodeInfo) {
        this.barcodeInfo = barcodeInfo;
    }

    public void setCardMode(boolean cardMode) {
        isCardMode = cardMode;
    }

    public void setFirstPos(int firstPos) {
        this.firstPos = firstPos;
    }

    public void setLhFlipped(int lhFlipped) {
        this.lhFlipped = lhFlipped;
    }

    public void setLhOriImgPoints(String lhOriImgPoints) {
        this.lhOriImgPoints = lhOriImgPoints;
    }

    public void setLhPaperAlType(int lhPaperAlType) {
        this.lhPaperAlType = lhPaperAlType;
    }

    public void setLhTcLocationChanged(int lhTcLocationChanged) {
        this.lhTcLocationChanged = lhTcLocationChanged;
    }

    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }

    public void setManualPeak(int manualPeak) {
        this.manualPeak = manualPeak;
    }

    public void setManualRatio(double manualRatio) {
        this.manualRatio = manualRatio;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPaperDate(String paperDate) {
        this.paperDate = paperDate;
    }

    public void setPaperNameId(String paperNameId) {
        this.paperNameId = paperNameId;
    }

    public void setPaperResult(int paperResult) {
        this.paperResult = paperResult;
    }

    public void setPaperShape(int paperShape) {
        this.paperShape = paperShape;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public void setPregnancy(boolean pregnancy) {
        isPregnancy = pregnancy;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setShowSameDialog(boolean showSameDialog) {
        this.showSameDialog = showSameDialog;
    }

    public void setShowSurgeDialog(boolean showSurgeDialog) {
        this.showSurgeDialog = showSurgeDialog;
    }

    public void setSource(int source) {
        this.source = source;
    }
}

/*
 * Holds one dated LH entry together with the scan data behind it. The first group of fields covers
 * brand, value, result, picture id and delete flag. The rest record scan output such as ratio,
 * peak, line positions, ambiguity and corner points, with manually adjusted ratio and peak kept
 * beside the automatic ones. Every field has a plain getter and setter with no checks, so unset
 * numbers read 0 and unset strings and the list read null.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

import com.jalnolor.shecare.http.postreq.LHImgReq;

import java.util.List;

public class LhRecord {

    private String dateRecord;
    private int LHBrand;
    private int LHValue;
    private int LHResult;
    private String picNameID;
    private int LHdelete;

    /**
     * LH 扫描字段
     */
    private int PaperShape;
    private int page;
    /**
     * The automatic ratio; manualRatio is stored beside it, and nothing here picks between the
     * two, so callers decide which one applies.
     */
    private double ratio;
    private double manualRatio;// 手动调整ratio
    /**
     * Split the same way as ratio: peak and manualPeak are set and read independently, and
     * changing one leaves the other as it was.
     */
    private int peak;
    private int manualPeak;// 手动调整peak
    private int firstPos;
    private double ambiguity;
    private double locationT;// T线y坐标
    private double locationC;// c线y坐标
    private int autoScanTime;

    private String lhOriImgPoints;// 原图上四个角标点坐标
    private int source;
    private int operation;
    /**
     * Held by reference: setList stores the caller's list and getList returns that same list, so
     * changes made on either side are shared; it is null until set.
     */
    private List<LHImgReq.ListBean> list;

    private int lhPaperAlType;// 校验后的板型

    private int lhFlipped;// 试纸是否被反转
    private int lhTcLocationChanged;// 试纸 TC顺序调转，如 CT

    public int getPaperShape() {
        return PaperShape;
    }

    public List<LHImgReq.ListBean> getList() {
        return list;
    }

    public void setList(List<LHImgReq.ListBean> list) {
        this.list = list;
    }

    public double getManualRatio() {
        return manualRatio;
    }

    public void setManualRatio(double manualRatio) {
        this.manualRatio = manualRatio;
    }

    public int getManualPeak() {
        return manualPeak;
    }

    public void setManualPeak(int manualPeak) {
        this.manualPeak = manualPeak;
    }

    /**
     * The field name is capitalised and the parameter is not, so this plain assignment reaches the
     * field without this. If the parameter were renamed to PaperShape, the line would assign the
     * parameter to itself and leave the field at 0.
     */
    public void setPaperShape(int paperShape) {
        PaperShape = paperShape;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public int getPeak() {
        return peak;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public int getFirstPos() {
        return firstPos;
    }

    public void setFirstPos(int firstPos) {
        this.firstPos = firstPos;
    }

    public double getAmbiguity() {
        return ambiguity;
    }

    public void setAmbiguity(double ambiguity) {
        this.ambiguity = ambiguity;
    }

    public double getLocationT() {
        return locationT;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }

    public double getLocationC() {
        return locationC;
    }

    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public int getAutoScanTime() {
        return autoScanTime;
    }

    public void setAutoScanTime(int autoScanTime) {
        this.autoScanTime = autoScanTime;
    }

    public String getLhOriImgPoints() {
        return lhOriImgPoints;
    }

    public void setLhOriImgPoints(String lhOriImgPoints) {
        this.lhOriImgPoints = lhOriImgPoints;
    }

    public int getLhPaperAlType() {
        return lhPaperAlType;
    }

    public void setLhPaperAlType(int lhPaperAlType) {
        this.lhPaperAlType = lhPaperAlType;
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

    public int getLhFlipped() {
        return lhFlipped;
    }

    public void setLhFlipped(int lhFlipped) {
        this.lhFlipped = lhFlipped;
    }

    public int getLhTcLocationChanged() {
        return lhTcLocationChanged;
    }

    public void setLhTcLocationChanged(int lhTcLocationChanged) {
        this.lhTcLocationChanged = lhTcLocationChanged;
    }

    public String getDateRecord() {
        return dateRecord;
    }

    public int getLHBrand() {
        return LHBrand;
    }

    public int getLHValue() {
        return LHValue;
    }

    public int getLHResult() {
        return LHResult;
    }

    public String getPicNameID() {
        return picNameID;
    }

    public int getLHdelete() {
        return LHdelete;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setLHBrand(int LHBrand) {
        this.LHBrand = LHBrand;
    }

    public void setLHValue(int LHValue) {
        this.LHValue = LHValue;
    }

    public void setLHResult(int LHResult) {
        this.LHResult = LHResult;
    }

    public void setPicNameID(String picNameID) {
        this.picNameID = picNameID;
    }

    public void setLHdelete(int LHdelete) {
        this.LHdelete = LHdelete;
    }
}

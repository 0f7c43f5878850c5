/*
 * Gathers ovulation-test results from several sources in one mutable object: a current and a
 * previous LH result, an HCG result group, a peak-day group, an other-paper group, a box UrlData,
 * and some peak ids and times. Each accessor reads or writes one field, stores and returns values
 * as given, and applies no checks or links between fields. Last-record dates are Strings while
 * validity times and next-test dates are longs, so a caller must convert between them itself.
 * Unset fields read as null, 0 or false.
 */
package com.jalnolor.shecare.base.eventbus;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

/**
 * 排卵试纸解析
 */
public class AnalysisOvulationPaperEventBus {
    /** 是否显示描述 */
    private boolean showDesc;

    /** 排卵检测 LH 测试结果 */
    /* LH 测试结果 */
    private String lhOv;
    /* 上次 LH 测试结果 */
    private String lhUpOv;

    /** 排卵检测 HCG测试结果 */
    /* 排卵试纸分析结果信息 */
    private String hcgPaperInfo;
    /* 排卵试纸测试日期 */
    private String hcgPaperLastDateRecord;
    /* 排卵试纸分析结果记录标识 */
    private String hcgPaperLastId;
    /* 排卵试纸返回图片地址 */
    private PaperCyclesAnalysisResp.UrlData urlData;
    /* HCG分析结果有效时间 */
    private long hcgInvalidTime;
    /* 下次是否检测 */
    private int hcgNextTime;
    /* 下次检测时间 */
    private long hcgNextTestDate;

    /**
     * 峰值日分析数据
     */
    /* 峰值日分析信息 */
    private String shecareInfo;
    /* 峰值日分析最新的测试结果 */
    private String shecarePaperLastId;
    /* 峰值日试纸测试日期 */
    private String shecarePaperLastDateRecord;
    /* 峰值日试纸分析结果有效时间 */
    private long shecareInfoInvalidTime;
    /* 下次是否检测 */
    private int shecareNextTest;
    /* 下次检测时间 */
    private long shecareNextTestDate;
    /* 峰值第一天的记录id */
    private String shecareFirstPosPaperId;
    /* 峰值的记录id */
    private String shecarePeakPaperId;


    /** 排卵检测 其他排卵测试结果 */
    private String otherPaperInfo;
    /**
     * Date of the last other-paper record, kept as a String like the HCG and peak-day dates rather
     * than as a long.
     */
    private String otherPaperLastDateRecord;
    /* 排卵试纸分析结果记录标识 */
    private String otherPaperLastId;
    /* 排卵试纸返回图片地址 */
    private PaperCyclesAnalysisResp.UrlData otherUrlData;
    /* 分析结果有效时间 */
    private long otherPaperInfoInvalidTime;
    /* 是否检测其他试纸 */
    private int otherPaperNextTest;
    /* 下次检测时间 */
    private long otherPaperNextTestDate;


    /** 排卵检测 收集盒测试结果 */
    private PaperCyclesAnalysisResp.UrlData boxUrlData;

    /** 排卵检测 其他排卵测试结果 */
    /* 其他排卵方案最新的测试结果 */
    private String otherPeakPaperId;
    /* 其他排卵方案最新的测试时间 */
    private long otherPaperPeakPaperLastTime;
    /**
     * A long alongside the other validity times. Nothing here relates it to
     * otherPaperInfoInvalidTime, so each must be set on its own.
     */
    private long otherManualNoticeInvalidTime;
    /**
     * Time of the last peak-day record as a long, whereas shecarePaperLastDateRecord holds a date
     * as a String; the two are stored independently.
     */
    private long shecarePeakPaperLastTime;

    public boolean isShowDesc() {
        return showDesc;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * lhOv and lhUpOv are kept separate and never copied into each other here, so a caller that
     * moves the current result into the previous slot must call setLhUpOv itself.
     */
    public String getLhOv() {
        return lhOv;
    }

    public void setLhOv(String lhOv) {
        this.lhOv = lhOv;
    }

    public String getLhUpOv() {
        return lhUpOv;
    }

    public void setLhUpOv(String lhUpOv) {
        this.lhUpOv = lhUpOv;
    }

    public String getHcgPaperInfo() {
        return hcgPaperInfo;
    }

    public void setHcgPaperInfo(String hcgPaperInfo) {
        this.hcgPaperInfo = hcgPaperInfo;
    }

    public String getHcgPaperLastDateRecord() {
        return hcgPaperLastDateRecord;
    }

    public void setHcgPaperLastDateRecord(String hcgPaperLastDateRecord) {
        this.hcgPaperLastDateRecord = hcgPaperLastDateRecord;
    }

    public String getHcgPaperLastId() {
        return hcgPaperLastId;
    }

    public void setHcgPaperLastId(String hcgPaperLastId) {
        this.hcgPaperLastId = hcgPaperLastId;
    }

    /**
     * Returns the same UrlData instance given to setUrlData, not a copy.
     */
    public PaperCyclesAnalysisResp.UrlData getUrlData() {
        return urlData;
    }

    public void setUrlData(PaperCyclesAnalysisResp.UrlData urlData) {
        this.urlData = urlData;
    }

    /**
     * Returns the HCG validity time as a long; it reads 0 until setHcgInvalidTime is called.
     */
    public long getHcgInvalidTime() {
        return hcgInvalidTime;
    }

    public void setHcgInvalidTime(long hcgInvalidTime) {
        this.hcgInvalidTime = hcgInvalidTime;
    }

    public int getHcgNextTime() {
        return hcgNextTime;
    }

    public void setHcgNextTime(int hcgNextTime) {
        this.hcgNextTime = hcgNextTime;
    }

    public long getHcgNextTestDate() {
        return hcgNextTestDate;
    }

    public void setHcgNextTestDate(long hcgNextTestDate) {
        this.hcgNextTestDate = hcgNextTestDate;
    }

    /**
     * Peak-day info text, independent of hcgPaperInfo and otherPaperInfo; setting one never
     * changes the others.
     */
    public String getShecareInfo() {
        return shecareInfo;
    }

    public void setShecareInfo(String shecareInfo) {
        this.shecareInfo = shecareInfo;
    }

    public String getShecarePaperLastId() {
        return shecarePaperLastId;
    }

    public void setShecarePaperLastId(String shecarePaperLastId) {
        this.shecarePaperLastId = shecarePaperLastId;
    }

    public String getShecarePaperLastDateRecord() {
        return shecarePaperLastDateRecord;
    }

    public void setShecarePaperLastDateRecord(String shecarePaperLastDateRecord) {
        this.shecarePaperLastDateRecord = shecarePaperLastDateRecord;
    }

    public long getShecareInfoInvalidTime() {
        return shecareInfoInvalidTime;
    }

    public void setShecareInfoInvalidTime(long shecareInfoInvalidTime) {
        this.shecareInfoInvalidTime = shecareInfoInvalidTime;
    }

    /**
     * Returns an int, while the matching date from getShecareNextTestDate is a long.
     */
    public int getShecareNextTest() {
        return shecareNextTest;
    }

    public void setShecareNextTest(int shecareNextTest) {
        this.shecareNextTest = shecareNextTest;
    }

    public long getShecareNextTestDate() {
        return shecareNextTestDate;
    }

    public void setShecareNextTestDate(long shecareNextTestDate) {
        this.shecareNextTestDate = shecareNextTestDate;
    }

    /**
     * Id of the first positive peak-day record, kept apart from shecarePeakPaperId. The two may
     * hold the same or different ids, and the class never compares them.
     */
    public String getShecareFirstPosPaperId() {
        return shecareFirstPosPaperId;
    }

    public void setShecareFirstPosPaperId(String shecareFirstPosPaperId) {
        this.shecareFirstPosPaperId = shecareFirstPosPaperId;
    }

    public String getShecarePeakPaperId() {
        return shecarePeakPaperId;
    }

    public void setShecarePeakPaperId(String shecarePeakPaperId) {
        this.shecarePeakPaperId = shecarePeakPaperId;
    }

    public String getOtherPaperInfo() {
        return otherPaperInfo;
    }

    public void setOtherPaperInfo(String otherPaperInfo) {
        this.otherPaperInfo = otherPaperInfo;
    }

    public String getOtherPaperLastDateRecord() {
        return otherPaperLastDateRecord;
    }

    public void setOtherPaperLastDateRecord(String otherPaperLastDateRecord) {
        this.otherPaperLastDateRecord = otherPaperLastDateRecord;
    }

    public String getOtherPaperLastId() {
        return otherPaperLastId;
    }

    public void setOtherPaperLastId(String otherPaperLastId) {
        this.otherPaperLastId = otherPaperLastId;
    }

    public PaperCyclesAnalysisResp.UrlData getOtherUrlData() {
        return otherUrlData;
    }

    public void setOtherUrlData(PaperCyclesAnalysisResp.UrlData otherUrlData) {
        this.otherUrlData = otherUrlData;
    }

    public long getOtherPaperInfoInvalidTime() {
        return otherPaperInfoInvalidTime;
    }

    public void setOtherPaperInfoInvalidTime(long otherPaperInfoInvalidTime) {
        this.otherPaperInfoInvalidTime = otherPaperInfoInvalidTime;
    }

    public long getOtherPaperNextTestDate() {
        return otherPaperNextTestDate;
    }

    public void setOtherPaperNextTestDate(long otherPaperNextTestDate) {
        this.otherPaperNextTestDate = otherPaperNextTestDate;
    }

    /**
     * The only box field in this class: the box group has no info, id or time fields here, just
     * this UrlData.
     */
    public PaperCyclesAnalysisResp.UrlData getBoxUrlData() {
        return boxUrlData;
    }

    public void setBoxUrlData(PaperCyclesAnalysisResp.UrlData boxUrlData) {
        this.boxUrlData = boxUrlData;
    }

    /**
     * Returns the other-paper peak id as a String, stored apart from shecarePeakPaperId.
     */
    public String getOtherPeakPaperId() {
        return otherPeakPaperId;
    }

    public void setOtherPeakPaperId(String otherPeakPaperId) {
        this.otherPeakPaperId = otherPeakPaperId;
    }

    /**
     * Returns the manual notice validity time as a long, 0 until set.
     */
    public long getOtherManualNoticeInvalidTime() {
        return otherManualNoticeInvalidTime;
    }

    public void setOtherManualNoticeInvalidTime(long otherManualNoticeInvalidTime) {
        this.otherManualNoticeInvalidTime = otherManualNoticeInvalidTime;
    }

    public long getShecarePeakPaperLastTime() {
        return shecarePeakPaperLastTime;
    }

    /**
     * Stores the long as given, with no check against shecarePaperLastDateRecord or any other
     * field.
     */
    public void setShecarePeakPaperLastTime(long shecarePeakPaperLastTime) {
        this.shecarePeakPaperLastTime = shecarePeakPaperLastTime;
    }

}

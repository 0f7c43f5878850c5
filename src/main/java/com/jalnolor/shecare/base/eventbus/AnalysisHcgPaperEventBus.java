/*
 * Holds several paper-test analysis results in one mutable object: a main HCG group, an
 * other-product HCG group, an HCG box group, a second box group whose names add Ld, and an FSH
 * group. Each group repeats one shape: info text, last record id, last record date string, a
 * PaperCyclesAnalysisResp.UrlData, an invalid time, a next-time value and a next-test date. Three
 * int switches sit beside the first three groups. Each accessor reads or writes only its own
 * field, and nothing validates or links fields, so a caller must fill each group itself; unset
 * fields read 0, false or null.
 */
package com.jalnolor.shecare.base.eventbus;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

/**
 * HCG 试纸解析
 */

public class AnalysisHcgPaperEventBus {

    /** 排卵检测 检测数据 */
    private boolean showDesc;
    /**
     * A second boolean, separate from showDesc; it defaults to false and is reached only through
     * isChange and setChange.
     */
    private boolean change;

    /** 排卵检测 HCG测试结果 */
    /* 试纸结果 */
    private String hcgPaperInfo;
    /* 试纸ID */
    private String hcgPaperLastId;
    /**
     * Date of the last HCG record, kept as a String rather than a long like the time fields, so
     * this class does no date parsing or time zone handling.
     */
    private String hcgPaperLastDateRecord;
    /* 试纸结果页域名和链接 */
    private PaperCyclesAnalysisResp.UrlData urlData;
    /* 试纸结果是否为有效 */
    private long hcgInvalidTime;
    /* 下次是否检测 */
    private int hcgNextTime;
    /* 下次检测时间 */
    private long hcgNextTestDate;

    /** 排卵检测 HCG测试结果 其他产品*/
    /* 试纸结果 */
    private String hcgOtherPaperInfo;
    /* 试纸ID */
    private String hcgOtherPaperLastId;
    /**
     * Same String date form as hcgPaperLastDateRecord, but for the other-product group and stored
     * in its own field, independent of the main group.
     */
    private String hcgOtherPaperLastDateRecord;
    /* 试纸结果页域名和链接 */
    private PaperCyclesAnalysisResp.UrlData otherUrlData;
    /* 试纸结果是否为有效 */
    private long hcgOtherInvalidTime;
    /* 下次是否检测 */
    private int hcgOtherNextTime;
    /* 下次检测时间 */
    private long hcgOtherNextTestDate;
    /** 孕早期检测开关 */
    private int pregFlag;
    /** 孕早期其他产品检测开关 */
    private int pregOtherFlag;

    /** 排卵检测 HCG测试结果 hcg */
    /* 试纸结果 */
    private String hcgBoxPaperInfo;
    /* 试纸ID */
    private String hcgBoxPaperLastId;
    /**
     * Last record date for the HCG box group, again a String rather than an epoch value.
     */
    private String hcgBoxPaperLastDateRecord;
    /* 试纸结果页域名和链接 */
    private PaperCyclesAnalysisResp.UrlData hcgBoxUrlData;
    /* 试纸结果是否为有效 */
    private long hcgBoxInvalidTime;
    /* 下次是否检测 */
    private int hcgBoxNextTime;
    /* 下次检测时间 */
    private long hcgBoxNextTestDate;
    /**
     * Kept as an int like pregFlag and pregOtherFlag; the class gives no meaning to any value, and
     * 0 is only the default until set.
     */
    private int pregHcgBoxFlag;//验孕棒开关

    /**
     * Start of the Ld box group, which mirrors the HCG box fields one for one but has no switch of
     * its own like pregHcgBoxFlag.
     */
    private String hcgBoxLdPaperInfo;
    private String hcgBoxLdPaperLastId;
    private String hcgBoxLdPaperLastDateRecord;
    /**
     * Held by reference: the getter returns the very UrlData passed to the setter, so changes made
     * through either side are seen by both.
     */
    private PaperCyclesAnalysisResp.UrlData hcgBoxLdUrlData;
    private long hcgBoxLdInvalidTime;
    /**
     * An int, matching hcgBoxNextTime, whereas the FSH group stores its next-time value as a long.
     */
    private int hcgBoxLdNextTime;
    private long hcgBoxLdNextTestDate;

    /**
     * Start of the FSH group. It has the same fields as the HCG groups, except that it has no
     * switch and its next-time value is a long.
     */
    private String fshPaperInfo;
    /* 试纸ID */
    private String fshPaperLastId;
    private String fshPaperLastDateRecord;
    /* 试纸结果页域名和链接 */
    private PaperCyclesAnalysisResp.UrlData fshUrlData;
    private long fshInvalidTime;
    /**
     * A long, unlike the int next-time fields of the HCG groups. getFshNextTime and setFshNextTime
     * use long too, so moving a value from here into an HCG group needs a narrowing cast.
     */
    private long fshNextTime;
    /**
     * Next FSH test date, a long that reads 0 until set.
     */
    private long fshNextTestDate;

    public boolean isShowDesc() {
        return showDesc;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * Returns the stored String as is; it is null until setHcgPaperInfo is called.
     */
    public String getHcgPaperInfo() {
        return hcgPaperInfo;
    }

    public void setHcgPaperInfo(String hcgPaperInfo) {
        this.hcgPaperInfo = hcgPaperInfo;
    }

    public String getHcgPaperLastId() {
        return hcgPaperLastId;
    }

    public void setHcgPaperLastId(String hcgPaperLastId) {
        this.hcgPaperLastId = hcgPaperLastId;
    }

    public String getHcgPaperLastDateRecord() {
        return hcgPaperLastDateRecord;
    }

    public void setHcgPaperLastDateRecord(String hcgPaperLastDateRecord) {
        this.hcgPaperLastDateRecord = hcgPaperLastDateRecord;
    }

    public PaperCyclesAnalysisResp.UrlData getUrlData() {
        return urlData;
    }

    public void setUrlData(PaperCyclesAnalysisResp.UrlData urlData) {
        this.urlData = urlData;
    }

    public long getHcgInvalidTime() {
        return hcgInvalidTime;
    }

    public void setHcgInvalidTime(long hcgInvalidTime) {
        this.hcgInvalidTime = hcgInvalidTime;
    }

    /**
     * Returns the int next-time value unchanged; the class attaches no meaning to 0 or to any
     * other value.
     */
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

    public String getHcgOtherPaperInfo() {
        return hcgOtherPaperInfo;
    }

    public void setHcgOtherPaperInfo(String hcgOtherPaperInfo) {
        this.hcgOtherPaperInfo = hcgOtherPaperInfo;
    }

    public String getHcgOtherPaperLastId() {
        return hcgOtherPaperLastId;
    }

    public void setHcgOtherPaperLastId(String hcgOtherPaperLastId) {
        this.hcgOtherPaperLastId = hcgOtherPaperLastId;
    }

    public String getHcgOtherPaperLastDateRecord() {
        return hcgOtherPaperLastDateRecord;
    }

    public void setHcgOtherPaperLastDateRecord(String hcgOtherPaperLastDateRecord) {
        this.hcgOtherPaperLastDateRecord = hcgOtherPaperLastDateRecord;
    }

    public PaperCyclesAnalysisResp.UrlData getOtherUrlData() {
        return otherUrlData;
    }

    public void setOtherUrlData(PaperCyclesAnalysisResp.UrlData otherUrlData) {
        this.otherUrlData = otherUrlData;
    }

    public long getHcgOtherInvalidTime() {
        return hcgOtherInvalidTime;
    }

    public void setHcgOtherInvalidTime(long hcgOtherInvalidTime) {
        this.hcgOtherInvalidTime = hcgOtherInvalidTime;
    }

    public int getHcgOtherNextTime() {
        return hcgOtherNextTime;
    }

    public void setHcgOtherNextTime(int hcgOtherNextTime) {
        this.hcgOtherNextTime = hcgOtherNextTime;
    }

    public long getHcgOtherNextTestDate() {
        return hcgOtherNextTestDate;
    }

    public void setHcgOtherNextTestDate(long hcgOtherNextTestDate) {
        this.hcgOtherNextTestDate = hcgOtherNextTestDate;
    }

    /**
     * Returns one of the three int switches. pregFlag, pregOtherFlag and pregHcgBoxFlag are set
     * independently, and none is read by any other accessor.
     */
    public int getPregFlag() {
        return pregFlag;
    }

    public void setPregFlag(int pregFlag) {
        this.pregFlag = pregFlag;
    }

    public int getPregOtherFlag() {
        return pregOtherFlag;
    }

    public void setPregOtherFlag(int pregOtherFlag) {
        this.pregOtherFlag = pregOtherFlag;
    }

    /**
     * Box-group info text, stored apart from hcgBoxLdPaperInfo even when both hold the same
     * result.
     */
    public String getHcgBoxPaperInfo() {
        return hcgBoxPaperInfo;
    }

    public void setHcgBoxPaperInfo(String hcgBoxPaperInfo) {
        this.hcgBoxPaperInfo = hcgBoxPaperInfo;
    }

    public String getHcgBoxPaperLastId() {
        return hcgBoxPaperLastId;
    }

    public void setHcgBoxPaperLastId(String hcgBoxPaperLastId) {
        this.hcgBoxPaperLastId = hcgBoxPaperLastId;
    }

    public String getHcgBoxPaperLastDateRecord() {
        return hcgBoxPaperLastDateRecord;
    }

    public void setHcgBoxPaperLastDateRecord(String hcgBoxPaperLastDateRecord) {
        this.hcgBoxPaperLastDateRecord = hcgBoxPaperLastDateRecord;
    }

    public PaperCyclesAnalysisResp.UrlData getHcgBoxUrlData() {
        return hcgBoxUrlData;
    }

    public void setHcgBoxUrlData(PaperCyclesAnalysisResp.UrlData hcgBoxUrlData) {
        this.hcgBoxUrlData = hcgBoxUrlData;
    }

    public long getHcgBoxInvalidTime() {
        return hcgBoxInvalidTime;
    }

    public void setHcgBoxInvalidTime(long hcgBoxInvalidTime) {
        this.hcgBoxInvalidTime = hcgBoxInvalidTime;
    }

    public int getHcgBoxNextTime() {
        return hcgBoxNextTime;
    }

    public void setHcgBoxNextTime(int hcgBoxNextTime) {
        this.hcgBoxNextTime = hcgBoxNextTime;
    }

    public long getHcgBoxNextTestDate() {
        return hcgBoxNextTestDate;
    }

    public void setHcgBoxNextTestDate(long hcgBoxNextTestDate) {
        this.hcgBoxNextTestDate = hcgBoxNextTestDate;
    }

    public int getPregHcgBoxFlag() {
        return pregHcgBoxFlag;
    }

    public void setPregHcgBoxFlag(int pregHcgBoxFlag) {
        this.pregHcgBoxFlag = pregHcgBoxFlag;
    }

    public String getHcgBoxLdPaperInfo() {
        return hcgBoxLdPaperInfo;
    }

    public void setHcgBoxLdPaperInfo(String hcgBoxLdPaperInfo) {
        this.hcgBoxLdPaperInfo = hcgBoxLdPaperInfo;
    }

    public String getHcgBoxLdPaperLastId() {
        return hcgBoxLdPaperLastId;
    }

    public void setHcgBoxLdPaperLastId(String hcgBoxLdPaperLastId) {
        this.hcgBoxLdPaperLastId = hcgBoxLdPaperLastId;
    }

    public String getHcgBoxLdPaperLastDateRecord() {
        return hcgBoxLdPaperLastDateRecord;
    }

    public void setHcgBoxLdPaperLastDateRecord(String hcgBoxLdPaperLastDateRecord) {
        this.hcgBoxLdPaperLastDateRecord = hcgBoxLdPaperLastDateRecord;
    }

    public PaperCyclesAnalysisResp.UrlData getHcgBoxLdUrlData() {
        return hcgBoxLdUrlData;
    }

    public void setHcgBoxLdUrlData(PaperCyclesAnalysisResp.UrlData hcgBoxLdUrlData) {
        this.hcgBoxLdUrlData = hcgBoxLdUrlData;
    }

    public long getHcgBoxLdInvalidTime() {
        return hcgBoxLdInvalidTime;
    }

    public void setHcgBoxLdInvalidTime(long hcgBoxLdInvalidTime) {
        this.hcgBoxLdInvalidTime = hcgBoxLdInvalidTime;
    }

    public int getHcgBoxLdNextTime() {
        return hcgBoxLdNextTime;
    }

    public void setHcgBoxLdNextTime(int hcgBoxLdNextTime) {
        this.hcgBoxLdNextTime = hcgBoxLdNextTime;
    }
    public long getHcgBoxLdNextTestDate() {
        return hcgBoxLdNextTestDate;
    }

    public void setHcgBoxLdNextTestDate(long hcgBoxLdNextTestDate) {
        this.hcgBoxLdNextTestDate = hcgBoxLdNextTestDate;
    }


    /**
     * A boolean getter named with is, as for showDesc, so JavaBeans-style tools see the property
     * as change.
     */
    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public String getFshPaperInfo() {
        return fshPaperInfo;
    }

    public void setFshPaperInfo(String fshPaperInfo) {
        this.fshPaperInfo = fshPaperInfo;
    }

    public String getFshPaperLastId() {
        return fshPaperLastId;
    }

    public void setFshPaperLastId(String fshPaperLastId) {
        this.fshPaperLastId = fshPaperLastId;
    }

    public String getFshPaperLastDateRecord() {
        return fshPaperLastDateRecord;
    }

    public void setFshPaperLastDateRecord(String fshPaperLastDateRecord) {
        this.fshPaperLastDateRecord = fshPaperLastDateRecord;
    }

    public PaperCyclesAnalysisResp.UrlData getFshUrlData() {
        return fshUrlData;
    }

    public void setFshUrlData(PaperCyclesAnalysisResp.UrlData fshUrlData) {
        this.fshUrlData = fshUrlData;
    }

    public long getFshInvalidTime() {
        return fshInvalidTime;
    }

    public void setFshInvalidTime(long fshInvalidTime) {
        this.fshInvalidTime = fshInvalidTime;
    }

    /**
     * Returns a long, so callers written for the int next-time getters of the HCG groups must
     * handle the wider type.
     */
    public long getFshNextTime() {
        return fshNextTime;
    }

    public void setFshNextTime(long fshNextTime) {
        this.fshNextTime = fshNextTime;
    }

    public long getFshNextTestDate() {
        return fshNextTestDate;
    }

    /**
     * Like every setter here, stores the argument as given, with no range check.
     */
    public void setFshNextTestDate(long fshNextTestDate) {
        this.fshNextTestDate = fshNextTestDate;
    }
}

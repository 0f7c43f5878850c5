/*
 * Holds one day's user record for upload: cycle and discharge codes, symptoms, intercourse, folic
 * acid, weight, memo, tag, edit time and a list of temperature entries. Every value is stored as
 * set, with no checks. The documented int codes all start at 1, so a field left at Java's default
 * 0 falls outside its documented set and marks it as unset.
 */
package com.jalnolor.shecare.http.postreq;

import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.List;

public class UserRecordDataReq {

    /**
     * 白带结果 1干燥,2粘稠,3如蛋清 int
     */
    private int                     BUltrasonicResult;
    /**
     * 体征 long
     */
    private long                    bodySymptom;
    /**
     * 是否服用叶酸  1:未服用  2:已服用  int
     */
    private int                     folic;
    /**
     * 是否房事
     */
    private int                     hadSex;
    /**
     *  string 数据为关爱他人数据
     */
    private String                  id;
    /**
     * 记录备注 string
     */
    private String                  memo;
    /**
     *  经期属性,1 正常,2 非正常  int
     */
    private int                     menstruationProperty;
    /**
     * 1无白带,2干爽,3湿润（如蛋清）,4粘稠
     */
    private int                     mucilage;
    /**
     * 可否受孕 1 可以受孕,2 不可以受孕 int
     */
    private int                     ovulatory;
    /**
     * 记录日期 string
     */
    private String                  recordDate;
    /**
     * 日志最新编辑时间 戳 string
     */
    private String                  recordEditDate;
    /**
     * 记录同房时间 string
     */
    private String                  sexTime;
    /**
     * 记录标签
     */
    private int                     tag;
    
    /**
     * 温度记录
     */
    private List<UserTemperatureInfo> temperatures;
    /**
     * 记录体重 string
     */
    private String                  weights;

    public int getBUltrasonicResult() {
        return BUltrasonicResult;
    }

    /**
     * A long, not an int; returns 0 when no symptom was set.
     */
    public long getBodySymptom() {
        return bodySymptom;
    }

    public int getFolic() {
        return folic;
    }

    public int getHadSex() {
        return hadSex;
    }

    /**
     * Per the field note, this id belongs to data recorded for someone else; it is null when
     * unset.
     */
    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public int getMenstruationProperty() {
        return menstruationProperty;
    }

    public int getMucilage() {
        return mucilage;
    }

    public int getOvulatory() {
        return ovulatory;
    }

    /**
     * The date strings here are kept in whatever format the caller sets; nothing parses them.
     */
    public String getRecordDate() {
        return recordDate;
    }

    public String getRecordEditDate() {
        return recordEditDate;
    }

    public String getSexTime() {
        return sexTime;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller affect this
     * request.
     */
    public List<UserTemperatureInfo> getTemperatures() {
        return temperatures;
    }

    /**
     * Weight is a string, so number formatting is left to the caller.
     */
    public String getWeights() {
        return weights;
    }

    /**
     * Takes and stores any int; the field note lists 1 to 3 as the valid codes.
     */
    public void setBUltrasonicResult(int BUltrasonicResult) {
        this.BUltrasonicResult = BUltrasonicResult;
    }

    public void setBodySymptom(long bodySymptom) {
        this.bodySymptom = bodySymptom;
    }

    public void setFolic(int folic) {
        this.folic = folic;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMenstruationProperty(int menstruationProperty) {
        this.menstruationProperty = menstruationProperty;
    }

    /**
     * Stores any int; the field note lists codes 1 to 4, which differ from the codes noted for
     * BUltrasonicResult.
     */
    public void setMucilage(int mucilage) {
        this.mucilage = mucilage;
    }

    public void setOvulatory(int ovulatory) {
        this.ovulatory = ovulatory;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRecordEditDate(String recordEditDate) {
        this.recordEditDate = recordEditDate;
    }

    public void setSexTime(String sexTime) {
        this.sexTime = sexTime;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Stores the caller's list by reference; null is accepted and kept.
     */
    public void setTemperatures(List<UserTemperatureInfo> temperatures) {
        this.temperatures = temperatures;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

}

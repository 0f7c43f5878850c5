/*
 * Holds one pregnancy record: start and end as strings, ovulation and cycle values as longs, and a
 * type flag. Creation and update times are filled with the current time in whole seconds when the
 * object is built. getCreateTime falls back to converting pregStart through DateUtils2 when the
 * creation time is zero. Apart from that fallback, each accessor just reads or writes its field.
 */
package com.jalnolor.shecare.http.model;

import date.DateUtils2;

import java.io.Serializable;

public class PregnancyInfo implements Serializable {

    public static final int EXPECTANT = 1;           //孕期中
    public static final int MISCARRIAGE = 2;        //流产
    /**
     * Third value for pregFlag. The three constants are the only values named here, but
     * setPregFlag accepts any int.
     */
    public static final int BABY = 3;

    private long bbtOv;
    private long coverlineEnd;
    /**
     * Integer division drops the remainder, so a clock reading of 5999 ms would become 5 seconds.
     */
    private long createTime = System.currentTimeMillis() / 1000;
    private int deleted;
    private long fe;
    private long fs;
    private int isSynced;
    private long lastMensStart;
    private long ov;
    private int ovFlag;
    private String pregEnd;
    private String pregId;
    //孕期类型，1：孕期中，2：流产，3：宝宝已出生
    private int pregFlag = EXPECTANT;
    private String pregStart;
    //更新时间
    private long updateTime = System.currentTimeMillis() / 1000;


    public long getBbtOv() {
        return bbtOv;
    }

    public long getCoverlineEnd() {
        return coverlineEnd;
    }

    public long getCreateTime() {
        // The field starts at the current second, so it is zero only after setCreateTime(0). The
        // converted value is stored so later calls skip the conversion, unless the conversion
        // itself gives 0.
        if (createTime == 0) {
            createTime = DateUtils2.getStringToDate(pregStart);
        }
        return createTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public long getFe() {
        return fe;
    }

    public long getFs() {
        return fs;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public long getLastMensStart() {
        return lastMensStart;
    }

    public long getOv() {                                //排卵秒数
        return ov;
    }

    public int getOvFlag() {
        return ovFlag;
    }

    public String getPregEnd() {                        //怀孕结束日期
        return pregEnd;
    }

    public int getPregFlag() {
        return pregFlag;
    }

    public String getPregId() {
        return pregId;
    }

    public String getPregStart() {                    //怀孕开始日期
        return pregStart;
    }

    /**
     * Only setUpdateTime changes it. Editing other fields leaves it at its old value.
     */
    public long getUpdateTime() {
        return updateTime;
    }


    public void setBbtOv(long bbtOv) {
        this.bbtOv = bbtOv;
    }

    public void setCoverlineEnd(long coverlineEnd) {
        this.coverlineEnd = coverlineEnd;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFe(long fe) {
        this.fe = fe;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setLastMensStart(long lastMensStart) {
        this.lastMensStart = lastMensStart;
    }

    public void setOv(long ov) {
        this.ov = ov;
    }

    public void setOvFlag(int ovFlag) {
        this.ovFlag = ovFlag;
    }

    public void setPregEnd(String pregEnd) {
        this.pregEnd = pregEnd;
    }

    public void setPregFlag(int pregFlag) {
        this.pregFlag = pregFlag;
    }

    public void setPregId(String pregId) {
        this.pregId = pregId;
    }

    public void setPregStart(String pregStart) {
        this.pregStart = pregStart;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Holds one AMH record as a mutable Serializable bean: an id, a numeric value with its unit, a
 * memo, a record date and a picture URL, plus isSynced and deleted as int flags. Every accessor
 * reads or writes a field directly, with no checks or conversion.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class AmhDataInfo implements Serializable {
    private String amhId;
    /**
     * value starts at -1 rather than Java's default 0, so a record whose setValue was never called
     * reads as -1; code testing for a set value must compare with -1.
     */
    private double value=-1;
    private String amhUnit;
    private String memo;
    private String recordDate;
    private int isSynced;
    private int deleted;
    private String picUrl;

    public String getAmhId() {
        return amhId;
    }

    public String getAmhUnit() {
        return amhUnit;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public String getMemo() {
        return memo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public double getValue() {
        return value;
    }

    public void setAmhId(String amhId) {
        this.amhId = amhId;
    }

    public void setAmhUnit(String amhUnit) {
        this.amhUnit = amhUnit;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setValue(double value) {
        this.value = value;
    }
}

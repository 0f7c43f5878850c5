/*
 * Holds one dated value record with an id, memo and deleted flag, and is Serializable apart from a
 * sync flag kept out of Java serialization.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class NutraceuticalInfo implements Serializable {

    private String dateTime;
    private int deleted;
    private String infoId;
    private String memo;
    private long value;

    /**
     * Marked transient, so ObjectOutputStream skips it. When read back, Java serialization does
     * not run this initializer for a Serializable class, so the field comes back as 0 rather than
     * 1. A newly constructed instance starts at 1.
     */
    private transient int isSynced = 1;

    public String getDateTime() {
        return dateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getInfoId() {
        return infoId;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public String getMemo() {
        return memo;
    }

    public long getValue() {
        return value;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setValue(long value) {
        this.value = value;
    }
}

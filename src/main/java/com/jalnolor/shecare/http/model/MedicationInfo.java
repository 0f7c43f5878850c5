/*
 * Serializable record of one medication entry: a drug id, a memo, two long fields med and dayInfo,
 * and int isSynced and deleted flags. It only stores values through plain accessors. Unset longs
 * and ints read as 0, and unset strings read as null.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class MedicationInfo implements Serializable {

    private String drugId;
    private String memo;
    private long med;
    private long dayInfo;
    private int isSynced;
    private int deleted;

    public long getDayInfo() {
        return dayInfo;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDrugId() {
        return drugId;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public long getMed() {
        return med;
    }

    public String getMemo() {
        return memo;
    }

    public void setDayInfo(final long dayInfo) {
        this.dayInfo = dayInfo;
    }

    public void setDeleted(final int deleted) {
        this.deleted = deleted;
    }

    public void setDrugId(final String drugId) {
        this.drugId = drugId;
    }

    public void setIsSynced(final int isSynced) {
        this.isSynced = isSynced;
    }

    public void setMed(final long med) {
        this.med = med;
    }

    public void setMemo(final String memo) {
        this.memo = memo;
    }
}

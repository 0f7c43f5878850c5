/*
 * Pairs a date string with a memo string in a mutable bean; both start as null and are stored
 * exactly as set.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class MemoRecord {
    private String dateRecord;
    private String memo;

    public String getDateRecord() {
        return dateRecord;
    }

    public String getMemo() {
        return memo;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}

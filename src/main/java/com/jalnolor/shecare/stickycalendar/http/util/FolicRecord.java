/*
 * Pairs a date string with an int folic value in a mutable bean; nothing is checked, and an unset
 * folic reads 0 just like an explicit 0.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class FolicRecord {
    private String dateRecord;
    private int folic;

    public String getDateRecord() {
        return dateRecord;
    }

    public int getFolic() {
        return folic;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setFolic(int folic) {
        this.folic = folic;
    }
}

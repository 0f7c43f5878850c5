/*
 * Holds one dated bbt reading: a date string and a double value, each behind a plain getter and
 * setter, reading null and 0.0 until set.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class BbtRecord {
    private String dateRecord;
    private double  bbt;


    public double getBbt() {
        return bbt;
    }

    public String getDateRecord() {
        return dateRecord;
    }

    public void setBbt(double bbt) {
        this.bbt = bbt;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }
}

/*
 * A plain bean pairing a dateRecord string with two int markers, hadSex and hadMeasure, which are
 * only set and read through accessors, with nothing checked or derived.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class SexAndMeasureRecord {
    private int hadSex;
    private int hadMeasure;
    private String dateRecord;

    public String getDateRecord() {
        return dateRecord;
    }

    public int getHadMeasure() {
        return hadMeasure;
    }

    public int getHadSex() {
        return hadSex;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setHadMeasure(int hadMeasure) {
        this.hadMeasure = hadMeasure;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }
}

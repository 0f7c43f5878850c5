/*
 * Holds one dated mucus entry as four int codes for flow, info, color and status beside a date
 * string. Fields are set and read one by one with no checks, so a value never set reads 0, the
 * same as an explicit 0.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class MucusRecord {
    private String dateRecord;
    private int mucusFlow;
    private int mucusInfo;
    private int mucusColor;
    private int mucusStatus;


    public String getDateRecord() {
        return dateRecord;
    }

    public int getMucusColor() {
        return mucusColor;
    }

    public int getMucusFlow() {
        return mucusFlow;
    }

    public int getMucusInfo() {
        return mucusInfo;
    }

    public int getMucusStatus() {
        return mucusStatus;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setMucusColor(int mucusColor) {
        this.mucusColor = mucusColor;
    }

    public void setMucusFlow(int mucusFlow) {
        this.mucusFlow = mucusFlow;
    }

    public void setMucusInfo(int mucusInfo) {
        this.mucusInfo = mucusInfo;
    }

    public void setMucusStatus(int mucusStatus) {
        this.mucusStatus = mucusStatus;
    }
}

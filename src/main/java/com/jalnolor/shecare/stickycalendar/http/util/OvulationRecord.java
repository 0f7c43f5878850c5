/*
 * Marks a date string with an int ovulation-day value. The field is declared after its accessors,
 * which Java allows, and it reads 0 until set.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class OvulationRecord {
    private String dateRecord;

    public String getDateRecord() {
        return dateRecord;
    }

    public int getIsOvulationDay() {
        return isOvulationDay;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setIsOvulationDay(int isOvulationDay) {
        this.isOvulationDay = isOvulationDay;
    }

    private int isOvulationDay;


}

/*
 * Holds one dated HCG entry: brand, result and delete flag as ints plus a picture id string, each
 * with a plain getter and setter and no checks.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class HcgRecord {
    private String dateRecord;
    private int HCGBrand;

    /**
     * Unset int fields read back as 0 and unset strings as null, so a 0 brand or result cannot be
     * told apart from one that was never set.
     */
    private int HCGResult;
    private String picNameID;
    private int HCGdelete;

    public String getDateRecord() {
        return dateRecord;
    }

    public int getHCGBrand() {
        return HCGBrand;
    }

    public int getHCGResult() {
        return HCGResult;
    }

    public int getHCGdelete() {
        return HCGdelete;
    }

    public String getPicNameID() {
        return picNameID;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setHCGBrand(int HCGBrand) {
        this.HCGBrand = HCGBrand;
    }

    public void setHCGResult(int HCGResult) {
        this.HCGResult = HCGResult;
    }

    public void setHCGdelete(int HCGdelete) {
        this.HCGdelete = HCGdelete;
    }

    public void setPicNameID(String picNameID) {
        this.picNameID = picNameID;
    }
}

/*
 * Mutable holder for one LH result: an int result code, a smart flag, a result date and value, two
 * next-measurement time strings and a picture identifier. It has no logic. Each getter returns
 * what the matching setter last stored, and any field never set stays 0 or null.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class LHUtilMsg {
    /**
     * Kept apart from lhResultValue; both are ints and neither setter touches the other.
     */
    private int LHResult;
    private int isSmart;
    private String lhResultDate;
    private int lhResultValue;
    private String nextMeasureTime;
    /**
     * Paired with nextMeasureTime, but the two strings are stored separately and nothing keeps
     * them in step.
     */
    private String nextMeasureTimeEn;
    private String picNameID;

    public int getIsSmart() {
        return this.isSmart;
    }

    public int getLHResult() {
        return this.LHResult;
    }

    public String getLhResultDate() {
        return this.lhResultDate;
    }

    public int getLhResultValue() {
        return this.lhResultValue;
    }

    public String getNextMeasureTime() {
        return this.nextMeasureTime;
    }

    public String getNextMeasureTimeEn() {
        return this.nextMeasureTimeEn;
    }

    public String getPicNameID() {
        return this.picNameID;
    }

    public void setIsSmart(int isSmart) {
        this.isSmart = isSmart;
    }

    public void setLHResult(int lHResult) {
        this.LHResult = lHResult;
    }

    public void setLhResultDate(String lhResultDate) {
        this.lhResultDate = lhResultDate;
    }

    public void setLhResultValue(int lhResultValue) {
        this.lhResultValue = lhResultValue;
    }

    public void setNextMeasureTime(String nextMeasureTime) {
        this.nextMeasureTime = nextMeasureTime;
    }

    public void setNextMeasureTimeEn(String nextMeasureTimeEn) {
        this.nextMeasureTimeEn = nextMeasureTimeEn;
    }

    public void setPicNameID(String picNameID) {
        this.picNameID = picNameID;
    }
}

package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.log.Logger;

public class DayUnitDSInput {
    public float BBT;
    public int cervicalMunusRecord;
    public long date;
    public int dayOfCycle;
    public int menstruationRecord;
    public int ovulationTestResult;
    public int tempFlag;

    public void showLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("Algorithm ");
        sb.append("DayUnitDSInput");
        sb.append(" Data show --> ");
        sb.append("BBT:" + BBT);
        sb.append(", cervicalMunusRecord:" + cervicalMunusRecord);
        sb.append(", date:" + date);
        sb.append(", dayOfCycle:" + dayOfCycle);
        sb.append(", menstruationRecord:" + menstruationRecord);
        sb.append(", ovulationTestResult:" + ovulationTestResult);
        sb.append(", tempFlag:" + tempFlag);
        Logger.i(sb.toString());
    }

    /**
     * Fills a placeholder slot: the date carries the slot index and every record is empty.
     */
    public void setData(int index) {
        date = index;
        BBT = 0;
        dayOfCycle = 0;
        menstruationRecord = 0;
        cervicalMunusRecord = 0;
        ovulationTestResult = 0;
        tempFlag = 0;
    }
}

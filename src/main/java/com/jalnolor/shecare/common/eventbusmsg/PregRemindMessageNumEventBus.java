/*
 * Bundles a date string with a week-level and a day-level reminder entry from PregBabyRemindResp,
 * for the receiver to update its display. The values pass through unchanged, and neither the
 * constructors nor the setters check them.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.http.model.PregBabyRemindResp;

/**  
 * 
 * 类：PregRemindMessageNumEventBus 
 * <br>功能：通知主界面更新小黄推的消息数量及小秘书的界面更新
 */
public class PregRemindMessageNumEventBus {

    private String date;

    private PregBabyRemindResp.WeekInfo weekInfo;

    private PregBabyRemindResp.WeekDayInfo weekDayInfo;

    /**
     * Leaves all three fields null, so receivers must check them before use or fill them with
     * setters.
     */
    public PregRemindMessageNumEventBus() {}

    public PregRemindMessageNumEventBus(String date, PregBabyRemindResp.WeekInfo weekInfo, PregBabyRemindResp.WeekDayInfo weekDayInfo) {
        this.date = date;
        this.weekInfo = weekInfo;
        this.weekDayInfo = weekDayInfo;
    }

    public String getDate() {
        return date;
    }

    public PregBabyRemindResp.WeekDayInfo getWeekDayInfo() {
        return weekDayInfo;
    }

    public PregBabyRemindResp.WeekInfo getWeekInfo() {
        return weekInfo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeekDayInfo(PregBabyRemindResp.WeekDayInfo weekDayInfo) {
        this.weekDayInfo = weekDayInfo;
    }

    public void setWeekInfo(PregBabyRemindResp.WeekInfo weekInfo) {
        this.weekInfo = weekInfo;
    }
}

/*
 * Bundles one reminder's date string with the week, day and marketing objects from
 * PregBabyRemindResp. It also offers a static helper that sets a TextView's text with a colored
 * prefix. The helper needs no instance and touches only the view it is given.
 */
package com.jalnolor.shecare.http.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.Serializable;

public class PregnancyMessageRemind implements Serializable {

    private String date;
    private PregBabyRemindResp.MarketingInfo marketingInfo;
    private PregBabyRemindResp.WeekDayInfo weekDayInfo;
    private PregBabyRemindResp.WeekInfo weekInfo;

    // Shows beforeStr + endStr with beforeStr highlighted
    public static void setRemindText(String beforeStr, String endStr, TextView tv) {
        // A null view makes the call a no-op before any string work is done.
        if (null == tv) {
            return;
        }
        String textStr = beforeStr + endStr;
        // textStr begins with beforeStr, so start is 0. For beforeStr "Week 5" and endStr "
        // today", the text is "Week 5 today", end is 6, and characters 0 to 5 get the color. A
        // null beforeStr becomes "null" in the concatenation, and indexOf(null) then throws.
        int start = textStr.indexOf(beforeStr);
        int end = start + beforeStr.length();
        SpannableString spanStr = new SpannableString(textStr);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text that is later inserted at either edge of the span
        // uncolored.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7486")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanStr);
    }

    public String getDate() {
        return date;
    }

    public PregBabyRemindResp.MarketingInfo getMarketingInfo() {
        return marketingInfo;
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

    public void setMarketingInfo(PregBabyRemindResp.MarketingInfo marketingInfo) {
        this.marketingInfo = marketingInfo;
    }

    public void setWeekDayInfo(PregBabyRemindResp.WeekDayInfo weekDayInfo) {
        this.weekDayInfo = weekDayInfo;
    }

    public void setWeekInfo(PregBabyRemindResp.WeekInfo weekInfo) {
        this.weekInfo = weekInfo;
    }
}

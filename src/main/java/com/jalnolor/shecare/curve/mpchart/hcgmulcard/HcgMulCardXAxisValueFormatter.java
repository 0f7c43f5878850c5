/*
 * Turns chart x positions into axis label text. getFormattedValue maps a position to the integer
 * just below it minus one, and leaves zero blank. buildLabel uses formatDayOffset to turn a day
 * offset from the current date into a date string, then picks a label by chart type. For
 * fractional x values with chartType 3, it picks a four-hour time-of-day label instead. LabelBean
 * holds the chosen label together with the timestamp parsed from that date.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import date.DateUtils2;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HcgMulCardXAxisValueFormatter extends ValueFormatter {

    private String placeholder = "-";

    /**
     * 传入天数得到日期
     */
    private String formatDayOffset(int dayOffset) {
        // Counts from the current clock, so the same offset gives a different date after midnight.
        // Calendar.add rolls over month and year ends, and a negative offset goes backwards. The
        // pattern yyyy-M-d leaves month and day unpadded, which is why the day can be compared
        // with the plain string "1" below.
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-M-d");
        c.setTime(new Date());
        c.add(Calendar.DATE, dayOffset);
        return df.format(c.getTime());
    }

    private LabelBean buildLabel(float value, int dayOffset, int chartType) {

        LabelBean labelBean = new LabelBean();
        labelBean.setLabel("");

        // Only whole x values get a date and a timestamp. A fractional value keeps the empty label
        // and a timestamp of 0 unless a time slot matches.
        if (value % 1 == 0) {
            String date = formatDayOffset(dayOffset);
            // Index 1 of the dash split is the month and index 2 is the day, as fixed by the
            // yyyy-M-d pattern.
            String month = (date.split("-")[1]);
            String day = (date.split("-")[2]);
            month = month + "月";
            labelBean.setTimestamp(DateUtils2.getStringToDate(date));
            // Type 3 shows the day plus a midnight line, with the month name replacing the day on
            // the 1st so month changes stand out. Type 2 shows only the month. Every other type
            // shows the day, or the month on the 1st.
            if(chartType == 3){
                if (day.equals("1")) {
                    labelBean.setLabel(month + "\n00:00");
                } else {
                    labelBean.setLabel(day + "\n00:00");
                }
            } else if(chartType == 2){
                labelBean.setLabel(month);
            } else {
                if (day.equals("1")) {
                    labelBean.setLabel(month);
                } else {
                    labelBean.setLabel(day);
                }
            }

        } else {

            // The fractional part times six gives the four-hour slot, rounded to one decimal to
            // absorb float error. For example, 2.5 gives 15 % 6 = 3.0, which maps to "12:00". A
            // value such as 2.25 gives 1.5, matches no slot, and stays blank.
            double minute = new BigDecimal((value * 6) % 6).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            if(chartType == 3){
                if (minute == 1) {
                    labelBean.setLabel("\n04:00");
                } else if (minute == 2) {
                    labelBean.setLabel("\n08:00");
                } else if (minute == 3) {
                    labelBean.setLabel("\n12:00");
                } else if (minute == 4) {
                    labelBean.setLabel("\n16:00");
                } else if (minute == 5) {
                    labelBean.setLabel("\n20:00");
                }
            }
        }
        return labelBean;
    }

    @Override
    public String getFormattedValue(float v, AxisBase axis) {

        // Zero is left blank. Any other value is truncated toward zero and reduced by one, so 3.7
        // gives "2" and 0.5 gives "-1".
        if(v == 0){
            return  "";
        } else {
            int index = ((int)v) - 1;
            return index + "";
        }
    }

    /**
     * Result holder for buildLabel. The label starts as the empty string, and the timestamp is
     * only set for whole x values.
     */
    public static class LabelBean {
        private String label;
        private long timestamp;//时间戳

        public String getLabel() {
            return label;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

}

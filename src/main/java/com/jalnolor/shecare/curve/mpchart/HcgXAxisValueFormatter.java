/*
 * Turns x values into axis label text, where each whole unit is one day and HcgLineChart.minXValue
 * maps to today's date. Whole values give a day number or a month label ending in 月; at
 * magnification 3 they add a second line of 00:00. Fractional values at magnification 3 give a
 * time line in four-hour steps, and anything else gives an empty label.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import date.DateUtils2;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HcgXAxisValueFormatter extends ValueFormatter {
    private String separator = "-";

    private String getDateByOffset(int offset){
        Calendar calendar = Calendar.getInstance();
        // The pattern has no zero padding, so the first of a month yields day "1", which
        // buildLabel compares against.
        DateFormat dft = new SimpleDateFormat("yyyy-M-d");
        Date today = new Date();
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return dft.format(calendar.getTime());
    }

    private LabelBean buildLabel(float value,int offset,int magnification) {
        LabelBean bean = new LabelBean();
        bean.setLabel("");
        // Whole values only: 5.0 % 1 is 0, but 5.5 % 1 is 0.5.
        if (value % 1 == 0) {
            String dateString = getDateByOffset(offset);
            String month = dateString.split("-")[1];
            String day = dateString.split("-")[2];
            String monthLabel = month+"月";
            // The timestamp is parsed from the same date string; getFormattedValue reads only the
            // label.
            bean.setTimestamp(DateUtils2.getStringToDate(dateString));
            if (magnification == 3) {
                if (day.equals("1")){
                    bean.setLabel(monthLabel + "\n00:00");
                }else {
                    bean.setLabel(day + "\n00:00");
                }
            }else if (magnification == 2){
                bean.setLabel(monthLabel);
            }else {
                if (day.equals("1")){
                    bean.setLabel(monthLabel);
                }else {
                    bean.setLabel(day);
                }
            }

        } else {
            // 显示几点
            if (magnification == 3) {
                // The fraction of a day times 6 gives the four-hour slot. For example, 10.5 gives
                // 63 % 6 = 3 and label 12:00, while about 10.1667 rounds to 1.0 and gives 04:00. A
                // result of 0, or one between slots, leaves the label empty.
                double hourPart = value * 6 % 6;
                BigDecimal decimal = new BigDecimal(hourPart);
                double result = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (result == 1.0) {
                    bean.setLabel("\n04:00");
                } else if (result == 2.0) {
                    bean.setLabel("\n08:00");
                } else if (result == 3.0) {
                    bean.setLabel("\n12:00");
                } else if (result == 4.0) {
                    bean.setLabel("\n16:00");
                } else if (result == 5.0) {
                    bean.setLabel("\n20:00");
                }
            }
        }
     return bean;
    }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The offset is the rounded distance from minXValue, so value 13 with a minimum of 10
        // labels today plus 3 days.
        return buildLabel(value,Math.round(value - HcgLineChart.minXValue),axis.mMagnification).getLabel();
    }

    /**
     * Pairs the label text with the timestamp parsed from its date string.
     */
    public static class LabelBean{
        private String label;
        private long timestamp;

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

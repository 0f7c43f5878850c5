/*
 * Turns x positions on the chart into day labels. getFormattedValue rounds the distance from
 * BBTLineChart.minXValue to whole days, and createLabelBean turns that offset into a date counted
 * from today. The axis magnification then chooses between day numbers, month names and four-hour
 * time marks.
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

public class BBTXAxisValueFormatter extends ValueFormatter {
    private String dateSeparator = "-";

    /**
     * 获取相对今天偏移若干天的日期
     */
    private String getDateOffsetString(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Pattern M and d give no leading zeros, so the first of a month comes out as "1", which
        // the day checks below rely on.
        DateFormat dateFormat = new SimpleDateFormat("yyyy" + dateSeparator + "M" + dateSeparator + "d");
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, offset);
        Date date = calendar.getTime();
        return dateFormat.format(date);
    }

    /**
     * 生成X轴的label bean
     *
     * @param value          当前value
     * @param offset         offset
     * @param magnificationX x轴放大倍数
     * @return label bean
     */
    private LabelBean createLabelBean(float value, int offset, int magnificationX) {
        LabelBean bean = new LabelBean();

        bean.setLabel("");

        // Only whole positions, one per day, get a date. Fractional positions keep the empty label
        // unless the magnification is 3.
        if (value % 1 == 0) {
            String dateString = getDateOffsetString(offset);
            String month = dateString.split(dateSeparator)[1];
            String day = dateString.split(dateSeparator)[2];
            month += "月";
            bean.setTimestamp(DateUtils2.getStringToDate(dateString));

            // At magnification 3 each day also carries a midnight mark on a second line, and the
            // first of a month shows the month name instead of the day number.
            if (magnificationX == 3) {
                if (day.equals("1")) {
                    bean.setLabel(month + "\n" + "00:00");
                } else {
                    bean.setLabel(day + "\n" + "00:00");
                }
            } else if (magnificationX == 2) {
                bean.setLabel(month);
            } else {
                if (day.equals("1")) {
                    bean.setLabel(month);
                } else {
                    bean.setLabel(day);
                }
            }
        } else if (magnificationX == 3) {
            // Six times the position, taken mod 6, tells which sixth of a day it sits at. It is
            // rounded to one decimal to absorb float error, so 3.5 gives 21 % 6 = 3, labelled
            // 12:00.
            BigDecimal b = new BigDecimal(value * 6 % 6);
            b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
            double mode = b.doubleValue();
            if (mode == 1) {
                bean.setLabel("\n" + "04:00");
            } else if (mode == 2) {
                bean.setLabel("\n" + "08:00");
            } else if (mode == 3) {
                bean.setLabel("\n" + "12:00");
            } else if (mode == 4) {
                bean.setLabel("\n" + "16:00");
            } else if (mode == 5) {
                bean.setLabel("\n" + "20:00");
            }
        }

        return bean;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // An x equal to minXValue is offset 0, which is today.
        int offset = Math.round(value - BBTLineChart.minXValue); // x轴起始天数+
        LabelBean bean = createLabelBean(value, offset, axis.mMagnification);
        return bean.getLabel();
    }

    public static class LabelBean {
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

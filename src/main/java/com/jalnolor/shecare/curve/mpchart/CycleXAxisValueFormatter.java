/*
 * Turns x-axis values into label text by looking up whole-number values in the chart's xLabelMap.
 * getFormattedValue builds a LabelBean for each value and returns its label, so the map is read on
 * every call and any change to it shows at the next draw. Values with a fraction, and whole values
 * with no map entry, both give an empty string.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CycleXAxisValueFormatter extends ValueFormatter {

    private CycleLineChart chart;
    private String placeholder = "-";

    public CycleXAxisValueFormatter(CycleLineChart chart) {
        this.chart = chart;
    }

    private String formatDayOffset(int offset) {
        Calendar calendar;
        DateFormat format = new SimpleDateFormat("yyyy-M-d");
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, offset);
        Date tomorrow = calendar.getTime();
        String dateString = format.format(tomorrow);
        return dateString;
    }

    private LabelBean createLabelBean(float value) {
        LabelBean labelBean = new LabelBean();
        labelBean.setLabel("");
        // value % 1f is 0 only for whole numbers, so 5.0 looks up key 5 while 5.5 keeps the empty
        // label.
        if ((value % 1f) == 0) {
            String label = chart.xLabelMap.get((int) value);
            labelBean.setLabel(label != null ? label : "");
        }
        return labelBean;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        LabelBean labelBean = createLabelBean(value);
        return labelBean.getLabel();
    }

    /**
     * Holds a label and a timestamp; the formatter here sets only the label, so timestamp stays 0.
     */
    public static class LabelBean {
        private String label;
        private long   timestamp;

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

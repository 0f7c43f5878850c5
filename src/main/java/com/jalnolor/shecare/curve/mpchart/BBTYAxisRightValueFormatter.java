package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.common.TemperatureUtils;

import java.math.BigDecimal;

/**
 * Right Y axis labels. Positions below baseOffset are blank. The bottom line shows "≤" with its
 * value, the top line shows "BBT", and one unit below the top shows "≥" with its value.
 */
public class BBTYAxisRightValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {

        BigDecimal a1 = new BigDecimal(value);
        double a2 = a1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        float blank = BBTLineChart.baseOffset;
        float unit = BBTLineChart.MIN_MARGIN_RATIO;
        if (TemperatureUtils.isTempUnitC()) {
            unit = BBTLineChart.MIN_MARGIN_RATIO;
        } else {
            unit = BBTLineChart.MAX_MARGIN_RATIO;
        }
        if (a2 < new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return " ";
        } else if (a2 == new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "≤" + a2;
        } else if (a2 == new BigDecimal(BBTLineChart.fillLineWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "BBT";
        } else if (a2 == new BigDecimal(BBTLineChart.fillLineWidth - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "≥" + a2;
        }

        // Whole and half ticks show the full value. Other ticks show only the fractional part, so
        // 36.2 becomes ".2".
        if (String.valueOf(a2).contains(".0")) {
            return String.valueOf(a2);
        } else if (String.valueOf(a2).contains(".5")) {
            return String.valueOf(a2);
        } else {
            return "." + String.valueOf(a2).split("\\.")[1];
        }
    }
}

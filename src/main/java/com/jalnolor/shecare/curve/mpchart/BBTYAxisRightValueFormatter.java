/*
 * Builds right y-axis labels. The value is rounded to two places and then checked against the base
 * and top rows using the same row spacing as the left axis. Other ticks are shortened.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.common.TemperatureUtils;

import java.math.BigDecimal;

public class BBTYAxisRightValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {

        BigDecimal exactValue = new BigDecimal(value);
        double roundedValue = exactValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        float unit = BBTLineChart.MIN_MARGIN_RATIO;
        if (TemperatureUtils.isTempUnitC()) {
            unit = BBTLineChart.MIN_MARGIN_RATIO;
        } else {
            unit = BBTLineChart.MAX_MARGIN_RATIO;
        }
        if (roundedValue < new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return " ";
        } else if (roundedValue == new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "≤" + roundedValue;
        } else if (roundedValue == new BigDecimal(BBTLineChart.fillLineWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "BBT";
        } else if (roundedValue == new BigDecimal(BBTLineChart.fillLineWidth - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "≥" + roundedValue;
        }

        // Values whose text holds ".0" or ".5" print in full, such as 36.0 or 36.5. Others print
        // only their decimals, so 36.3 becomes ".3".
        if (String.valueOf(roundedValue).contains(".0")) {
            return String.valueOf(roundedValue);
        } else if (String.valueOf(roundedValue).contains(".5")) {
            return String.valueOf(roundedValue);
        } else {
            return "." + String.valueOf(roundedValue).split("\\.")[1];
        }
    }
}

/*
 * Maps left y-axis values to labels on a chart split into two bands. Values below minTemp are rows
 * titled count, date and pregnancy week, and values from minTemp up carry an HCG concentration
 * scale topped by the chart title. It reads the static minTemp, maxTemp and step sizes of
 * HcgMulCardLineChart, so those must be set before the axis draws. Every comparison uses values
 * rounded to two decimals so float grid entries can match exactly.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;

import java.math.BigDecimal;

public class HcgMulCardYAxisLeftValueFormatter extends ValueFormatter{

    @Override
    public String getFormattedValue(float value) {

        // Rounds to two decimals so the equality tests below ignore float noise; for example,
        // 35.0999 becomes 35.1.
        double temp = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        float hCtmp = HcgMulCardLineChart.minTemp;

        // The step follows the current temperature unit setting. The row titles sit exactly one,
        // two and three steps below minTemp.
        float unit;
        if (TemperatureUtils.isTempUnitC()) {
            unit = HcgMulCardLineChart.stepCelsius;
        } else {
            unit = HcgMulCardLineChart.stepFahrenheit;
        }

        double offset = new BigDecimal(temp - HcgMulCardLineChart.minTemp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Below minTemp, only the three exact step positions get a title, and every other value
        // there is blank.
        if (temp < new BigDecimal(HcgMulCardLineChart.minTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            if (temp == new BigDecimal(hCtmp - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_count);
            } else if (temp == new BigDecimal(hCtmp - 2 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_date);
            } else if (temp == new BigDecimal(hCtmp - 3 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_pregnancy_week);
            } else {
                return "";
            }
        } else if (temp == new BigDecimal(HcgMulCardLineChart.maxTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return App.getAppString(R.string.chart_hcg_mul_card_title);
        } else if (temp == new BigDecimal(HcgMulCardLineChart.maxTemp - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "\u3000 \u3000";
        } else if (temp == new BigDecimal(HcgMulCardLineChart.minTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "0";
        } else {
            String label = " ";
            // Halves the offset times 100 and truncates it. Offsets 1.5, 1.0, 0.6, 0.3 and 0.1
            // give steps 75, 50, 30, 15 and 5, which map to the five scale marks. Any other offset
            // yields just a space.
            int step = (int) (offset * 100 / 2);

            if (step == 75) {
                label = label + "≥10000";
            } else if (step == 50) {
                label = label + "2000";
            } else if (step == 30) {
                label = label + "600";
            } else if (step == 15) {
                label = label + "100";
            } else if (step == 5) {
                label = label + "25";
            } else {
                label = label + "";
            }
            // Every scale label, even a blank one, gets this trailing padding, which moves
            // right-aligned text away from the axis.
            String postLabel = " \u3000";
            return label + postLabel;
        }
    }
}

/*
 * Builds left y-axis labels. Rows below baseOffset name the rows drawn under the curve. The top
 * two rows are titles. Ticks above the base alternate between showing their height above the base
 * (odd tenths) and a fixed number (even tenths). Values are compared as doubles after the same
 * BigDecimal rounding, so equal decimals give equal doubles.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;

import java.math.BigDecimal;

public class BBTYAxisLeftValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {

        // Rounding to two places first lets the exact == tests below match float tick positions
        // that drift slightly.
        BigDecimal exactValue = new BigDecimal(value);
        double roundedValue = exactValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        float blank = BBTLineChart.baseOffset;
        // Row spacing depends on the temperature unit: MIN_MARGIN_RATIO for Celsius,
        // MAX_MARGIN_RATIO otherwise.
        float unit = BBTLineChart.MIN_MARGIN_RATIO;
        if (!TemperatureUtils.isTempUnitC()) {
            unit = BBTLineChart.MAX_MARGIN_RATIO;
        }
        // Height above baseOffset, to 0.1. For example, with roundedValue = 36.3 and baseOffset = 35.5,
        // 0.7999 rounds to 0.8.
        BigDecimal heightAboveBase = new BigDecimal(roundedValue - BBTLineChart.baseOffset);
        heightAboveBase = heightAboveBase.setScale(1, BigDecimal.ROUND_HALF_UP);
        double mod = heightAboveBase.doubleValue();

        String prefix = "";
        double roundedBaseOffset = new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Below the base, only the rows exactly one to five steps of unit down get a title. Every
        // other value returns an empty label.
        if (roundedValue < roundedBaseOffset) {
            if (roundedValue == new BigDecimal(blank - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_date);
            } else if (roundedValue == new BigDecimal(blank - 2 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_day_of_cycle);
            } else if (roundedValue == new BigDecimal(blank - 3 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_intercourse);
            } else if (roundedValue == new BigDecimal(blank - 4 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_cm);
            } else if (roundedValue == new BigDecimal(blank - 5 * unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return App.getAppString(R.string.chart_hcg);
            } else {
                return "";
            }
        } else if (roundedValue == new BigDecimal(BBTLineChart.fillLineWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return App.getAppString(R.string.chart_left_title);
        } else if (roundedValue == new BigDecimal(BBTLineChart.fillLineWidth - unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "≥" + mod + "　≥95";
        }

        if (roundedValue == roundedBaseOffset) {
            return "0";
        }

        if (mod == new BigDecimal(0.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(0.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(0.7).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(0.9).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(1.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(1.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(1.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                || mod == new BigDecimal(1.7).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            prefix += (" " + mod);
        } else {
            prefix += (" " + " 　");
        }

        // Even tenths map to fixed numbers, from 0.2 → 5 up to 1.6 → 80. Heights with no match
        // keep -1 and fall through to the blank ending.
        int num = -1;

        if (mod == new BigDecimal(1.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 80;
        } else if (mod == new BigDecimal(1.4).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 65;
        } else if (mod == new BigDecimal(1.2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 45;
        } else if (mod == new BigDecimal(1.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 25;
        } else if (mod == new BigDecimal(0.8).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 20;
        } else if (mod == new BigDecimal(0.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 15;
        } else if (mod == new BigDecimal(0.4).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 10;
        } else if (mod == new BigDecimal(0.2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            num = 5;
        }

        // 有对应百分比的刻度
        if (num == 0 || num == 5 || num == 10 || num == 15 || num == 20 || num == 25 || num == 45 || num == 65 || num == 80) {
            // Numbers under 10 get an extra space so they line up with the two-digit numbers.
            return prefix + "　 " + (num < 10 ? " " : "") + num;
        }

        // 无对应百分比的刻度
        return prefix + "　 　";
    }
}

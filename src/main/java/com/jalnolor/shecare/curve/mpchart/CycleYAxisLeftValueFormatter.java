/*
 * Formats left y-axis values as a scale counted up from CycleLineChart.minBBT. Each value is
 * rounded half up to two decimals and compared with bounds rounded the same way. Values below
 * minBBT, or at or above maxBBT, get an empty label; minBBT itself gets "10"; values 0.4, 0.8, 1.2
 * or 1.6 above it get a space plus offset×100/4 + 10. Any other value in range gets filler text.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;

public class CycleYAxisLeftValueFormatter extends ValueFormatter {


    @Override
    public String getFormattedValue(float value) {
        // A BigDecimal built from a float holds its exact binary value, and rounding it to two
        // places lets 36.799999 and 36.80 compare equal as doubles.
        double bigDecimalValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double offsetDiff = new BigDecimal(bigDecimalValue - CycleLineChart.minBBT).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (bigDecimalValue < new BigDecimal(CycleLineChart.minBBT).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "";
        } else if (bigDecimalValue >= new BigDecimal(CycleLineChart.maxBBT).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return "";
        } else {
            if (bigDecimalValue == new BigDecimal(CycleLineChart.minBBT).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return "10";
            } else {
                if (offsetDiff == new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                        || offsetDiff == new BigDecimal(0.4).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                        || offsetDiff == new BigDecimal(0.8).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                        || offsetDiff == new BigDecimal(1.2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                        || offsetDiff == new BigDecimal(1.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                    // If minBBT were 36.0, a value of 36.8 gives offsetDiff 0.80, and 80 / 4 = 20
                    // produces the label " 30".
                    int pos = ((int) ((offsetDiff * 100) / 4));
                    return " " + (pos + 10);
                }
            }
        }
        // Returns a space followed by U+3000 ideographic space, so the label is non-empty but
        // shows no digits.
        return " \u3000";  // 使用全角字符填充
    }
}

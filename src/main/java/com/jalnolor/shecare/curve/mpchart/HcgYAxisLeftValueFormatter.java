/*
 * Turns a left Y axis value into its label text for the hCG chart. Each value is rounded to two
 * decimals and compared with levels built from HcgLineChart.baseTemp, topTemp and the unit step
 * for the current temperature unit. At or above the base it returns "0" for the base itself, a
 * number for the steps 0.6 and 1.3 above the base, and blank spacer text elsewhere. One and two
 * steps below the base it returns the date and cycle-day label strings, and an empty string for
 * any other value.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureConverter;

import java.math.BigDecimal;

public class HcgYAxisLeftValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // Rounding to two decimals lets the float tick value match the equally rounded levels
        // below with ==; unrounded float noise would make those comparisons miss.
        double roundedValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        
        float baseTemp = HcgLineChart.baseTemp;
        float unitOffset = 0F;
        if (TemperatureConverter.isTempUnitC()) {
            unitOffset = HcgLineChart.unitOffsetC;
        } else {
            unitOffset = HcgLineChart.unitOffsetF;
        }
    
        // Distance above the base rounded to one decimal, e.g. value 5.6 with base 5.0 gives 0.6.
        double subValue = new BigDecimal(roundedValue - HcgLineChart.baseTemp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (roundedValue >= new BigDecimal(HcgLineChart.baseTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            if (roundedValue == new BigDecimal(HcgLineChart.topTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return " ";
            }
            double value2=new BigDecimal(HcgLineChart.topTemp - unitOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if(roundedValue == value2){
                return "　 　";
            }
            if (roundedValue == new BigDecimal(HcgLineChart.baseTemp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                return "0";
            }
            if (subValue == new BigDecimal(0.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || subValue == new BigDecimal(1.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
                // 0.6 gives 0.6 * 100 / 2 = 30 and 1.3 gives 65; these two results are then
                // replaced by 29 and 66.
                int a = (int) (subValue * 100 / 2);

                if (a == 30) {
                    a = 29;
                }
                a = a == 65 ? 66 : a;
                return " " + a;
            }
            return " " + " 　";
        } else if (roundedValue == new BigDecimal(baseTemp - unitOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return App.getAppString(R.string.chart_date);
        }else if (roundedValue == new BigDecimal(baseTemp - unitOffset * 2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            return App.getAppString(R.string.chart_day_of_cycle);
        } else {
            return "";
        }
    }
}

/*
 * Turns Y positions on the pregnancy temperature chart's left axis into label text.
 * getFormattedValue rounds the incoming float to two decimals. It then compares that value with
 * positions derived from BBTLineChart.baseOffset, BBTLineChart.fillLineWidth and a row step chosen
 * by the temperature unit. Positions under baseOffset get row captions from string resources.
 * Positions at or above it get an offset, an hCG figure, or both, built from the distance above
 * baseOffset rounded to one decimal.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;

import java.math.BigDecimal;

/**
 * 孕期体温曲线，Y轴值格式化
 */
public class PregnancyBBTYAxisLeftValueFormatter extends ValueFormatter {
	/**
	 * Maps a Y value to its left-axis label. Values below baseOffset name the rows under the
	 * curve. At or above it, the label is "temperature offset,hCG level", and either part can be
	 * empty.
	 */
	@Override
	public String getFormattedValue(float value) {
		// 浮点运算有误差, 这里通过矫正以便使浮点数运算准确
		double scaledValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		float xAxisMinimum = BBTLineChart.baseOffset;
		float valueStep;
		// The step between caption rows depends on the unit: MIN_MARGIN_RATIO when Celsius is
		// selected, MAX_MARGIN_RATIO otherwise, so the caption rows and the "≥" row both move with
		// the unit.
		if (TemperatureUtils.isTempUnitC()) {
			valueStep = BBTLineChart.MIN_MARGIN_RATIO;
		} else {
			valueStep = BBTLineChart.MAX_MARGIN_RATIO;
		}

		// Offset above baseOffset, rounded to one decimal so it can be matched exactly against the
		// fixed tick offsets below; a scaledValue 0.5 above baseOffset gives 0.5.
		double temperature = new BigDecimal((scaledValue - xAxisMinimum)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

		// Each reference position is rounded to two decimals, the same scale as scaledValue, so
		// plain equality can be used instead of a tolerance.
		if (scaledValue < new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			// Caption rows sit one to five steps below baseOffset; a position between them, or
			// further down, gets an empty label.
			if (scaledValue == new BigDecimal(xAxisMinimum - valueStep).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
				return App.getAppString(R.string.chart_date);
			} else if (scaledValue == new BigDecimal(xAxisMinimum - valueStep * 2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
				return App.getAppString(R.string.chart_day_of_cycle);
			} else if (scaledValue == new BigDecimal(xAxisMinimum - valueStep * 3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
				return App.getAppString(R.string.chart_intercourse);
			} else if (scaledValue == new BigDecimal(xAxisMinimum - valueStep * 4).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
				return App.getAppString(R.string.chart_cm);
			} else if (scaledValue == new BigDecimal(xAxisMinimum - valueStep * 5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
				return App.getAppString(R.string.chart_hcg);
			}
			return "";

		} else if (scaledValue == new BigDecimal(BBTLineChart.fillLineWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return App.getAppString(R.string.chart_left_title_hcg);
		} else if (scaledValue == new BigDecimal(BBTLineChart.fillLineWidth - valueStep).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			// The row one step below fillLineWidth shows "≥" and its offset, with nothing after the
			// comma.
			return "\u2265" + temperature + ",";
		} else if (scaledValue == new BigDecimal(BBTLineChart.baseOffset).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			// baseOffset itself, an offset of zero, is labelled "0" rather than going through the
			// tick tables.
			return "0";
		}

		// Odd tenths from 0.1 to 1.7 show the offset before the comma; every other offset leaves
		// that part empty.
		String strValue = "";
		// 基础体温
		if (temperature == new BigDecimal(0.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(0.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(0.7).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(0.9).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(1.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(1.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(1.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() || temperature == new BigDecimal(1.7).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			strValue += temperature;
		}
		// 血hcg
		strValue += ",";
		// The comma is appended in every case, so the hCG part follows it: offset 0.5 gives
		// "0.5,500", offset 0.6 gives ",600", and offset 0.9, which has no hCG value, gives
		// "0.9,".
		if (temperature == new BigDecimal(1.8).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "160000";
		} else if (temperature == new BigDecimal(1.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "80000";
		} else if (temperature == new BigDecimal(1.4).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "40000";
		} else if (temperature == new BigDecimal(1.2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "20000";
		} else if (temperature == new BigDecimal(1.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "10000";
		} else if (temperature == new BigDecimal(0.8).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "2000";
		} else if (temperature == new BigDecimal(0.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "600";
		} else if (temperature == new BigDecimal(0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "500";
		} else if (temperature == new BigDecimal(0.3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "100";
		} else if (temperature == new BigDecimal(0.1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) {
			return strValue + "25";
		}

		// Offsets found in neither table, such as 0.2, come out as a lone ",".
		return strValue;
	}
}

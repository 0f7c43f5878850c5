/*
 * Static helpers for the HCG multi-card line chart: they map a day index to an x position, format
 * a date offset from today, look up the period string for a timestamp, clamp values to the chart's
 * temperature range, and apply fixed styles to line and bar data sets. The style methods change
 * the passed set in place and keep no state of their own. getPeriod reads App.dayUnitDSOutputsList
 * and the user status from UserInfoManager on every call, so both must be filled before it is
 * used.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HcgMulCardLineUtil {
    /**
     * Serves as the unit offset in getXAxisValue and as the line width and bar border width in the
     * style methods.
     */
    public static final float DEFAULT_UNIT = 1.0f;

    /**
     * Shifts a day index right by two units, so index 0 maps to x = 2.0 and index 5 to x = 7.0.
     */
    public static float getXAxisValue(long l) {
        return l + 1.0f + DEFAULT_UNIT;
    }

    public static String getAfterNDay(int i) {
        // Adds i days to the current instant in the default time zone; a negative i goes back, and
        // i = 1 gives tomorrow as yyyy-MM-dd. A new SimpleDateFormat is built on each call, so no
        // formatter is shared between threads.
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.DATE, i);
        Date d2 = c.getTime();
        return df.format(d2);
    }

    /**
     * The argument is in seconds, as are the list dates. Adjacent pairs are compared, and a later
     * match overwrites an earlier one; a list of one element is compared on its own. If the list
     * is empty, or no day matches, the result stays "UNKOWN".
     */
    public static String getPeriod(long then) {
        // Seconds are multiplied by 1000 because Date takes milliseconds; the list dates are
        // scaled the same way below.
        Date date = new Date(then * 1000);
        int toLength = App.dayUnitDSOutputsList.size();
        String period = "UNKOWN";
        for (int i = 0; i < toLength; i++) {
            // The last index has no successor to pair with, so the loop ends here whatever the
            // list length.
            if (i == toLength - 1) {
                DayUnitDSOutput onlyDayUnitDSOutput = App.dayUnitDSOutputsList.get(i);
                if (toLength == 1 && DateUtils2.getDayInterval(new Date(onlyDayUnitDSOutput.date * 1000), date) == 0) {
                    period = onlyDayUnitDSOutput.getPeriod(UserInfoManager.getInstance().getStatus());
                }
                Logger.i("HcgMulCardLineChart unknown period!");
                break;
            }
            DayUnitDSOutput dayUnitDSOutput = App.dayUnitDSOutputsList.get(i);
            Date date1 = new Date(dayUnitDSOutput.date * 1000);
            Date date2 = new Date(App.dayUnitDSOutputsList.get(i + 1).date * 1000);
            // The first element of each pair is tested before the second, and each interior
            // element is tested twice: as the second of one pair and as the first of the next.
            if (DateUtils2.getDayInterval(date1, date) == 0) {
                period = dayUnitDSOutput.getPeriod(UserInfoManager.getInstance().getStatus());
            } else if (DateUtils2.getDayInterval(date2, date) == 0) {
                period = App.dayUnitDSOutputsList.get(i + 1).getPeriod(UserInfoManager.getInstance().getStatus());
            }
        }
        return period;
    }

    public static float getYRangeValue(float f) {
        // Clamps into [minTemp, maxTemp] using the chart's static fields; with bounds 35 and 38,
        // an input of 39.2 returns 38 and 34.1 returns 35.
        if (f > HcgMulCardLineChart.maxTemp) {
            return HcgMulCardLineChart.maxTemp;
        }
        if (f < HcgMulCardLineChart.minTemp) {
            return HcgMulCardLineChart.minTemp;
        }
        return f;
    }

    public static boolean hasExceptionEntry(UserTemperatureInfo i, UserTemperatureInfo j) {
        try {
            DateUtils2.getDateZeroTime2bit(i.getMeasureTime());
            DateUtils2.getDateZeroTime2bit(j.getMeasureTime());
        } catch (Exception e) {
            Logger.e("出现异常" + ":" + e.getMessage());
        }
        return false;
    }

    /**
     * 底部轴线的样式（仅有填充色）
     */
    public static void setFullFillLineStyle(LineDataSet set, Drawable drawable, float fillOffset) {
        // Zero width and transparent line and circle colours hide the line itself, so only the
        // filled area shows.
        set.setLineWidth(0);
        set.setDrawValues(false);
        set.setColor(Color.argb(0, 0, 0, 0));
        set.setCircleColor(Color.argb(0, 0, 0, 0));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawFilled(true);
        set.setFillDrawable(drawable);
        // The fill always runs to the fixed fillOffset y value instead of a level the library
        // would derive from the data set or chart.
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return fillOffset;
            }
        });
    }

    /**
     * 设置折线以及图表的样式
     *
     * @param set
     */
    public static void setLineStyle(LineDataSet set) {
        // Delegates with a solid line.
        setLineStyle(set, false);
    }

    /**
     * 设置折线以及图表的样式
     *
     * @param set
     */
    public static void setLineStyle(LineDataSet set, boolean isShowDottedLine) {
        if (isShowDottedLine) {
            // The dash pattern is 10 drawn, 5 skipped, with phase 0.
            set.enableDashedLine(10f, 5f, 0f);
        }
        set.setLineWidth(DEFAULT_UNIT);
        // A circle of radius 5 with a hole of radius 3 draws as a ring 2 units thick.
        set.setCircleRadius(5f);
        set.setCircleHoleRadius(3f);
        set.setDrawCircleHole(true);
        set.setDrawValues(false);
        // Only the vertical highlight line is drawn, 2 wide, in the chart's shared highlight
        // colour.
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighLightColor(HcgMulCardLineChart.highlightColor);
        set.setHighlightLineWidth(2);
    }

    /**
     * 底部轴线的样式（透明色和边框）
     */
    public static void setFullFillLineStyle(final BarDataSet set, int color, final float offset) {
        set.setBarBorderWidth(DEFAULT_UNIT);
        set.setBarBorderColor(color);
        set.setDrawValues(false);
        // The bar fill is transparent, so only the border in the given colour shows.
        set.setColor(Color.argb(0, 0, 0, 0));
    }
}

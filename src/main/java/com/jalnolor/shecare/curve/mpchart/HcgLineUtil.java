/*
 * Static helpers for the HCG chart's x axis, where a day maps to minXValue plus its day interval
 * from today, and for styling its data sets. Conversions run both ways: getXAxisValue turns a
 * timestamp into an x value, while the getDay and getScale methods turn an x back into seconds.
 * Those reverse methods differ in whether the offset is truncated or rounded and whether the time
 * of day is kept. Several helpers read the shared App.dayUnitDSOutputsList to find the first and
 * last x and the period of a day. The rest clamp y values, check x ranges, and configure line,
 * fill and bar data sets.
 */
package com.jalnolor.shecare.curve.mpchart;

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

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HcgLineUtil {

    /**
     * X轴的最小有效值
     */
    public static final float MIN_X_VALUE = 0.5f;

    /**
     * 获取前后N天的时间(不带时分秒)
     *
     * @param dayCount
     * @return
     */
    public static String getAfterNDay(int dayCount) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone and locale; a negative dayCount gives a past day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        date = calendar.getTime();
        return df.format(date);
    }

    /**
     * Starts from today's zero time from DateUtils2 and adds the x offset truncated toward zero:
     * with minXValue 30.5, x 32.9 gives 2 days, and x 30.0 gives (int) -0.5 = 0, not -1.
     */
    public static long getDayTime12Seconds(float x) {
        long currentTime = System.currentTimeMillis() / 1000;
        currentTime = DateUtils2.getDateZeroTime2bit(currentTime);
        Date beforeDate = new Date(currentTime * 1000);//初始日期是当前日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beforeDate);
        int day = (int) (x - HcgLineChart.minXValue);
        calendar.add(Calendar.DATE, day);//增加day天后的日期
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取指定天数前后的日期时间戳
     *
     * @return
     */
    public static long getDayTimeSeconds(float x) {
        // Same offset rule as getDayTime12Seconds but from the current instant, so the result
        // keeps the present time of day.
        long currentTime = System.currentTimeMillis();
        Date beforeDate = new Date(currentTime);//初始日期是当前日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beforeDate);
        int day = (int) (x - HcgLineChart.minXValue);
        calendar.add(Calendar.DATE, day);//增加day天后的日期
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取历史记录的中最后一次的日期 x 值
     *
     * @return
     */
    public static float getDayoutputFinalX() {
        // Stays 0 for an empty list or when the lookup throws, which is logged.
        float finalX = 0;
        try {
            int sizes = App.dayUnitDSOutputsList.size();
            if (sizes > 0) {
                int lastIndex = sizes - 1;
                DayUnitDSOutput dayUnitDSOutput = App.dayUnitDSOutputsList.get(lastIndex);
                finalX = getXAxisValue(dayUnitDSOutput.date);
                // When the last day's period for argument 3 is yq_end, the x of the following day
                // is returned instead.
                if ("yq_end".equals(dayUnitDSOutput.getPeriod(3))) {
                    finalX = getXAxisValue(dayUnitDSOutput.date + 3600 * 24);
                }
            }
        } catch (Exception e) {
            Logger.error("出现异常: " + e.getMessage());
        }
        return finalX;
    }

    /**
     * 获取历史记录的中第一天的日期 x 值
     *
     * @return
     */
    public static float getDayoutputFirstX() {
        // Same fallback of 0 as getDayoutputFinalX; only the first item's date is used.
        float finalX = 0;
        try {
            int sizes = App.dayUnitDSOutputsList.size();
            if (sizes > 0) {
                int lastIndex = 0;
                DayUnitDSOutput dayUnitDSOutput = App.dayUnitDSOutputsList.get(lastIndex);
                finalX = getXAxisValue(dayUnitDSOutput.date);
            }
        } catch (Exception e) {
            Logger.error("出现异常: " + e.getMessage());
        }
        return finalX;
    }

    public static String getPeriod(long date) {
        Date current = new Date(date * 1000);
        int sizes = App.dayUnitDSOutputsList.size();
        // Returned unchanged when the list is empty or no day matches.
        String period = "UNKOWN";
        // Walks adjacent pairs; a list of one day is compared on its own. A later match
        // overwrites an earlier one.
        for (int i = 0; i < sizes; i++) {
            if (i == sizes - 1) {
                DayUnitDSOutput dayUnitDSOutputOnly = App.dayUnitDSOutputsList.get(i);
                // With two or more items the last one is matched only as the after member of the
                // previous pair; this check covers a single-item list.
                if (sizes == 1 && 0 == DateUtils2.getDayInterval(new Date(dayUnitDSOutputOnly.date * 1000), current)) {
                    period = dayUnitDSOutputOnly.getPeriod(UserInfoManager.getInstance().getStatus());
                }
                Logger.info("HcgLineChart unknown period!");
                break;
            }
            DayUnitDSOutput dayUnitDSOutputBefore = App.dayUnitDSOutputsList.get(i);
            long dayBefore = dayUnitDSOutputBefore.date;
            Date beforeDate = new Date(dayBefore * 1000);
            DayUnitDSOutput dayUnitDSOutputAfter = App.dayUnitDSOutputsList.get(i + 1);
            long dayAfter = dayUnitDSOutputAfter.date;
            Date afterDate = new Date(dayAfter * 1000);
            if (0 == DateUtils2.getDayInterval(beforeDate, current)) {
                period = dayUnitDSOutputBefore.getPeriod(UserInfoManager.getInstance().getStatus());
            } else if (0 == DateUtils2.getDayInterval(afterDate, current)) {
                period = dayUnitDSOutputAfter.getPeriod(UserInfoManager.getInstance().getStatus());
            }
        }
        return period;
    }

    /**
     * 获取指定点的日期
     *
     * @param x
     * @return
     */
    public static long getScaleDateTime12Seconds(float x) {
        long scaleTimeSeconds;
        String hh;
        // The fraction of x, scaled to 0..6, picks one of six 4-hour slots: x 32.5 gives 195 % 6 =
        // 3, so 12:00:00. A negative x yields a negative remainder and, like any value that is not
        // a whole slot after rounding to one decimal, falls back to 00:00:00.
        BigDecimal bigDecimal = new BigDecimal((x * 6) % 6);
        double newValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (newValue == 0) {
            hh = "00:00:00";
        } else if (newValue == 1) {
            hh = "04:00:00";
        } else if (newValue == 2) {
            hh = "08:00:00";
        } else if (newValue == 3) {
            hh = "12:00:00";
        } else if (newValue == 4) {
            hh = "16:00:00";
        } else if (newValue == 5) {
            hh = "20:00:00";
        } else {
            hh = "00:00:00";
        }
        // The day part rounds x - minXValue, so with minXValue 30.5 an x of 33.0 rounds 2.5 up to
        // 3 days ahead.
        scaleTimeSeconds = DateUtils2.getStringToDate(getAfterNDay(Math.round(x - HcgLineChart.minXValue)) + " " + hh);
        return scaleTimeSeconds;
    }

    /**
     * 获取指定点的日期
     *
     * @param x
     * @return
     */
    public static long getScaleDayTime12Seconds(float x) {
        // Rounds where getDayTime12Seconds truncates: with minXValue 30.5, x 32.9 gives round(2.4)
        // = 2 but x 33.0 gives 3. The yyyy-MM-dd string is then parsed back to seconds by
        // DateUtils2.
        return DateUtils2.getStringToDate(getAfterNDay(Math.round(x - HcgLineChart.minXValue)));
    }

    /**
     * 把时间转成X轴数值(距今天的天数加上最小X值)
     *
     * @param measureTime 时间
     * @return
     */
    public static float getXAxisValue(long measureTime) {
        // Today is the reference argument, so a measure time whose interval is 0 maps to exactly
        // minXValue.
        int i = DateUtils2.getDayInterval(new Date(), new Date(measureTime * 1000));
        return HcgLineChart.minXValue + i;
    }

    /**
     * 返回Y轴的数值
     * 如果数值小于最小值或者大于最大值,返回最小或者最大值
     *
     * @param yValues
     * @return
     */
    public static float getYRangeValue(float yValues) {
        // Clamps to [baseTemp, topTemp]; a value equal to either bound passes through unchanged.
        if (yValues > HcgLineChart.topTemp) {
            yValues = HcgLineChart.topTemp;
        } else if (yValues < HcgLineChart.baseTemp) {
            yValues = HcgLineChart.baseTemp;
        }
        return yValues;
    }

    /**
     * 判断上一个体温记录和当前记录之间是否有空缺,目前始终返回false
     *
     * @param temperaturePrb
     * @param temperature
     * @return
     */
    public static boolean hasExceptionEntry(UserTemperatureInfo temperaturePrb, UserTemperatureInfo temperature) {
        try {
            // A null record throws here and is caught, so that case also returns false.
            long index = DateUtils2.getDateZeroTime2bit(temperaturePrb.getMeasureTime());
            long current = DateUtils2.getDateZeroTime2bit(temperature.getMeasureTime());
        } catch (Exception e) {
            Logger.error("出现异常:" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * 判断X轴数值是否在有效范围内
     *
     * @param index
     * @return
     */
    public static boolean isValidXAxisValue(float index) {
        // The lower bound is the constant 0.5, not minXValue; both ends are inclusive.
        return (index >= HcgLineUtil.MIN_X_VALUE && index <= HcgLineChart.maxXValue);
    }

    /**
     * 设置线的样式
     *
     * @param lineData
     * @param fillDrawable
     */
    public static void setFullFillLineStyle(LineDataSet lineData, Drawable fillDrawable, float baseValue) {

        //线的样式
        lineData.setLineWidth(0f);

        //点和点间显示的文字
        lineData.setDrawValues(false);

        //线的颜色
        lineData.setColor(Color.argb(0, 0, 0, 0));

        //点的颜色
        lineData.setCircleColor(Color.argb(0, 0, 0, 0));

        //垂直水平线
        lineData.setDrawHorizontalHighlightIndicator(false);
        // With both highlight indicators off, touching this band draws no highlight lines.
        lineData.setDrawVerticalHighlightIndicator(false);

        //填充样式
        lineData.setDrawFilled(true);
        // With the line and circles transparent, only the filled area shows.
        lineData.setFillDrawable(fillDrawable);

        // The fill always runs to the baseValue captured here, whatever data set or provider is
        // passed in.
        lineData.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return baseValue;
            }
        });
    }

    /**
     * 设置线的样式
     *
     * @param lineData
     */
    public static void setLineStyle(LineDataSet lineData) {
        setLineStyle(lineData, false);
    }

    /**
     * 设置线的样式
     *
     * @param lineData
     * @param use_dash 是否使用虚线
     */
    public static void setLineStyle(LineDataSet lineData, boolean use_dash) {
        // Dash of 10 on and 5 off at phase 0; without it the line is solid.
        if (use_dash) {
            //使用虚线
            lineData.enableDashedLine(10f, 5f, 0f);
        }

        //线的样式
        lineData.setLineWidth(1f);

        //点的样式
        lineData.setCircleRadius(5f);
        // A radius of 5 with a hole of 3 draws a ring 2 wide.
        lineData.setCircleHoleRadius(3F);
        lineData.setDrawCircleHole(true);

        //点和点间显示的文字
        lineData.setDrawValues(false);

        //垂直水平线
        lineData.setDrawHorizontalHighlightIndicator(false);
        //高亮样式
        lineData.setHighLightColor(HcgLineChart.colorBlueHighlight);
        // Only the horizontal indicator is switched off, so the vertical highlight line keeps the
        // data set's setting.
        lineData.setHighlightLineWidth(2f);
    }

    public static void setFullFillLineStyle(BarDataSet barDataSet, int fillColor, float min) {
        //线的样式
        barDataSet.setBarBorderWidth(1f);

        // Values are hidden, and the bar takes fillColor with a border width of 1.
        barDataSet.setDrawValues(false);

        //线的颜色
        barDataSet.setColor(fillColor);

    }
}

/*
 * Helper routines for the basal temperature chart that translate between x-axis positions and
 * dates and style its data sets. X values count days from BBTLineChart.minXValue relative to
 * today, so conversions in both directions go through that field and the current clock.
 * Interpolation reads BBTLineChart.bbtPointValues and clamps with BBTLineChart's bounds, while
 * period and boundary lookups walk App.dayUnitDSOutputsList; all of this state must be filled
 * before these methods are used.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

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

/**
 * 曲线图工具类
 *
 */
public class BBTLineUtil {

    public static final float MIN_X_VALUE = 0.5f;

    /**
     * Scans right in steps of one until bbtPointValues has an entry; the scan has no bound, so a
     * recorded point must exist to the right of x.
     */
    private static float findNextValidX(float x) {
        float j = x + 1;
        while (BBTLineChart.bbtPointValues.get(j) == null) {
            j++;
        }
        return j;
    }

    private static float findPrevValidX(float x) {
        float j = x - 1;
        while (BBTLineChart.bbtPointValues.get(j) == null) {
            j--;
        }
        return j;
    }

    /**
     * Interpolates linearly between the nearest recorded points on each side after clamping both:
     * with points (3, 36.2) and (7, 36.6) and x = 5, the interval is 4 and the result is 36.2 + 2
     * * 0.4 / 4 = 36.4. Both branches give the same line, and the descending one measures from the
     * lower right-hand point. Offsets are truncated to whole days, so in the ascending case x =
     * 5.5 gives the same result as 5.
     */
    public static float getFullfilledYValue(float paramXAxisValue) {
        float prevXAxisValue = findPrevValidX(paramXAxisValue);
        float nextXAxisValue = findNextValidX(paramXAxisValue);

        float prevYAxisValue = 0;
        float nextYAxisValue = 0;
        try {
            prevYAxisValue = getYRangeValue(BBTLineChart.bbtPointValues.get(prevXAxisValue));
            nextYAxisValue = getYRangeValue(BBTLineChart.bbtPointValues.get(nextXAxisValue));
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        int interval = (int) (nextXAxisValue - prevXAxisValue);
        if (prevYAxisValue <= nextYAxisValue) {
            float bigMinus = nextYAxisValue - prevYAxisValue;
            return prevYAxisValue + (int) (paramXAxisValue - prevXAxisValue) * bigMinus / interval;
        } else {
            float bigMinus = prevYAxisValue - nextYAxisValue;
            return nextYAxisValue + (int) (nextXAxisValue - paramXAxisValue) * bigMinus / interval;
        }

    }

    /**
     * 主数据值Y范围处理
     */
    public static float getYRangeValue(float value) {
        // Clamps into the range from baseOffset to fillLineWidth; the upper bound is checked
        // first, then the lower.
        if (value > BBTLineChart.fillLineWidth) {
            return BBTLineChart.fillLineWidth;
        } else if (value < BBTLineChart.baseOffset) {
            return BBTLineChart.baseOffset;
        } else {
            return value;
        }
    }

    public static void setLineStyle(LineDataSet set) {
        setLineStyle(set, false);
    }

    /**
     * 设置折线样式
     */
    public static void setLineStyle(LineDataSet set, boolean isDashedLine) {
        // Dashes are 10 units on and 5 off, starting at phase 0.
        if (isDashedLine) {
            //虚线实现
            set.enableDashedLine(10f, 5f, 0f);
        }
        set.setLineWidth(1f);
        set.setCircleRadius(3.5f);    // 点的大小
        set.setCircleHoleRadius(3f);
        set.setDrawCircleHole(true);
        set.setDrawValues(false); //切点上不显示数字
        // Only the vertical highlight line is drawn for these sets, in sky blue at width 2.
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighLightColor(BBTLineChart.COLOR_SKY_BLUE);
        set.setHighlightLineWidth(2);
    }

    /**
     * 设置折线飘红显示样式
     */
    public static void setFullFillLineStyle(LineDataSet set, Drawable fillDrawable, final float fillLinePosition) {
        // The line and circles are made fully transparent and both highlight lines are disabled,
        // so only the filled area shows; the formatter fills to the fixed fillLinePosition for
        // every data set.
        set.setLineWidth(0f); // 折线宽度
        set.setDrawValues(false);

        set.setColor(Color.argb(0, 0, 0, 0));
        set.setCircleColor(Color.argb(0, 0, 0, 0));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawVerticalHighlightIndicator(false);

        set.setDrawFilled(true); //显示区域色块
        set.setFillDrawable(fillDrawable);

        // 飘红区域渲染
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return fillLinePosition;
            }
        });
    }

    public static boolean isValidXAxisValue(float paramXAxisValue) {
        return paramXAxisValue >= MIN_X_VALUE && paramXAxisValue <= BBTLineChart.MAX_X_RANGE;
    }

    /**
     * Returns today's date shifted by afterValue days, formatted as yyyy-MM-dd in the default time
     * zone; negative values move back.
     */
    public static String getAfterNDay(int afterValue) {
        Calendar c = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.DATE, afterValue);
        Date d2 = c.getTime();
        return format.format(d2);
    }

    public static long getDayTime12Seconds(float value) {
        // 01. 当前零点时间
        long dateZeroTime2bit = DateUtils2.getDateZeroTime2bit(System.currentTimeMillis() / 1000);
        Calendar c = Calendar.getInstance();
        Date date = new Date(dateZeroTime2bit * 1000);
        c.setTime(date);

        // The cast truncates toward zero: with minXValue 30, a value of 32.7 adds 2 days to the
        // day start that DateUtils2 returns for now.
        int intervalDays = (int) (value - BBTLineChart.minXValue);
        c.add(Calendar.DATE, intervalDays);
        return c.getTimeInMillis() / 1000;
    }

    public static long getDayTimeSeconds(float value) {
        // Uses the same day offset as getDayTime12Seconds, but adds it to the current time of day.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        Date date = new Date(now);
        c.setTime(date);

        int intervalDays = (int) (value - BBTLineChart.minXValue);
        c.add(Calendar.DATE, intervalDays);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * @param value x轴的值
     */
    public static long getScaleDateTime12Seconds(float value) {
        // value * 6 % 6 is six times the fractional part, so each sixth of a day maps to a
        // four-hour slot: 32.333332 gives 1.99999, which rounds to 2.0 and so to 08:00:00; results
        // other than 1 to 5 keep 00:00:00.
        double mod = new BigDecimal(value * 6 % 6).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        String time = "00:00:00";
        if (mod != 0) {
            if (mod == 1) {
                time = "04:00:00";
            } else if (mod == 2) {
                time = "08:00:00";
            } else if (mod == 3) {
                time = "12:00:00";
            } else if (mod == 4) {
                time = "16:00:00";
            } else if (mod == 5) {
                time = "20:00:00";
            }
        }
        // Unlike the truncating helpers, this rounds the day offset.
        int intervalDays = Math.round(value - BBTLineChart.minXValue);
        String date = getAfterNDay(intervalDays) + " " + time;
        return DateUtils2.getStringToDate(date);
    }

    public static long getScaleDayTime12Seconds(float value) {
        String date = getAfterNDay(Math.round(value - BBTLineChart.minXValue));
        return DateUtils2.getStringToDate(date);
    }

    /**
     * 获取对应日期的Xaxis轴 的值
     *
     * @param measureTime s
     */
    public static float getXAxisValue(long measureTime) {
        // measureTime is in seconds; the result is minXValue shifted by DateUtils2's day interval
        // between today and that day.
        Date toDay = new Date();
        Date lastDay = new Date(measureTime * 1000);
        int intervalDays = DateUtils2.getDayInterval(toDay, lastDay);
        return BBTLineChart.minXValue + intervalDays;
    }

    public static float getDayoutputFirstX() {
        try {
            // Returns 0 for an empty list or when the lookup throws.
            if (App.dayUnitDSOutputsList.size() > 0) {
                return BBTLineUtil.getXAxisValue(App.dayUnitDSOutputsList.get(0).date);
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return 0;
    }

    public static float getDayoutputFinalX() {
        float xvalue = 0;
        try {
            if (App.dayUnitDSOutputsList.size() > 0) {
                DayUnitDSOutput dayUnitDSOutput = App.dayUnitDSOutputsList.get(App.dayUnitDSOutputsList.size() - 1);
                xvalue = BBTLineUtil.getXAxisValue(dayUnitDSOutput.date);
                // When the last entry's period for argument 3 is "yq_end", the boundary moves to
                // the following day, 24 * 60 * 60 seconds later.
                if ("yq_end".equals(dayUnitDSOutput.getPeriod(3))) {
                    float nextDayXValue = BBTLineUtil.getXAxisValue(dayUnitDSOutput.date + 24 * 60 * 60);
                    xvalue = nextDayXValue;
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return xvalue;
    }

    /**
     * 判断是否存在异常数据点
     */
    public static boolean hasExceptionEntry(UserTemperatureInfo prev, UserTemperatureInfo next) {
        try {
            long time1 = DateUtils2.getDateZeroTime2bit(prev.getMeasureTime());
            long time2 = DateUtils2.getDateZeroTime2bit(next.getMeasureTime());
            // Both times are reduced to day starts because abnormalMap is keyed by day; a true
            // flag on either day returns true, while missing flags, false flags or an exception
            // return false.
            Boolean value1 = BBTLineChart.abnormalMap.get(time1);
            Boolean value2 = BBTLineChart.abnormalMap.get(time2);
            if (value1 != null && value1) {
                return true;
            }
            if (value2 == null) {
                return false;
            }
            if (value2) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }

        return false;
    }

    /**
     * 根据当前xValue 获取周期
     */
    public static String getPeriod(long currentXValue) {
        // currentXValue is a timestamp in seconds, not an x value, since it is multiplied into
        // milliseconds.
        Date curDay = new Date(currentXValue * 1000);
        String result = "UNKOWN";
        long prevStamp = 0;
        // Walks adjacent pairs and keeps going after a hit, so the last matching entry's period
        // wins; with days D1, D2, D3 and curDay D3, the hit comes at i = 1 through next. An empty
        // list, or a day with no match, returns "UNKOWN".
        for (int i = 0, size = App.dayUnitDSOutputsList.size(); i < size; i++) {
            if (i == size - 1) {
                DayUnitDSOutput only = App.dayUnitDSOutputsList.get(i);
                // The final index is never a prev, so it is checked on its own only when the list
                // has exactly one entry.
                if (size == 1 && DateUtils2.getDayInterval(new Date(only.date * 1000), curDay) == 0) {
                    result = only.getPeriod(UserInfoManager.getInstance().getStatus());
                }
                Logger.i("BBTLineChart unknown period!");
                break;
            }
            DayUnitDSOutput prev = App.dayUnitDSOutputsList.get(i);
            prevStamp = prev.date;
            Date prevDay = new Date(prevStamp * 1000);
            DayUnitDSOutput next = App.dayUnitDSOutputsList.get(i + 1);
            long nextStamp = next.date;
            Date nextDay = new Date(nextStamp * 1000);
            // 当前天
            if (DateUtils2.getDayInterval(prevDay, curDay) == 0) {
                result = prev.getPeriod(UserInfoManager.getInstance().getStatus());
                continue;
            }
            // 下一天
            if (DateUtils2.getDayInterval(nextDay, curDay) == 0) {
                result = next.getPeriod(UserInfoManager.getInstance().getStatus());
            }
        }
        return result;
    }

}

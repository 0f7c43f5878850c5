/*
 * Finds runs of ovulation-period days in a day list for the temperature chart and writes a label
 * for each day's x value into BBTLineChart.labelByValue. Recorded days and forecast days are
 * handled as two separate passes. init stores the list, then for each pass scans for range starts
 * and ends before labelling each range. That order matters: the period checks run during the scan
 * fill ovulationPeriodIndexes or forecastPeriodIndexes as a side effect, and the day checks used
 * while labelling read those lists. All fields are static, so each init replaces the previous list
 * and index results.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 排卵期划线
 *
 */

public class Ovulation {

    /**
     * Shared by every method and set only by init; all positions stored in the index lists refer
     * to this list.
     */
    private static List<DayUnitDSOutput> dayList;
    /**
     * Starts and ends are paired by their position in these two lists; an end is only added while
     * starts outnumber ends, so the end list is never longer.
     */
    private static List<Integer> ovulationStartIndexes = new ArrayList<Integer>();
    private static List<Integer> ovulationEndIndexes = new ArrayList<Integer>();
    /**
     * Positions of days counted as the ovulation day itself ("plr", or "wxq" with
     * homePageOvulation 0), appended by isOvulationPeriod as a side effect; that check runs
     * several times per day during a scan, so a position may appear more than once, which the
     * membership test in isOvulationDay tolerates.
     */
    private static List<Integer> ovulationPeriodIndexes = new ArrayList<Integer>();
    //预测阶段
    private static List<Integer> forecastStartIndexes = new ArrayList<Integer>();
    private static List<Integer> forecastEndIndexes = new ArrayList<Integer>();
    /**
     * Forecast counterpart of ovulationPeriodIndexes, appended by isForecastOvulationPeriod.
     */
    private static List<Integer> forecastPeriodIndexes = new ArrayList<Integer>();

    /**
     * Scans every day once. A day opens a run when it is the first of the run and its x passes
     * isValidXAxisValue, or when its x is exactly 0.5 and it lies in the period. It closes a run
     * when it is the last of the run with a valid x, or when its x equals MAX_X_RANGE inside the
     * period. Example: period days at positions 3 to 5, all with valid x, give start 3 and end 5.
     */
    private static void findOvulationRanges() {
        ovulationStartIndexes.clear();
        ovulationEndIndexes.clear();
        // Cleared here so that the isOvulationPeriod calls made during this scan rebuild it from
        // the current list only.
        ovulationPeriodIndexes.clear();
        try {
            // A null list throws here; the exception is only logged and all lists stay empty.
            int n = dayList.size();

            for (int i = 0; i < n; i++) {
                float x = dayList.get(i).getXAxisValue();
                boolean isS = isOvulationPeriodStart(i);
                boolean isIn = BBTLineUtil.isValidXAxisValue(x);
                boolean isP = isOvulationHalfPoint(x, i);
                boolean isM = isOvulationPeakPoint(x, i);
                boolean isE = isOvulationPeriodEnd(i);

                // isP lets a day at x 0.5 open a run even when the day before it is also in the
                // period, where isS would be false.
                if ((isS && isIn) || isP) {
                    ovulationStartIndexes.add(i);
                }
                // Likewise isM lets a day at MAX_X_RANGE close a run even when the next day is
                // still in the period.
                if ((isE && isIn) || isM) {
                    //只有存在未闭合的起点时才记录终点
                    if (ovulationStartIndexes.size() > ovulationEndIndexes.size()) {
                        ovulationEndIndexes.add(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    /**
     * 计算预测阶段的排卵区间
     */
    private static void findForecastOvulationRanges() {
        // Same scan as findOvulationRanges, but every check only counts days marked as forecast.
        // Clearing forecastPeriodIndexes first lets the checks below refill it.
        forecastStartIndexes.clear();
        forecastEndIndexes.clear();
        forecastPeriodIndexes.clear();
        try {
            int n = dayList.size();
            for (int i = 0; i < n; i++) {
                float x = dayList.get(i).getXAxisValue();
                //本段X是否在开始位置
                boolean isS = isForecastPeriodStart(i);
                //本X是否是有效的X
                boolean isIn = BBTLineUtil.isValidXAxisValue(x);
                //本X是否为 0.5 且处于预测阶段的排卵期
                boolean isP = isForecastHalfPoint(x, i);
                //本X是否为最大X且处于预测阶段的排卵期
                boolean isM = isForecastPeakPoint(x, i);
                //本段X是否在预测阶段的 末尾
                boolean isE = isForecastPeriodEnd(i);

                if ((isS && isIn) || isP) {
                    forecastStartIndexes.add(i);
                }
                if ((isE && isIn) || isM) {
                    //只有存在未闭合的起点时才记录终点
                    if (forecastStartIndexes.size() > forecastEndIndexes.size()) {
                        forecastEndIndexes.add(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    /**
     * 标记预测的排卵区间
     */
    private static void markForecastOvulationPoints(int start, int end) {
        // Labels positions start to end inclusive. A day within half a day of a recorded forecast
        // ovulation day gets "forecast_plr" plus a flag height in markFlagByValue; every other day
        // gets "forecast_plq".
        try {
            for (int pos = start; pos <= end; pos++) {
                //组装这个日，存到 labelByValue 中
                DayUnitDSOutput day = dayList.get(pos);
                long date = day.date;
                float x = day.getXAxisValue();
                // Depends on forecastPeriodIndexes having been filled by
                // findForecastOvulationRanges.
                if (isForecastOvulationDay(date)) {
                    BBTLineChart.labelByValue.put(x, "forecast_plr");
                    // The flag level is given as 37.1 in Celsius and converted with c2f when the
                    // unit is not Celsius, so the height matches the axis unit.
                    if (TemperatureConverter.isTempUnitC()) {
                        BBTLineChart.markFlagByValue.put(x, BBTLineUtil.getYRangeValue(37.1f));
                    } else {
                        BBTLineChart.markFlagByValue.put(x, BBTLineUtil.getYRangeValue(TemperatureConverter.c2f(37.1f)));
                    }
                } else {
                    BBTLineChart.labelByValue.put(x, "forecast_plq");
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    /**
     * Empties the six index lists only; dayList and the chart's label and flag maps are left as
     * they are.
     */
    public static void clearMemory() {
        ovulationStartIndexes.clear();
        ovulationEndIndexes.clear();
        ovulationPeriodIndexes.clear();
        forecastStartIndexes.clear();
        forecastEndIndexes.clear();
        forecastPeriodIndexes.clear();
    }

    /**
     * Labels positions start to end inclusive as "plr" when the date is within half a day of a
     * recorded ovulation day, and as "plq" otherwise. A position past the list end throws; the
     * catch logs it and ends labelling of this range.
     */
    private static void markOvulationPoints(int start, int end) {
        try {
            for (int pos = start; pos <= end; pos++) {
                //组装这个日，存到 labelByValue 中
                DayUnitDSOutput day = dayList.get(pos);
                long date = day.date;
                float x = day.getXAxisValue();
                if (isOvulationDay(date)) {
                    BBTLineChart.labelByValue.put(x, "plr");
                } else {
                    BBTLineChart.labelByValue.put(x, "plq");
                }

            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    private static boolean isForecastPeakPoint(float x, int pos) {
        try {
            DayUnitDSOutput day = dayList.get(pos);
            // Uses exact float equality with MAX_X_RANGE, so only a day whose x is exactly that
            // value qualifies.
            return x == BBTLineChart.MAX_X_RANGE && isForecastOvulationPeriod(day, pos);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    private static boolean isOvulationPeakPoint(float x, int pos) {
        try {
            DayUnitDSOutput day = dayList.get(pos);
            return x == BBTLineChart.MAX_X_RANGE && isOvulationPeriod(day, pos);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    private static boolean isForecastHalfPoint(float x, int pos) {
        try {
            DayUnitDSOutput day = dayList.get(pos);
            // Uses exact float equality with 0.5.
            return x == 0.5f && isForecastOvulationPeriod(day, pos);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    private static boolean isOvulationHalfPoint(float x, int pos) {
        try {
            DayUnitDSOutput day = dayList.get(pos);
            return x == 0.5f && isOvulationPeriod(day, pos);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * 本段X是否在预测阶段的 末尾
     */
    private static boolean isForecastPeriodEnd(int pos) {
        // The last day of the list ends a run whenever it is in the forecast period, since there
        // is no next day to compare. Any other day ends a run when it is in the period and the
        // next day is not.
        try {
            if (pos == dayList.size() - 1 && isForecastOvulationPeriod(dayList.get(pos), pos)) {
                return true;
            } else if (pos == dayList.size() - 1 && !isForecastOvulationPeriod(dayList.get(pos), pos)) {
                return false;
            }
            return isForecastOvulationPeriod(dayList.get(pos), pos) && !isForecastOvulationPeriod(dayList.get(pos + 1), pos + 1);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * Each find call must run before its mark call, because marking reads the period-index list
     * that the scan fills. An empty list gives no ranges and no labels.
     */
    public static void init(List<DayUnitDSOutput> list) {
        dayList = list;
        findOvulationRanges();
        initBBTLineChartxValue2PeriodMap();
        findForecastOvulationRanges();
        initForecastBBTLineChartxValue2PeriodMap();
    }

    public static void initBBTLineChartxValue2PeriodMap() {
        try {
            // If a start has no matching end, ovulationEndIndexes.get(i) throws. The catch logs
            // it, so that start and any later ones are not labelled.
            for (int i = 0; i < ovulationStartIndexes.size(); i++) {
                markOvulationPoints(ovulationStartIndexes.get(i), ovulationEndIndexes.get(i));
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    /**
     * 标记预测的排卵区间
     */
    public static void initForecastBBTLineChartxValue2PeriodMap() {
        try {
            // Pairs forecast starts and ends by index; a missing end stops the loop through the
            // catch in the same way.
            for (int i = 0; i < forecastStartIndexes.size(); i++) {
                markForecastOvulationPoints(forecastStartIndexes.get(i), forecastEndIndexes.get(i));
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
    }

    /**
     * 是否为预测阶段的排卵日（前后半天以内）
     */
    public static boolean isForecastOvulationDay(long date) {
        try {
            for (int i = 0; i < forecastPeriodIndexes.size(); i++) {
                int pos = forecastPeriodIndexes.get(i);
                long d = dayList.get(pos).date;
                // Matches when date lies in [d - 43200, d + 43200) for some recorded forecast
                // ovulation day d. Example: with d = 86400, the dates 43200 through 129599 match
                // and 129600 does not.
                if (date >= (d - 43200L) && date < (d + 43200L)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }

    /**
     * 预测的 排卵期
     */
    public static boolean isForecastOvulationPeriod(DayUnitDSOutput day, int pos) {
        // Counts "plq", "plr", and "wxq" with homePageOvulation 0 as period days, but only on days
        // that isForecastPeriod marks as forecast for the current user status. The latter two are
        // also appended to forecastPeriodIndexes on every call, so calling this outside a scan
        // adds entries too.
        String period = day.getPeriod(UserInfoManager.getInstance().getStatus());
        if (period == null) {
            return false;
        }
        if (!day.isForecastPeriod(UserInfoManager.getInstance().getStatus())) {
            return false;
        }
        if (period.equals("plq")) {
            return true;
        } else if (period.equals("plr")) {
            forecastPeriodIndexes.add(pos);
            return true;
        } else if (period.equals("wxq") && day.homePageOvulation == 0) {
            forecastPeriodIndexes.add(pos);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOvulationDay(long date) {
        try {
            // Same half-day window as isForecastOvulationDay, checked against the non-forecast
            // ovulation days.
            for (int i = 0; i < ovulationPeriodIndexes.size(); i++) {
                int pos = ovulationPeriodIndexes.get(i);
                long d = dayList.get(pos).date;
                if (date >= (d - 43200L) && date < (d + 43200L)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }

    public static boolean isOvulationPeriod(DayUnitDSOutput day, int pos) {
        String period = day.getPeriod(UserInfoManager.getInstance().getStatus());
        if (period == null) {
            return false;
        }
        // Mirrors isForecastOvulationPeriod but rejects forecast days, so for a given status a day
        // counts in at most one of the two.
        if (day.isForecastPeriod(UserInfoManager.getInstance().getStatus())) {
            return false;
        }
        if (period.equals("plq")) {
            return true;
        } else if (period.equals("plr")) {
            ovulationPeriodIndexes.add(pos);
            return true;
        } else if (period.equals("wxq") && day.homePageOvulation == 0) {
            ovulationPeriodIndexes.add(pos);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 本段X值是否为预测阶段排卵区间的起点
     */
    private static boolean isForecastPeriodStart(int pos) {
        // Position 0 starts a run whenever it is in the forecast period, since there is no earlier
        // day. Any other day starts a run when it is in the period and the previous day is not.
        try {
            if (pos == 0 && isForecastOvulationPeriod(dayList.get(pos), pos)) {
                return true;
            } else if (pos == 0 && !isForecastOvulationPeriod(dayList.get(pos), pos)) {
                return false;
            }
            return isForecastOvulationPeriod(dayList.get(pos), pos) && !isForecastOvulationPeriod(dayList.get(pos - 1), pos - 1);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    private static boolean isOvulationPeriodEnd(int pos) {
        // The last position ends a run whenever it is in the period. Otherwise a day ends a run
        // when it is in the period and the next day is not.
        try {
            if (pos == dayList.size() - 1 && isOvulationPeriod(dayList.get(pos), pos)) {
                return true;
            } else if (pos == dayList.size() - 1 && !isOvulationPeriod(dayList.get(pos), pos)) {
                return false;
            }
            return isOvulationPeriod(dayList.get(pos), pos) && !isOvulationPeriod(dayList.get(pos + 1), pos + 1);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

    private static boolean isOvulationPeriodStart(int pos) {
        // Position 0 starts a run whenever it is in the period. Otherwise a day starts a run when
        // it is in the period and the previous day is not.
        try {
            if (pos == 0 && isOvulationPeriod(dayList.get(pos), pos)) {
                return true;
            } else if (pos == 0 && !isOvulationPeriod(dayList.get(pos), pos)) {
                return false;
            }

            return isOvulationPeriod(dayList.get(pos), pos) && !isOvulationPeriod(dayList.get(pos - 1), pos - 1);
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
            return false;
        }
    }

}

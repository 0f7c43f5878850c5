/*
 * Finds ranges of days in a day list for the chart and labels each day's x value in
 * BBTLineChart.labelByValue from its period string. init stores the list, scans it once for range
 * starts and ends, then labels each start-to-end range. Starts and ends are decided with the
 * current user status from UserInfoManager, while labelling always reads periods with status 3.
 * All fields are static, so each init replaces the previous list and indexes.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 经前期 划线
 */
public class PreProductPeriod {

    private static List<DayUnitDSOutput> dayList;
    private static List<Integer> preProductStartIndexes = new ArrayList<Integer>();
    /**
     * Ends are only added while starts outnumber them, so this list is never longer than the start
     * list.
     */
    private static List<Integer> preProductEndIndexes = new ArrayList<Integer>();

    private static void findPreProductRanges() {
        preProductStartIndexes.clear();
        preProductEndIndexes.clear();
        try {
            int n = dayList.size();

            for (int i = 0; i < n; i++) {
                float x = dayList.get(i).getXAxisValue();
                boolean isS = isPeriodStart(i);
                boolean isIn = BBTLineUtil.isValidXAxisValue(x);
                boolean isE = isPeriodEnd(i);

                if (isS && isIn) {
                    preProductStartIndexes.add(i);
                }
                // Unlike a start, an end needs no valid x, so a range may close on a day whose x
                // fails isValidXAxisValue.
                if (isE) {
                    //只有存在未闭合的起点时才记录终点
                    if (preProductStartIndexes.size() > preProductEndIndexes.size()) {
                        preProductEndIndexes.add(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
    }

    private static void markPreProductPoints(int start, int end) {
        try {
            for (int pos = start; pos <= end; pos++) {
                //组装这个日，存到 labelByValue 中
                DayUnitDSOutput day = dayList.get(pos);
                float x = day.getXAxisValue();
                // "yq_start" becomes "yzq" on cycle day 1 without bleeding and "yjq" otherwise.
                // "yq_ov" and "yq_ov_window" become the forecast or plain "plr"/"plq" depending on
                // isForecastPeriod(3). "yq_end" becomes "ywq". A period not listed leaves that x's
                // existing label unchanged.
                if ("yq_start".equals(day.getPeriod(3))) {
                    if (day.dayOfCycle == 1 && !day.isBlood()) {
                        BBTLineChart.labelByValue.put(x, "yzq");
                    } else {
                        BBTLineChart.labelByValue.put(x, "yjq");
                    }
                } else if ("yq_mens".equals(day.getPeriod(3))) {
                    BBTLineChart.labelByValue.put(x, "yjq");
                } else if ("yq_ov".equals(day.getPeriod(3))) {
                    if (day.isForecastPeriod(3)) {
                        BBTLineChart.labelByValue.put(x, "forecast_plr");
                    } else {
                        BBTLineChart.labelByValue.put(x, "plr");
                    }
                } else if ("yq_ov_window".equals(day.getPeriod(3))) {
                    if (day.isForecastPeriod(3)) {
                        BBTLineChart.labelByValue.put(x, "forecast_plq");
                    } else {
                        BBTLineChart.labelByValue.put(x, "plq");
                    }
                } else if ("yzq".equals(day.getPeriod(3))) {
                    BBTLineChart.labelByValue.put(x, "yzq");
                } else if ("ymq".equals(day.getPeriod(3))) {
                    BBTLineChart.labelByValue.put(x, "ymq");
                } else if ("ywq".equals(day.getPeriod(3))) {
                    BBTLineChart.labelByValue.put(x, "ywq");
                } else if ("yq_end".equals(day.getPeriod(3))) {
                    BBTLineChart.labelByValue.put(x, "ywq");
                }
            }
        } catch (Exception e) {
            Logger.i("出现异常: " + e.getMessage());
        }
    }

    private static boolean isPeriodEnd(int pos) {
        try {
            // Only a "yq_end" day closes a range; an exception is logged and counts as no end.
            if ("yq_end".equals(
                    dayList.get(pos).getPeriod(UserInfoManager.getInstance().getStatus()))) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }

    /**
     * Empties both index lists; dayList and the chart labels are kept.
     */
    public static void clearMemory() {
        preProductStartIndexes.clear();
        preProductEndIndexes.clear();
    }

    private static boolean isPeriodStart(int pos) {
        try {
            String period = dayList.get(pos).getPeriod(UserInfoManager.getInstance().getStatus());
            // A "yq_start" day always opens a range, and at position 0 a "yzq" or "yq_mens" day
            // opens one too, since there is no earlier day.
            if ("yq_start".equals(period)) {
                return true;
            } else if (pos == 0 && ("yzq".equals(period)
                    || "yq_mens".equals(period))) {
                return true;
            } else if (pos > 0) {
                String preDatePeriod = dayList.get(pos - 1).getPeriod(UserInfoManager.getInstance().getStatus());
                // A "yzq" day opens a range only when the day before has none of the listed
                // periods. For example, "ywq" followed by "yzq" opens one, while "yq_ov" followed
                // by "yzq" continues the open range.
                if ("yzq".equals(period) && !"yzq".equals(preDatePeriod)
                        && !"yq_start".equals(preDatePeriod)
                        && !"yq_mens".equals(preDatePeriod)
                        && !"yq_ov_window".equals(preDatePeriod)
                        && !"yq_ov".equals(preDatePeriod)) {
                    return true;
                }
                // A "yq_mens" day opens a range unless the day before is "yq_mens" or "yq_start".
                if ("yq_mens".equals(period) && !"yq_mens".equals(preDatePeriod)
                        && !"yq_start".equals(preDatePeriod)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }

    /**
     * The scan must run before labelling, because labelling only reads the index lists the scan
     * fills; an empty list gives no ranges and no labels.
     */
    public static void init(List<DayUnitDSOutput> list) {
        dayList = list;
        findPreProductRanges();
        initPreProductChartxValue2PeriodMap();
    }

    public static void initPreProductChartxValue2PeriodMap() {
        try {
            for (int i = 0; i < preProductStartIndexes.size(); i++) {
                // Starts and ends are paired by their index i.
                // A start with no matching end runs to the last day of the list.
                int end = i < preProductEndIndexes.size() ? preProductEndIndexes.get(i) : dayList.size() - 1;
                markPreProductPoints(preProductStartIndexes.get(i), end);
            }
        } catch (Exception e) {
            Logger.i("出现异常: " + e.getMessage());
        }
    }
}

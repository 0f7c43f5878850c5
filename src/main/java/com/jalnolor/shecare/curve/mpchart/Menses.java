/*
 * Finds the runs of period days ("yjq") in a list of day outputs and records each day of those
 * runs in BBTLineChart.labelByValue, keyed by the day's x value. init stores the list,
 * computePeriodBounds collects start and end indices, and initBBTLineChartxValue2PeriodMap pairs
 * them by position and fills the map. All state is static and shared. clearMemory empties only the
 * two index lists.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 例假相关配置类
 */
public class Menses {
    
    private static List<DayUnitDSOutput> dayUnits;
    private static List<Integer> periodStarts = new ArrayList<>();// 例假开始点
    
    private static List<Integer> periodEnds = new ArrayList<>();// 例假结束点
    
    /**
     * 计算例假开始/结束的下标
     */
    private static void computePeriodBounds() {
        periodStarts.clear();
        periodEnds.clear();
        // A null list makes size() throw; the catch logs it and both lists stay empty.
        try {
            int size = dayUnits.size();
            for (int i = 0; i < size; i++) {
                float xAxisValue = dayUnits.get(i).getXAxisValue();
                // && binds tighter than ||, so a day is a start when it opens a yjq run and has a
                // valid x value, or whenever isPeriodStartAt holds. With periods [other, yjq, yjq,
                // other], index 1 is the start and index 2 the end.
                if (isPeriodStartIndex(i) && BBTLineUtil.isValidXAxisValue(xAxisValue)||isPeriodStartAt(xAxisValue, i)) {
                    periodStarts.add(i);
                }
                if (isPeriodEndIndex(i) && BBTLineUtil.isValidXAxisValue(xAxisValue)||isPeriodEndAt(xAxisValue, i)) {
                    // An end is kept only while a start is still open, so periodEnds never grows
                    // longer than periodStarts.
                    if (periodStarts.size() > periodEnds.size()) {
                        periodEnds.add(i);
                    }
                }
            }
        }catch (Exception e){
            Logger.e("出现异常:"+e.getMessage());
        }
    }
    
    /**
     * 填充例假Map
     *
     * @param start
     * @param end
     */
    private static void fillPeriodMap(int start, int end) {
        try {
            for (int i = start; i <= end; i++) {
                DayUnitDSOutput dayUnit = dayUnits.get(i);
                String period;
                // Each day is labelled on its own terms, so a single run can mix confirmed and
                // forecast days.
                if (dayUnit.periodAchieveConfirm > 0) {//已确认的例假，否则为预测例假
                    period = "yjq";
                } else {
                    period = "forecast_yjq_future";
                }
                float xAxisValue = dayUnit.getXAxisValue();
                // Menses only puts into this map and never removes keys, so entries from earlier
                // init calls stay unless the same x value is written again.
                BBTLineChart.labelByValue.put(xAxisValue, period);
            }
        } catch (Exception e) {
            Logger.i("出现异常: " + e.getMessage());
        }
    }
    
    
    /**
     * 判断xAxisValue在dayUnit[index]是否是经期结束
     */
    private static boolean isPeriodEndAt(float xAxisValue, int index) {
        try {
            String period = dayUnits.get(index).getPeriod(UserInfoManager.getInstance().getStatus());
            // A yjq day at BBTLineChart.MAX_X_RANGE closes its run there. A null period throws, is
            // caught, and gives false.
            if (xAxisValue == BBTLineChart.MAX_X_RANGE && period.equals("yjq")) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("出现异常:"+e.getMessage());
        }
        return false;
    }
    
    /**
     * Day of the cycle at the x value, from the day outputs given to init; 0 when no day output
     * is at that x or init has not run.
     */
    public static int getPeriodNum(float xAxisValue) {
        if (dayUnits == null) {
            return 0;
        }
        // A linear scan with exact float equality; the first match wins.
        for (DayUnitDSOutput dayUnit : dayUnits) {
            if (dayUnit.getXAxisValue() == xAxisValue) {
                return dayUnit.dayOfCycle;
            }
        }
        return 0;
    }

    /**
     * 清空内存
     */
    public static void clearMemory() {
        // dayUnits and the label map are left as they are, so getPeriodNum still answers after
        // this.
        periodStarts.clear();
        periodEnds.clear();
    }
    
    /**
     * 判断xAxisValue在dayUnit[index]是否是经期开始
     */
    private static boolean isPeriodStartAt(float xAxisValue, int index) {
        String period = null;
        try {
            period = dayUnits.get(index).getPeriod(UserInfoManager.getInstance().getStatus());
        } catch (Exception e) {
            Logger.e("出现异常:"+e.getMessage());
        }
        
        if (period == null) {
            return false;
        }
        // A yjq day at x 0.5 counts as a start even when the previous day is also yjq.
        if (xAxisValue == 0.5f && period.equals("yjq")) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断dayUnit[index]是否是经期结束
     */
    private static boolean isPeriodEndIndex(int index) {
        try {
            List<DayUnitDSOutput> dayUnits = Menses.dayUnits;
            // The last day closes a run if it is yjq. Any other day closes one when it is yjq and
            // the next day is not.
            String period = dayUnits.get(index).getPeriod(UserInfoManager.getInstance().getStatus());
            // 判断是否是最后一天
            if (index == dayUnits.size() - 1 && period.equals("yjq")) {
                return true;
            } else if (index == dayUnits.size() - 1 && !period.equals("yjq")) {
                return false;
            }
            // 判断是否后一天不是例假
            String nextDayPeriod = dayUnits.get(index + 1).getPeriod(UserInfoManager.getInstance().getStatus());
            if (period.equals("yjq") && !nextDayPeriod.equals("yjq")) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 判断dayUnit[index]是否是经期开始
     */
    private static boolean isPeriodStartIndex(int index) {
        try {
            List<DayUnitDSOutput> dayUnits = Menses.dayUnits;
            // Mirrors isPeriodEndIndex: the first day, or a yjq day after a non-yjq day, opens a
            // run.
            String period = dayUnits.get(index).getPeriod(UserInfoManager.getInstance().getStatus());
            //判断如果是第一天
            if (index == 0 && period.equals("yjq")) {
                return true;
            } else if (index == 0 && !period.equals("yjq")) {
                return false;
            }
            // 判断是否前一天不是例假
            String lastDayPeriod = dayUnits.get(index - 1).getPeriod(UserInfoManager.getInstance().getStatus());
            if (period.equals("yjq") && !lastDayPeriod.equals("yjq")) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("出现异常: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 根据当前的dayUnits初始化经期信息
     */
    public static void init(List<DayUnitDSOutput> dayUnits) {
        Menses.dayUnits = dayUnits;
        // Bounds must be computed first, because the fill reads periodStarts and periodEnds.
        computePeriodBounds();
        initBBTLineChartxValue2PeriodMap();
    }
    
    /**
     * 根据periodStarts/periodEnds初始化BBTLineChart.labelByValue
     */
    public static void initBBTLineChartxValue2PeriodMap() {
        int size = periodStarts.size();
        for (int i = 0; i < size; i++) {
            try {
                int start = periodStarts.get(i);
                // A start with no matching end makes get(i) throw. The catch then stops the loop,
                // so that run gets no labels.
                int end = periodEnds.get(i);
                fillPeriodMap(start, end);
            } catch (Exception e) {
                Logger.i("出现异常: " + e.getMessage());
                break;
            }
        }
    }
    
}

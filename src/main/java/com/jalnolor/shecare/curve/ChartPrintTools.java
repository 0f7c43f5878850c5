/*
 * Keeps one shared instance that hands the most recently given context, held weakly, to the
 * doctor-chart and standard-chart printers, building a new printer on every share call.
 */
package com.jalnolor.shecare.curve;

import android.content.Context;

import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 图表打印工具类
 *
 */
public class ChartPrintTools {

    private static WeakReference<Context> contextRef;

    private static final ChartPrintTools instance = new ChartPrintTools();

    private ChartPrintTools() {
    }

    /**
     * Swaps the stored reference only when a different context arrives; both share methods
     * dereference contextRef, so this must run before either of them or they throw, and the
     * context they pass can be null once it has been collected.
     */
    public static ChartPrintTools getIntance(Context context) {
        if (contextRef == null || contextRef.get() != context) {
            contextRef = new WeakReference<>(context);
        }
        return instance;
    }

    /**
     * 生成医用图表
     */
    public void shareDoctorChart(int period, long start, long end, boolean isShareToContact) {
        Logger.i("生成医用图表");
        new DoctorChartPrint().drawTable(contextRef.get(), period, start, end, isShareToContact);
    }

    /**
     * 生成标准图表
     *
     * @param cycleDataMap 周期数据
     */
    public void shareStandChart(String startBate, String endBate, CycleData cycleDataMap) {
        Logger.i("生成标准图 start:" + startBate + " end:" + endBate);
        new StandChartPrint().drawChart(contextRef.get(), startBate,
                endBate, cycleDataMap, UserInfoManager.getInstance().isNewUser());
    }

}

/*
 * Keeps one shared static list of cover-line spans built from two sources. init empties it, then
 * adds one entry per qualifying cycle and one per qualifying pregnancy record. A record qualifies
 * only with a positive rise day and a start time above 10000. A null source or an empty source
 * adds nothing.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.model.PregnancyInfo;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class CoverLine {
    /**
     * Shared by every caller. getResult hands out this same list, so a later init or clearMemory
     * empties what callers hold.
     */
    private static List<CoverLineBean> results = new ArrayList<>();

    public static void clearMemory() {
        results.clear();
    }

    public static List<CoverLineBean> getResult() {
        return results;
    }

    public static void init(List<CycleData.CyclesBean> cycles, List<PregnancyInfo> otherCycles) {
        results.clear();
        if (cycles != null) {
            for (CycleData.CyclesBean cycleBean : cycles) {
                if (cycleBean.getOvulationDayBBTRise() > 0 && cycleBean.getMenstruationStartConfirm() > 10000) {
                    CoverLineBean result = new CoverLineBean();
                    result.setCoverLineStartTime(cycleBean.getMenstruationStartConfirm());
                    result.setCoverLineEndTime(cycleBean.getCycleEnd());
                    result.setCoverBBTRaiseTIme(cycleBean.getOvulationDayBBTRise());
                    results.add(result);
                }
            }
        }


        if (otherCycles != null && !otherCycles.isEmpty()) {
            for (PregnancyInfo cycleBean : otherCycles) {
                if (cycleBean.getBbtOv() > 0 && cycleBean.getCoverlineEnd() > 0 && cycleBean.getLastMensStart() > 10000) {
                    CoverLineBean result = new CoverLineBean();
                    result.setCoverLineStartTime(cycleBean.getLastMensStart());
                    // The span ends at whichever comes first: the cover-line end or the parsed
                    // pregnancy end.
                    result.setCoverLineEndTime(Math.min(cycleBean.getCoverlineEnd(), DateUtils2.getStringToDate(cycleBean.getPregEnd())));
                    result.setCoverBBTRaiseTIme(cycleBean.getBbtOv());
                    results.add(result);
                }
            }
        }

    }

    public static class CoverLineBean {
        private long coverLineStartTime; // 开始时间
        private long coverLineEndTime; // 结束时间
        private long coverBBTRaiseTime; // 体温升高日
        /**
         * init never sets this field or the next, so they stay 0 until a caller fills them.
         */
        private float temperatureReference; // 体温参考值
        private long temperatureReferenceDate; // 体温参考值日期

        public long getCoverBBTRaiseTIme() {
            return coverBBTRaiseTime;
        }

        public long getCoverLineEndTime() {
            return coverLineEndTime;
        }

        public long getCoverLineStartTime() {
            return coverLineStartTime;
        }

        public float getTemperatureReference() {
            return temperatureReference;
        }

        public long getTemperatureReferenceDate() {
            return temperatureReferenceDate;
        }

        public void setCoverBBTRaiseTIme(long coverBBTRaiseTIme) {
            this.coverBBTRaiseTime = coverBBTRaiseTIme;
        }

        public void setCoverLineEndTime(long coverLineEndTime) {
            this.coverLineEndTime = coverLineEndTime;
        }

        public void setCoverLineStartTime(long coverLineStartTime) {
            this.coverLineStartTime = coverLineStartTime;
        }

        public void setTemperatureReference(float temperatureReference) {
            this.temperatureReference = temperatureReference;
        }

        public void setTemperatureReferenceDate(long temperatureReferenceDate) {
            this.temperatureReferenceDate = temperatureReferenceDate;
        }
    }

}

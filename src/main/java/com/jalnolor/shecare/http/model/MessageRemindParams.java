/*
 * Gathers scalar cycle results and several data lists into one mutable bean: forecasts, average
 * cycle length, ovulation day, day of cycle, a flag for the newer FAM calculation, computed Cycle
 * records, and Temperature, LhBean, CmBean and HcgBean entries. It holds no logic of its own.
 * Every member is a getter or setter that reads or writes one field, and the nested classes are
 * field-only records pairing a time with values. Unlike MessageRemind, neither this class nor its
 * nested classes implement Serializable.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;
import java.util.List;

public class MessageRemindParams {

    /**
     * The int fields default to 0 and useNewFam to false until set, so a reader cannot tell an
     * unset value from a real zero or false.
     */
    private int pcosStatus;//配线判断结果
    private int periodForecast;//预测经期
    private int periodConfirmOrForcast;//已确认月经期或者预测月经期
    private int homePageMenstruationEnd;//经期结束
    private int homePageNextMenstruation;//下一个经期
    private int averageCycleLength;//平均周期
    private boolean useNewFam;//是否使用FAM新算法计算 true表示使用
    private int homePageOvulation;//排卵日
    private int dayOfCycle;//实时数据计算的周期天数
    //实时数据计算结果
    private List<Cycle> cycles = new ArrayList<>();
    //用于计算的原始数据
    private List<Temperature> temperatures = new ArrayList<>();
    private List<LhBean> lhBeans = new ArrayList<>();
    private List<CmBean> cmBeans = new ArrayList<>();
    private List<HcgBean> hcgBeans = new ArrayList<>();

    /**
     * All initial state comes from the field initializers; callers fill the rest through setters.
     */
    public MessageRemindParams() {
    }

    public int getPcosStatus() {
        return pcosStatus;
    }

    public void setPcosStatus(int pcosStatus) {
        this.pcosStatus = pcosStatus;
    }

    public int getPeriodForecast() {
        return periodForecast;
    }

    public void setPeriodForecast(int periodForecast) {
        this.periodForecast = periodForecast;
    }

    public int getPeriodConfirmOrForcast() {
        return periodConfirmOrForcast;
    }

    public void setPeriodConfirmOrForcast(int periodConfirmOrForcast) {
        this.periodConfirmOrForcast = periodConfirmOrForcast;
    }

    public int getHomePageMenstruationEnd() {
        return homePageMenstruationEnd;
    }

    public void setHomePageMenstruationEnd(int homePageMenstruationEnd) {
        this.homePageMenstruationEnd = homePageMenstruationEnd;
    }

    public int getHomePageNextMenstruation() {
        return homePageNextMenstruation;
    }

    public void setHomePageNextMenstruation(int homePageNextMenstruation) {
        this.homePageNextMenstruation = homePageNextMenstruation;
    }

    public int getAverageCycleLength() {
        return averageCycleLength;
    }

    public void setAverageCycleLength(int averageCycleLength) {
        this.averageCycleLength = averageCycleLength;
    }

    public boolean isUseNewFam() {
        return useNewFam;
    }

    public void setUseNewFam(boolean useNewFam) {
        this.useNewFam = useNewFam;
    }

    public int getHomePageOvulation() {
        return homePageOvulation;
    }

    public void setHomePageOvulation(int homePageOvulation) {
        this.homePageOvulation = homePageOvulation;
    }

    public int getDayOfCycle() {
        return dayOfCycle;
    }

    public void setDayOfCycle(int dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    /**
     * Returns the held list itself, so adding to it changes this object's contents; the other list
     * getters behave the same.
     */
    public List<Cycle> getCycles() {
        return cycles;
    }

    /**
     * Stores the caller's list reference, so later changes through either reference are seen by
     * both; the other list setters do the same.
     */
    public void setCycles(List<Cycle> cycles) {
        this.cycles = cycles;
    }

    public List<Temperature> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(List<Temperature> temperatures) {
        this.temperatures = temperatures;
    }

    public List<LhBean> getLhBeans() {
        return lhBeans;
    }

    public void setLhBeans(List<LhBean> lhBeans) {
        this.lhBeans = lhBeans;
    }

    public List<CmBean> getCmBeans() {
        return cmBeans;
    }

    public void setCmBeans(List<CmBean> cmBeans) {
        this.cmBeans = cmBeans;
    }

    public List<HcgBean> getHcgBeans() {
        return hcgBeans;
    }

    public void setHcgBeans(List<HcgBean> hcgBeans) {
        this.hcgBeans = hcgBeans;
    }

    /**
     * A time and an int value; nothing here checks or converts either one.
     */
    public static class CmBean {

        private long timestamp;
        private int value;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * lhTime and lhValue form the reading, with ratioValue as a double beside it. type and peak
     * are ints whose meaning this class does not set.
     */
    public static class LhBean {

        private long lhTime;
        private int lhValue;
        private double ratioValue;
        private int type;
        private int peak;

        public long getLhTime() {
            return lhTime;
        }

        public void setLhTime(long lhTime) {
            this.lhTime = lhTime;
        }

        public int getLhValue() {
            return lhValue;
        }

        public void setLhValue(int lhValue) {
            this.lhValue = lhValue;
        }

        public double getRatioValue() {
            return ratioValue;
        }

        public void setRatioValue(double ratioValue) {
            this.ratioValue = ratioValue;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPeak() {
            return peak;
        }

        public void setPeak(int peak) {
            this.peak = peak;
        }
    }

    /**
     * A measureTime paired with a double temperature; no unit or range is enforced here.
     */
    public static class Temperature {
        private long measureTime;
        private double temperature;

        public long getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(long measureTime) {
            this.measureTime = measureTime;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * One computed cycle: forecast and confirmed start and end times, the ovulation day from each
     * source held separately, bbtRiseDay, cycleEnd and an int type. Every time field is a long
     * defaulting to 0, so an unfilled field reads as 0 rather than as absent.
     */
    public static class Cycle {

        private long menstruationStartForecast;
        private long menstruationEndForecast;
        private long menstruationStartConfirm;
        private long menstruationEndConfirm;
        private long ovulationDayForecast;
        private long ovulationDayLhPeak;
        private long ovulationDayBBTRise;
        private long bbtRiseDay;
        private long ovulationDayConfirm;
        private long cycleEnd;
        private int type;

        public long getMenstruationStartForecast() {
            return menstruationStartForecast;
        }

        public void setMenstruationStartForecast(long menstruationStartForecast) {
            this.menstruationStartForecast = menstruationStartForecast;
        }

        public long getMenstruationEndForecast() {
            return menstruationEndForecast;
        }

        public void setMenstruationEndForecast(long menstruationEndForecast) {
            this.menstruationEndForecast = menstruationEndForecast;
        }

        public long getMenstruationStartConfirm() {
            return menstruationStartConfirm;
        }

        public void setMenstruationStartConfirm(long menstruationStartConfirm) {
            this.menstruationStartConfirm = menstruationStartConfirm;
        }

        public long getMenstruationEndConfirm() {
            return menstruationEndConfirm;
        }

        public void setMenstruationEndConfirm(long menstruationEndConfirm) {
            this.menstruationEndConfirm = menstruationEndConfirm;
        }

        public long getOvulationDayForecast() {
            return ovulationDayForecast;
        }

        public void setOvulationDayForecast(long ovulationDayForecast) {
            this.ovulationDayForecast = ovulationDayForecast;
        }

        public long getOvulationDayLhPeak() {
            return ovulationDayLhPeak;
        }

        public void setOvulationDayLhPeak(long ovulationDayLhPeak) {
            this.ovulationDayLhPeak = ovulationDayLhPeak;
        }

        public long getOvulationDayBBTRise() {
            return ovulationDayBBTRise;
        }

        public void setOvulationDayBBTRise(long ovulationDayBBTRise) {
            this.ovulationDayBBTRise = ovulationDayBBTRise;
        }

        public long getBbtRiseDay() {
            return bbtRiseDay;
        }

        public void setBbtRiseDay(long bbtRiseDay) {
            this.bbtRiseDay = bbtRiseDay;
        }

        public long getOvulationDayConfirm() {
            return ovulationDayConfirm;
        }

        public void setOvulationDayConfirm(long ovulationDayConfirm) {
            this.ovulationDayConfirm = ovulationDayConfirm;
        }

        public long getCycleEnd() {
            return cycleEnd;
        }

        public void setCycleEnd(long cycleEnd) {
            this.cycleEnd = cycleEnd;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * hcgTime, an int hcgValue and a double ratioValue, laid out like LhBean but without type or
     * peak.
     */
    public static class HcgBean {
        private long hcgTime;
        private int hcgValue;
        private double ratioValue;

        public long getHcgTime() {
            return hcgTime;
        }

        public void setHcgTime(long hcgTime) {
            this.hcgTime = hcgTime;
        }

        public int getHcgValue() {
            return hcgValue;
        }

        public void setHcgValue(int hcgValue) {
            this.hcgValue = hcgValue;
        }

        public double getRatioValue() {
            return ratioValue;
        }

        public void setRatioValue(double ratioValue) {
            this.ratioValue = ratioValue;
        }
    }
}

package com.jalnolor.shecare.common.al;

public class CycleOutput {
    public int cycleNumber;
    public long dangerWindowEndConfirm;
    public long dangerWindowEndForecast;
    public long dangerWindowStartConfirm;
    public long dangerWindowStartForecast;
    public long fertileWindowEndConfirm;
    public long fertileWindowEndForecast;
    public long fertileWindowStartConfirm;
    public long fertileWindowStartForecast;
    public long menstruationEndConfirm;
    public long menstruationEndForecast;
    public long menstruationStartConfirm;
    public long menstruationStartForecast;
    public long nextDangerWindowEndForecast;
    public long nextDangerWindowStartForecast;
    public long nextFertileWindowEndForecast;
    public long nextFertileWindowStartForecast;
    public long nextMenstruationEndForecast;
    public long nextMenstruationStartForecast;
    public long nextOvulationDayForecast;
    public long ovulationDayBBTRise;
    public long ovulationDayConfirm;
    public long ovulationDayForecast;
    public long ovulationDayNextMenstruation;
    public long ovulationDayUserRecord;
    public int ovulationDayUserRecordBasis;
    public long peakDay;
}

package com.jalnolor.shecare.http.postreq;

public class ALCycleOutputBean {
    private String BBTRiseDay;
    private String cycleEnd;
    private String cycleNumber;
    private String cycleType;
    private String dangerEndConfirm;
    private String dangerEndForecast;
    private String dangerStartConfirm;
    private String dangerStartForecast;
    private String fertileEndConfirm;
    private String fertileEndForecast;
    private String fertileStartConfirm;
    private String fertileStartForecast;
    private String menstruationEndConfirm;
    private String menstruationEndForecast;
    private String menstruationStartConfirm;
    private String menstruationStartForecast;
    private String nextDangerEndForecast;
    private String nextDangerStartForecast;
    private String nextFertileEndForecast;
    private String nextFertileStartForecast;
    private String nextMenstruationEndForecast;
    private String nextMenstruationStartForecast;
    private String nextOvulateForecast;
    private String ovulationDayBBTRiseDay;
    private String ovulationDayBUltraUp;
    private String ovulationDayConfirm;
    private String ovulationDayForecast;
    private String ovulationDayLhPeak;
    private String ovulationDayLhUp;
    private String ovulationDayNextMenstruation;
    private String ovulationDayUserRecord;
    private String ovulationDayUserRecordBasis;
    private String peakDay;

    public void setBBTRiseDay(String BBTRiseDay) {
        this.BBTRiseDay = BBTRiseDay;
    }

    public void setCycleEnd(String cycleEnd) {
        this.cycleEnd = cycleEnd;
    }

    public void setCycleNumber(String cycleNumber) {
        this.cycleNumber = cycleNumber;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public void setDangerEndConfirm(String dangerEndConfirm) {
        this.dangerEndConfirm = dangerEndConfirm;
    }

    public void setDangerEndForecast(String dangerEndForecast) {
        this.dangerEndForecast = dangerEndForecast;
    }

    public void setDangerStartConfirm(String dangerStartConfirm) {
        this.dangerStartConfirm = dangerStartConfirm;
    }

    public void setDangerStartForecast(String dangerStartForecast) {
        this.dangerStartForecast = dangerStartForecast;
    }

    public void setFertileEndConfirm(String fertileEndConfirm) {
        this.fertileEndConfirm = fertileEndConfirm;
    }

    public void setFertileEndForecast(String fertileEndForecast) {
        this.fertileEndForecast = fertileEndForecast;
    }

    public void setFertileStartConfirm(String fertileStartConfirm) {
        this.fertileStartConfirm = fertileStartConfirm;
    }

    public void setFertileStartForecast(String fertileStartForecast) {
        this.fertileStartForecast = fertileStartForecast;
    }

    public void setMenstruationEndConfirm(String menstruationEndConfirm) {
        this.menstruationEndConfirm = menstruationEndConfirm;
    }

    public void setMenstruationEndForecast(String menstruationEndForecast) {
        this.menstruationEndForecast = menstruationEndForecast;
    }

    public void setMenstruationStartConfirm(String menstruationStartConfirm) {
        this.menstruationStartConfirm = menstruationStartConfirm;
    }

    public void setMenstruationStartForecast(String menstruationStartForecast) {
        this.menstruationStartForecast = menstruationStartForecast;
    }

    public void setNextDangerEndForecast(String nextDangerEndForecast) {
        this.nextDangerEndForecast = nextDangerEndForecast;
    }

    public void setNextDangerStartForecast(String nextDangerStartForecast) {
        this.nextDangerStartForecast = nextDangerStartForecast;
    }

    public void setNextFertileEndForecast(String nextFertileEndForecast) {
        this.nextFertileEndForecast = nextFertileEndForecast;
    }

    public void setNextFertileStartForecast(String nextFertileStartForecast) {
        this.nextFertileStartForecast = nextFertileStartForecast;
    }

    public void setNextMenstruationEndForecast(String nextMenstruationEndForecast) {
        this.nextMenstruationEndForecast = nextMenstruationEndForecast;
    }

    public void setNextMenstruationStartForecast(String nextMenstruationStartForecast) {
        this.nextMenstruationStartForecast = nextMenstruationStartForecast;
    }

    public void setNextOvulateForecast(String nextOvulateForecast) {
        this.nextOvulateForecast = nextOvulateForecast;
    }

    public void setOvulationDayBBTRiseDay(String ovulationDayBBTRiseDay) {
        this.ovulationDayBBTRiseDay = ovulationDayBBTRiseDay;
    }

    public void setOvulationDayBUltraUp(String ovulationDayBUltraUp) {
        this.ovulationDayBUltraUp = ovulationDayBUltraUp;
    }

    public void setOvulationDayConfirm(String ovulationDayConfirm) {
        this.ovulationDayConfirm = ovulationDayConfirm;
    }

    public void setOvulationDayForecast(String ovulationDayForecast) {
        this.ovulationDayForecast = ovulationDayForecast;
    }

    public void setOvulationDayLhPeak(String ovulationDayLhPeak) {
        this.ovulationDayLhPeak = ovulationDayLhPeak;
    }

    public void setOvulationDayLhUp(String ovulationDayLhUp) {
        this.ovulationDayLhUp = ovulationDayLhUp;
    }

    public void setOvulationDayNextMenstruation(String ovulationDayNextMenstruation) {
        this.ovulationDayNextMenstruation = ovulationDayNextMenstruation;
    }

    public void setOvulationDayUserRecord(String ovulationDayUserRecord) {
        this.ovulationDayUserRecord = ovulationDayUserRecord;
    }

    public void setOvulationDayUserRecordBasis(String ovulationDayUserRecordBasis) {
        this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
    }

    public void setPeakDay(String peakDay) {
        this.peakDay = peakDay;
    }
}

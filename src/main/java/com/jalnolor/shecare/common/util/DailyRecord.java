package com.jalnolor.shecare.common.util;

/**
 * One day of the printed chart: date, temperature, period phase, the strip and ultrasound results
 * and the marks of the day (intercourse, conditions and the things that disturb the temperature).
 */
public class DailyRecord {

    private String date;
    private int year;
    private int month;
    private int day;
    private int dayOfCycle;
    private double temperature;
    private long temperatureDate;
    private String periodType;
    private int periodAchieveConfirm;
    private int homePageOvulation;
    private boolean forecast;
    private boolean isYjqStart;
    private int hadSex;
    private int condition;
    private int sexResultType;
    private int mucusResultType;
    private int lhResultType;
    private int hcgResultType;
    private int hcgOtherResultType;
    private int bUltraResultType;
    private double bUltraValueResult;
    private double lhResult;
    private boolean lhPeakResult;
    private double ratioResult;
    private boolean ratioPeakResult;
    private double ratioJxResult;
    private boolean ratioJxPeakResult;
    private double ratioLhBoxResult;
    private boolean ratioLhBoxPeakResult;
    private double ratioOtherResult;
    private boolean ratioOtherPeakResult;
    private double ratioHcgResult;
    private double ratioHcgMulCardResult;
    private double ratioHcgBoxJjResult;
    private double ratioFshBoxJjResult;
    private double ratioHcgBoxLdResult;
    private double ratioHcgOtherResult;
    private boolean blood;
    private boolean sick;
    private boolean drunk;
    private boolean longTrip;
    private boolean lostSleep;
    private boolean fever;
    private boolean nonMensesBlood;
    private boolean dizzy;
    private boolean backAche;
    private boolean anxious;
    private boolean bellyAche;
    private boolean headache;
    private boolean breastAche;
    private boolean bodyAche;
    private boolean measureLate;
    private boolean jetLag;
    private boolean holidayOutofLife;
    private boolean weatherChange;
    private boolean bigPressure;
    private boolean tooExcited;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayOfCycle() {
        return dayOfCycle;
    }

    public void setDayOfCycle(int dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public long getTemperatureDate() {
        return temperatureDate;
    }

    public void setTemperatureDate(long temperatureDate) {
        this.temperatureDate = temperatureDate;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public int getPeriodAchieveConfirm() {
        return periodAchieveConfirm;
    }

    public void setPeriodAchieveConfirm(int periodAchieveConfirm) {
        this.periodAchieveConfirm = periodAchieveConfirm;
    }

    public int getHomePageOvulation() {
        return homePageOvulation;
    }

    public void setHomePageOvulation(int homePageOvulation) {
        this.homePageOvulation = homePageOvulation;
    }

    public boolean isForecast() {
        return forecast;
    }

    public void setForecast(boolean forecast) {
        this.forecast = forecast;
    }

    public void setIsYjqStart(boolean isYjqStart) {
        this.isYjqStart = isYjqStart;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getSexResultType() {
        return sexResultType;
    }

    public void setSexResultType(int sexResultType) {
        this.sexResultType = sexResultType;
    }

    public int getMucusResultType() {
        return mucusResultType;
    }

    public void setMucusResultType(int mucusResultType) {
        this.mucusResultType = mucusResultType;
    }

    public int getLhResultType() {
        return lhResultType;
    }

    public void setLhResultType(int lhResultType) {
        this.lhResultType = lhResultType;
    }

    public int getHcgResultType() {
        return hcgResultType;
    }

    public void setHcgResultType(int hcgResultType) {
        this.hcgResultType = hcgResultType;
    }

    public int getHcgOtherResultType() {
        return hcgOtherResultType;
    }

    public void setHcgOtherResultType(int hcgOtherResultType) {
        this.hcgOtherResultType = hcgOtherResultType;
    }

    public int getbUltraResultType() {
        return bUltraResultType;
    }

    public void setbUltraResultType(int bUltraResultType) {
        this.bUltraResultType = bUltraResultType;
    }

    public double getbUltraValueResult() {
        return bUltraValueResult;
    }

    public void setbUltraValueResult(double bUltraValueResult) {
        this.bUltraValueResult = bUltraValueResult;
    }

    public double getLhResult() {
        return lhResult;
    }

    public void setLhResult(double lhResult) {
        this.lhResult = lhResult;
    }

    public boolean getLhPeakResult() {
        return lhPeakResult;
    }

    public void setLhPeakResult(boolean lhPeakResult) {
        this.lhPeakResult = lhPeakResult;
    }

    public double getRatioResult() {
        return ratioResult;
    }

    public void setRatioResult(double ratioResult) {
        this.ratioResult = ratioResult;
    }

    public boolean getRatioPeakResult() {
        return ratioPeakResult;
    }

    public void setRatioPeakResult(boolean ratioPeakResult) {
        this.ratioPeakResult = ratioPeakResult;
    }

    public double getRatioJxResult() {
        return ratioJxResult;
    }

    public void setRatioJxResult(double ratioJxResult) {
        this.ratioJxResult = ratioJxResult;
    }

    public boolean getRatioJxPeakResult() {
        return ratioJxPeakResult;
    }

    public void setRatioJxPeakResult(boolean ratioJxPeakResult) {
        this.ratioJxPeakResult = ratioJxPeakResult;
    }

    public double getRatioLhBoxResult() {
        return ratioLhBoxResult;
    }

    public void setRatioLhBoxResult(double ratioLhBoxResult) {
        this.ratioLhBoxResult = ratioLhBoxResult;
    }

    public boolean isRatioLhBoxPeakResult() {
        return ratioLhBoxPeakResult;
    }

    public void setRatioLhBoxPeakResult(boolean ratioLhBoxPeakResult) {
        this.ratioLhBoxPeakResult = ratioLhBoxPeakResult;
    }

    public double getRatioOtherResult() {
        return ratioOtherResult;
    }

    public void setRatioOtherResult(double ratioOtherResult) {
        this.ratioOtherResult = ratioOtherResult;
    }

    public boolean isRatioOtherPeakResult() {
        return ratioOtherPeakResult;
    }

    public void setRatioOtherPeakResult(boolean ratioOtherPeakResult) {
        this.ratioOtherPeakResult = ratioOtherPeakResult;
    }

    public double getRatioHcgResult() {
        return ratioHcgResult;
    }

    public void setRatioHcgResult(double ratioHcgResult) {
        this.ratioHcgResult = ratioHcgResult;
    }

    public double getRatioHcgMulCardResult() {
        return ratioHcgMulCardResult;
    }

    public void setRatioHcgMulCardResult(double ratioHcgMulCardResult) {
        this.ratioHcgMulCardResult = ratioHcgMulCardResult;
    }

    public double getRatioHcgBoxJjResult() {
        return ratioHcgBoxJjResult;
    }

    public void setRatioHcgBoxJjResult(double ratioHcgBoxJjResult) {
        this.ratioHcgBoxJjResult = ratioHcgBoxJjResult;
    }

    public double getRatioFshBoxJjResult() {
        return ratioFshBoxJjResult;
    }

    public void setRatioFshBoxJjResult(double ratioFshBoxJjResult) {
        this.ratioFshBoxJjResult = ratioFshBoxJjResult;
    }

    public double getRatioHcgBoxLdResult() {
        return ratioHcgBoxLdResult;
    }

    public void setRatioHcgBoxLdResult(double ratioHcgBoxLdResult) {
        this.ratioHcgBoxLdResult = ratioHcgBoxLdResult;
    }

    public double getRatioHcgOtherResult() {
        return ratioHcgOtherResult;
    }

    public void setRatioHcgOtherResult(double ratioHcgOtherResult) {
        this.ratioHcgOtherResult = ratioHcgOtherResult;
    }

    public boolean isBlood() {
        return blood;
    }

    public void setBlood(boolean blood) {
        this.blood = blood;
    }

    public void setSick(boolean sick) {
        this.sick = sick;
    }

    public void setDrunk(boolean drunk) {
        this.drunk = drunk;
    }

    public void setLongTrip(boolean longTrip) {
        this.longTrip = longTrip;
    }

    public void setLostSleep(boolean lostSleep) {
        this.lostSleep = lostSleep;
    }

    public void setFever(boolean fever) {
        this.fever = fever;
    }

    public void setNonMensesBlood(boolean nonMensesBlood) {
        this.nonMensesBlood = nonMensesBlood;
    }

    public void setDizzy(boolean dizzy) {
        this.dizzy = dizzy;
    }

    public void setBackAche(boolean backAche) {
        this.backAche = backAche;
    }

    public void setAnxious(boolean anxious) {
        this.anxious = anxious;
    }

    public void setBellyAche(boolean bellyAche) {
        this.bellyAche = bellyAche;
    }

    public void setHeadache(boolean headache) {
        this.headache = headache;
    }

    public void setBreastAche(boolean breastAche) {
        this.breastAche = breastAche;
    }

    public void setBodyAche(boolean bodyAche) {
        this.bodyAche = bodyAche;
    }

    public void setMeasureLate(boolean measureLate) {
        this.measureLate = measureLate;
    }

    public void setJetLag(boolean jetLag) {
        this.jetLag = jetLag;
    }

    public void setHolidayOutofLife(boolean holidayOutofLife) {
        this.holidayOutofLife = holidayOutofLife;
    }

    public void setWeatherChange(boolean weatherChange) {
        this.weatherChange = weatherChange;
    }

    public void setBigPressure(boolean bigPressure) {
        this.bigPressure = bigPressure;
    }

    public void setTooExcited(boolean tooExcited) {
        this.tooExcited = tooExcited;
    }
}

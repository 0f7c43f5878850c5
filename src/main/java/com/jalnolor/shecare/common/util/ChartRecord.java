package com.jalnolor.shecare.common.util;

/**
 * One day of the printed charts: the day's temperature, period and test results, sex and the
 * conditions that can disturb a reading. Dates are "yyyy-MM-dd..." text; results are the type codes
 * of the day record.
 */
public class ChartRecord {
    private String date;
    private int year;
    private int month;
    private int day;
    private double temperature;
    private String periodType;
    private int periodAchieveConfirm;
    private int condition;
    private int hadSex;
    private int sexDayTime;
    private int med;
    private long symptomInfo;
    private int lhResultType;
    private int hcgResultType;
    private int hcgOtherResultType;
    private boolean isYjqStart;
    private boolean cycleStart;
    private boolean anxious;
    private boolean backAche;
    private boolean bellyAche;
    private boolean bigPressure;
    private boolean bodyAche;
    private boolean breastAche;
    private boolean dizzy;
    private boolean drunk;
    private boolean fever;
    private boolean headache;
    private boolean holidayOutofLife;
    private boolean jetLag;
    private boolean longTrip;
    private boolean lostSleep;
    private boolean measureLate;
    private boolean nonMensesBlood;
    private boolean sick;
    private boolean tooExcited;
    private boolean weatherChange;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return year;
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

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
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

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getHadSex() {
        return hadSex;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }

    public int getSexDayTime() {
        return sexDayTime;
    }

    public void setSexDayTime(int sexDayTime) {
        this.sexDayTime = sexDayTime;
    }

    public int getMed() {
        return med;
    }

    public void setMed(int med) {
        this.med = med;
    }

    public long getSymptomInfo() {
        return symptomInfo;
    }

    public void setSymptomInfo(long symptomInfo) {
        this.symptomInfo = symptomInfo;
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

    public boolean getIsYjqStart() {
        return isYjqStart;
    }

    public void setIsYjqStart(boolean isYjqStart) {
        this.isYjqStart = isYjqStart;
    }

    public boolean isCycleStart() {
        return cycleStart;
    }

    public void setCycleStart(boolean cycleStart) {
        this.cycleStart = cycleStart;
    }

    public boolean isAnxious() {
        return anxious;
    }

    public void setAnxious(boolean anxious) {
        this.anxious = anxious;
    }

    public boolean isBackAche() {
        return backAche;
    }

    public void setBackAche(boolean backAche) {
        this.backAche = backAche;
    }

    public boolean isBellyAche() {
        return bellyAche;
    }

    public void setBellyAche(boolean bellyAche) {
        this.bellyAche = bellyAche;
    }

    public boolean isBigPressure() {
        return bigPressure;
    }

    public void setBigPressure(boolean bigPressure) {
        this.bigPressure = bigPressure;
    }

    public boolean isBodyAche() {
        return bodyAche;
    }

    public void setBodyAche(boolean bodyAche) {
        this.bodyAche = bodyAche;
    }

    public boolean isBreastAche() {
        return breastAche;
    }

    public void setBreastAche(boolean breastAche) {
        this.breastAche = breastAche;
    }

    public boolean isDizzy() {
        return dizzy;
    }

    public void setDizzy(boolean dizzy) {
        this.dizzy = dizzy;
    }

    public boolean isDrunk() {
        return drunk;
    }

    public void setDrunk(boolean drunk) {
        this.drunk = drunk;
    }

    public boolean isFever() {
        return fever;
    }

    public void setFever(boolean fever) {
        this.fever = fever;
    }

    public boolean isHeadache() {
        return headache;
    }

    public void setHeadache(boolean headache) {
        this.headache = headache;
    }

    public boolean isHolidayOutofLife() {
        return holidayOutofLife;
    }

    public void setHolidayOutofLife(boolean holidayOutofLife) {
        this.holidayOutofLife = holidayOutofLife;
    }

    public boolean isJetLag() {
        return jetLag;
    }

    public void setJetLag(boolean jetLag) {
        this.jetLag = jetLag;
    }

    public boolean isLongTrip() {
        return longTrip;
    }

    public void setLongTrip(boolean longTrip) {
        this.longTrip = longTrip;
    }

    public boolean isLostSleep() {
        return lostSleep;
    }

    public void setLostSleep(boolean lostSleep) {
        this.lostSleep = lostSleep;
    }

    public boolean isMeasureLate() {
        return measureLate;
    }

    public void setMeasureLate(boolean measureLate) {
        this.measureLate = measureLate;
    }

    public boolean isNonMensesBlood() {
        return nonMensesBlood;
    }

    public void setNonMensesBlood(boolean nonMensesBlood) {
        this.nonMensesBlood = nonMensesBlood;
    }

    public boolean isSick() {
        return sick;
    }

    public void setSick(boolean sick) {
        this.sick = sick;
    }

    public boolean isTooExcited() {
        return tooExcited;
    }

    public void setTooExcited(boolean tooExcited) {
        this.tooExcited = tooExcited;
    }

    public boolean isWeatherChange() {
        return weatherChange;
    }

    public void setWeatherChange(boolean weatherChange) {
        this.weatherChange = weatherChange;
    }
}

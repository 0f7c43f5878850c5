/*
 * Holds the per-cycle results of the cycle algorithm as a plain mutable record. It has one long
 * slot for each date or marker of a single cycle: forecast and confirmed variants of menstruation,
 * ovulation, fertile and danger windows, plus forecasts for the following cycle. Every field is
 * public and starts at zero, so callers may fill it directly or through the matching getter and
 * setter, which only read or write the field. The class performs no calculation, ordering check or
 * conversion, so any relation between slots, such as start before end or confirm versus forecast,
 * must be kept by the code that fills it.
 */
package com.jalnolor.shecare.common.al;

/**
 * Fields without an initializer (cycle number, cycle end, cycle type, the B-ultrasound and LH days
 * and the user record basis) also default to 0L under Java rules, so a fresh instance cannot tell
 * an unset value from a stored zero.
 */
public class CycleUnitDS {

    /**
     * Set either by setCycleNumber or by setData, which widens an int sequence number to long.
     */
    public long cycleNumber;                                            //周期序号
    /**
     * The forecast and confirm variants below are independent slots; nothing in this class copies
     * a confirmed value over its forecast or picks between them.
     */
    public long menstruationStartForecast      = 0L;                    //经期开始预测
    public long menstruationEndForecast        = 0L;                    //经期结束预测
    public long menstruationStartConfirm       = 0L;                    //经期开始确认
    public long menstruationEndConfirm         = 0L;                    //经期结束确认
    public long cycleEnd;                                            //周期终止
    public long BBTRiseDay                     = 0L;                    //BBT升高日
    public long peakDay                        = 0L;                    //峰值日
    public long ovulationDayBUltraUp;                                                //B超上升日
    public long ovulationDayLhUp;                                                    //LH验尿上升日
    public long ovulationDayLhPeak;                                                //LH验尿峰值日
    /**
     * Several ovulation sources sit side by side (forecast, confirmed, user record, BBT rise, and
     * the LH and B-ultrasound days above); the class stores each separately and leaves the choice
     * among them to its callers.
     */
    public long ovulationDayForecast           = 0L;                    //排卵日预测
    public long ovulationDayConfirm            = 0L;                    //排卵日已确认
    public long ovulationDayUserRecord         = 0L;                    //用户记录排卵日
    public long ovulationDayUserRecordBasis;                                        //用户记录排卵日依据
    public long ovulationDayBBTRise            = 0L;                    //BBT升高排卵日
    /**
     * The next-cycle slots below are kept apart from the current-cycle ones, so filling a forecast
     * for the following cycle never overwrites the current cycle's values.
     */
    public long ovulationDayNextMenstruation   = 0L;                    //下一月经期预测的基准排卵日
    public long cycleType;                                                            //周期类型
    /**
     * Windows are kept as separate start and end values with no range check, so an end earlier
     * than its start is stored without complaint.
     */
    public long fertileWindowStartForecast     = 0L;                    //易孕窗开始预测日
    public long fertileWindowEndForecast       = 0L;                    //易孕窗终止预测日
    public long fertileWindowStartConfirm      = 0L;                    //易孕窗开始确认
    public long fertileWindowEndConfirm        = 0L;                    //易孕窗终止确认
    public long dangerWindowStartForecast      = 0L;                    //危险期开始预测日
    public long dangerWindowEndForecast        = 0L;                    //危险期终止预测日
    public long dangerWindowStartConfirm       = 0L;                    //危险期开始确认
    public long dangerWindowEndConfirm         = 0L;                    //危险期终止确认
    /**
     * Filled independently of ovulationDayNextMenstruation above; the class does not derive this
     * date from that base day.
     */
    public long nextMenstruationStartForecast  = 0L;                    //下一经期开始预测
    public long nextMenstruationEndForecast    = 0L;                    //下一经期结束预测
    public long nextOvulationDayForecast       = 0L;                    //下一周期排卵日预测
    public long nextFertileWindowStartForecast = 0L;                    //下一周期易孕窗开始预测
    public long nextFertileWindowEndForecast   = 0L;                    //下一周期易孕窗终止预测
    public long nextDangerWindowStartForecast  = 0L;                    //下一周期危险期开始预测
    public long nextDangerWindowEndForecast    = 0L;                    //下一周期危险期终止预测

    /**
     * Each getter returns its field as stored, with no fallback from a confirmed value to a
     * forecast one when the confirmed value is still zero.
     */
    public long getBBTRiseDay() {
        return BBTRiseDay;
    }

    public long getCycleEnd() {
        return cycleEnd;
    }

    public long getCycleNumber() {
        return cycleNumber;
    }

    public long getCycleType() {
        return cycleType;
    }

    public long getDangerWindowEndConfirm() {
        return dangerWindowEndConfirm;
    }

    public long getDangerWindowEndForecast() {
        return dangerWindowEndForecast;
    }

    public long getDangerWindowStartConfirm() {
        return dangerWindowStartConfirm;
    }

    public long getDangerWindowStartForecast() {
        return dangerWindowStartForecast;
    }

    public long getFertileWindowEndConfirm() {
        return fertileWindowEndConfirm;
    }

    public long getFertileWindowEndForecast() {
        return fertileWindowEndForecast;
    }

    public long getFertileWindowStartConfirm() {
        return fertileWindowStartConfirm;
    }

    public long getFertileWindowStartForecast() {
        return fertileWindowStartForecast;
    }

    public long getMenstruationEndConfirm() {
        return menstruationEndConfirm;
    }

    public long getMenstruationEndForecast() {
        return menstruationEndForecast;
    }

    public long getMenstruationStartConfirm() {
        return menstruationStartConfirm;
    }

    public long getMenstruationStartForecast() {
        return menstruationStartForecast;
    }

    public long getNextDangerWindowEndForecast() {
        return nextDangerWindowEndForecast;
    }

    public long getNextDangerWindowStartForecast() {
        return nextDangerWindowStartForecast;
    }

    public long getNextFertileWindowEndForecast() {
        return nextFertileWindowEndForecast;
    }

    public long getNextFertileWindowStartForecast() {
        return nextFertileWindowStartForecast;
    }

    public long getNextMenstruationEndForecast() {
        return nextMenstruationEndForecast;
    }

    public long getNextMenstruationStartForecast() {
        return nextMenstruationStartForecast;
    }

    public long getNextOvulationDayForecast() {
        return nextOvulationDayForecast;
    }

    public long getOvulationDayBBTRise() {
        return ovulationDayBBTRise;
    }

    public long getOvulationDayBUltraUp() {
        return ovulationDayBUltraUp;
    }

    public long getOvulationDayConfirm() {
        return ovulationDayConfirm;
    }

    public long getOvulationDayForecast() {
        return ovulationDayForecast;
    }

    public long getOvulationDayLhPeak() {
        return ovulationDayLhPeak;
    }

    public long getOvulationDayLhUp() {
        return ovulationDayLhUp;
    }

    public long getOvulationDayNextMenstruation() {
        return ovulationDayNextMenstruation;
    }

    public long getOvulationDayUserRecord() {
        return ovulationDayUserRecord;
    }

    public long getOvulationDayUserRecordBasis() {
        return ovulationDayUserRecordBasis;
    }

    public long getPeakDay() {
        return peakDay;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field without this.
     */
    public void setBBTRiseDay(long bBTRiseDay) {
        BBTRiseDay = bBTRiseDay;
    }

    public void setCycleEnd(long cycleEnd) {
        this.cycleEnd = cycleEnd;
    }

    public void setCycleNumber(long cycleNumber) {
        this.cycleNumber = cycleNumber;
    }

    public void setCycleType(long cycleType) {
        this.cycleType = cycleType;
    }

    public void setDangerWindowEndConfirm(long dangerWindowEndConfirm) {
        this.dangerWindowEndConfirm = dangerWindowEndConfirm;
    }

    public void setDangerWindowEndForecast(long dangerWindowEndForecast) {
        this.dangerWindowEndForecast = dangerWindowEndForecast;
    }

    public void setDangerWindowStartConfirm(long dangerWindowStartConfirm) {
        this.dangerWindowStartConfirm = dangerWindowStartConfirm;
    }

    public void setDangerWindowStartForecast(long dangerWindowStartForecast) {
        this.dangerWindowStartForecast = dangerWindowStartForecast;
    }

    /**
     * Only the cycle number is touched; every other slot keeps its current value, so reusing an
     * instance after setData leaves the previous cycle's dates in place unless they are reset one
     * by one. An int argument such as 3 is stored as 3L.
     */
    public void setData(int cycleSeqno){
        cycleNumber = cycleSeqno;
    }

    public void setFertileWindowEndConfirm(long fertileWindowEndConfirm) {
        this.fertileWindowEndConfirm = fertileWindowEndConfirm;
    }

    public void setFertileWindowEndForecast(long fertileWindowEndForecast) {
        this.fertileWindowEndForecast = fertileWindowEndForecast;
    }

    public void setFertileWindowStartConfirm(long fertileWindowStartConfirm) {
        this.fertileWindowStartConfirm = fertileWindowStartConfirm;
    }

    public void setFertileWindowStartForecast(long fertileWindowStartForecast) {
        this.fertileWindowStartForecast = fertileWindowStartForecast;
    }

    public void setMenstruationEndConfirm(long menstruationEndConfirm) {
        this.menstruationEndConfirm = menstruationEndConfirm;
    }

    public void setMenstruationEndForecast(long menstruationEndForecast) {
        this.menstruationEndForecast = menstruationEndForecast;
    }

    public void setMenstruationStartConfirm(long menstruationStartConfirm) {
        this.menstruationStartConfirm = menstruationStartConfirm;
    }

    public void setMenstruationStartForecast(long menstruationStartForecast) {
        this.menstruationStartForecast = menstruationStartForecast;
    }

    public void setNextDangerWindowEndForecast(long nextDangerWindowEndForecast) {
        this.nextDangerWindowEndForecast = nextDangerWindowEndForecast;
    }

    public void setNextDangerWindowStartForecast(long nextDangerWindowStartForecast) {
        this.nextDangerWindowStartForecast = nextDangerWindowStartForecast;
    }

    public void setNextFertileWindowEndForecast(long nextFertileWindowEndForecast) {
        this.nextFertileWindowEndForecast = nextFertileWindowEndForecast;
    }

    public void setNextFertileWindowStartForecast(long nextFertileWindowStartForecast) {
        this.nextFertileWindowStartForecast = nextFertileWindowStartForecast;
    }

    public void setNextMenstruationEndForecast(long nextMenstruationEndForecast) {
        this.nextMenstruationEndForecast = nextMenstruationEndForecast;
    }

    public void setNextMenstruationStartForecast(long nextMenstruationStartForecast) {
        this.nextMenstruationStartForecast = nextMenstruationStartForecast;
    }

    public void setNextOvulationDayForecast(long nextOvulationDayForecast) {
        this.nextOvulationDayForecast = nextOvulationDayForecast;
    }

    public void setOvulationDayBBTRise(long ovulationDayBBTRise) {
        this.ovulationDayBBTRise = ovulationDayBBTRise;
    }

    public void setOvulationDayBUltraUp(long ovulationDayBUltraUp) {
        this.ovulationDayBUltraUp = ovulationDayBUltraUp;
    }

    public void setOvulationDayConfirm(long ovulationDayConfirm) {
        this.ovulationDayConfirm = ovulationDayConfirm;
    }

    public void setOvulationDayForecast(long ovulationDayForecast) {
        this.ovulationDayForecast = ovulationDayForecast;
    }

    /**
     * Overloaded with the long version below; a call with an int argument binds here and a long
     * argument binds there, and both store the same widened value, so 7 and 7L give the same
     * field.
     */
    public void setOvulationDayLhPeak(int ovulationDayLhPeak) {
        this.ovulationDayLhPeak = ovulationDayLhPeak;
    }

    public void setOvulationDayLhUp(long ovulationDayLhUp) {
        this.ovulationDayLhUp = ovulationDayLhUp;
    }

    public void setOvulationDayNextMenstruation(long ovulationDayNextMenstruation) {
        this.ovulationDayNextMenstruation = ovulationDayNextMenstruation;
    }

    public void setOvulationDayUserRecord(long ovulationDayUserRecord) {
        this.ovulationDayUserRecord = ovulationDayUserRecord;
    }

    /**
     * Like setOvulationDayLhPeak, this int overload and the long one further down write the same
     * field, with the int widened to long on assignment.
     */
    public void setOvulationDayUserRecordBasis(int ovulationDayUserRecordBasis) {
        this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
    }

    public void setPeakDay(long peakDay) {
        this.peakDay = peakDay;
    }

    /**
     * Long overload chosen for long arguments; the result matches the int version for any value
     * that fits in an int.
     */
    public void setOvulationDayLhPeak(long ovulationDayLhPeak) {
        this.ovulationDayLhPeak = ovulationDayLhPeak;
    }

    /**
     * Long counterpart of the int overload above, accepting values outside the int range.
     */
    public void setOvulationDayUserRecordBasis(long ovulationDayUserRecordBasis) {
        this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
    }

    public void showLog(){
    }

}

/*
 * Holds the result of a cycle calculation as plain mutable fields. These are status codes for the
 * cycle list, the family value and the user data, a list of per-cycle CyclesBean entries, and one
 * UserDataBean of averages and error values. Every method is a getter or a setter that stores or
 * returns its argument as is, with no validation, copying or derived values. Callers therefore
 * share the list and nested objects they pass in. The public int constants sit beside these
 * fields, but nothing in the class reads them or compares the code fields with them.
 */
package com.jalnolor.shecare.common.al;

import java.util.List;

/**
 * A new instance has every int at zero and every reference null. A fresh object therefore reports
 * a cycles code equal to HAS_CYCLE and has no cycle list or user data until the setters run.
 * Readers must handle the null list and null UserDataBean before calling into them.
 */
public class ALCycle {

    /**
     * Three status values kept as named constants whose numeric suffix repeats the value. Adding
     * another value means adding a new name, and renumbering one means renaming it too.
     */
    public static final int NO_CYCLE_40011       = 40011;
    public static final int NO_CYCLE_40251       = 40251;
    public static final int NO_CYCLE_40252       = 40252;
    /**
     * Zero is also the default of every int field here, so an unset cyclesCode, famCode or
     * userDataCode reads as equal to this constant.
     */
    public static final int HAS_CYCLE            = 0;
    /**
     * Two more int constants, 40600 and 40699. No method in this class checks famCode against
     * them, so setFamCode stores any int.
     */
    public static final int FAM_CODE_A           = 40600;
    public static final int FAM_CODE_B           = 40699;

    /**
     * Stored by reference as handed to setCycles. The class never copies, sorts or checks the
     * list, so later changes made by the caller show through getCycles, and null stays null.
     */
    private List<CyclesBean> cycles;
    /**
     * cyclesCode, famCode and userDataCode are independent ints. Setting one never touches the
     * list or bean beside it, so a code and its data can disagree unless the caller keeps them in
     * step.
     */
    private int              cyclesCode;
    private int              famCode;
    private UserDataBean     userData;
    private int              userDataCode;

    public List<CyclesBean> getCycles() {
        return cycles;
    }

    public int getCyclesCode() {
        return cyclesCode;
    }

    public int getFamCode() {
        return famCode;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public int getUserDataCode() {
        return userDataCode;
    }

    /**
     * Replaces the reference only; the previous list is neither cleared nor merged with the new
     * one.
     */
    public void setCycles(List<CyclesBean> cycles) {
        this.cycles = cycles;
    }

    public void setCyclesCode(int cyclesCode) {
        this.cyclesCode = cyclesCode;
    }

    public void setFamCode(int famCode) {
        this.famCode = famCode;
    }

    /**
     * Same reference handling as setCycles: the given UserDataBean is shared with the caller, not
     * copied.
     */
    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public void setUserDataCode(int userDataCode) {
        this.userDataCode = userDataCode;
    }

    /**
     * Seven int fields of user averages and error values with plain accessors, all defaulting to
     * zero. No setter bounds or cross-checks them, so a cycle length shorter than the menstruation
     * length is stored as given.
     */
    public static class UserDataBean {
        private int abnormalCaseAlert;
        private int averageOvulationDay;
        private int cycleLengthError;
        private int menstruationLengthError;
        private int userAverageCycleLength;
        private int userAverageLuteumLength;
        private int userAverageMenstruationLength;

        public int getAbnormalCaseAlert() {
            return abnormalCaseAlert;
        }

        public int getAverageOvulationDay() {
            return averageOvulationDay;
        }

        public int getCycleLengthError() {
            return cycleLengthError;
        }

        public int getMenstruationLengthError() {
            return menstruationLengthError;
        }

        public int getUserAverageCycleLength() {
            return userAverageCycleLength;
        }

        public int getUserAverageLuteumLength() {
            return userAverageLuteumLength;
        }

        public int getUserAverageMenstruationLength() {
            return userAverageMenstruationLength;
        }

        public void setAbnormalCaseAlert(int abnormalCaseAlert) {
            this.abnormalCaseAlert = abnormalCaseAlert;
        }

        public void setAverageOvulationDay(int averageOvulationDay) {
            this.averageOvulationDay = averageOvulationDay;
        }

        public void setCycleLengthError(int cycleLengthError) {
            this.cycleLengthError = cycleLengthError;
        }

        public void setMenstruationLengthError(int menstruationLengthError) {
            this.menstruationLengthError = menstruationLengthError;
        }

        public void setUserAverageCycleLength(int userAverageCycleLength) {
            this.userAverageCycleLength = userAverageCycleLength;
        }

        public void setUserAverageLuteumLength(int userAverageLuteumLength) {
            this.userAverageLuteumLength = userAverageLuteumLength;
        }

        public void setUserAverageMenstruationLength(int userAverageMenstruationLength) {
            this.userAverageMenstruationLength = userAverageMenstruationLength;
        }
    }

    /**
     * One entry of the cycles list. Apart from type, every field is a long. Each window comes as
     * start and end values, split into a confirmed and a forecast variant as the inline comments
     * mark, plus next-cycle forecast fields. The class keeps no ordering rule between them, so a
     * start larger than its end is stored as given.
     */
    public static class CyclesBean {

        /**
         * BBTRiseDay keeps its upper-case leading letters in the field and in getBBTRiseDay and
         * setBBTRiseDay. Renaming the field therefore changes the public accessor names as well.
         */
        private long BBTRiseDay;
        private long cycleEnd;
        private long cycleNumber;
        private long dangerWindowEndConfirm; // 末日[确认]
        private long dangerWindowEndForecast; // 末日[预测]
        private long dangerWindowStartConfirm; // 首日[确认]
        private long dangerWindowStartForecast; // 首日[预测]
        private long fertileWindowEndConfirm; // 末日[确认]
        private long fertileWindowEndForecast; // 末日[预测]
        private long fertileWindowStartConfirm; // 首日[确认]
        private long fertileWindowStartForecast; // 首日[预测]
        private long menstruationEndConfirm; // 月经结束 - 末日[确认]
        private long menstruationEndForecast; // 月经结束 - 末日[预测]
        private long menstruationStartConfirm; // 月经开始 - 首日[确认]
        private long menstruationStartForecast; // 月经开始 - 首日[预测]
        /**
         * The next-cycle danger and fertile window fields carry forecast values only. Unlike the
         * current-cycle windows, they have no confirmed variant.
         */
        private long nextDangerWindowEndForecast;
        private long nextDangerWindowStartForecast;
        private long nextFertileWindowEndForecast;
        private long nextFertileWindowStartForecast;
        private long nextMenstruationEndForecast; // 下次月经结束 - 末日[预测]
        private long nextMenstruationStartForecast; // 下次月经开始 - 首日[预测]

        /**
         * This is the single next-cycle ovulation value. The current cycle instead has a forecast,
         * a confirmed value and several per-source values below.
         */
        private long nextOvulationDayForecast;
        /**
         * Seven ovulationDay fields named after a source sit beside ovulationDayConfirm and
         * ovulationDayForecast. The class does not choose or merge among them; each is set and
         * read on its own.
         */
        private long ovulationDayBBTRise;
        /**
         * ovulationDayBUltraUp and ovulationDayLhUp use different capitalisation from
         * ovulationDayLHPeak. Accessor names follow each field exactly, so any lookup by name must
         * match that casing.
         */
        private long ovulationDayBUltraUp;
        private long ovulationDayConfirm;
        private long ovulationDayForecast;
        private long ovulationDayLHPeak;
        private long ovulationDayLhUp;
        private long ovulationDayNextMenstruation;
        private long ovulationDayUserRecord;
        private long ovulationDayUserRecordBasis;
        private long peakDay;
        /**
         * type is the only int in this bean. No constants for it exist here, so any int is
         * accepted and zero is the default.
         */
        private int  type;

        public long getBBTRiseDay() {
            return BBTRiseDay;
        }

        public long getCycleEnd() {
            return cycleEnd;
        }

        public long getCycleNumber() {
            return cycleNumber;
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

        public long getOvulationDayLHPeak() {
            return ovulationDayLHPeak;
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

        public int getType() {
            return type;
        }

        public void setBBTRiseDay(long BBTRiseDay) {
            this.BBTRiseDay = BBTRiseDay;
        }

        public void setCycleEnd(long cycleEnd) {
            this.cycleEnd = cycleEnd;
        }

        public void setCycleNumber(long cycleNumber) {
            this.cycleNumber = cycleNumber;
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

        public void setOvulationDayLHPeak(long ovulationDayLHPeak) {
            this.ovulationDayLHPeak = ovulationDayLHPeak;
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

        public void setOvulationDayUserRecordBasis(long ovulationDayUserRecordBasis) {
            this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
        }

        public void setPeakDay(long peakDay) {
            this.peakDay = peakDay;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}

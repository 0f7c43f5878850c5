/*
 * Builds the input for a cycle calculation: a list of per-day DaysInputBean readings, a debug
 * flag, a ParamsBean and a UserDataBean of the user's averages. Accessors store and return values
 * as given, except setBBT. That setter snaps a two-decimal temperature to a multiple of 0.05
 * before storing it. A new record has a non-null param but null daysInput and userData, so set
 * those two before reading from them.
 */
package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.base.utils.BitUtils;

import java.util.List;
import java.util.Locale;

public class ALRecord {

    private List<DaysInputBean> daysInput;
    private int                 debug;
    /**
     * Created eagerly, so getParam returns a version-2 object from the start and never null unless
     * setParam(null) is called.
     */
    private ParamsBean          param      = new ParamsBean();
    private UserDataBean        userData;

    public List<DaysInputBean> getDaysInput() {
        return daysInput;
    }

    public int getDebug() {
        return debug;
    }

    public ParamsBean getParam() {
        return param;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public void setDaysInput(List<DaysInputBean> daysInput) {
        this.daysInput = daysInput;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public void setParam(ParamsBean param) {
        this.param = param;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public static class ParamsBean {
        /**
         * Every new ParamsBean starts at version 2; setVersion accepts any int without checking
         * it.
         */
        private int version = 2;
    
        public int getVersion() {
            return version;
        }
    
        public void setVersion(int version) {
            this.version = version;
        }
    }

    public static class UserDataBean {
        private int userAverageCycleLength;
        /**
         * Only the luteum length has a non-zero default, 14. The cycle and menstruation averages
         * and the regularity start at zero, and the explicit zero on userCycleLengthError matches
         * the Java default.
         */
        private int userAverageLuteumLength = 14;
        private int userAverageMenstruationLength;
        private int userCycleLengthError    = 0;
        private int userCycleRegularity;

        public int getUserAverageCycleLength() {
            return userAverageCycleLength;
        }

        public int getUserAverageLuteumLength() {
            return userAverageLuteumLength;
        }

        public int getUserAverageMenstruationLength() {
            return userAverageMenstruationLength;
        }

        public int getUserCycleLengthError() {
            return userCycleLengthError;
        }

        public int getUserCycleRegularity() {
            return userCycleRegularity;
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

        public void setUserCycleLengthError(int userCycleLengthError) {
            this.userCycleLengthError = userCycleLengthError;
        }

        public void setUserCycleRegularity(int userCycleRegularity) {
            this.userCycleRegularity = userCycleRegularity;
        }
    }

    /**
     * One day of input: numeric fields default to zero and the four reserved strings to null, and
     * only setBBT changes its argument before storing it.
     */
    public static class DaysInputBean {
        private double BBT;
        private int    cervicalMunusRecord;
        private int    dayOfCycle;
        private int    impactTempFlag;
        private int    menstruationRecord;
        private int    ovulationDayByBUSRise;
        private int    ovulationDayByLHRise;
        private int    ovulationResultByLH;
        private int    ovulationResultByUser;
        private String reserved1;
        private String reserved2;
        private String reserved3;
        private String reserved4;
        private long   timestamp;

        public double getBBT() {
            return BBT;
        }

        public int getCervicalMunusRecord() {
            return cervicalMunusRecord;
        }

        public int getDayOfCycle() {
            return dayOfCycle;
        }

        public int getImpactTempFlag() {
            return impactTempFlag;
        }

        public int getMenstruationRecord() {
            return menstruationRecord;
        }

        public int getOvulationDayByBUSRise() {
            return ovulationDayByBUSRise;
        }

        public int getOvulationDayByLHRise() {
            return ovulationDayByLHRise;
        }

        public int getOvulationResultByLH() {
            return ovulationResultByLH;
        }

        public int getOvulationResultByUser() {
            return ovulationResultByUser;
        }

        public String getReserved1() {
            return reserved1;
        }

        public String getReserved2() {
            return reserved2;
        }

        public String getReserved3() {
            return reserved3;
        }

        public String getReserved4() {
            return reserved4;
        }

        public long getTimestamp() {
            return timestamp;
        }

        // Rounds the second decimal to 0 or 5; the raw value is stored only when no rounding applies.
        public void setBBT(double BBT) {
            // Rounding applies only when the text from BitUtils.fortmatNumber has a dot and
            // exactly five characters, such as 36.57. A text of any other length keeps the raw
            // argument.
            String bbt = BitUtils.fortmatNumber(BBT);
            if (bbt.contains(".") && bbt.length() == 5) {
                // last is the final character and y the one before it, each parsed as a single
                // digit. x is the integer part, truncated by intValue.
                int last = Integer.valueOf(bbt.substring(bbt.length() - 1));
                int y = Integer.valueOf(bbt.substring(bbt.length() - 2, bbt.length() - 1));
                int x = Double.valueOf(bbt).intValue();
                // A last digit of 3 to 7 becomes 5. For example, 36.57 gives x 36, y 5 and last 7,
                // so the rebuilt text 36.55 is stored.
                if (last >= 3 && last <= 7) {
                    this.BBT = Double.valueOf(x + "." + y + "5").doubleValue();
                } else if (last > 7) {
                    Double newDouble = Double.valueOf(bbt);
                    this.BBT = Double.parseDouble(String.format(Locale.US, "%.1f", newDouble));
                } else if (last < 3) {
                    // A last digit of 0 to 2 drops to 0. For example, 36.52 is rebuilt as 36.50,
                    // passed through BitUtils.fortmatNumber and parsed back. Together the three
                    // branches cover every int, so one of them always assigns BBT.
                    this.BBT = Double.valueOf(BitUtils.fortmatNumber(Double.valueOf(x + "." + y + "0").doubleValue()));
                }
            } else {
                this.BBT = BBT;
            }
        }

        public void setCervicalMunusRecord(int cervicalMunusRecord) {
            this.cervicalMunusRecord = cervicalMunusRecord;
        }

        public void setDayOfCycle(int dayOfCycle) {
            this.dayOfCycle = dayOfCycle;
        }

        public void setImpactTempFlag(int impactTempFlag) {
            this.impactTempFlag = impactTempFlag;
        }

        public void setMenstruationRecord(int menstruationRecord) {
            this.menstruationRecord = menstruationRecord;
        }

        public void setOvulationDayByBUSRise(int ovulationDayByBUSRise) {
            this.ovulationDayByBUSRise = ovulationDayByBUSRise;
        }

        public void setOvulationDayByLHRise(int ovulationDayByLHRise) {
            this.ovulationDayByLHRise = ovulationDayByLHRise;
        }

        public void setOvulationResultByLH(int ovulationResultByLH) {
            this.ovulationResultByLH = ovulationResultByLH;
        }

        public void setOvulationResultByUser(int ovulationResultByUser) {
            this.ovulationResultByUser = ovulationResultByUser;
        }

        public void setReserved1(String reserved1) {
            this.reserved1 = reserved1;
        }

        public void setReserved2(String reserved2) {
            this.reserved2 = reserved2;
        }

        public void setReserved3(String reserved3) {
            this.reserved3 = reserved3;
        }

        public void setReserved4(String reserved4) {
            this.reserved4 = reserved4;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}

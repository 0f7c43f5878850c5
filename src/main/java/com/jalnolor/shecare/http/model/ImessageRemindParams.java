/*
 * Groups a reminder's parameters: two int status fields, a type string and an untyped value. The
 * nested ValueBean holds a text field and a list of TempsBean points, each with a long date and a
 * double bbt reading. Because value is declared as Object, any typed use of it needs an instanceof
 * check and cast by the caller.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class ImessageRemindParams {
    private int hasThermometer;
    private int testTempClockStatus;
    private String type;
    /**
     * Stored and returned exactly as set. Null is allowed and is the initial value.
     */
    private Object value;

    public int getHasThermometer() {
        return hasThermometer;
    }

    public void setHasThermometer(final int hasThermometer) {
        this.hasThermometer = hasThermometer;
    }

    public int getTestTempClockStatus() {
        return testTempClockStatus;
    }

    public void setTestTempClockStatus(final int testTempClockStatus) {
        this.testTempClockStatus = testTempClockStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    public static class ValueBean {
        private String todayTempStr;
        private List<TempsBean> temps;

        public String getTodayTempStr() {
            return todayTempStr;
        }

        public void setTodayTempStr(final String todayTempStr) {
            this.todayTempStr = todayTempStr;
        }

        public List<TempsBean> getTemps() {
            return temps;
        }

        public void setTemps(final List<TempsBean> temps) {
            this.temps = temps;
        }

        /**
         * Both fields are primitives, so an unset point reads as date 0 and bbt 0.0.
         */
        public static class TempsBean {
            private long date;
            private double bbt;

            public long getDate() {
                return date;
            }

            public void setDate(final long date) {
                this.date = date;
            }

            public double getBbt() {
                return bbt;
            }

            public void setBbt(final double bbt) {
                this.bbt = bbt;
            }
        }
    }
}

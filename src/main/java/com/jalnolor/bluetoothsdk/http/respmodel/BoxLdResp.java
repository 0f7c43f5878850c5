/*
 * Groups plain data holders for device messages under one outer class, which, unlike the other
 * respmodel classes, does not extend BaseModel. StateData, VersionData and HistoryData each extend
 * BaseData, so every instance also carries the Type and Param strings. All the holders only store
 * values set through their setters. Nothing is parsed or checked, and string fields stay null
 * until set.
 */
package com.jalnolor.bluetoothsdk.http.respmodel;

public class BoxLdResp {

    /**
     * Holds one state record. Its toString also prints the inherited Type and Param, which it can
     * read directly because BaseData declares them protected.
     */
    public static class StateData extends BaseData {
        /**
         * Every value here, including Date and Result, is held as raw text, with no parsing or
         * format check.
         */
        private String Uint, Item, Cutoff, Result, Date, mode;
        /**
         * Countdown is public, unlike the other fields, so it can be changed without going through
         * setCountdown.
         */
        public String Countdown;

        public String getCountdown() {
            return Countdown;
        }

        public String getCutoff() {
            return Cutoff;
        }

        public String getDate() {
            return Date;
        }

        public String getItem() {
            return Item;
        }

        public String getMode() {
            return mode;
        }

        public String getResult() {
            return Result;
        }

        public String getUint() {
            return Uint;
        }

        public void setCountdown(String countdown) {
            Countdown = countdown;
        }

        public void setCutoff(String cutoff) {
            Cutoff = cutoff;
        }

        public void setDate(String date) {
            Date = date;
        }

        public void setItem(String item) {
            Item = item;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setResult(String result) {
            Result = result;
        }

        public void setUint(String uint) {
            Uint = uint;
        }

        @Override
        public String toString() {
            return "StateData{" +
                    "Date='" + Date + '\'' +
                    ", mode='" + mode + '\'' +
                    ", Item='" + Item + '\'' +
                    ", Result='" + Result + '\'' +
                    ", Cutoff='" + Cutoff + '\'' +
                    ", Uint='" + Uint + '\'' +
                    ", Countdown='" + Countdown + '\'' +
                    ", Type='" + Type + '\'' +
                    ", Param='" + Param + '\'' +
                    '}';
        }
    }

    /**
     * Holds three version strings. There is no toString override, so printing an instance gives
     * only Object's default form.
     */
    public static class VersionData extends BaseData {
        private String HARDWARE;
        private String BATT;
        private String APP;

        public String getAPP() {
            return APP;
        }

        public String getBATT() {
            return BATT;
        }

        public String getHARDWARE() {
            return HARDWARE;
        }

        public void setAPP(String APP) {
            this.APP = APP;
        }

        public void setBATT(String BATT) {
            this.BATT = BATT;
        }

        public void setHARDWARE(String HARDWARE) {
            this.HARDWARE = HARDWARE;
        }
    }

    /**
     * Holds one history record. The integer Max and Cur fields default to 0 until set, and nothing
     * enforces any relation between them, such as Cur <= Max.
     */
    public static class HistoryData extends BaseData {
        private String Date, Item, Result, Cutoff, Uint;
        private int Max, Cur;

        public int getCur() {
            return Cur;
        }

        public String getCutoff() {
            return Cutoff;
        }

        public String getDate() {
            return Date;
        }

        public String getItem() {
            return Item;
        }

        public int getMax() {
            return Max;
        }

        public String getResult() {
            return Result;
        }

        public String getUint() {
            return Uint;
        }

        public void setCur(int cur) {
            Cur = cur;
        }

        public void setCutoff(String cutoff) {
            Cutoff = cutoff;
        }

        public void setDate(String date) {
            Date = date;
        }

        public void setItem(String item) {
            Item = item;
        }

        public void setMax(int max) {
            Max = max;
        }

        public void setResult(String result) {
            Result = result;
        }

        public void setUint(String uint) {
            Uint = uint;
        }
    }

    /**
     * Shared base for the holders above. Its fields are protected so subclasses such as StateData
     * can use them in toString without calling the getters.
     */
    public static class BaseData {
        protected String Type;
        protected String Param;

        public String getParam() {
            return Param;
        }

        public String getType() {
            return Type;
        }

        public void setParam(String param) {
            Param = param;
        }

        public void setType(String type) {
            Type = type;
        }
    }
}

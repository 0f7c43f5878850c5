/*
 * Nests a request body as a list of Btrecord entries, each with a flag, a record date string and
 * its own list of Temperature readings. Each reading has a date string, an isBbt int and a double
 * value. All three classes are plain holders with no checks.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class TestBbtTimelyFeedbackReq {

    private List<Btrecord> btrecords;

    public List<Btrecord> getBtrecords() {
        return btrecords;
    }

    public void setBtrecords(List<Btrecord> btrecords) {
        this.btrecords = btrecords;
    }

    /**
     * One dated record; its temperatures list is stored and returned by reference.
     */
    public static class Btrecord {

        private int                 flag;
        private String              recordDate;
        private List<Temperature>   temperatures;

        public int getFlag() {
            return flag;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public List<Temperature> getTemperatures() {
            return temperatures;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public void setTemperatures(List<Temperature> temperatures) {
            this.temperatures = temperatures;
        }

    }

    public static class Temperature {

        private String  date;
        /**
         * An int, not a boolean; reads as 0 when unset.
         */
        private int     isBbt;
        /**
         * A primitive double, so an unset reading is 0.0 rather than absent.
         */
        private double  temperature;

        public String getDate() {
            return date;
        }

        public int getIsBbt() {
            return isBbt;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setIsBbt(int isBbt) {
            this.isBbt = isBbt;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

    }

}

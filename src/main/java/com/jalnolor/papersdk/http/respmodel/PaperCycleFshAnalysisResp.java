/*
 * Holds an FSH cycle-analysis response as a list of Data entries. Each entry pairs long and int
 * values and an info text with a link object. The link type is PaperCyclesAnalysisResp.UrlData
 * rather than a class declared here, so a change to that class also changes what this response
 * carries. All members are plain accessors with no conversion or checks.
 */
package com.jalnolor.papersdk.http.respmodel;

import java.util.ArrayList;

// FSH周期分析(含跳转URL)
public class PaperCycleFshAnalysisResp extends BaseModel {

    /**
     * Null until set; both a null list and an empty list are possible, and nothing here tells them
     * apart for the caller.
     */
    private ArrayList<Data> data;


    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {


        /**
         * The four long fields are kept as raw longs; nothing here converts them into another form
         * or checks that they are non-negative.
         */
        private long nextTestDate;
        private long invalidTime;
        private long ov;
        private int peak;
        private String info;
        private long upOv;
        /**
         * Null when no link was set, so callers must check it before reading its url or other
         * members.
         */
        private PaperCyclesAnalysisResp.UrlData transUrl;

        public String getInfo() {
            return info;
        }

        public long getInvalidTime() {
            return invalidTime;
        }

        public long getNextTestDate() {
            return nextTestDate;
        }

        public long getOv() {
            return ov;
        }

        public int getPeak() {
            return peak;
        }

        public PaperCyclesAnalysisResp.UrlData getTransUrl() {
            return transUrl;
        }

        public long getUpOv() {
            return upOv;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setInvalidTime(long invalidTime) {
            this.invalidTime = invalidTime;
        }

        public void setNextTestDate(long nextTestDate) {
            this.nextTestDate = nextTestDate;
        }

        public void setOv(long ov) {
            this.ov = ov;
        }

        public void setPeak(int peak) {
            this.peak = peak;
        }

        public void setTransUrl(PaperCyclesAnalysisResp.UrlData transUrl) {
            this.transUrl = transUrl;
        }

        public void setUpOv(long upOv) {
            this.upOv = upOv;
        }
    }
}

/*
 * Wraps a Data holding an id and two pairs of long start and end times, ovaStart/ovaEnd and
 * ovfStart/ovfEnd, with plain accessors on top of BaseModel.
 */
package com.jalnolor.shecare.http.model;

public class FshTestPlanResp extends BaseModel {
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        /**
         * Each bound is set on its own, and no setter checks that a start comes before its end. A
         * reversed pair, or one left at 0, is stored as given, and callers comparing these times
         * must allow for that.
         */
        private long ovaEnd;
        private long ovaStart;
        private long ovfEnd;
        private long ovfStart;

        public int getId() {
            return this.id;
        }

        public long getOvaEnd() {
            return this.ovaEnd;
        }

        public long getOvaStart() {
            return this.ovaStart;
        }

        public long getOvfEnd() {
            return this.ovfEnd;
        }

        public long getOvfStart() {
            return this.ovfStart;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOvaEnd(long ovaEnd) {
            this.ovaEnd = ovaEnd;
        }

        public void setOvaStart(long ovaStart) {
            this.ovaStart = ovaStart;
        }

        public void setOvfEnd(long ovfEnd) {
            this.ovfEnd = ovfEnd;
        }

        public void setOvfStart(long ovfStart) {
            this.ovfStart = ovfStart;
        }
    }
}

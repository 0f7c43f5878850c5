/*
 * Holds a Data with an endTime, a presentMonth count and a vipStatus, all primitives with plain
 * accessors, on top of BaseModel.
 */
package com.jalnolor.shecare.http.model;

public class BondThirdPartyAccountInfo extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private long endTime;
        private int presentMonth;
        /**
         * Unlike the like-named field in BindingHardwareInfo.Data, this one has no -1 default, so
         * an unset value reads as 0.
         */
        private int vipStatus;

        public long getEndTime() {
            return endTime;
        }

        public int getPresentMonth() {
            return presentMonth;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setPresentMonth(int presentMonth) {
            this.presentMonth = presentMonth;
        }

        public void setVipStatus(int vipStatus) {
            this.vipStatus = vipStatus;
        }
    }
}

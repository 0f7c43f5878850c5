/*
 * Carries status values in a Data object: an endTime, a presentMonth count, a vipStatus, a
 * showThermometerCourse flag, and a second pair, newVipEndTime and newVipStatus, held as boxed
 * types. The response extends BaseModel and adds only this field and its accessors.
 */
package com.jalnolor.shecare.http.model;

public class BindingHardwareInfo extends BaseModel {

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
         * Defaults to -1, not 0, so an instance whose vipStatus was never set can be told apart
         * from one set to 0.
         */
        private int vipStatus = -1;
        private boolean showThermometerCourse;
        /**
         * Boxed Long and Integer, unlike the primitive pair above, so they stay null when unset.
         * Unboxing a null from getNewVipEndTime or getNewVipStatus into a long or int throws
         * NullPointerException.
         */
        private Long newVipEndTime;
        private Integer newVipStatus;

        public long getEndTime() {
            return endTime;
        }

        public Long getNewVipEndTime() {
            return newVipEndTime;
        }

        public Integer getNewVipStatus() {
            return newVipStatus;
        }

        public int getPresentMonth() {
            return presentMonth;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public boolean isShowThermometerCourse() {
            return showThermometerCourse;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setNewVipEndTime(Long newVipEndTime) {
            this.newVipEndTime = newVipEndTime;
        }

        public void setNewVipStatus(Integer newVipStatus) {
            this.newVipStatus = newVipStatus;
        }

        public void setPresentMonth(int presentMonth) {
            this.presentMonth = presentMonth;
        }

        public void setShowThermometerCourse(boolean showThermometerCourse) {
            this.showThermometerCourse = showThermometerCourse;
        }

        public void setVipStatus(int vipStatus) {
            this.vipStatus = vipStatus;
        }
    }
}

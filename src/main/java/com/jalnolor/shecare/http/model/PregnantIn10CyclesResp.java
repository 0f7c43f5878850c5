/*
 * Holds a response whose payload is a single Data object of status fields for one user id. The
 * outer class extends BaseModel and adds that payload. Data is a plain holder with int flags and
 * two long times and no checks, and neither class implements Serializable.
 */
package com.jalnolor.shecare.http.model;

public class PregnantIn10CyclesResp extends BaseModel {

    /**
     * Null until setData runs, so check it before calling the getters on it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * All four int fields default to 0 and accept any value. Nothing here limits them to a set
         * of codes.
         */
        private int activeSign;
        private int activeType;
        private int deleted;
        private int disabled;
        /**
         * Stored as longs exactly as given, with no unit conversion in this class.
         */
        private long gmtCreateTime;
        private long gmtUpdateTime;
        private String userId;

        public int getActiveSign() {
            return activeSign;
        }

        public int getActiveType() {
            return activeType;
        }

        public int getDeleted() {
            return deleted;
        }

        public int getDisabled() {
            return disabled;
        }

        public long getGmtCreateTime() {
            return gmtCreateTime;
        }

        public long getGmtUpdateTime() {
            return gmtUpdateTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setActiveSign(int activeSign) {
            this.activeSign = activeSign;
        }

        public void setActiveType(int activeType) {
            this.activeType = activeType;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public void setGmtUpdateTime(long gmtUpdateTime) {
            this.gmtUpdateTime = gmtUpdateTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

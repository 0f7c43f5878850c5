/*
 * Holds a response with the auth token, nickname and user id at the top level and a nested Data
 * object of VIP values. The outer class extends BaseModel, and Data is a plain holder with no
 * checks.
 */
package com.jalnolor.shecare.http.model;

public class RegisterInfo extends BaseModel {

    /**
     * Stored and returned exactly as given. Nothing here checks for null or empty values.
     */
    private String authToken;
    //VIP信息
    private Data data;
    private String nickName;
    private String userId;

    public String getAuthToken() {
        return authToken;
    }

    public Data getData() {
        return data;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Data {

        /**
         * A long alongside two ints. All three read 0 if Data was created but never filled.
         */
        private long endTime;
        private int presentMonth;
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

/*
 * Holds a list of sign-up status records. Each Data holds identifiers, integer flags and two long
 * timestamps, with plain getters and setters and no logic. Data implements Serializable, while the
 * outer class only extends BaseModel.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MultySignUpStatusResp extends BaseModel {

    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private String activationId;
        /**
         * activeSign, activeType, deleted and genType are raw int codes. This class gives none of
         * them a meaning or range.
         */
        private int activeSign;
        private int activeType;
        private int deleted;
        private int genType;
        /**
         * Stored as a long, so large values such as epoch milliseconds fit. Nothing here converts
         * or checks them.
         */
        private long gmtCreateTime;
        private long gmtUpdateTime;
        /**
         * The field is named isLastData, but its accessors are isLastData() and
         * setLastData(boolean), not a get/set pair on the full name. Code that finds accessors by
         * name must use that pair.
         */
        private boolean isLastData;
        private String userId;

        public String getActivationId() {
            return activationId;
        }

        public int getActiveSign() {
            return activeSign;
        }

        public int getActiveType() {
            return activeType;
        }

        public int getDeleted() {
            return deleted;
        }

        public int getGenType() {
            return genType;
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

        public boolean isLastData() {
            return isLastData;
        }

        public void setActivationId(String activationId) {
            this.activationId = activationId;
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

        public void setGenType(int genType) {
            this.genType = genType;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public void setGmtUpdateTime(long gmtUpdateTime) {
            this.gmtUpdateTime = gmtUpdateTime;
        }

        public void setLastData(boolean lastData) {
            isLastData = lastData;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

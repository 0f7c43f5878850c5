/*
 * Wraps one test-card batch record in a BaseModel response. The nested Data class is Serializable,
 * and PaperInfoListResp reuses it as the element type of its per-category lists.
 */
package com.jalnolor.bluetoothsdk.http.respmodel;

import java.io.Serializable;

public class PaperDetailResp extends BaseModel {
    /**
     * Stays null until setData is called, so callers must check it before reading fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each int field defaults to 0 and each String to null when a value is never set.
     */
    public static class Data implements Serializable {

        private int cardBatchId;// 批次id
        private String cardCategory;// 卡种类，LH, HCG, FSH
        private String cardCode;
        private int period;
        private String prodDate;// 生产日期
        private int reactTime;//反应时间
        private String batchNo;//批号
        private int stripFlag;//纸的类型

        public String getBatchNo() {
            return batchNo;
        }

        public int getCardBatchId() {
            return cardBatchId;
        }

        public String getCardCategory() {
            return cardCategory;
        }

        public String getCardCode() {
            return cardCode;
        }

        public int getPeriod() {
            return period;
        }

        public String getProdDate() {
            return prodDate;
        }

        public int getReactTime() {
            return reactTime;
        }

        public int getStripFlag() {
            return stripFlag;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setCardBatchId(int cardBatchId) {
            this.cardBatchId = cardBatchId;
        }

        public void setCardCategory(String cardCategory) {
            this.cardCategory = cardCategory;
        }

        public void setCardCode(String cardCode) {
            this.cardCode = cardCode;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setProdDate(String prodDate) {
            this.prodDate = prodDate;
        }

        public void setReactTime(int reactTime) {
            this.reactTime = reactTime;
        }

        public void setStripFlag(int stripFlag) {
            this.stripFlag = stripFlag;
        }
    }
}

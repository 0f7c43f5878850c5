/*
 * Holds a report result as an int status, a String message and a nested DataBean of ten String
 * values, with no parsing or checking of any of them. Each field is public and also has a getter
 * and setter that read or write that same field, so direct access and accessor calls are
 * interchangeable.
 */
package com.obnovio.sdk.model;

public class AiReportBean {

    /**
     * Null until setData is called or the field is assigned, so callers must check it before
     * reading any DataBean value.
     */
    public DataBean data;
    /**
     * Defaults to 0 when never set, so an unset status and an explicit 0 look the same to callers.
     */
    public int status;
    public String msg;

    public DataBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every value is kept as a String, including those whose names end in Num. Any numeric use
     * needs the caller to parse the text and handle null or non-numeric input.
     */
    public static class DataBean {

        public String aiResult;
        public String prompt;
        /**
         * Stored exactly as given; nothing here checks that the text forms a valid URL.
         */
        public String imgUrl;
        public String baseline;
        public String cotoNum;
        public String fetalMovementsNum;
        public String accNum;
        public String decNum;
        public String baselineVariation;
        /**
         * Like every field in this class, this is null until its setter runs or the field is
         * assigned.
         */
        public String guidance;

        public String getAiResult() {
            return aiResult;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBaseline() {
            return baseline;
        }

        public String getCotoNum() {
            return cotoNum;
        }

        public String getFetalMovementsNum() {
            return fetalMovementsNum;
        }

        public String getAccNum() {
            return accNum;
        }

        public String getDecNum() {
            return decNum;
        }

        public String getBaselineVariation() {
            return baselineVariation;
        }

        public String getGuidance() {
            return guidance;
        }

        public void setAiResult(String aiResult) {
            this.aiResult = aiResult;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setBaseline(String baseline) {
            this.baseline = baseline;
        }

        public void setCotoNum(String cotoNum) {
            this.cotoNum = cotoNum;
        }

        public void setFetalMovementsNum(String fetalMovementsNum) {
            this.fetalMovementsNum = fetalMovementsNum;
        }

        public void setAccNum(String accNum) {
            this.accNum = accNum;
        }

        public void setDecNum(String decNum) {
            this.decNum = decNum;
        }

        public void setBaselineVariation(String baselineVariation) {
            this.baselineVariation = baselineVariation;
        }

        public void setGuidance(String guidance) {
            this.guidance = guidance;
        }
    }
}

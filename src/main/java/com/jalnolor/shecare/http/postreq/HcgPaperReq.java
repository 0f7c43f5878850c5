/*
 * Wraps a list of test-paper records for one request. Each HcgsBean carries one paper's scan and
 * analysis values: ids, image name, page and brand codes, ratios, locationC and locationT,
 * timestamps and operation codes. All of these sit in plain fields with pass-through accessors.
 * The outer list starts empty and is replaced wholesale by setHcgs.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.ArrayList;
import java.util.List;

public class HcgPaperReq {
    /**
     * Initialised to an empty ArrayList so callers can append through getHcgs at once without a
     * null check. That holds only until setHcgs is given null.
     */
    private List<HcgsBean> hcgs = new ArrayList<>();

    public List<HcgsBean> getHcgs() {
        return hcgs;
    }

    /**
     * Stores the given list reference itself, so the caller and this request share one list
     * afterwards.
     */
    public void setHcgs(List<HcgsBean> hcgs) {
        this.hcgs = hcgs;
    }

    /**
     * The numeric fields are primitives, so an unset int or double reads back as 0 or 0.0 and
     * cannot be told apart from a real zero. Only the String fields (date, paperId, delete,
     * flipped, imgName, oriImgPoints) stay null when unset.
     */
    public static class HcgsBean {

        private int autoScanTime;

        private int source;

        private String date;

        private String paperId;

        /**
         * ratio and manualRatio are separate doubles, and setting one leaves the other unchanged,
         * like the paired fields in HCGImgReq.ListBean.
         */
        private double ratio;

        private int page;

        /**
         * delete and flipped are Strings, not booleans, so their values are whatever the caller
         * writes here.
         */
        private String delete;

        private double ambiguity;

        private String flipped;

        private int result;

        private double locationT;

        private String imgName;

        private double locationC;

        private int brand;

        private int tcLocationChanged;

        private double manualRatio;

        /**
         * gmtCreateTime is a long while autoScanTime is an int, so moving a value between them
         * needs a cast.
         */
        private long gmtCreateTime;

        private String oriImgPoints;

        private int operation;

        private int aiAnalysisType;

        public int getAiAnalysisType() {
            return aiAnalysisType;
        }

        public double getAmbiguity() {
            return ambiguity;
        }

        public int getAutoScanTime() {
            return autoScanTime;
        }

        public int getBrand() {
            return brand;
        }

        public String getDate() {
            return date;
        }

        public String getDelete() {
            return delete;
        }

        public String getFlipped() {
            return flipped;
        }

        public long getGmtCreateTime() {
            return gmtCreateTime;
        }

        public String getImgName() {
            return imgName;
        }

        public double getLocationC() {
            return locationC;
        }

        public double getLocationT() {
            return locationT;
        }

        public double getManualRatio() {
            return manualRatio;
        }

        public int getOperation() {
            return operation;
        }

        public String getOriImgPoints() {
            return oriImgPoints;
        }

        public int getPage() {
            return page;
        }

        public String getPaperId() {
            return paperId;
        }

        public double getRatio() {
            return ratio;
        }

        public int getResult() {
            return result;
        }

        public int getSource() {
            return source;
        }

        public int getTcLocationChanged() {
            return tcLocationChanged;
        }

        public void setAiAnalysisType(int aiAnalysisType) {
            this.aiAnalysisType = aiAnalysisType;
        }

        public void setAmbiguity(double ambiguity) {
            this.ambiguity = ambiguity;
        }

        public void setAutoScanTime(int autoScanTime) {
            this.autoScanTime = autoScanTime;
        }

        public void setBrand(int brand) {
            this.brand = brand;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDelete(String delete) {
            this.delete = delete;
        }

        public void setFlipped(String flipped) {
            this.flipped = flipped;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public void setLocationC(double locationC) {
            this.locationC = locationC;
        }

        public void setLocationT(double locationT) {
            this.locationT = locationT;
        }

        public void setManualRatio(double manualRatio) {
            this.manualRatio = manualRatio;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public void setOriImgPoints(String oriImgPoints) {
            this.oriImgPoints = oriImgPoints;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTcLocationChanged(int tcLocationChanged) {
            this.tcLocationChanged = tcLocationChanged;
        }
    }
}

/*
 * Wraps a batch of LH strip results as a list of LHData entries. Each LHData is a flat mutable
 * record of image, position, ratio, peak and status values. Only the delete field has a non-blank
 * default, the string "0", and no method derives one field from another.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.ArrayList;

public class LhPaperReq {

    /**
     * Starts as an empty ArrayList, so getLhs().add(...) works without calling setLhs first.
     * setLhs swaps in the given reference, possibly null, without copying.
     */
    private ArrayList<LHData> lhs = new ArrayList<>();

    public ArrayList<LHData> getLhs() {
        return lhs;
    }

    public void setLhs(ArrayList<LHData> lhs) {
        this.lhs = lhs;
    }

    /**
     * Numeric fields start at 0 or 0.0 and string fields at null, except delete. Setters store
     * values unchecked.
     */
    public static class LHData{

        private int aiAnalysisType;
        private double ambiguity;
        private int autoScanTime;
        private int brand;
        private String date;
        /**
         * Held as the String "0" rather than an int like the deleted flags in the other request
         * beans. It stays "0" until setDelete replaces it.
         */
        private String delete = "0";
        private int firstPos;
        private int flipped;
        /**
         * The only long field in the entry; every other whole-number field is an int.
         */
        private long gmtCreateTime;
        private String imgName;
        /**
         * locationC and locationT are independent doubles. Setting them does not touch
         * tcLocationChanged, which has its own setter and must be kept in step by the caller.
         */
        private double locationC;
        private double locationT;
        /**
         * manualPeak and manualRatio sit beside peak and ratio as separate values. Nothing here
         * chooses between the manual and non-manual pair.
         */
        private int manualPeak;
        private double manualRatio;
        private int operation;
        /**
         * Kept as one String; any structure inside it is up to the code that fills and reads it.
         */
        private String oriImgPoints;
        private int page;
        private String paperId;
        private int paperShape;
        private int peak;
        private double ratio;
        private int result;
        private int source;
        private int tcLocationChanged;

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

        public int getFirstPos() {
            return firstPos;
        }

        public int getFlipped() {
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

        public int getManualPeak() {
            return manualPeak;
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

        public int getPaperShape() {
            return paperShape;
        }

        public int getPeak() {
            return peak;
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

        public void setFirstPos(int firstPos) {
            this.firstPos = firstPos;
        }

        public void setFlipped(int flipped) {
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

        public void setManualPeak(int manualPeak) {
            this.manualPeak = manualPeak;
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

        public void setPaperShape(int paperShape) {
            this.paperShape = paperShape;
        }

        public void setPeak(int peak) {
            this.peak = peak;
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

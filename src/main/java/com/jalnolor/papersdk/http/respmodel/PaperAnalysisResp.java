/*
 * Holds the result of analysing one uploaded test-strip image. The outer object wraps a single
 * nested Result through data. Result is a flat set of numbers plus a barcode string, with one
 * getter and one setter per field. No method computes or checks anything: each value is stored and
 * returned as given. A field that is never set keeps its Java default, which is 0 or 0.0 for
 * numbers and null for barcode and data.
 */
package com.jalnolor.papersdk.http.respmodel;

// 普通单发试纸单图片上传
public class PaperAnalysisResp extends BaseModel {

    /**
     * Null until setData is called, so a caller chaining getData().getX() must check it first.
     */
    private Result data;


    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    /**
     * Static nested class, so a Result can be created and filled without an enclosing
     * PaperAnalysisResp, and it holds no reference back to one.
     */
    public static class Result {

        /**
         * Locations, ratios and the four lhCline/lhTline edges are doubles. The other numeric
         * fields are ints, so a fractional value cannot be stored in them.
         */
        private double cLocation;
        private double tLocation;
        private double ratio;
        private String barcode;
        private int showyc;
        private int lhPaperAlType;
        private int lhValue;
        private int hcgValue;
        private double lhRatio;
        private double lhClineLeft;
        private double lhClineRight;
        private double lhTlineLeft;
        private double lhTlineRight;
        private int red;
        private int reverse;

        public String getBarcode() {
            return barcode;
        }

        public int getHcgValue() {
            return hcgValue;
        }

        public double getLhClineLeft() {
            return lhClineLeft;
        }

        public double getLhClineRight() {
            return lhClineRight;
        }

        public int getLhPaperAlType() {
            return lhPaperAlType;
        }

        public double getLhRatio() {
            return lhRatio;
        }

        public double getLhTlineLeft() {
            return lhTlineLeft;
        }

        public double getLhTlineRight() {
            return lhTlineRight;
        }

        public int getLhValue() {
            return lhValue;
        }

        public double getRatio() {
            return ratio;
        }

        public int getRed() {
            return red;
        }

        public int getReverse() {
            return reverse;
        }

        public int getShowyc() {
            return showyc;
        }

        /**
         * The accessor keeps the field's lowercase first letter (getcLocation, gettLocation, not
         * getCLocation), so any caller that looks accessors up by name must use this exact
         * spelling.
         */
        public double getcLocation() {
            return cLocation;
        }

        public double gettLocation() {
            return tLocation;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setHcgValue(int hcgValue) {
            this.hcgValue = hcgValue;
        }

        public void setLhClineLeft(double lhClineLeft) {
            this.lhClineLeft = lhClineLeft;
        }

        public void setLhClineRight(double lhClineRight) {
            this.lhClineRight = lhClineRight;
        }

        public void setLhPaperAlType(int lhPaperAlType) {
            this.lhPaperAlType = lhPaperAlType;
        }

        public void setLhRatio(double lhRatio) {
            this.lhRatio = lhRatio;
        }

        public void setLhTlineLeft(double lhTlineLeft) {
            this.lhTlineLeft = lhTlineLeft;
        }

        public void setLhTlineRight(double lhTlineRight) {
            this.lhTlineRight = lhTlineRight;
        }

        public void setLhValue(int lhValue) {
            this.lhValue = lhValue;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public void setRed(int red) {
            this.red = red;
        }

        public void setReverse(int reverse) {
            this.reverse = reverse;
        }

        public void setShowyc(int showyc) {
            this.showyc = showyc;
        }

        public void setcLocation(double cLocation) {
            this.cLocation = cLocation;
        }

        public void settLocation(double tLocation) {
            this.tLocation = tLocation;
        }

        /**
         * Prints only tLocation, cLocation, lhPaperAlType, lhValue, hcgValue, lhRatio and reverse,
         * in that order. For example, tLocation 12.5 and cLocation 30.0 give text starting
         * "Result{tLocation=12.5, cLocation=30.0,". barcode, ratio, showyc, red and the four edge
         * values do not appear, so to see a field in this text it must be added here.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "tLocation=" + tLocation +
                    ", cLocation=" + cLocation +
                    ", lhPaperAlType=" + lhPaperAlType +
                    ", lhValue=" + lhValue +
                    ", hcgValue=" + hcgValue +
                    ", lhRatio=" + lhRatio +
                    ", reverse=" + reverse +
                    '}';
        }
    }
}

/*
 * Carries the result of a test-strip blur check. The outer object wraps one Data holding four int
 * values, each with a plain getter and setter and no checks. Unset values read as 0, and an unset
 * data reads as null.
 */
package com.jalnolor.papersdk.http.respmodel;

// 试纸模糊判断后返回的结果
public class PaperBlurAnalysisResp extends BaseModel {

    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * minBlur and maxBlur are stored independently; nothing here keeps minBlur at or below maxBlur
     * or checks either for a negative value.
     */
    public static class Data {

        private int lhPaperAlType;
        private int maxTime;
        private int minBlur;
        private int maxBlur;

        public int getLhPaperAlType() {
            return lhPaperAlType;
        }

        public int getMaxBlur() {
            return maxBlur;
        }

        public int getMaxTime() {
            return maxTime;
        }

        public int getMinBlur() {
            return minBlur;
        }

        public void setLhPaperAlType(int lhPaperAlType) {
            this.lhPaperAlType = lhPaperAlType;
        }

        public void setMaxBlur(int maxBlur) {
            this.maxBlur = maxBlur;
        }

        public void setMaxTime(int maxTime) {
            this.maxTime = maxTime;
        }

        public void setMinBlur(int minBlur) {
            this.minBlur = minBlur;
        }

        /**
         * Lists all four fields in declaration order; values 1, 0, 2, 5 print as
         * Data{lhPaperAlType=1, maxTime=0, minBlur=2, maxBlur=5}.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "lhPaperAlType=" + lhPaperAlType +
                    ", maxTime=" + maxTime +
                    ", minBlur=" + minBlur +
                    ", maxBlur=" + maxBlur +
                    '}';
        }
    }
}

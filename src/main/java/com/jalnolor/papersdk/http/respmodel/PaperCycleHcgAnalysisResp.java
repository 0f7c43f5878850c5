/*
 * Holds an HCG cycle-analysis response as one Data object with four slots: jjjjData, ycData,
 * ldData and otherData. Each slot is an Info of the same shape, carrying two longs, two ints, a
 * text and a link of type PaperCyclesAnalysisResp.UrlData. All four slots therefore share one
 * layout and share their link class with the other cycle responses. Any slot is null if never set,
 * and no method checks or derives a value.
 */
package com.jalnolor.papersdk.http.respmodel;

// HCG周期分析后返回带有跳转URL数据
public class PaperCycleHcgAnalysisResp extends BaseModel {

    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The slots are independent: setting one leaves the others untouched, and nothing requires any
     * of them to be filled.
     */
    public static class Data {

        private Info jjjjData;
        private Info ycData;
        private Info ldData;
        private Info otherData;

        public Info getJjjjData() {
            return jjjjData;
        }

        public Info getLdData() {
            return ldData;
        }

        public Info getOtherData() {
            return otherData;
        }

        public Info getYcData() {
            return ycData;
        }

        public void setJjjjData(Info jjjjData) {
            this.jjjjData = jjjjData;
        }

        public void setLdData(Info ldData) {
            this.ldData = ldData;
        }

        public void setOtherData(Info otherData) {
            this.otherData = otherData;
        }

        public void setYcData(Info ycData) {
            this.ycData = ycData;
        }
    }

    /**
     * Declared at the outer level rather than inside Data, so code can build an Info on its own
     * and place the same kind of object in any of the four slots.
     */
    public static class Info {

        private long hcgInvalidTime;
        private long hcgNextTestDate;
        /**
         * hcgNextTime is an int while the two hcg time fields above are longs, so a value beyond
         * the int range cannot be held here.
         */
        private int hcgNextTime;
        /**
         * pregFlag is stored as an int, not a boolean, so whatever int is set is kept and returned
         * unchanged.
         */
        private int pregFlag;
        private String hcgInfo;
        private PaperCyclesAnalysisResp.UrlData transUrl;

        public String getHcgInfo() {
            return hcgInfo;
        }

        public long getHcgInvalidTime() {
            return hcgInvalidTime;
        }

        public long getHcgNextTestDate() {
            return hcgNextTestDate;
        }

        public int getHcgNextTime() {
            return hcgNextTime;
        }

        public int getPregFlag() {
            return pregFlag;
        }

        public PaperCyclesAnalysisResp.UrlData getTransUrl() {
            return transUrl;
        }

        public void setHcgInfo(String hcgInfo) {
            this.hcgInfo = hcgInfo;
        }

        public void setHcgInvalidTime(long hcgInvalidTime) {
            this.hcgInvalidTime = hcgInvalidTime;
        }

        public void setHcgNextTestDate(long hcgNextTestDate) {
            this.hcgNextTestDate = hcgNextTestDate;
        }

        public void setHcgNextTime(int hcgNextTime) {
            this.hcgNextTime = hcgNextTime;
        }

        public void setPregFlag(int pregFlag) {
            this.pregFlag = pregFlag;
        }

        public void setTransUrl(PaperCyclesAnalysisResp.UrlData transUrl) {
            this.transUrl = transUrl;
        }
    }
}

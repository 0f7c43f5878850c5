package com.jalnolor.papersdk.http.respmodel;

/**
 * 试纸类型分析结果，lhPaperAlType 为算法识别出的试纸类型（7 为通过）
 */
public class PaperTypeAnalysisResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int lhPaperAlType;

        public int getLhPaperAlType() {
            return lhPaperAlType;
        }

        public void setLhPaperAlType(int lhPaperAlType) {
            this.lhPaperAlType = lhPaperAlType;
        }
    }
}

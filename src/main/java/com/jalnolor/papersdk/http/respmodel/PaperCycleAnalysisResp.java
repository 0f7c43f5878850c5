package com.jalnolor.papersdk.http.respmodel;

/**
 * 单周期排卵试纸分析结果（paperCycleAnalysis 与 paperCycleAnalysisV2 共用）
 */
public class PaperCycleAnalysisResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 时间均为秒
     */
    public static class Data {
        private long upOv;          // LH 上升日
        private long ov;            // 排卵日
        private int peak;           // 峰值试纸位置
        private long nextTestDate;  // 下次测试时间
        private long invalidTime;   // 提醒失效时间
        private String info;        // 分析说明

        public long getUpOv() {
            return upOv;
        }

        public long getOv() {
            return ov;
        }

        public int getPeak() {
            return peak;
        }

        public long getNextTestDate() {
            return nextTestDate;
        }

        public long getInvalidTime() {
            return invalidTime;
        }

        public String getInfo() {
            return info;
        }
    }
}

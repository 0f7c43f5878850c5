/*
 * Holds a TMZP test-strip analysis response as a list of Data entries with the same three fields
 * as the SP10 response: paper id, description and a shared UrlData link. The two Data classes are
 * separate types, so one cannot be assigned to the other even though their shape matches.
 */
package com.jalnolor.papersdk.http.respmodel;

import java.util.ArrayList;

// TMZP试纸分析后返回带有跳转URL数据
public class PaperTmzpAnalysisResp extends BaseModel {

    /**
     * Null until set; an empty list stays empty, and duplicate paperId values are kept as given.
     */
    private ArrayList<Data> data;


    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null when no link was set; callers reach url and the other link fields through this
         * reference and must check it first.
         */
        private PaperCyclesAnalysisResp.UrlData analysisTrans;
        private String desc;
        private String paperId;

        public PaperCyclesAnalysisResp.UrlData getAnalysisTrans() {
            return analysisTrans;
        }

        public String getDesc() {
            return desc;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setAnalysisTrans(PaperCyclesAnalysisResp.UrlData analysisTrans) {
            this.analysisTrans = analysisTrans;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }
    }
}

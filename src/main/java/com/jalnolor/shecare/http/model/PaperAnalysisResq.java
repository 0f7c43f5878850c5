package com.jalnolor.shecare.http.model;

public class PaperAnalysisResq extends BaseModel {
    private PaperAnalysisResq.Result data;

    public PaperAnalysisResq.Result getData() {
        return data;
    }

    public static class Result {
        private int hcgValue;
        private int lhValue;

        public int getHcgValue() {
            return hcgValue;
        }

        public int getLhValue() {
            return lhValue;
        }
    }
}

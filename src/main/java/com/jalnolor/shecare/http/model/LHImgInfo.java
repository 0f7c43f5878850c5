package com.jalnolor.shecare.http.model;

public class LHImgInfo extends BaseModel {
    private LHImgInfo.Data data;

    public LHImgInfo.Data getData() {
        return data;
    }

    public static class DataBean {
    }

    public static class Data {
        private int lhValue;

        public int getLhValue() {
            return lhValue;
        }
    }
}

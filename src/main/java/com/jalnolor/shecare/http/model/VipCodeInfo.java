package com.jalnolor.shecare.http.model;

public class VipCodeInfo extends BaseMessageModel {
    private VipCodeInfo.Data data;

    public VipCodeInfo.Data getData() {
        return data;
    }

    public static class Data {
        private int flag;
        private int type;

        public int getFlag() {
            return flag;
        }

        public int getType() {
            return type;
        }
    }
}

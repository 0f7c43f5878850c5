package com.jalnolor.shecare.http.model;

public class GodLoginInfo extends BaseModel {
    private GodLoginInfo.Data data;

    public GodLoginInfo.Data getData() {
        return data;
    }

    public static class Data {
        private String phone;
        private String shecareToken;

        public String getPhone() {
            return phone;
        }

        public String getShecareToken() {
            return shecareToken;
        }
    }
}

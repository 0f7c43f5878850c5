package com.jalnolor.shecare.http.model;

public class SaasConfigResp extends BaseModel {
    private SaasConfigResp.Data data;

    public SaasConfigResp.Data getData() {
        return data;
    }

    public static class SaasConfig {
    }

    public static class Data {
        private String config;

        public String getConfig() {
            return config;
        }
    }
}

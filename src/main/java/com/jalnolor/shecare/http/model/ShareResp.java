package com.jalnolor.shecare.http.model;

public class ShareResp extends BaseModel {
    private ShareResp.DataBean data;

    public ShareResp.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

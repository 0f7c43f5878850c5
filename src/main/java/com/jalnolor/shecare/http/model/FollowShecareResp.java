package com.jalnolor.shecare.http.model;

public class FollowShecareResp extends BaseModel {
    private FollowShecareResp.Data data;

    public FollowShecareResp.Data getData() {
        return data;
    }

    public static class Data {
        private Integer subscribe;

        public Integer getSubscribe() {
            return subscribe;
        }
    }
}

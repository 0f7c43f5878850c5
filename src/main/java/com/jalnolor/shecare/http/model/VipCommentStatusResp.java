package com.jalnolor.shecare.http.model;

public class VipCommentStatusResp extends BaseModel {
    private VipCommentStatusResp.Data data;

    public VipCommentStatusResp.Data getData() {
        return data;
    }

    public static class Data {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}

package com.jalnolor.shecare.http.model;

public class InviteCodeModel extends BaseModel {
    private InviteCodeModel.Data data;

    public InviteCodeModel.Data getData() {
        return data;
    }

    public static class Data {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

package com.jalnolor.shecare.http.model;

public class BaseResultModel extends BaseModel {
    private BaseResultModel.Data data;

    public BaseResultModel.Data getData() {
        return data;
    }

    public static class Data {
        private int id;

        public int getId() {
            return id;
        }
    }
}

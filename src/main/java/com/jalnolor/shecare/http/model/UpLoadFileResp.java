package com.jalnolor.shecare.http.model;

public class UpLoadFileResp extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

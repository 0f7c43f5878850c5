package com.jalnolor.shecare.http.model;

public class ServiceQRCodeResp extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}

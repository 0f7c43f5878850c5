package com.jalnolor.shecare.http.model;

public class PermissionResp extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}

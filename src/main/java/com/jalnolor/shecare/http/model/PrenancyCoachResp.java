package com.jalnolor.shecare.http.model;

public class PrenancyCoachResp extends BaseModel {
    private int data;

    public int getData() {
        return data;
    }
}

package com.jalnolor.shecare.http.model;

public class StudyTestTempResp extends BaseModel {
    private int data;

    public int getData() {
        return data;
    }
}

package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class TemperatureReq {
    private String authToken;
    private List<UserRecordDataReq> records;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setRecords(List<UserRecordDataReq> records) {
        this.records = records;
    }
}

package com.jalnolor.shecare.http.postreq;

public class OvulationReq {
    private int BUltrasonicResult;
    private String authToken;
    private String id;
    private String recordDate;

    public void setBUltrasonicResult(int BUltrasonicResult) {
        this.BUltrasonicResult = BUltrasonicResult;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}

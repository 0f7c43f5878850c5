package com.jalnolor.shecare.http.postreq;

public class MensesReq {
    private String authToken;
    private String id;
    private int menstruationProperty;
    private String recordDate;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenstruationProperty(int menstruationProperty) {
        this.menstruationProperty = menstruationProperty;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}

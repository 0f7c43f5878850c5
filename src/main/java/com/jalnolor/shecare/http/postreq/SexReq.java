package com.jalnolor.shecare.http.postreq;

public class SexReq {
    private String authToken;
    private int hadSex;
    private String id;
    private String recordDate;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}

package com.jalnolor.shecare.http.postreq;

public class MemoReq {
    private String authToken;
    private String id;
    private String memo;
    private String recordDate;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}

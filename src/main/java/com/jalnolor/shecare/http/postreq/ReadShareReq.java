package com.jalnolor.shecare.http.postreq;

public class ReadShareReq {
    private String authToken;
    private int operationCopywriterId;
    private int readCount;
    private int readTimeCount;
    private int shareCount;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setOperationCopywriterId(int operationCopywriterId) {
        this.operationCopywriterId = operationCopywriterId;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReadTimeCount(int readTimeCount) {
        this.readTimeCount = readTimeCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}

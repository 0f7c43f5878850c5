package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class ReadMessageReq {
    private String authToken;
    private List<ReadMessageReq.DataReqBean> data;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setData(List<ReadMessageReq.DataReqBean> data) {
        this.data = data;
    }

    public static class DataReqBean {
        private String messageId;
        private int readCount;
        private long readDuration;

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public void setReadDuration(long readDuration) {
            this.readDuration = readDuration;
        }
    }
}

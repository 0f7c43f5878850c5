package com.jalnolor.shecare.http.postreq;

public class WechatPushReq {
    private String authToken;
    private String link;
    private WechatPushReq.MessageBean message;
    private int type;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(WechatPushReq.MessageBean message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class MessageBean {
        private String keyword1;
        private String keyword2;
        private String keyword3;
        private String remark;

        public void setKeyword1(String keyword1) {
            this.keyword1 = keyword1;
        }

        public void setKeyword2(String keyword2) {
            this.keyword2 = keyword2;
        }

        public void setKeyword3(String keyword3) {
            this.keyword3 = keyword3;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}

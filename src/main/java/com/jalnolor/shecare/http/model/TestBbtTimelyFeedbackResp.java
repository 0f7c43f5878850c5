package com.jalnolor.shecare.http.model;

import java.util.List;

public class TestBbtTimelyFeedbackResp extends BaseModel {
    private List<TestBbtTimelyFeedbackResp.Data> data;

    public List<TestBbtTimelyFeedbackResp.Data> getData() {
        return data;
    }

    public static class Data {
        private TestBbtTimelyFeedbackResp.FeedAction feedAction;
        private String message;
        private String messageId;
        private boolean pop;
        private int priority;

        public TestBbtTimelyFeedbackResp.FeedAction getFeedAction() {
            return feedAction;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageId() {
            return messageId;
        }

        public boolean isPop() {
            return pop;
        }

        public int getPriority() {
            return priority;
        }
    }

    public static class FeedAction {
        private String action;
        private String message;
        private String url;

        public String getAction() {
            return action;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }
    }
}

package com.jalnolor.shecare.http.model;

import java.util.List;

public class TimerPushResp extends BaseModel {
    private List<TimerPushResp.TimerPushInfo> data;

    public List<TimerPushResp.TimerPushInfo> getData() {
        return data;
    }

    public static class TimerPushInfo {
        private long appSchedulePushTime;
        private int disable;
        private String event;
        private int recurrence;
        private String source;

        public long getAppSchedulePushTime() {
            return appSchedulePushTime;
        }

        public int getDisable() {
            return disable;
        }

        public String getEvent() {
            return event;
        }

        public int getRecurrence() {
            return recurrence;
        }

        public String getSource() {
            return source;
        }
    }
}

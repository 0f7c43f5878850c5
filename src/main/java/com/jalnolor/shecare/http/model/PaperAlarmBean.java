package com.jalnolor.shecare.http.model;

import java.util.List;

public class PaperAlarmBean {
    private List<PaperAlarmBean.DataBean> data;

    public List<PaperAlarmBean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String alarmTime;

        public String getAlarmTime() {
            return alarmTime;
        }
    }
}

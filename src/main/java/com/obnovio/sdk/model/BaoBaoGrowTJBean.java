package com.obnovio.sdk.model;

import java.util.List;

/**
 * Baby growth summary shown by PopUtils.popBaoBaocsWindow.
 */
public class BaoBaoGrowTJBean {
    public int status;
    public String msg;
    public DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public String timeText;
        public String content;
        public List<TimeShaftListBean> timeShaftList;

        public String getTitle() {
            return title;
        }

        public String getTimeText() {
            return timeText;
        }

        public String getContent() {
            return content;
        }

        public List<TimeShaftListBean> getTimeShaftList() {
            return timeShaftList;
        }

        public static class TimeShaftListBean {
            public String text;
            public String icon;

            public String getText() {
                return text;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}

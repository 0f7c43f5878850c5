/*
 * Holds a message-list response: MessageResp carries a Data with the list of DataBean entries and
 * an unread count, beside a message string. Each DataBean may carry an ExtrasBean, which may in
 * turn point to an ActivityBean holding one PathBean per platform. getPathBean is the only method
 * with logic; it walks from ExtrasBean to the Android PathBean. Every other member is a plain
 * field with a getter and setter that stores the reference it is given, with no checks.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * data and message start null and stay null until their setters are called, so a caller reading
 * getData().getMessageList() needs a null check at each step.
 */
public class MessageResp extends BaseModel {

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private Data data;
    private String message;

    /**
     * messageList is stored by reference, so later changes to the list passed to setMessageList
     * show through getMessageList. unreadImNumber reads 0 if it is never set.
     */
    public static class Data {

        public List<DataBean> getMessageList() {
            return messageList;
        }

        public int getUnreadImNumber() {
            return unreadImNumber;
        }

        public void setMessageList(List<DataBean> messageList) {
            this.messageList = messageList;
        }

        public void setUnreadImNumber(int unreadImNumber) {
            this.unreadImNumber = unreadImNumber;
        }

        private List<DataBean> messageList;
        private int unreadImNumber;

    }

    /**
     * One message entry. Codes such as is_synced, priority, read_count and type are raw ints whose
     * meaning this class does not fix. read_duration is the only long field, and activityTime
     * stays a string with no parsing here.
     */
    public static class DataBean {

        private String activityTime;
        private boolean allowPop;
        /**
         * May be null and is returned as is, so callers check it before calling getPathBean on it.
         */
        private ExtrasBean extras;
        private String id;
        private int is_synced;
        private int priority;
        private int read_count;
        private long read_duration;
        private boolean recalled;
        private String summary;
        private String title;
        private int type;

        public String getActivityTime() {
            return activityTime;
        }

        public ExtrasBean getExtras() {
            return extras;
        }

        public String getId() {
            return id;
        }

        public int getIs_synced() {
            return is_synced;
        }

        public int getPriority() {
            return priority;
        }

        public int getRead_count() {
            return read_count;
        }

        public long getRead_duration() {
            return read_duration;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isAllowPop() {
            return allowPop;
        }

        public boolean isRecalled() {
            return recalled;
        }

        public void setActivityTime(String activityTime) {
            this.activityTime = activityTime;
        }

        public void setAllowPop(boolean allowPop) {
            this.allowPop = allowPop;
        }

        public void setExtras(ExtrasBean extras) {
            this.extras = extras;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_synced(int is_synced) {
            this.is_synced = is_synced;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setRead_count(int read_count) {
            this.read_count = read_count;
        }

        public void setRead_duration(long read_duration) {
            this.read_duration = read_duration;
        }

        public void setRecalled(boolean recalled) {
            this.recalled = recalled;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Extra payload of a message: links and ids kept as strings, plus an optional
         * ActivityBean. Unlike ActivityBean and PathBean, it does not implement Serializable.
         */
        public static class ExtrasBean {

            private ActivityBean activity;
            private String bannerUrl;
            private String data;
            private String expireTime;
            private String imageUrl;
            private String messageId;
            private String mpId;
            private String switchToView;
            private String url;

            public ActivityBean getActivity() {
                return activity;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public String getData() {
                return data;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getMpId() {
                return mpId;
            }
            
            /**
             * Picks only the Android target and never reads ios. A null activity gives null
             * instead of an exception. An activity whose android field is null also gives null, so
             * the caller cannot tell these two cases apart.
             */
            public MessageResp.PathBean getPathBean() {
                return null != activity ? activity.getAndroid() : null;
            }

            public String getSwitchToView() {
                return switchToView;
            }

            public String getUrl() {
                return url;
            }

            public void setActivity(ActivityBean activity) {
                this.activity = activity;
            }

            public void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setMpId(String mpId) {
                this.mpId = mpId;
            }

            public void setSwitchToView(String switchToView) {
                this.switchToView = switchToView;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }

    /**
     * Holds one PathBean per platform. The two fields are set independently, and either may be
     * null.
     */
    public static final class ActivityBean implements Serializable {

        private PathBean android;
        private PathBean ios;

        public PathBean getAndroid() {
            return android;
        }

        public PathBean getIos() {
            return ios;
        }

        public void setAndroid(PathBean android) {
            this.android = android;
        }

        public void setIos(PathBean ios) {
            this.ios = ios;
        }
    }
    
    /**
     * A navigation target held as type, path, mpId and extra strings. Its mpId is a separate field
     * from ExtrasBean's mpId, and neither is copied into the other here.
     */
    public static final class PathBean implements Serializable {

        private String extra;
        private String mpId;
        private String path;
        private String type;

        public String getExtra() {
            return extra;
        }

        public String getMpId() {
            return mpId;
        }

        public String getPath() {
            return path;
        }

        public String getType() {
            return type;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

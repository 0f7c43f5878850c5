/*
 * Wraps a single content item in a Data object: title, content and contentProfile text, an action
 * with its actionTitle, a transUrl and an iconUrl. The response extends BaseModel and adds only
 * this Data field and its accessors.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class BeiyunKnowledgeResp extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data implements Serializable itself, so an item can go through Java serialization on its
     * own, apart from the outer response, which declares no such interface directly.
     */
    public static class Data implements Serializable {
        private String action;
        private String actionTitle;
        private String content;
        private String contentProfile;
        /**
         * Has a default, so getIconUrl returns a fixed image address until setIconUrl replaces it.
         * Setting null afterwards makes it return null; there is no fallback to the default.
         */
        private String iconUrl="https://files.example/app/reminder/home_remind_icon_knowledge@3x.png";
        private String title;
        private String transUrl;

        public String getAction() {
            return action;
        }

        public String getActionTitle() {
            return actionTitle;
        }

        public String getContent() {
            return content;
        }

        public String getContentProfile() {
            return contentProfile;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTransUrl() {
            return transUrl;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setActionTitle(String actionTitle) {
            this.actionTitle = actionTitle;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentProfile(String contentProfile) {
            this.contentProfile = contentProfile;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTransUrl(String transUrl) {
            this.transUrl = transUrl;
        }
    }
}

/*
 * Holds a login result as a Data of token, identity and version fields beside what BaseModel
 * provides. Data has getters, setters and a toString that prints part of its state.
 */
package com.jalnolor.shecare.http.model;

/**
 * 登录用户信息
 */

public class MyLoginInfo extends BaseModel {

    public MyLoginInfo.Data getData() {
        return data;
    }

    public void setData(MyLoginInfo.Data data) {
        this.data = data;
    }

    private MyLoginInfo.Data data;

    public static class Data {

        private String authToken;
        private int taskVersion;
        private int startVersion;
        private String emailOrPhone;
        /**
         * Kept as a String rather than a boolean, so callers compare its text instead of testing a
         * flag.
         */
        private String isDeviceChanged;
        private String nickName;
        private String userId;
        /* 验证码图片地址 */
        private String imageUrl;

        public String getAuthToken() {
            return authToken;
        }

        public String getEmailOrPhone() {
            return emailOrPhone;
        }

        /**
         * No setter for imageUrl is declared in this class, so an instance built only through
         * these methods returns null here.
         */
        public String getImageUrl() {
            return imageUrl;
        }

        public String getIsDeviceChanged() {
            return isDeviceChanged;
        }

        public String getNickName() {
            return nickName;
        }

        public int getStartVersion() {
            return startVersion;
        }

        public int getTaskVersion() {
            return taskVersion;
        }

        public String getUserId() {
            return userId;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public void setEmailOrPhone(String emailOrPhone) {
            this.emailOrPhone = emailOrPhone;
        }

        public void setIsDeviceChanged(String isDeviceChanged) {
            this.isDeviceChanged = isDeviceChanged;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setStartVersion(int startVersion) {
            this.startVersion = startVersion;
        }

        public void setTaskVersion(int taskVersion) {
            this.taskVersion = taskVersion;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Prints authToken, both versions, emailOrPhone and isDeviceChanged, but leaves out
         * nickName, userId and imageUrl. An unset string prints as null, and the label reads
         * MyLoginInfo even though it describes the inner Data.
         */
        @Override
        public String toString() {
            return "MyLoginInfo{" +
                    "authToken='" + authToken + '\'' +
                    ", taskVersion=" + taskVersion +
                    ", startVersion=" + startVersion +
                    ", emailOrPhone='" + emailOrPhone + '\'' +
                    ", isDeviceChanged='" + isDeviceChanged + '\'' +
                    '}';
        }
    }

}

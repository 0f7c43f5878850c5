package com.jalnolor.shecare.http.model;

public class CheckAppUpdateInfo extends BaseModel {
    private CheckAppUpdateInfo.Data data;

    public CheckAppUpdateInfo.Data getData() {
        return data;
    }

    public static class Data {
        private String alertMessage;
        private int disable;
        private int forceUpdate;
        private int id;
        private String updateUrl;
        private int versionCode;

        public String getAlertMessage() {
            return alertMessage;
        }

        public int getDisable() {
            return disable;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public int getId() {
            return id;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}

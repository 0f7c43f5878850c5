package com.jalnolor.shecare.http.model;

public class FirmwareVersionResp extends BaseModel {
    private FirmwareVersionResp.Data data;

    public FirmwareVersionResp.Data getData() {
        return data;
    }

    public static class Data {
        private String fileUrl;
        private int type;
        private String version;

        public String getFileUrl() {
            return fileUrl;
        }

        public int getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }
    }
}

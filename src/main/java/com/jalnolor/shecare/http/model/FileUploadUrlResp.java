package com.jalnolor.shecare.http.model;

public class FileUploadUrlResp extends BaseModel {
    private FileUploadUrlResp.Data data;

    public FileUploadUrlResp.Data getData() {
        return data;
    }

    public static class Data {
        private String bucketName;
        private String path;

        public String getBucketName() {
            return bucketName;
        }

        public String getPath() {
            return path;
        }
    }
}

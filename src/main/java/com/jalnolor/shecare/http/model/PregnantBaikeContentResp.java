package com.jalnolor.shecare.http.model;

import java.util.List;

public class PregnantBaikeContentResp extends BaseModel {
    private PregnantBaikeContentResp.Data data;

    public PregnantBaikeContentResp.Data getData() {
        return data;
    }

    public static class Content {
        private String content_url;
        private String cover_image;
        private int id;
        private String summary;
        private String title;
        private String type;

        public String getContent_url() {
            return content_url;
        }

        public String getCover_image() {
            return cover_image;
        }

        public int getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    public static class Data {
        private List<PregnantBaikeContentResp.Content> contents;

        public List<PregnantBaikeContentResp.Content> getContents() {
            return contents;
        }
    }
}

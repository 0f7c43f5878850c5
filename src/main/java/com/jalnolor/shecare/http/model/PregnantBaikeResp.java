package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.List;

public class PregnantBaikeResp extends BaseModel {
    private List<PregnantBaikeResp.Data> data;

    public List<PregnantBaikeResp.Data> getData() {
        return data;
    }

    public static class Group implements Serializable {
        private String cover_image_h;
        private String cover_image_v;
        private int id;
        private String title;
        private String type;

        public String getCover_image_h() {
            return cover_image_h;
        }

        public String getCover_image_v() {
            return cover_image_v;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    public static class Data {
        private List<PregnantBaikeResp.Group> second_groups;
        private String title;

        public List<PregnantBaikeResp.Group> getSecond_groups() {
            return second_groups;
        }

        public String getTitle() {
            return title;
        }
    }
}

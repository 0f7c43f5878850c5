package com.jalnolor.shecare.http.model;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The audio course list, read from the bundled pregnant_guide_course_data.json. Rows of type 1 are
 * chapter heads (title and subTitle), rows of type 2 are lessons with an audio URL.
 */
public class PregnantGuideCourseBean {
    private ArrayList<PregnantGuideCourseBean.Data> data;

    /**
     * Parses the JSON text of the course file; a null or empty text gives null.
     */
    public static PregnantGuideCourseBean initData(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        PregnantGuideCourseBean bean = new Gson().fromJson(json, PregnantGuideCourseBean.class);
        if (bean != null && bean.data == null) {
            bean.data = new ArrayList<>();
        }
        return bean;
    }

    public ArrayList<PregnantGuideCourseBean.Data> getData() {
        return data;
    }

    public static class Data {
        private int type;
        private String title;
        private String subTitle;
        private String audioUrl;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getAudioUrl() {
            return audioUrl;
        }
    }
}

package com.jalnolor.shecare.http.model;

public class PregnancyKnowledgeInfo {
    private String imageUrl;
    private String title;
    private String type;
    private String thumbUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}

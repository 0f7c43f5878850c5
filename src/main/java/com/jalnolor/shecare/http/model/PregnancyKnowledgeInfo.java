package com.jalnolor.shecare.http.model;

public class PregnancyKnowledgeInfo {
    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}

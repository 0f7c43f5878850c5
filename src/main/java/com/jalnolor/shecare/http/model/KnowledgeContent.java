package com.jalnolor.shecare.http.model;

public class KnowledgeContent {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}

package com.jalnolor.shecare.http.model;

public class BaseMessageModel extends BaseModel {
    private String message;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}

package com.jalnolor.shecare.http.model;

public class FeedbackInfo extends BaseModel {
}

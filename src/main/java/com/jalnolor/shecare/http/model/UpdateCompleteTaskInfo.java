package com.jalnolor.shecare.http.model;

public class UpdateCompleteTaskInfo extends BaseModel {
}

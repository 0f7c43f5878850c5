package com.jalnolor.shecare.http.model;

public class AllTaskInfo extends BaseModel {
}

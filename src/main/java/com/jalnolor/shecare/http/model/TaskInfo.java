package com.jalnolor.shecare.http.model;

public class TaskInfo extends BaseModel {
}

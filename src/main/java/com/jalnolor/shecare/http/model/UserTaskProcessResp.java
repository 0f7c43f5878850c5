package com.jalnolor.shecare.http.model;

public class UserTaskProcessResp extends BaseModel {
}

package com.jalnolor.shecare.http.model;

public class UserStatusInfo extends BaseModel {
}

package com.jalnolor.shecare.http.model;

public class UserTagResp extends BaseModel {
}

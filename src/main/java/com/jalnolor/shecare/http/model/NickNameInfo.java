package com.jalnolor.shecare.http.model;

public class NickNameInfo extends BaseModel {
}

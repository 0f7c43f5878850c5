package com.jalnolor.shecare.http.model;

public class BaseMessageModel extends BaseModel {
}

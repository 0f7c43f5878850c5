package com.jalnolor.shecare.http.model;

public class HeadPhotoInfo extends BaseModel {
}

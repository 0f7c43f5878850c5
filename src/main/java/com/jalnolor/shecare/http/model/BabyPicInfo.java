package com.jalnolor.shecare.http.model;

public class BabyPicInfo extends BaseModel {
}

package com.jalnolor.shecare.http.model;

public class BirthdayInfo extends BaseModel {
}

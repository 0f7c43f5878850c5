package com.jalnolor.shecare.http.model;

public class TempTypeInfo extends BaseModel {
}

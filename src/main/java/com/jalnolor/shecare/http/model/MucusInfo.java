package com.jalnolor.shecare.http.model;

public class MucusInfo extends BaseModel {
}

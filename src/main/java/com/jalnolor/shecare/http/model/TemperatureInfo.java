package com.jalnolor.shecare.http.model;

public class TemperatureInfo extends BaseModel {
}

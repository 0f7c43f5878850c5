package com.jalnolor.shecare.http.model;

public class OvulationInfo extends BaseModel {
}

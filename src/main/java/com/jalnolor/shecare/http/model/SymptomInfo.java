package com.jalnolor.shecare.http.model;

public class SymptomInfo extends BaseModel {
}

package com.jalnolor.shecare.http.model;

public class BabyTempValInfo extends BaseModel {
}

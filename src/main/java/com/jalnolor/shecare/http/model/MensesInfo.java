package com.jalnolor.shecare.http.model;

public class MensesInfo extends BaseModel {
}

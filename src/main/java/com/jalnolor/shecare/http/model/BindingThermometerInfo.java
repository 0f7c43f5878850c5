package com.jalnolor.shecare.http.model;

public class BindingThermometerInfo extends BaseModel {
}

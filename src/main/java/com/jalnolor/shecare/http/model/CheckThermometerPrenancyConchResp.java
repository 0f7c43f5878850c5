package com.jalnolor.shecare.http.model;

public class CheckThermometerPrenancyConchResp extends BaseModel {
}

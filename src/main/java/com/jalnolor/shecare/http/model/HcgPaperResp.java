/*
 * Subclass of BaseModel that declares no fields or methods.
 */
package com.jalnolor.shecare.http.model;

public class HcgPaperResp extends BaseModel {


}

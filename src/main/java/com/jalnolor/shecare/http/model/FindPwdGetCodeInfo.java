package com.jalnolor.shecare.http.model;

/**
 * Reply to the password-reset code request; only the envelope is read.
 */
public class FindPwdGetCodeInfo extends BaseModel {
}

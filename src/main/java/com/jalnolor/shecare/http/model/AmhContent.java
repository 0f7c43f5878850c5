package com.jalnolor.shecare.http.model;

/**
 * What the AMH web page hands to its share call: the poster image to share.
 */
public class AmhContent {
    private String qrcodeurl;

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }
}

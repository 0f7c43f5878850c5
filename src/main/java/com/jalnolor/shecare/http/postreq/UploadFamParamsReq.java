package com.jalnolor.shecare.http.postreq;

/**
 * Uploads the input and output of one cycle algorithm run for the fam test.
 */
public class UploadFamParamsReq {

    private String cplatform;
    private String platform;
    private String request;
    private String result;
    private String type;
    private String user;
    private int version;

    public void setCplatform(String cplatform) {
        this.cplatform = cplatform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

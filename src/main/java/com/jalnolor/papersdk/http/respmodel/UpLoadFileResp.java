package com.jalnolor.papersdk.http.respmodel;

/**
 * 文件上传结果，data 为文件地址
 */
public class UpLoadFileResp extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

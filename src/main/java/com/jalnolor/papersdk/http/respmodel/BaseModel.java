package com.jalnolor.papersdk.http.respmodel;

/**
 * 云端接口返回的公共部分：{"code":200,"message":"Success","data":{...}}。
 * 子类各自添加带类型的 data。
 */
public class BaseModel {

    /**
     * 200 表示成功，其余为服务端给出的错误码
     */
    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.jalnolor.shecare.http.model;

import java.io.Serializable;

/**
 * Envelope of every server response: {"code":200,"message":"Success","data":{…}}. Subclasses add
 * the typed data field.
 */
public class BaseModel implements Serializable {

    /**
     * Public as well, since some callers read resp.code directly.
     */
    public int code;
    /**
     * Not read from the response here: several responses declare their own "message" field, and
     * Gson refuses a name declared twice in one class hierarchy. BaseMessageModel reads it.
     */
    private transient String message;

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

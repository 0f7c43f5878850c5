/*
 * Holds an auth token, an info string and an int source for one channel registration.
 */
package com.jalnolor.shecare.http.postreq;

public class RegisterChannelReq {

    private String authToken;
    /**
     * Public, so it can be read or written directly as well as through getInfo and setInfo; both
     * paths reach the same field.
     */
    public  String info;
    private int    source;

    public String getAuthToken() {
        return authToken;
    }

    public String getInfo() {
        return info;
    }

    public int getSource() {
        return source;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSource(int source) {
        this.source = source;
    }
}

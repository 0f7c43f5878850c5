/*
 * Pairs an auth token with an int pregAlStatus for a single status update.
 */
package com.jalnolor.shecare.http.postreq;

public class PregAlStatusReq {

    private String authToken;
    private int    pregAlStatus;

    /**
     * As the only constructor, it requires both values when the object is created; the setters can
     * still change them afterwards.
     */
    public PregAlStatusReq(String authToken, int pregAlStatus) {
        this.authToken = authToken;
        this.pregAlStatus = pregAlStatus;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getPregAlStatus() {
        return pregAlStatus;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setPregAlStatus(int pregAlStatus) {
        this.pregAlStatus = pregAlStatus;
    }
}

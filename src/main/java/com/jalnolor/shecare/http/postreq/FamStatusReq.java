/*
 * Pairs an auth token with an integer status value, kept as a plain mutable bean.
 */
package com.jalnolor.shecare.http.postreq;

public class FamStatusReq {
    private int famAlStatus;
    private String authToken;

    /**
     * This is the only constructor, so both values must be supplied up front. The token comes
     * first and the status second, the reverse of the field order.
     */
    public FamStatusReq(String authToken, int famAlStatus) {
        this.authToken = authToken;
        this.famAlStatus = famAlStatus;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getFamAlStatus() {
        return famAlStatus;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setFamAlStatus(int famAlStatus) {
        this.famAlStatus = famAlStatus;
    }
}

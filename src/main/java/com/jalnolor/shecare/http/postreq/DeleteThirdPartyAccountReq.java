/*
 * Carries an auth token and an integer third-party type as a mutable bean. It is filled through
 * setters after the default constructor and read back through the matching getters.
 */
package com.jalnolor.shecare.http.postreq;

public class DeleteThirdPartyAccountReq {
    private String authToken;
    private int thirdType;

    public String getAuthToken() {
        return authToken;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}

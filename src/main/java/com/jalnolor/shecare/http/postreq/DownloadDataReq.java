package com.jalnolor.shecare.http.postreq;

/**
 * Body of user/getAllUserData.json: the session token of the user whose data is downloaded.
 */
public class DownloadDataReq {
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}

package com.jalnolor.shecare.http.postreq;

import java.util.List;

/**
 * Body of gyna/replaceLHMsg.json: the LH strips of the signed-in user to store on the server.
 */
public class LHReq {
    private String authToken;
    private List<LHImgReq.ListBean> LHs;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public List<LHImgReq.ListBean> getLHs() {
        return LHs;
    }

    public void setLHs(List<LHImgReq.ListBean> LHs) {
        this.LHs = LHs;
    }
}

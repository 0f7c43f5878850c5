package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class CycleDataReq {
    private String authToken;
    private List<ALCycleOutputBean> cycleData;
    private List<ALDayOutputBean> userData;
    private ALUserDataBean userInfo;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCycleData(List<ALCycleOutputBean> cycleData) {
        this.cycleData = cycleData;
    }

    public void setUserData(List<ALDayOutputBean> userData) {
        this.userData = userData;
    }

    public void setUserInfo(ALUserDataBean userInfo) {
        this.userInfo = userInfo;
    }
}

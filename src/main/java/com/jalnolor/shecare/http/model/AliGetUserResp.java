package com.jalnolor.shecare.http.model;

import java.util.List;

public class AliGetUserResp extends BaseModel {
    private AliGetUserResp.Openim_users_get_response openim_users_get_response;

    public AliGetUserResp.Openim_users_get_response getOpenim_users_get_response() {
        return openim_users_get_response;
    }

    public static class Openim_users_get_response {
        private AliGetUserResp.UserInfoSet userinfos;

        public AliGetUserResp.UserInfoSet getUserinfos() {
            return userinfos;
        }
    }

    public static class UserInfoSet {
        private List<AliGetUserResp.UserInfoSet.UserinfoBean> userinfos;

        public List<AliGetUserResp.UserInfoSet.UserinfoBean> getUserinfos() {
            return userinfos;
        }

        public static class UserinfoBean {
        }
    }
}

package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class VipCommentListResp extends BaseModel {
    private ArrayList<VipCommentListResp.Data> data;

    public ArrayList<VipCommentListResp.Data> getData() {
        return data;
    }

    public static class Data {
        private String avatar;
        private String comments;
        private String userInfo;
        private VipCommentListResp.UserType userType;

        public String getAvatar() {
            return avatar;
        }

        public String getComments() {
            return comments;
        }

        public String getUserInfo() {
            return userInfo;
        }

        public VipCommentListResp.UserType getUserType() {
            return userType;
        }
    }

    public static class UserType {
        private int preparePregTime;
        private int quanjiatong;

        public int getPreparePregTime() {
            return preparePregTime;
        }

        public int getQuanjiatong() {
            return quanjiatong;
        }
    }
}

package com.obnovio.sdk.model;

import java.io.Serializable;

/**
 * User info reply; UserInfo extends its DataBean.
 */
public class UserInfoBean implements Serializable {
    public int status;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
    }
}

package com.jalnolor.shecare.http.postreq;

/**
 * Body of updateMonitorInfo: the monitor record id plus the fields to change. Fields left null are
 * not sent, so they keep their stored values.
 */
public class UpdateMonitorInfoReq {

    private int id;
    private String birthday;
    private String tel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}

/*
 * Holds twenty public profile-style fields, each reachable directly or through a matching getter
 * and setter, on top of whatever UserInfoBean.DataBean supplies. Being Serializable lets the whole
 * object go through Java serialization. toString renders every field declared here on one line.
 */
package com.obnovio.sdk.model;

import java.io.Serializable;

/**
 * All fields declared here are non-transient, so Java serialization writes each of them. Fields
 * inherited from UserInfoBean.DataBean are written only if that class is itself Serializable; if
 * it is not, deserialization needs an accessible no-argument constructor on it.
 */
public class UserInfo extends UserInfoBean.DataBean implements Serializable {

           /**
            * Kept as raw strings: no date parsing or format checking happens in this class.
            */
           public String birthday;
           public String bookCode;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getYunjilunum() {
        return yunjilunum;
    }

    public void setYunjilunum(String yunjilunum) {
        this.yunjilunum = yunjilunum;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalProvinceName() {
        return hospitalProvinceName;
    }

    public void setHospitalProvinceName(String hospitalProvinceName) {
        this.hospitalProvinceName = hospitalProvinceName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginDeviceid() {
        return loginDeviceid;
    }

    public void setLoginDeviceid(String loginDeviceid) {
        this.loginDeviceid = loginDeviceid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(int personStatus) {
        this.personStatus = personStatus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getYuchanqi() {
        return yuchanqi;
    }

    public void setYuchanqi(String yuchanqi) {
        this.yuchanqi = yuchanqi;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getHospitalAreaName() {
        return hospitalAreaName;
    }

    public void setHospitalAreaName(String hospitalAreaName) {
        this.hospitalAreaName = hospitalAreaName;
    }

    public String getHospitalCityName() {
        return hospitalCityName;
    }

    public void setHospitalCityName(String hospitalCityName) {
        this.hospitalCityName = hospitalCityName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getThemePic() {
        return themePic;
    }

    public void setThemePic(String themePic) {
        this.themePic = themePic;
    }

    public String getLinkManMobile() {
        return linkManMobile;
    }

    public void setLinkManMobile(String linkManMobile) {
        this.linkManMobile = linkManMobile;
    }

            /**
             * The three int fields, hospitalId, id and personStatus, default to 0, and every
             * String field defaults to null until a setter or direct assignment fills it.
             */
            public String headpic;
       public  int hospitalId;
         public int id;
           public String loginDeviceid;
           public String nickName;
    public int personStatus;
      public   String username;
     public    String yuchanqi;
         public String tel;
        public  String serialnum;
       public   String hospitalAreaName;
       public   String hospitalCityName;
   public String doctorName;
   public String themePic;
  public String hospitalName ;
      public   String yunjilunum;
       public  String hospitalProvinceName;
    public   String linkManMobile;

    /**
     * Wraps each String value in single quotes but prints ints bare, and a null String prints as
     * the word null. An object with only id set to 5 gives birthday='null', hospitalId=0 and id=5
     * in the output. Nothing from the superclass is appended.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "birthday='" + birthday + '\'' +
                ", bookCode='" + bookCode + '\'' +
                ", headpic='" + headpic + '\'' +
                ", hospitalId=" + hospitalId +
                ", yunjilunum='" + yunjilunum + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", hospitalProvinceName='" + hospitalProvinceName + '\'' +
                ", id=" + id +
                ", loginDeviceid='" + loginDeviceid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", personStatus=" + personStatus +
                ", username='" + username + '\'' +
                ", yuchanqi='" + yuchanqi + '\'' +
                ", tel='" + tel + '\'' +
                ", serialnum='" + serialnum + '\'' +
                ", hospitalAreaName='" + hospitalAreaName + '\'' +
                ", hospitalCityName='" + hospitalCityName + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", themePic='" + themePic + '\'' +
                ", linkManMobile='" + linkManMobile + '\'' +
                '}';
    }


}

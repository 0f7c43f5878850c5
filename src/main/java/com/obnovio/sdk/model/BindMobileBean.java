/*
 * Holds an int result code, a message and a nested UserModelBean of user, hospital and doctor
 * details, with getters, setters and toString at both levels. The outer toString embeds the nested
 * bean's toString, so printing the outer object prints every user field too, including tel and
 * idCard. Fields are public, and each accessor reads or writes the field of the same name, except
 * the hospital name pair noted below.
 */
package com.obnovio.sdk.model;

public class BindMobileBean {

    /**
     * The result code is named code here rather than status, and it defaults to 0 when never set.
     */
    public int code;
    /**
     * Null when unset. toString then prints userModel=null rather than throwing, because string
     * concatenation turns a null reference into the text null.
     */
    public UserModelBean userModel;
    public String msg;

    public UserModelBean getUserModel() {
        return userModel;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setUserModel(UserModelBean userModel) {
        this.userModel = userModel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // For a fresh nested bean this gives BindMobileBean{userModel=UserModelBean{id=0, ...},
        // code=0, msg='null'}. msg is wrapped in quotes, so a null msg shows as the quoted text
        // null.
        return "BindMobileBean{" +
                "userModel=" + userModel +
                ", code=" + code +
                ", msg=\'" + msg + '\'' +
                '}';
    }

    public static class UserModelBean {

        /**
         * The int fields id, gid, hospitalid and doctorid default to 0, and every String field
         * defaults to null.
         */
        public int id;
        public int gid;
        public String jiuzhenNum;
        public String tel;
        public String headpic;
        public String birthday;
        /**
         * age is held as a String, so any arithmetic on it needs the caller to parse it first.
         */
        public String age;
        public String yuchanqi;
        public String yunzhou;
        public int hospitalid;
        public String hospitalname;
        public int doctorid;
        public String doctorName;
        public String serialnum;
        public String idCard;
        /**
         * Declared last but printed by toString right after jiuzhenNum, so toString output does
         * not follow declaration order.
         */
        public String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getId() {
            return id;
        }

        public int getGid() {
            return gid;
        }

        public String getJiuzhenNum() {
            return jiuzhenNum;
        }

        public String getTel() {
            return tel;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAge() {
            return age;
        }

        public String getYuchanqi() {
            return yuchanqi;
        }

        public String getYunzhou() {
            return yunzhou;
        }

        public int getHospitalid() {
            return hospitalid;
        }

        /**
         * The accessor pair uses hospitalName with a capital N while the field is hospitalname.
         * Java bean introspection therefore sees a property called hospitalName, while direct
         * field access uses the lowercase name.
         */
        public String getHospitalName() {
            return hospitalname;
        }

        public void setHospitalName(String hospitalname) {
            this.hospitalname = hospitalname;
        }

        public int getDoctorid() {
            return doctorid;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getSerialnum() {
            return serialnum;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setJiuzhenNum(String jiuzhenNum) {
            this.jiuzhenNum = jiuzhenNum;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setYuchanqi(String yuchanqi) {
            this.yuchanqi = yuchanqi;
        }

        public void setYunzhou(String yunzhou) {
            this.yunzhou = yunzhou;
        }

        public void setHospitalid(int hospitalid) {
            this.hospitalid = hospitalid;
        }

        public void setDoctorid(int doctorid) {
            this.doctorid = doctorid;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setSerialnum(String serialnum) {
            this.serialnum = serialnum;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        @Override
        public String toString() {
            // Each String value is wrapped in single quotes and each int is printed bare; a null
            // String prints as 'null' with the quotes.
            return "UserModelBean{" +
                    "id=" + id +
                    ", gid=" + gid +
                    ", jiuzhenNum=\'" + jiuzhenNum + '\'' +
                    ", username=\'" + username + '\'' +
                    ", tel=\'" + tel + '\'' +
                    ", headpic=\'" + headpic + '\'' +
                    ", birthday=\'" + birthday + '\'' +
                    ", age=\'" + age + '\'' +
                    ", yuchanqi=\'" + yuchanqi + '\'' +
                    ", yunzhou=\'" + yunzhou + '\'' +
                    ", hospitalid=" + hospitalid +
                    ", hospitalname=\'" + hospitalname + '\'' +
                    ", doctorid=" + doctorid +
                    ", doctorName=\'" + doctorName + '\'' +
                    ", serialnum=\'" + serialnum + '\'' +
                    ", idCard=\'" + idCard + '\'' +
                    '}';
        }
    }
}

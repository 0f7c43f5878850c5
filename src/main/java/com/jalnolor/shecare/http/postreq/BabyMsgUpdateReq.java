package com.jalnolor.shecare.http.postreq;

public class BabyMsgUpdateReq {

    public static class BabyInfoBean {
        private int alarm;
        private String babyBirthday;
        private int babyGender;
        private String babyId;
        private String babyNickname;
        private String hAlarmThreshold;
        private int isSelected;
        private String lAlarmThreshold;

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }

        public void setBabyBirthday(String babyBirthday) {
            this.babyBirthday = babyBirthday;
        }

        public void setBabyGender(int babyGender) {
            this.babyGender = babyGender;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public void setBabyNickname(String babyNickname) {
            this.babyNickname = babyNickname;
        }

        public void sethAlarmThreshold(String hAlarmThreshold) {
            this.hAlarmThreshold = hAlarmThreshold;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public void setlAlarmThreshold(String lAlarmThreshold) {
            this.lAlarmThreshold = lAlarmThreshold;
        }
    }
}

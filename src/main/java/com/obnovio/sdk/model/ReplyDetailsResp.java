package com.obnovio.sdk.model;

/**
 * Reply of advice/doctorReply: the question asked and the doctor's answer.
 */
public class ReplyDetailsResp {
    public int status;
    public String msg;
    public DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public QuestionInfoBean questionInfo;
        public DoctorInfoBean doctorInfo;

        public QuestionInfoBean getQuestionInfo() {
            return questionInfo;
        }

        public DoctorInfoBean getDoctorInfo() {
            return doctorInfo;
        }

        public static class QuestionInfoBean {
            public String intentions;
            public String mood;
            public String question;
            public String time;

            public String getIntentions() {
                return intentions;
            }

            public String getMood() {
                return mood;
            }

            public String getQuestion() {
                return question;
            }

            public String getTime() {
                return time;
            }
        }

        public static class DoctorInfoBean {
            public String name;
            public String headUrl;
            public String office;
            public String hospitalName;
            public String reply;
            public String time;

            public String getName() {
                return name;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getOffice() {
                return office;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public String getReply() {
                return reply;
            }

            public String getTime() {
                return time;
            }
        }
    }
}

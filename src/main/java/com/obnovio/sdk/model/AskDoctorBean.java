package com.obnovio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the ask-doctor requests (advice/askDoctor, advice_ai_judgment, askDoctor/check).
 * Passed to AskResultActivity as the "data" extra.
 */
public class AskDoctorBean implements Parcelable {
    public int status;
    public String msg;
    public DataBean data;

    public AskDoctorBean() {
    }

    protected AskDoctorBean(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<AskDoctorBean> CREATOR = new Creator<AskDoctorBean>() {
        @Override
        public AskDoctorBean createFromParcel(Parcel in) {
            return new AskDoctorBean(in);
        }

        @Override
        public AskDoctorBean[] newArray(int size) {
            return new AskDoctorBean[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    public static class DataBean implements Parcelable {
        /**
         * 0: the question went to the remote doctors and the result screen is shown.
         */
        public int online;
        /**
         * 200 means the question was accepted.
         */
        public int code;
        public String message;
        public String askNumDes;
        public int balanceNum;
        public int usedNum;
        public String addTypeDes;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            online = in.readInt();
            code = in.readInt();
            message = in.readString();
            askNumDes = in.readString();
            balanceNum = in.readInt();
            usedNum = in.readInt();
            addTypeDes = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getOnline() {
            return online;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getAskNumDes() {
            return askNumDes;
        }

        public int getBalanceNum() {
            return balanceNum;
        }

        public int getUsedNum() {
            return usedNum;
        }

        public String getAddTypeDes() {
            return addTypeDes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(online);
            dest.writeInt(code);
            dest.writeString(message);
            dest.writeString(askNumDes);
            dest.writeInt(balanceNum);
            dest.writeInt(usedNum);
            dest.writeString(addTypeDes);
        }
    }
}

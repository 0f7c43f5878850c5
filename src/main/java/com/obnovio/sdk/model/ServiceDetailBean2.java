/*
 * Carries one service-detail response, filled by Gson from a JSON string through the
 * objectFromData factories and copied between Android components as a Parcelable. The wrapper
 * holds a status code, a message and one DataBean. DataBean holds fifteen scalar fields, a list of
 * UseRecordListBean records, one ServiceBean and six more scalar fields. Each Parcelable class
 * pairs a Parcel constructor with writeToParcel, and its CREATOR calls that constructor. Because a
 * nested object is written into the middle of its parent's stream, read order and write order must
 * stay identical in every class at once.
 */
package com.obnovio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceDetailBean2 implements Parcelable {
    /**
     * Gson fills these three from the top-level JSON keys of the same names; a key missing from
     * the JSON leaves 0 or null.
     */
    public int status;
    public DataBean data;
    public String msg;


    /**
     * Builds a new Gson on each call and matches JSON keys to the public fields by name,
     * descending into data and its nested beans. Malformed JSON makes Gson throw
     * JsonSyntaxException, and a null argument returns null.
     */
    public static ServiceDetailBean2 objectFromData(String str) {

        return new Gson().fromJson(str, ServiceDetailBean2.class);
    }

    /**
     * Reads status, msg and then data, the same order writeToParcel writes them. Changing the order on
     * one side only would hand each value to the wrong field.
     */
    public ServiceDetailBean2(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        // DataBean's class loader lets the Parcel resolve the nested class from the name stored
        // with it; a data field written as null comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());


    }

    /**
     * Android finds this through the public static field named CREATOR, calling createFromParcel
     * to rebuild one object and newArray to size arrays of them.
     */
    public static final Creator<ServiceDetailBean2> CREATOR = new Creator<ServiceDetailBean2>() {
        @Override
        public ServiceDetailBean2 createFromParcel(Parcel in) {
            return new ServiceDetailBean2(in);
        }

        @Override
        public ServiceDetailBean2[] newArray(int size) {
            return new ServiceDetailBean2[size];
        }
    };

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * writeParcelable stores DataBean's class name before DataBean's own fields, which is why the
     * reading side passes a class loader for data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Built by Gson through the no-argument constructor and by Parcel through the Parcel
     * constructor. Any field added must be written and read at the same position in both parcel
     * methods, or every value after it lands in the wrong field.
     */
    public static class DataBean implements Parcelable {

        /**
         * Parcel order does not follow declaration order: canPay and totalAmount are declared
         * first here but are parceled after service. totalAmount is kept as a string, so no number
         * parsing or rounding happens in this class.
         */
        public int canPay;
        public String totalAmount;

        public int getCanPay() {
            return canPay;
        }

        public void setCanPay(int canPay) {
            this.canPay = canPay;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Must read exactly the sequence writeToParcel writes: fifteen scalars, then the
         * use-record list, then service, then the payment and contract fields. A single read out
         * of place misaligns every field after it.
         */
        public DataBean(Parcel in) {
            areaName = in.readString();
            askNum = in.readInt();
            beginTime = in.readString();
            endTime = in.readString();
            hospitalId = in.readInt();
            hospitalName = in.readString();
            id = in.readInt();
            rentType = in.readInt();
            rentTypeName = in.readString();
            serialnum = in.readString();
            serviceId = in.readInt();
            serviceType = in.readInt();
            status = in.readInt();
            useDays = in.readInt();
            orderId = in.readInt();
            // The list is created before readList, which only appends to it, so useRecordList is a
            // non-null list after unparceling.
            useRecordList = new ArrayList<>();
            // UseRecordListBean is Serializable rather than Parcelable, so each element crosses
            // the parcel as a Java-serialized value, and the class loader is used to resolve its
            // class on the way back.
            in.readList(useRecordList, UseRecordListBean.class.getClassLoader());
            // service sits between the use-record list and canPay in the stream; a null service
            // comes back as null.
            service = in.readParcelable(ServiceBean.class.getClassLoader());
            canPay = in.readInt();
            totalAmount = in.readString();
            needContract = in.readInt();
            contractUrl = in.readString();
            deadline = in.readString();
            showMoney = in.readInt();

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

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getAskNum() {
            return askNum;
        }

        public void setAskNum(int askNum) {
            this.askNum = askNum;
        }

        public String areaName;
        public int askNum;
        public String beginTime;
        public String endTime;
        public int hospitalId;
        public String hospitalName;
        public int id;
        public int rentType;
        public String rentTypeName;
        public String serialnum;
        public int serviceId;
        public int serviceType;
        public int status;
        public int useDays;
        public int orderId;
        /**
         * Because the element type is declared, Gson builds each entry of the JSON array as a
         * UseRecordListBean; a missing key leaves the field null.
         */
        public List<UseRecordListBean> useRecordList;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(areaName);
            dest.writeInt(askNum);
            dest.writeString(beginTime);
            dest.writeString(endTime);
            dest.writeInt(hospitalId);
            dest.writeString(hospitalName);
            dest.writeInt(id);
            dest.writeInt(rentType);
            dest.writeString(rentTypeName);
            dest.writeString(serialnum);
            dest.writeInt(serviceId);
            dest.writeInt(serviceType);
            dest.writeInt(status);
            dest.writeInt(useDays);
            dest.writeInt(orderId);
            // writeList writes a length before the elements, which lets the reader know where the
            // list ends and service begins.
            dest.writeList(useRecordList);

            dest.writeParcelable(service, flags);
            dest.writeInt(canPay);
            dest.writeString(totalAmount);
            dest.writeInt(needContract);
            dest.writeString(contractUrl);
            dest.writeString(deadline);
            dest.writeInt(showMoney);
        }

        public int getNeedContract() {
            return needContract;
        }

        public void setNeedContract(int needContract) {
            this.needContract = needContract;
        }

        public String getContractUrl() {
            return contractUrl;
        }

        public void setContractUrl(String contractUrl) {
            this.contractUrl = contractUrl;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public int getShowMoney() {
            return showMoney;
        }

        public void setShowMoney(int showMoney) {
            this.showMoney = showMoney;
        }

        public ServiceBean service;
        public int needContract;
        public String contractUrl;
        public String deadline;
        public int showMoney;

        /**
         * Gson uses this constructor, so every field absent from the JSON keeps its Java default:
         * 0 for ints, and null for strings, the list and service.
         */
        public DataBean() {
        }

        /**
         * Expects DataBean's keys at the top level of the JSON, without the status, data and msg
         * wrapper that ServiceDetailBean2.objectFromData reads.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Moves inside DataBean's parcel through Java serialization. Its amount and time values
         * stay as the strings Gson read.
         */
        public static class UseRecordListBean implements Serializable {

            public int adviceId;
            public String balanceAmount;
            public String consultAmount;
            public int detailId;
            public String payTime;
            public String timeLong;

            public static UseRecordListBean objectFromData(String str) {
                return new Gson().fromJson(str, UseRecordListBean.class);
            }
        }

        /**
         * Gson fills the three doubles straight from JSON numbers; the parcel carries them in the
         * order foregift, rentprice, couplantprice.
         */
        public static class ServiceBean implements Parcelable {

            public double foregift;
            public double rentprice;

            /**
             * All three values are doubles, so swapping two reads would not fail. It would
             * silently swap two prices, which is why this order must match writeToParcel exactly.
             */
            public ServiceBean(Parcel in) {
                foregift = in.readDouble();
                rentprice = in.readDouble();
                couplantprice = in.readDouble();


            }

            public static final Creator<ServiceBean> CREATOR = new Creator<ServiceBean>() {
                @Override
                public ServiceBean createFromParcel(Parcel in) {
                    return new ServiceBean(in);
                }

                @Override
                public ServiceBean[] newArray(int size) {
                    return new ServiceBean[size];
                }
            };

            public double getCouplantprice() {
                return couplantprice;
            }

            public double couplantprice;

            public double getForegift() {
                return foregift;
            }

            public void setForegift(double foregift) {
                this.foregift = foregift;
            }

            public double getRentprice() {
                return rentprice;
            }

            public void setRentprice(double rentprice) {
                this.rentprice = rentprice;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(foregift);
                dest.writeDouble(rentprice);
                dest.writeDouble(couplantprice);

            }
        }
    }
}

/*
 * Holds one basal body temperature reading with its dates, source and status flags, and sync and
 * delete markers, and turns it into the forms other code needs. getBBTList loads readings for a
 * user and time range through the database manager. getUserTemperatureInfoJson builds the upload
 * object that UploadVo collects. getXAxisValue caches a chart position derived from measureTime.
 * writeToParcel and the Parcel constructor copy most fields in one fixed order, and CREATOR uses
 * that constructor to rebuild instances.
 */
package com.jalnolor.shecare.record.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class only stores and copies type and tempFlag; it never checks them against the BITS_
 * constants, so callers own their meaning.
 */
public class UserTemperatureInfo implements Serializable {
    /**
     * 手动录入标志
     */
    public static final int BITS_MANUAL = 0;
    /**
     * 经期标记
     */
    public static final int BITS_ED = 1;
    /**
     * 体温为华氏温度标志
     */
    public static final int BITS_F = 3;
    /**
     * 扫码体温为摄氏度
     */
    public static final int BITS_SCAN = 4;
    /**
     * temperatureID
     */
    private String temperatureID;
    /**
     * basalBodyTempreture
     */
    private double basalBodyTempreture;
    /**
     * temperatureDate
     */
    private String temperatureDate;
    /**
     * isBBT
     */
    private int isBBT;
    /**
     * temperatureEditDate
     */
    private String temperatureEditDate;
    /**
     * type
     *
     * @see UserTemperatureInfo#BITS_ED
     */
    private int type;
    /**
     * deleted
     */
    private int deleted;
    /**
     * 用户ID
     */
    private String userName;
    /**
     * long型记录时间戳
     */
    private long measureTime;
    /**
     * long型编辑时间戳
     */
    private long editTime;
    /**
     * double型-温度
     */
    private double temperature;
    /**
     * 标记是否同步到服务器 0/1
     */
    private int syncType;
    /**
     * 标记是否删除 0/1
     */
    private int isDelete;
    /**
     * 标记温度计、扫码、或者是手动录入
     *
     * @see UserTemperatureInfo#BITS_MANUAL
     */
    private int tempFlag;
    /**
     * 标记处理消息
     */
    private String eventbusFlag;
    /**
     * 标记年月
     */
    private String recordeDateYM;
    /**
     * 标记月日
     */
    private String recordeDateMD;
    /**
     * 该点是否为要显示的最后一个点的id， 0/1
     */
    private int isLastData;
	/**
	 * 此数据点是否异常数据
	 */
    private int isException;
	/**
	 * 测量时间减去12小时的时间，用于放在体温日历选择时间那边
	 */
    private long measureTime12;
    /**
     * Only stored and returned here; like measureTime12, it is left out of both the Parcel copy
     * and the upload JSON.
     */
    private boolean showHighTemp18View;

    /**
     * Goes through the DbProvider singleton for this context; the start and end bounds are passed
     * on unchanged, so whether they are inclusive is decided by getBBTDataList.
     */
    public static List<UserTemperatureInfo> getBBTList(Context context, String userName, long starttime, long endtime) {
        return DbProvider.getInstance(context).getDBManager().getBBTDataList(userName, starttime, endtime);
    }

    public double getBasalBodyTempreture() {
        return this.basalBodyTempreture;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public long getEditTime() {
        return editTime;
    }

    public String getEventbusFlag() {
        return eventbusFlag;
    }

    /**
     * Returns the raw stored int; isException() gives the boolean form, which is true only for
     * exactly 1.
     */
    public int getException() {
        return isException;
    }

    /**
     * Raw int form; isBBT() treats only the value 1 as true.
     */
    public int getIsBBT() {
        return isBBT;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsLastData() {
        return isLastData;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public long getMeasureTime12() {
        return measureTime12;
    }

    public String getRecordeDateMD() {
        return recordeDateMD;
    }

    public String getRecordeDateYM() {
        return recordeDateYM;
    }

    public int getSyncType() {
        return syncType;
    }

    public int getTempFlag() {
        return tempFlag;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getTemperatureDate() {
        return this.temperatureDate;
    }

    public String getTemperatureEditDate() {
        return this.temperatureEditDate;
    }

    public String getTemperatureID() {
        return this.temperatureID;
    }

    /**
     * Same field as getTemperatureID; setTemperatureID and setTemperatureId likewise both write
     * temperatureID.
     */
    public String getTemperatureId() {
        return this.temperatureID;
    }

    public int getType() {
        return this.type;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * The "basalBodyTempreture" key takes the temperature field rather than basalBodyTempreture,
     * and "deleted" takes isDelete rather than deleted. Both date keys are formatted from
     * measureTime and editTime by DateUtils2, not copied from the temperatureDate and
     * temperatureEditDate strings.
     */
    public JSONObject getUserTemperatureInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("temperatureID", temperatureID);
            json.put("basalBodyTempreture", temperature);
            json.put("temperatureDate", DateUtils2.getDateTimeStr2bit(measureTime));
            json.put("isBBT", isBBT);
            json.put("temperatureEditDate", DateUtils2.getDateTimeStr2bit(editTime));
            json.put("type", type);
            json.put("deleted", isDelete);
            json.put("isException", isException);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Cached chart x value; null means it has not been computed yet.
     */
    Float tempXAxisValue;
    public float getXAxisValue() {
    	// Computed once and then reused, so a later setMeasureTime does not change what this
    	// returns for the same instance.
    	if(tempXAxisValue==null){ //防止计算过多次
    		tempXAxisValue = BBTLineUtil.getXAxisValue(measureTime);
    	}
        return tempXAxisValue;
    }

    public boolean isBBT() {
        // Any value other than 1, such as 0 or 2, reads as false.
        return this.isBBT == 1;
    }

    public boolean isException() {
        return this.isException == 1;
    }

    public boolean isShowHighTemp18View() {
        return showHighTemp18View;
    }

    public void setBasalBodyTempreture(double d) {
        this.basalBodyTempreture = d;
    }

    public void setDeleted(int i) {
        this.deleted = i;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public void setEventbusFlag(String eventbusFlag) {
        this.eventbusFlag = eventbusFlag;
    }

    public void setException(int is) {
        isException = is;
    }

    public void setIsBBT(int i) {
        this.isBBT = i;
    }

    public void setIsDelete(int i) {
        this.isDelete = i;
    }

    public void setIsLastData(int isLastData) {
        this.isLastData = isLastData;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setMeasureTime12(long measureTime12) {
        this.measureTime12 = measureTime12;
    }

    public void setRecordeDateMD(String recordeDateMD) {
        this.recordeDateMD = recordeDateMD;
    }

    public void setRecordeDateYM(String recordeDateYM) {
        this.recordeDateYM = recordeDateYM;
    }

    public void setShowHighTemp18View(boolean showHighTemp18View) {
        this.showHighTemp18View = showHighTemp18View;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setTempFlag(int tempFlag) {
        this.tempFlag = tempFlag;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureDate(String temperatureDate) {
        this.temperatureDate = temperatureDate;
    }

    public void setTemperatureEditDate(String temperatureEditDate) {
        this.temperatureEditDate = temperatureEditDate;
    }

    public void setTemperatureID(String temperatureID) {
        this.temperatureID = temperatureID;
    }

    public void setTemperatureId(String temperatureID) {
        this.temperatureID = temperatureID;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Always 0, meaning the written data holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data carries no field names, so this order must match the Parcel constructor exactly,
     * and a new field has to go in the same position in both. measureTime12, showHighTemp18View
     * and the cached x value are not written, so a rebuilt copy has 0, false and null for them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.temperatureID);
        dest.writeDouble(this.basalBodyTempreture);
        dest.writeString(this.temperatureDate);
        dest.writeInt(this.isBBT);
        dest.writeString(this.temperatureEditDate);
        dest.writeInt(this.type);
        dest.writeInt(this.deleted);
        dest.writeString(this.userName);
        dest.writeLong(this.measureTime);
        dest.writeLong(this.editTime);
        dest.writeDouble(this.temperature);
        dest.writeInt(this.syncType);
        dest.writeInt(this.isDelete);
        dest.writeInt(this.tempFlag);
        dest.writeString(this.eventbusFlag);
        dest.writeString(this.recordeDateYM);
        dest.writeString(this.recordeDateMD);
        dest.writeInt(this.isLastData);
        dest.writeInt(this.isException);
    }

    /**
     * Leaves every field at its default; values come later from setters or the database layer.
     */
    public UserTemperatureInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected UserTemperatureInfo(Parcel in) {
        this.temperatureID = in.readString();
        this.basalBodyTempreture = in.readDouble();
        this.temperatureDate = in.readString();
        this.isBBT = in.readInt();
        this.temperatureEditDate = in.readString();
        this.type = in.readInt();
        this.deleted = in.readInt();
        this.userName = in.readString();
        this.measureTime = in.readLong();
        this.editTime = in.readLong();
        this.temperature = in.readDouble();
        this.syncType = in.readInt();
        this.isDelete = in.readInt();
        this.tempFlag = in.readInt();
        this.eventbusFlag = in.readString();
        this.recordeDateYM = in.readString();
        this.recordeDateMD = in.readString();
        this.isLastData = in.readInt();
        this.isException = in.readInt();
    }

    /**
     * createFromParcel rebuilds through the Parcel constructor; newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Parcelable.Creator<UserTemperatureInfo> CREATOR = new Parcelable.Creator<UserTemperatureInfo>() {
        @Override
        public UserTemperatureInfo createFromParcel(Parcel source) {
            return new UserTemperatureInfo(source);
        }

        @Override
        public UserTemperatureInfo[] newArray(int size) {
            return new UserTemperatureInfo[size];
        }
    };
}

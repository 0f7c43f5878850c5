/*
 * Holds one user's cycle analysis results as a Serializable bean: a list of per-cycle records, an
 * optional bean with a list of integers, and a parameter bean whose version starts at 2. Each
 * CyclesBean stores its dates and markers as long values plus an int type. It can be written to
 * and read from an Android Parcel in one fixed field order that three methods share. It can also
 * be copied field by field into two string-based beans, one used for server data and one for the
 * paper SDK request. clone makes a deep copy by writing the whole object graph out with Java
 * serialization and reading it back, so every nested type must stay Serializable.
 */
package com.jalnolor.shecare.common.al;

import android.os.Parcel;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.shecare.http.model.DownloadDataInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * src	功能---->作用
 * 处理周期动态数据
 * <p>
 * 关键字---->key
 * 在处理周期动态数据产生的CycleData这个java bean中。
 * 其中List<CyclesBean> cycles是记录一个用户所有周期的数据是一个List集合
 * 注意：这里注意下CycleData中的CycleBean，是指表示单个周期的实体类对象。
 */

public class CycleData implements Serializable {

    /**
     * Starts as null and has no default, unlike param, so callers of getAppCommunion must allow
     * for null until setAppCommunion runs.
     */
    private AppCommunionBean appCommunion;
    /**
     * Also null until setCycles is called. The getter hands back this same reference, so changes
     * made through it change this object's state.
     */
    private List<CyclesBean> cycles;
    /**
     * Built eagerly, so getParam returns a bean with version 2 unless setParam later replaces it,
     * possibly with null.
     */
    private ParamsBean param = new ParamsBean();

    /**
     * Carries only the version number. It must stay Serializable because clone serializes the
     * whole CycleData graph. A nested type that is not serializable makes writeObject throw, and
     * clone then returns null.
     */
    public static class ParamsBean implements Serializable {

        /*这里默认是为 2 */
        private int version = 2;
        /*获取参数版本号*/
        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /*从周期数据中获取出来排卵无效的时间戳数据*/
    public static class AppCommunionBean implements Serializable {
        /**
         * Holds boxed Integer values, while every date field in CyclesBean is a long. It stays
         * null until set, so callers must check for null before iterating.
         */
        private List<Integer> invalidOv;

        public List<Integer> getInvalidOv() {
            return invalidOv;
        }

        public void setInvalidOv(List<Integer> invalidOv) {
            this.invalidOv = invalidOv;
        }
    }

    public static class CyclesBean implements Serializable {

        /**
         * The only object-typed field in the record. It goes through Parcel.writeString and
         * readString, which carry null as well as text. Neither toData nor toPaperCycleData copies
         * it.
         */
        private String userId;
        private int cycleNumber;
        private long ovulationDayUserRecordBasis;
        private long menstruationStartForecast;
        private long menstruationEndForecast;
        private long menstruationStartConfirm;
        private long menstruationEndConfirm;
        /**
         * Kept apart from ovulationDayBBTRise. The two conversion methods copy
         * ovulationDayBBTRise, not this field, so its value travels only through the Parcel
         * methods and Java serialization.
         */
        private long BBTRiseDay;
        private long peakDay;
        private long ovulationDayForecast;
        private long ovulationDayConfirm;
        private long ovulationDayUserRecord;
        private long ovulationDayBBTRise;
        private long ovulationDayNextMenstruation;
        private long fertileWindowStartForecast;
        private long fertileWindowEndForecast;
        private long fertileWindowStartConfirm;
        private long fertileWindowEndConfirm;
        private long dangerWindowStartForecast;
        private long dangerWindowEndForecast;
        private long dangerWindowStartConfirm;
        private long dangerWindowEndConfirm;
        private long nextMenstruationStartForecast;
        private long nextMenstruationEndForecast;
        private long nextOvulationDayForecast;
        private long nextFertileWindowStartForecast;
        private long nextFertileWindowEndForecast;
        private long nextDangerWindowStartForecast;
        private long nextDangerWindowEndForecast;

        /*周期结束时间*/
        private long cycleEnd;

        private long ovulationDayLhPeak;

        //周期类型
        private int type;
        /**
         * Travels through the Parcel methods and serialization only; neither toData nor
         * toPaperCycleData copies it.
         */
        private long lhPositiveDay;
        private long ovulationDayLhUp;
        private long ovulationDayBUltraUp;

        public long getOvulationDayLhPeak() {
            return ovulationDayLhPeak;
        }

        public void setOvulationDayLhPeak(long ovulationDayLhPeak) {
            this.ovulationDayLhPeak = ovulationDayLhPeak;
        }

        public long getCycleEnd() {
            return cycleEnd;
        }

        public void setCycleEnd(long cycleEnd) {
            this.cycleEnd = cycleEnd;
        }

        /**
         * Leaves every field at its Java default. A record built this way and converted with
         * toData sends "0" for each date field, not an empty string.
         */
        public CyclesBean() {
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getCycleNumber() {
            return cycleNumber;
        }

        public void setCycleNumber(int cycleNumber) {
            this.cycleNumber = cycleNumber;
        }

        public long getOvulationDayUserRecordBasis() {
            return ovulationDayUserRecordBasis;
        }

        public void setOvulationDayUserRecordBasis(long ovulationDayUserRecordBasis) {
            this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
        }

        public long getMenstruationStartForecast() {
            return menstruationStartForecast;
        }

        public void setMenstruationStartForecast(long menstruationStartForecast) {
            this.menstruationStartForecast = menstruationStartForecast;
        }

        public long getMenstruationEndForecast() {
            return menstruationEndForecast;
        }

        public void setMenstruationEndForecast(long menstruationEndForecast) {
            this.menstruationEndForecast = menstruationEndForecast;
        }

        public long getMenstruationStartConfirm() {
            return menstruationStartConfirm;
        }

        public void setMenstruationStartConfirm(long menstruationStartConfirm) {
            this.menstruationStartConfirm = menstruationStartConfirm;
        }

        public long getMenstruationEndConfirm() {
            return menstruationEndConfirm;
        }

        public void setMenstruationEndConfirm(long menstruationEndConfirm) {
            this.menstruationEndConfirm = menstruationEndConfirm;
        }

        public long getBBTRiseDay() {
            return BBTRiseDay;
        }

        public void setBBTRiseDay(long BBTRiseDay) {
            this.BBTRiseDay = BBTRiseDay;
        }

        public long getPeakDay() {
            return peakDay;
        }

        public void setPeakDay(long peakDay) {
            this.peakDay = peakDay;
        }

        public long getOvulationDayForecast() {
            return ovulationDayForecast;
        }

        public void setOvulationDayForecast(long ovulationDayForecast) {
            this.ovulationDayForecast = ovulationDayForecast;
        }

        public long getOvulationDayConfirm() {
            return ovulationDayConfirm;
        }

        public void setOvulationDayConfirm(long ovulationDayConfirm) {
            this.ovulationDayConfirm = ovulationDayConfirm;
        }

        public long getOvulationDayUserRecord() {
            return ovulationDayUserRecord;
        }

        public void setOvulationDayUserRecord(long ovulationDayUserRecord) {
            this.ovulationDayUserRecord = ovulationDayUserRecord;
        }

        public long getOvulationDayBBTRise() {
            return ovulationDayBBTRise;
        }

        public void setOvulationDayBBTRise(long ovulationDayBBTRise) {
            this.ovulationDayBBTRise = ovulationDayBBTRise;
        }

        public long getOvulationDayNextMenstruation() {
            return ovulationDayNextMenstruation;
        }

        public void setOvulationDayNextMenstruation(long ovulationDayNextMenstruation) {
            this.ovulationDayNextMenstruation = ovulationDayNextMenstruation;
        }

        public long getFertileWindowStartForecast() {
            return fertileWindowStartForecast;
        }

        public void setFertileWindowStartForecast(long fertileWindowStartForecast) {
            this.fertileWindowStartForecast = fertileWindowStartForecast;
        }

        public long getFertileWindowEndForecast() {
            return fertileWindowEndForecast;
        }

        public void setFertileWindowEndForecast(long fertileWindowEndForecast) {
            this.fertileWindowEndForecast = fertileWindowEndForecast;
        }

        public long getFertileWindowStartConfirm() {
            return fertileWindowStartConfirm;
        }

        public void setFertileWindowStartConfirm(long fertileWindowStartConfirm) {
            this.fertileWindowStartConfirm = fertileWindowStartConfirm;
        }

        public long getFertileWindowEndConfirm() {
            return fertileWindowEndConfirm;
        }

        public void setFertileWindowEndConfirm(long fertileWindowEndConfirm) {
            this.fertileWindowEndConfirm = fertileWindowEndConfirm;
        }

        public long getDangerWindowStartForecast() {
            return dangerWindowStartForecast;
        }

        public void setDangerWindowStartForecast(long dangerWindowStartForecast) {
            this.dangerWindowStartForecast = dangerWindowStartForecast;
        }

        public long getDangerWindowEndForecast() {
            return dangerWindowEndForecast;
        }

        public void setDangerWindowEndForecast(long dangerWindowEndForecast) {
            this.dangerWindowEndForecast = dangerWindowEndForecast;
        }

        public long getDangerWindowStartConfirm() {
            return dangerWindowStartConfirm;
        }

        public void setDangerWindowStartConfirm(long dangerWindowStartConfirm) {
            this.dangerWindowStartConfirm = dangerWindowStartConfirm;
        }

        public long getDangerWindowEndConfirm() {
            return dangerWindowEndConfirm;
        }

        public void setDangerWindowEndConfirm(long dangerWindowEndConfirm) {
            this.dangerWindowEndConfirm = dangerWindowEndConfirm;
        }

        public long getNextMenstruationStartForecast() {
            return nextMenstruationStartForecast;
        }

        public void setNextMenstruationStartForecast(long nextMenstruationStartForecast) {
            this.nextMenstruationStartForecast = nextMenstruationStartForecast;
        }

        public long getNextMenstruationEndForecast() {
            return nextMenstruationEndForecast;
        }

        public void setNextMenstruationEndForecast(long nextMenstruationEndForecast) {
            this.nextMenstruationEndForecast = nextMenstruationEndForecast;
        }

        public long getNextOvulationDayForecast() {
            return nextOvulationDayForecast;
        }

        public void setNextOvulationDayForecast(long nextOvulationDayForecast) {
            this.nextOvulationDayForecast = nextOvulationDayForecast;
        }

        public long getNextFertileWindowStartForecast() {
            return nextFertileWindowStartForecast;
        }

        public void setNextFertileWindowStartForecast(long nextFertileWindowStartForecast) {
            this.nextFertileWindowStartForecast = nextFertileWindowStartForecast;
        }

        public long getNextFertileWindowEndForecast() {
            return nextFertileWindowEndForecast;
        }

        public void setNextFertileWindowEndForecast(long nextFertileWindowEndForecast) {
            this.nextFertileWindowEndForecast = nextFertileWindowEndForecast;
        }

        public long getNextDangerWindowStartForecast() {
            return nextDangerWindowStartForecast;
        }

        public void setNextDangerWindowStartForecast(long nextDangerWindowStartForecast) {
            this.nextDangerWindowStartForecast = nextDangerWindowStartForecast;
        }

        public long getNextDangerWindowEndForecast() {
            return nextDangerWindowEndForecast;
        }

        public void setNextDangerWindowEndForecast(long nextDangerWindowEndForecast) {
            this.nextDangerWindowEndForecast = nextDangerWindowEndForecast;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getLhPositiveDay() {
            return lhPositiveDay;
        }

        public void setLhPositiveDay(long lhPositiveDay) {
            this.lhPositiveDay = lhPositiveDay;
        }

        public long getOvulationDayLhUp() {
            return ovulationDayLhUp;
        }

        public void setOvulationDayLhUp(long ovulationDayLhUp) {
            this.ovulationDayLhUp = ovulationDayLhUp;
        }

        public long getOvulationDayBUltraUp() {
            return ovulationDayBUltraUp;
        }

        public void setOvulationDayBUltraUp(long ovulationDayBUltraUp) {
            this.ovulationDayBUltraUp = ovulationDayBUltraUp;
        }

        /**
         * Two records count as equal when their four menstruation start and end values (forecast
         * and confirm) and cycleEnd match. userId, cycleNumber, type and all ovulation, fertile
         * and danger fields are ignored. So two cycles that differ only in ovulationDayConfirm,
         * say 0 against a set value, still compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // plain CyclesBean even when all five compared fields match.
            if (o == null || getClass() != o.getClass())
                return false;
            CyclesBean that = (CyclesBean) o;
            return this.menstruationStartForecast == that.menstruationStartForecast &&
                    this.menstruationStartConfirm == that.menstruationStartConfirm &&
                    this.menstruationEndForecast == that.menstruationEndForecast &&
                    this.menstruationEndConfirm == that.menstruationEndConfirm &&
                    this.cycleEnd == that.cycleEnd;
        }

        /**
         * Mixes only three of the five fields equals compares. Equal objects still get equal
         * hashes, since they agree on all five. Two records that differ only in
         * menstruationEndForecast or menstruationEndConfirm are unequal but always hash alike, so
         * they share a bucket.
         */
        @Override
        public int hashCode() {
            return Objects.hash(
                    menstruationStartForecast,
                    menstruationStartConfirm,
                    cycleEnd);
        }

        /**
         * Returns 0 because the record writes only a String, ints and longs and holds no file
         * descriptors.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 35 values in a fixed order: userId as a String, cycleNumber as an int, 29 longs,
         * type as an int, then 3 more longs. flags is not read. Parcel stores no field names, so
         * this order must match readFromParcel and the Parcel constructor exactly. Adding a field
         * means adding it at the same position in all three.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeInt(this.cycleNumber);
            dest.writeLong(this.ovulationDayUserRecordBasis);
            dest.writeLong(this.menstruationStartForecast);
            dest.writeLong(this.menstruationEndForecast);
            dest.writeLong(this.menstruationStartConfirm);
            dest.writeLong(this.menstruationEndConfirm);
            dest.writeLong(this.BBTRiseDay);
            dest.writeLong(this.peakDay);
            dest.writeLong(this.ovulationDayForecast);
            dest.writeLong(this.ovulationDayConfirm);
            dest.writeLong(this.ovulationDayUserRecord);
            dest.writeLong(this.ovulationDayBBTRise);
            dest.writeLong(this.ovulationDayNextMenstruation);
            dest.writeLong(this.fertileWindowStartForecast);
            dest.writeLong(this.fertileWindowEndForecast);
            dest.writeLong(this.fertileWindowStartConfirm);
            dest.writeLong(this.fertileWindowEndConfirm);
            dest.writeLong(this.dangerWindowStartForecast);
            dest.writeLong(this.dangerWindowEndForecast);
            dest.writeLong(this.dangerWindowStartConfirm);
            dest.writeLong(this.dangerWindowEndConfirm);
            dest.writeLong(this.nextMenstruationStartForecast);
            dest.writeLong(this.nextMenstruationEndForecast);
            dest.writeLong(this.nextOvulationDayForecast);
            dest.writeLong(this.nextFertileWindowStartForecast);
            dest.writeLong(this.nextFertileWindowEndForecast);
            dest.writeLong(this.nextDangerWindowStartForecast);
            dest.writeLong(this.nextDangerWindowEndForecast);
            dest.writeLong(this.cycleEnd);
            dest.writeLong(this.ovulationDayLhPeak);
            dest.writeInt(this.type);
            dest.writeLong(this.lhPositiveDay);
            dest.writeLong(this.ovulationDayLhUp);
            // Last value written. Appending new fields after this one keeps the positions of every
            // existing field unchanged.
            dest.writeLong(this.ovulationDayBUltraUp);
        }

        /**
         * Overwrites every field of this existing instance, reading in the same order
         * writeToParcel wrote. If one read is moved or its type changed, for example readInt where
         * a long was written, every later field picks up bytes meant for its neighbour, and no
         * error is raised.
         */
        public void readFromParcel(Parcel source) {
            this.userId = source.readString();
            this.cycleNumber = source.readInt();
            this.ovulationDayUserRecordBasis = source.readLong();
            this.menstruationStartForecast = source.readLong();
            this.menstruationEndForecast = source.readLong();
            this.menstruationStartConfirm = source.readLong();
            this.menstruationEndConfirm = source.readLong();
            this.BBTRiseDay = source.readLong();
            this.peakDay = source.readLong();
            this.ovulationDayForecast = source.readLong();
            this.ovulationDayConfirm = source.readLong();
            this.ovulationDayUserRecord = source.readLong();
            this.ovulationDayBBTRise = source.readLong();
            this.ovulationDayNextMenstruation = source.readLong();
            this.fertileWindowStartForecast = source.readLong();
            this.fertileWindowEndForecast = source.readLong();
            this.fertileWindowStartConfirm = source.readLong();
            this.fertileWindowEndConfirm = source.readLong();
            this.dangerWindowStartForecast = source.readLong();
            this.dangerWindowEndForecast = source.readLong();
            this.dangerWindowStartConfirm = source.readLong();
            this.dangerWindowEndConfirm = source.readLong();
            this.nextMenstruationStartForecast = source.readLong();
            this.nextMenstruationEndForecast = source.readLong();
            this.nextOvulationDayForecast = source.readLong();
            this.nextFertileWindowStartForecast = source.readLong();
            this.nextFertileWindowEndForecast = source.readLong();
            this.nextDangerWindowStartForecast = source.readLong();
            this.nextDangerWindowEndForecast = source.readLong();
            this.cycleEnd = source.readLong();
            this.ovulationDayLhPeak = source.readLong();
            // Read as an int to match the writeInt for type; reading a long here would misalign
            // the three fields that follow.
            this.type = source.readInt();
            this.lhPositiveDay = source.readLong();
            this.ovulationDayLhUp = source.readLong();
            this.ovulationDayBUltraUp = source.readLong();
        }

        /**
         * Repeats the read sequence of readFromParcel to build a fresh instance rather than fill
         * an existing one. The two bodies must stay identical to each other and to writeToParcel's
         * order.
         */
        protected CyclesBean(Parcel in) {
            this.userId = in.readString();
            this.cycleNumber = in.readInt();
            this.ovulationDayUserRecordBasis = in.readLong();
            this.menstruationStartForecast = in.readLong();
            this.menstruationEndForecast = in.readLong();
            this.menstruationStartConfirm = in.readLong();
            this.menstruationEndConfirm = in.readLong();
            this.BBTRiseDay = in.readLong();
            this.peakDay = in.readLong();
            this.ovulationDayForecast = in.readLong();
            this.ovulationDayConfirm = in.readLong();
            this.ovulationDayUserRecord = in.readLong();
            this.ovulationDayBBTRise = in.readLong();
            this.ovulationDayNextMenstruation = in.readLong();
            this.fertileWindowStartForecast = in.readLong();
            this.fertileWindowEndForecast = in.readLong();
            this.fertileWindowStartConfirm = in.readLong();
            this.fertileWindowEndConfirm = in.readLong();
            this.dangerWindowStartForecast = in.readLong();
            this.dangerWindowEndForecast = in.readLong();
            this.dangerWindowStartConfirm = in.readLong();
            this.dangerWindowEndConfirm = in.readLong();
            this.nextMenstruationStartForecast = in.readLong();
            this.nextMenstruationEndForecast = in.readLong();
            this.nextOvulationDayForecast = in.readLong();
            this.nextFertileWindowStartForecast = in.readLong();
            this.nextFertileWindowEndForecast = in.readLong();
            this.nextDangerWindowStartForecast = in.readLong();
            this.nextDangerWindowEndForecast = in.readLong();
            this.cycleEnd = in.readLong();
            this.ovulationDayLhPeak = in.readLong();
            this.type = in.readInt();
            this.lhPositiveDay = in.readLong();
            this.ovulationDayLhUp = in.readLong();
            this.ovulationDayBUltraUp = in.readLong();
        }


        /*转化成从服务器获取的javaBean*/
        public static DownloadDataInfo.CycleGetAllCycleResultBean.CycleDataBean toData(CyclesBean bean) {
            DownloadDataInfo.CycleGetAllCycleResultBean.CycleDataBean data = new DownloadDataInfo.CycleGetAllCycleResultBean.CycleDataBean();
            data.setCycleNumber(bean.cycleNumber);
            // A date still unset at 0 is sent as the text "0", never as an empty string or null,
            // so the receiving side cannot tell unset from zero by looking for blanks.
            data.setMenstruationStartForecast(String.valueOf(bean.menstruationStartForecast));
            data.setMenstruationEndForecast(String.valueOf(bean.menstruationEndForecast));
            data.setMenstruationStartConfirm(String.valueOf(bean.menstruationStartConfirm));
            data.setMenstruationEndConfirm(String.valueOf(bean.menstruationEndConfirm));
            data.setPeakDay(String.valueOf(bean.peakDay));
            data.setOvulationDayForecast(String.valueOf(bean.ovulationDayForecast));
            data.setOvulationDayConfirm(String.valueOf(bean.ovulationDayConfirm));
            data.setOvulationDayUserRecord(String.valueOf(bean.ovulationDayUserRecord));
            data.setOvulationDayUserRecordBasis(String.valueOf(bean.ovulationDayUserRecordBasis));
            data.setOvulationDayBBTRiseDay(String.valueOf(bean.ovulationDayBBTRise));
            data.setOvulationDayNextMenstruation(String.valueOf(bean.ovulationDayNextMenstruation));
            data.setFertileStartForecast(String.valueOf(bean.fertileWindowStartForecast));
            data.setFertileEndForecast(String.valueOf(bean.fertileWindowEndForecast));
            data.setFertileStartConfirm(String.valueOf(bean.fertileWindowStartConfirm));
            data.setFertileEndConfirm(String.valueOf(bean.fertileWindowEndConfirm));
            data.setDangerStartForecast(String.valueOf(bean.dangerWindowStartForecast));
            data.setDangerEndForecast(String.valueOf(bean.dangerWindowEndForecast));
            data.setDangerStartConfirm(String.valueOf(bean.dangerWindowStartConfirm));
            data.setDangerEndConfirm(String.valueOf(bean.dangerWindowEndConfirm));
            data.setNextMenstruationStartForecast(String.valueOf(bean.nextMenstruationStartForecast));
            data.setNextMenstruationEndForecast(String.valueOf(bean.nextMenstruationEndForecast));
            data.setNextOvulateForecast(String.valueOf(bean.nextOvulationDayForecast));
            data.setNextFertileStartForecast(String.valueOf(bean.nextFertileWindowStartForecast));
            data.setNextFertileEndForecast(String.valueOf(bean.nextFertileWindowEndForecast));
            data.setNextDangerStartForecast(String.valueOf(bean.nextDangerWindowStartForecast));
            data.setNextDangerEndForecast(String.valueOf(bean.nextDangerWindowEndForecast));
            data.setOvulationDayLhPeak(String.valueOf(bean.ovulationDayLhPeak));
            data.setCycleEnd(String.valueOf(bean.cycleEnd));
            // cycleType gets the int type as decimal text; a type of 2 becomes "2".
            data.setCycleType(String.valueOf(bean.type));
            data.setOvulationDayLhUp(String.valueOf(bean.ovulationDayLhUp));
            data.setOvulationDayBUltraUp(String.valueOf(bean.ovulationDayBUltraUp));
            return data;
        }

        /**
         * Makes the same 32 field copies as toData, with the same renames and string conversions,
         * into the paper SDK's cycle type. The same three fields are left out. Any field added to
         * toData needs the matching setter call here too, or the two outputs drift apart.
         */
        public static PaperCyclesAnalysisReq.Cycle toPaperCycleData(CyclesBean bean) {
            PaperCyclesAnalysisReq.Cycle data = new PaperCyclesAnalysisReq.Cycle();
            data.setCycleNumber(bean.cycleNumber);
            data.setMenstruationStartForecast(String.valueOf(bean.menstruationStartForecast));
            data.setMenstruationEndForecast(String.valueOf(bean.menstruationEndForecast));
            data.setMenstruationStartConfirm(String.valueOf(bean.menstruationStartConfirm));
            data.setMenstruationEndConfirm(String.valueOf(bean.menstruationEndConfirm));
            data.setPeakDay(String.valueOf(bean.peakDay));
            data.setOvulationDayForecast(String.valueOf(bean.ovulationDayForecast));
            data.setOvulationDayConfirm(String.valueOf(bean.ovulationDayConfirm));
            data.setOvulationDayUserRecord(String.valueOf(bean.ovulationDayUserRecord));
            data.setOvulationDayUserRecordBasis(String.valueOf(bean.ovulationDayUserRecordBasis));
            data.setOvulationDayBBTRiseDay(String.valueOf(bean.ovulationDayBBTRise));
            data.setOvulationDayNextMenstruation(String.valueOf(bean.ovulationDayNextMenstruation));
            data.setFertileStartForecast(String.valueOf(bean.fertileWindowStartForecast));
            data.setFertileEndForecast(String.valueOf(bean.fertileWindowEndForecast));
            data.setFertileStartConfirm(String.valueOf(bean.fertileWindowStartConfirm));
            data.setFertileEndConfirm(String.valueOf(bean.fertileWindowEndConfirm));
            data.setDangerStartForecast(String.valueOf(bean.dangerWindowStartForecast));
            data.setDangerEndForecast(String.valueOf(bean.dangerWindowEndForecast));
            data.setDangerStartConfirm(String.valueOf(bean.dangerWindowStartConfirm));
            data.setDangerEndConfirm(String.valueOf(bean.dangerWindowEndConfirm));
            data.setNextMenstruationStartForecast(String.valueOf(bean.nextMenstruationStartForecast));
            data.setNextMenstruationEndForecast(String.valueOf(bean.nextMenstruationEndForecast));
            data.setNextOvulateForecast(String.valueOf(bean.nextOvulationDayForecast));
            data.setNextFertileStartForecast(String.valueOf(bean.nextFertileWindowStartForecast));
            data.setNextFertileEndForecast(String.valueOf(bean.nextFertileWindowEndForecast));
            data.setNextDangerStartForecast(String.valueOf(bean.nextDangerWindowStartForecast));
            data.setNextDangerEndForecast(String.valueOf(bean.nextDangerWindowEndForecast));
            data.setOvulationDayLhPeak(String.valueOf(bean.ovulationDayLhPeak));
            data.setCycleEnd(String.valueOf(bean.cycleEnd));
            data.setCycleType(String.valueOf(bean.type));
            data.setOvulationDayLhUp(String.valueOf(bean.ovulationDayLhUp));
            data.setOvulationDayBUltraUp(String.valueOf(bean.ovulationDayBUltraUp));
            return data;
        }
    }


    /**
     * May return null, since appCommunion has no default.
     */
    public AppCommunionBean getAppCommunion() {
        return appCommunion;
    }

    public void setAppCommunion(AppCommunionBean appCommunion) {
        this.appCommunion = appCommunion;
    }

    /**
     * Returns the stored list itself, not a copy. Sorting it or adding to it changes this
     * CycleData, while clone gives an independent list.
     */
    public List<CyclesBean> getCycles() {
        return cycles;
    }

    public void setCycles(List<CyclesBean> cycles) {
        this.cycles = cycles;
    }

    /**
     * Non-null by default because of the field initializer; only setParam(null) can make it null.
     */
    public ParamsBean getParam() {
        return param;
    }

    public void setParam(ParamsBean param) {
        this.param = param;
    }

    /**
     * Deep copy through Java serialization. It does not call super.clone, so it works even though
     * the class does not implement Cloneable. Every nested bean and list comes back as a new
     * instance with its own references. Any failure is caught, and the method then returns null,
     * so callers must check the result before using it.
     */
    @Override
    public CycleData clone() {
        CycleData cycleData = null;
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // writeObject walks the whole graph: appCommunion, the cycles list and each
            // CyclesBean, param, and the invalidOv list. It throws NotSerializableException if any
            // of them, including the concrete List class set from outside, is not serializable.
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            // readObject builds new objects from the bytes, so editing a cycle in the copy leaves
            // the original unchanged, and the other way round.
            return (CycleData) (oi.readObject());
        } catch (Exception e) {
            e.printStackTrace();
            // cycleData is still null here, so every failure path returns null after printing the
            // stack trace.
            return cycleData;
        }
    }
}

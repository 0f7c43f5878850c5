/*
 * Holds the body of a request that sends menstrual cycles and urine test-strip results for
 * analysis. The static factory getDefault fills in the identity and device fields. The caller then
 * attaches cycle data: a list of CyclePaper, where each entry pairs one Cycle with several
 * category lists of Paper readings, plus top-level Paper and PaperSp10 lists. Every field is a
 * plain value or list reference with a getter and setter, and no list is created by default. Three
 * Cycle getters substitute a fixed string when their field is null or empty, so callers that read
 * through those getters never see an empty value for them.
 */
package com.jalnolor.papersdk.http.reqmodel;

import android.text.TextUtils;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.util.XAppInfo;

import java.util.ArrayList;

/**
 * 新增周期及尿液检测结果数据分析请求体类
 */
public class PaperCyclesAnalysisReq {

    /**
     * unionId
     */
    private String unionId;
    /**
     * appId
     */
    private String appId;
    /**
     * sdk版本
     */
    private String sdkVersion;
    /**
     * 手机型号
     */
    private String phoneModel;
    /**
     * getDefault does not set these three fields, so sessionId and language stay null and userFlag
     * stays 0 until the caller sets them.
     */
    private String sessionId;
    private int userFlag;
    private String language;

    /**
     * The top-level tmzp and sp10 lists use the same element types as the lists of the same names
     * inside each CyclePaper, and nothing here links or merges the two levels. All three lists are
     * null until their setters are called; an empty list and a null list are kept distinct.
     */
    private ArrayList<Paper> tmzp;
    private ArrayList<CyclePaper> cycles;
    private ArrayList<PaperSp10> sp10;

    /**
     * Copies ScApp.unionId and ScApp.appId as they are at the moment of the call, so a later
     * change to those statics does not reach a request that was already built. The SDK version
     * comes from an XAppInfo built on the context of ScApp.getInstance(), so ScApp must already
     * hold an instance with a context before this factory is called. The fields that are not set
     * here keep their Java defaults.
     */
    public static PaperCyclesAnalysisReq getDefault() {
        PaperCyclesAnalysisReq req = new PaperCyclesAnalysisReq();
        req.setUnionId(ScApp.unionId);
        req.setAppId(ScApp.appId);
        XAppInfo app = new XAppInfo(ScApp.getInstance().getContext());
        req.setSdkVersion(app.getVersion());
        // The producer and model are joined with one space; for example, producer "Maker" and
        // model "M1" give "Maker M1". Because this uses Java string concatenation, a null from
        // either call appears as the text "null" rather than causing a failure.
        req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());
        return req;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Like every list getter in this file, this returns the stored list itself rather than a copy,
     * so adding to the returned list changes the request. The matching setter stores the caller's
     * reference as given.
     */
    public ArrayList<Paper> getTmzp() {
        return tmzp;
    }

    public void setTmzp(ArrayList<Paper> tmzp) {
        this.tmzp = tmzp;
    }

    public ArrayList<CyclePaper> getCycles() {
        return cycles;
    }

    public void setCycles(ArrayList<CyclePaper> cycles) {
        this.cycles = cycles;
    }

    public ArrayList<PaperSp10> getSp10() {
        return sp10;
    }

    public void setSp10(ArrayList<PaperSp10> sp10) {
        this.sp10 = sp10;
    }

    /**
     * Groups one Cycle with the test-strip readings that belong to it, sorted into one list per
     * strip or device category. Every list and the cycle start as null, and the setters accept any
     * list, including null, without checks.
     */
    public static class CyclePaper {

        private Cycle cycle;

        /**
         * 尿液试纸数据
         */
        private ArrayList<Paper> jjPapers;
        /**
         * These four Info lists and jjPapers all hold Paper elements; only the field a reading is
         * placed in records its category, because Paper itself has no category field.
         */
        private ArrayList<Paper> ycPaperInfos;
        private ArrayList<Paper> ldPaperInfos;
        private ArrayList<Paper> otherPaperInfos;
        private ArrayList<Paper> jjjjPaperInfos;
        /**
         * These have the same names and element types as the outer request's tmzp and sp10 but are
         * separate per-cycle lists.
         */
        private ArrayList<Paper> tmzp;
        private ArrayList<PaperSp10> sp10;

        /**
         * othersPaper and otherPaperInfos are two separate lists with their own accessors; data
         * set on one is never visible through the other.
         */
        private ArrayList<Paper> othersPaper;

        /**
         * fsh and fshBox are separate lists of the same element type; nothing in this class moves
         * readings between them.
         */
        private ArrayList<Paper> fsh;
        private ArrayList<Paper> fshBox;
        /**
         * 阴超仪器
         */
        private ArrayList<Paper> bultra;
        /**
         * The five yc-prefixed lists below and ycPaperInfos are separate fields; filling one
         * leaves the others null.
         */
        private ArrayList<Paper> ycSemiQuantitative;
        private ArrayList<Paper> ycQuantitative;
        private ArrayList<Paper> ycQualitative;
        private ArrayList<Paper> ycJinxiu;
        private ArrayList<Paper> ycArucoShape;

        /**
         * The getters and setters of this class simply store and return references, so the order
         * in which lists are set makes no difference.
         */
        public ArrayList<Paper> getOthersPaper() {
            return othersPaper;
        }

        public ArrayList<PaperSp10> getSp10() {
            return sp10;
        }

        public void setSp10(ArrayList<PaperSp10> sp10) {
            this.sp10 = sp10;
        }

        public void setOthersPaper(ArrayList<Paper> othersPaper) {
            this.othersPaper = othersPaper;
        }

        public Cycle getCycle() {
            return cycle;
        }

        public void setCycle(Cycle cycle) {
            this.cycle = cycle;
        }

        public ArrayList<Paper> getJjjjPaperInfos() {
            return jjjjPaperInfos;
        }

        public void setJjjjPaperInfos(ArrayList<Paper> jjjjPaperInfos) {
            this.jjjjPaperInfos = jjjjPaperInfos;
        }

        public ArrayList<Paper> getLdPaperInfos() {
            return ldPaperInfos;
        }

        public void setLdPaperInfos(ArrayList<Paper> ldPaperInfos) {
            this.ldPaperInfos = ldPaperInfos;
        }

        public ArrayList<Paper> getYcPaperInfos() {
            return ycPaperInfos;
        }

        public void setYcPaperInfos(ArrayList<Paper> ycPaperInfos) {
            this.ycPaperInfos = ycPaperInfos;
        }

        public ArrayList<Paper> getOtherPaperInfos() {
            return otherPaperInfos;
        }

        public void setOtherPaperInfos(ArrayList<Paper> otherPaperInfos) {
            this.otherPaperInfos = otherPaperInfos;
        }

        public ArrayList<Paper> getTmzp() {
            return tmzp;
        }

        public void setTmzp(ArrayList<Paper> tmzp) {
            this.tmzp = tmzp;
        }

        public ArrayList<Paper> getFsh() {
            return fsh;
        }

        public void setFsh(ArrayList<Paper> fsh) {
            this.fsh = fsh;
        }

        public ArrayList<Paper> getFshBox() {
            return fshBox;
        }

        public void setFshBox(ArrayList<Paper> fshBox) {
            this.fshBox = fshBox;
        }

        public ArrayList<Paper> getBultra() {
            return bultra;
        }

        public void setBultra(ArrayList<Paper> bultra) {
            this.bultra = bultra;
        }

        public ArrayList<Paper> getJjPapers() {
            return jjPapers;
        }

        public void setJjPapers(ArrayList<Paper> jjPapers) {
            this.jjPapers = jjPapers;
        }

        public ArrayList<Paper> getYcSemiQuantitative() {
            return ycSemiQuantitative;
        }

        public void setYcSemiQuantitative(ArrayList<Paper> ycSemiQuantitative) {
            this.ycSemiQuantitative = ycSemiQuantitative;
        }

        public ArrayList<Paper> getYcQuantitative() {
            return ycQuantitative;
        }

        public void setYcQuantitative(ArrayList<Paper> ycQuantitative) {
            this.ycQuantitative = ycQuantitative;
        }

        public ArrayList<Paper> getYcQualitative() {
            return ycQualitative;
        }

        public void setYcQualitative(ArrayList<Paper> ycQualitative) {
            this.ycQualitative = ycQualitative;
        }

        public ArrayList<Paper> getYcJinxiu() {
            return ycJinxiu;
        }

        public void setYcJinxiu(ArrayList<Paper> ycJinxiu) {
            this.ycJinxiu = ycJinxiu;
        }

        public ArrayList<Paper> getYcArucoShape() {
            return ycArucoShape;
        }

        public void setYcArucoShape(ArrayList<Paper> ycArucoShape) {
            this.ycArucoShape = ycArucoShape;
        }
    }

    /**
     * Describes one cycle's confirmed, forecast and next-cycle forecast windows, together with
     * ovulation days taken from several sources. All of them are kept as strings whose format is
     * not checked or parsed here. Only cycleNumber is a primitive, so it reads as 0 when it is not
     * set, while every string field reads as null except where a getter supplies a default.
     */
    public static class Cycle {
        private String peakDay;
        /**
         * 周期序号
         */
        private int cycleNumber;

        /**
         * The ovulation-day fields hold separate candidate values, such as a user record with its
         * basis, a confirmed day, and per-source days. This class does not choose between them.
         */
        private String ovulationDayUserRecord;
        private String ovulationDayUserRecordBasis;
        private String ovulationDayConfirm;

        /**
         * 周期类型，为空时默认"1"
         */
        private String cycleType;

        /**
         * The Confirm group holds start and end values for the danger, fertile and menstruation
         * windows; the Forecast groups below repeat the same six values as predictions. Nothing
         * checks that a start comes before its end.
         */
        private String dangerStartConfirm;
        private String dangerEndConfirm;
        private String fertileStartConfirm;
        private String fertileEndConfirm;
        private String menstruationStartConfirm;
        private String menstruationEndConfirm;

        private String dangerStartForecast;
        private String dangerEndForecast;
        private String fertileStartForecast;
        private String fertileEndForecast;
        private String menstruationStartForecast;
        private String menstruationEndForecast;

        /**
         * The next-cycle forecasts hold the same three windows plus a predicted ovulation day,
         * with no link enforced to the current cycle's values.
         */
        private String nextDangerStartForecast;
        private String nextDangerEndForecast;
        private String nextFertileStartForecast;
        private String nextFertileEndForecast;
        private String nextMenstruationStartForecast;
        private String nextMenstruationEndForecast;
        private String nextOvulateForecast;

        private String ovulationDayBUltraUp;
        private String ovulationDayLhUp;
        /**
         * Unlike most fields here, ovulationDayLhPeak has a getter that supplies "0" when it is
         * empty.
         */
        private String ovulationDayLhPeak;
        private String ovulationDayBBTRiseDay;
        private String ovulationDayForecast;
        private String ovulationDayNextMenstruation;
        /**
         * 是否结束周期，为空时默认"0"
         */
        private String cycleEnd;

        public String getPeakDay() {
            return peakDay;
        }

        public void setPeakDay(String peakDay) {
            this.peakDay = peakDay;
        }

        /**
         * The cycle number is stored as an int with no range check, so 0 can mean either unset or
         * a real value of 0.
         */
        public int getCycleNumber() {
            return cycleNumber;
        }

        public void setCycleNumber(int cycleNumber) {
            this.cycleNumber = cycleNumber;
        }

        public String getOvulationDayUserRecord() {
            return ovulationDayUserRecord;
        }

        public void setOvulationDayUserRecord(String ovulationDayUserRecord) {
            this.ovulationDayUserRecord = ovulationDayUserRecord;
        }

        public String getOvulationDayUserRecordBasis() {
            return ovulationDayUserRecordBasis;
        }

        public void setOvulationDayUserRecordBasis(String ovulationDayUserRecordBasis) {
            this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
        }

        public String getOvulationDayConfirm() {
            return ovulationDayConfirm;
        }

        public void setOvulationDayConfirm(String ovulationDayConfirm) {
            this.ovulationDayConfirm = ovulationDayConfirm;
        }

        /**
         * TextUtils.isEmpty is true only for null or a zero-length string, so null and "" both
         * read as "1", while a value such as " " (one space) is returned unchanged. The field
         * itself keeps whatever was set; only this getter applies the default.
         */
        public String getCycleType() {
            if (TextUtils.isEmpty(cycleType)) {
                return "1";
            }
            return cycleType;
        }

        public void setCycleType(String cycleType) {
            this.cycleType = cycleType;
        }

        public String getDangerStartConfirm() {
            return dangerStartConfirm;
        }

        public void setDangerStartConfirm(String dangerStartConfirm) {
            this.dangerStartConfirm = dangerStartConfirm;
        }

        public String getDangerEndConfirm() {
            return dangerEndConfirm;
        }

        public void setDangerEndConfirm(String dangerEndConfirm) {
            this.dangerEndConfirm = dangerEndConfirm;
        }

        public String getFertileStartConfirm() {
            return fertileStartConfirm;
        }

        public void setFertileStartConfirm(String fertileStartConfirm) {
            this.fertileStartConfirm = fertileStartConfirm;
        }

        public String getFertileEndConfirm() {
            return fertileEndConfirm;
        }

        public void setFertileEndConfirm(String fertileEndConfirm) {
            this.fertileEndConfirm = fertileEndConfirm;
        }

        public String getMenstruationStartConfirm() {
            return menstruationStartConfirm;
        }

        public void setMenstruationStartConfirm(String menstruationStartConfirm) {
            this.menstruationStartConfirm = menstruationStartConfirm;
        }

        public String getMenstruationEndConfirm() {
            return menstruationEndConfirm;
        }

        public void setMenstruationEndConfirm(String menstruationEndConfirm) {
            this.menstruationEndConfirm = menstruationEndConfirm;
        }

        public String getDangerStartForecast() {
            return dangerStartForecast;
        }

        public void setDangerStartForecast(String dangerStartForecast) {
            this.dangerStartForecast = dangerStartForecast;
        }

        public String getDangerEndForecast() {
            return dangerEndForecast;
        }

        public void setDangerEndForecast(String dangerEndForecast) {
            this.dangerEndForecast = dangerEndForecast;
        }

        public String getFertileStartForecast() {
            return fertileStartForecast;
        }

        public void setFertileStartForecast(String fertileStartForecast) {
            this.fertileStartForecast = fertileStartForecast;
        }

        public String getFertileEndForecast() {
            return fertileEndForecast;
        }

        public void setFertileEndForecast(String fertileEndForecast) {
            this.fertileEndForecast = fertileEndForecast;
        }

        public String getMenstruationStartForecast() {
            return menstruationStartForecast;
        }

        public void setMenstruationStartForecast(String menstruationStartForecast) {
            this.menstruationStartForecast = menstruationStartForecast;
        }

        public String getMenstruationEndForecast() {
            return menstruationEndForecast;
        }

        public void setMenstruationEndForecast(String menstruationEndForecast) {
            this.menstruationEndForecast = menstruationEndForecast;
        }

        public String getNextDangerStartForecast() {
            return nextDangerStartForecast;
        }

        public void setNextDangerStartForecast(String nextDangerStartForecast) {
            this.nextDangerStartForecast = nextDangerStartForecast;
        }

        public String getNextDangerEndForecast() {
            return nextDangerEndForecast;
        }

        public void setNextDangerEndForecast(String nextDangerEndForecast) {
            this.nextDangerEndForecast = nextDangerEndForecast;
        }

        public String getNextFertileStartForecast() {
            return nextFertileStartForecast;
        }

        public void setNextFertileStartForecast(String nextFertileStartForecast) {
            this.nextFertileStartForecast = nextFertileStartForecast;
        }

        public String getNextFertileEndForecast() {
            return nextFertileEndForecast;
        }

        public void setNextFertileEndForecast(String nextFertileEndForecast) {
            this.nextFertileEndForecast = nextFertileEndForecast;
        }

        public String getNextMenstruationStartForecast() {
            return nextMenstruationStartForecast;
        }

        public void setNextMenstruationStartForecast(String nextMenstruationStartForecast) {
            this.nextMenstruationStartForecast = nextMenstruationStartForecast;
        }

        public String getNextMenstruationEndForecast() {
            return nextMenstruationEndForecast;
        }

        public void setNextMenstruationEndForecast(String nextMenstruationEndForecast) {
            this.nextMenstruationEndForecast = nextMenstruationEndForecast;
        }

        public String getNextOvulateForecast() {
            return nextOvulateForecast;
        }

        public void setNextOvulateForecast(String nextOvulateForecast) {
            this.nextOvulateForecast = nextOvulateForecast;
        }

        public String getOvulationDayBUltraUp() {
            return ovulationDayBUltraUp;
        }

        public void setOvulationDayBUltraUp(String ovulationDayBUltraUp) {
            this.ovulationDayBUltraUp = ovulationDayBUltraUp;
        }

        public String getOvulationDayLhUp() {
            return ovulationDayLhUp;
        }

        public void setOvulationDayLhUp(String ovulationDayLhUp) {
            this.ovulationDayLhUp = ovulationDayLhUp;
        }

        public String getOvulationDayBBTRiseDay() {
            return ovulationDayBBTRiseDay;
        }

        public void setOvulationDayBBTRiseDay(String ovulationDayBBTRiseDay) {
            this.ovulationDayBBTRiseDay = ovulationDayBBTRiseDay;
        }

        public String getOvulationDayForecast() {
            return ovulationDayForecast;
        }

        public void setOvulationDayForecast(String ovulationDayForecast) {
            this.ovulationDayForecast = ovulationDayForecast;
        }

        /**
         * This follows the same rule as getCycleType but falls back to "0": both null and ""
         * return "0", and any non-empty value, including "0" itself, is returned as stored.
         */
        public String getOvulationDayLhPeak() {
            if (TextUtils.isEmpty(ovulationDayLhPeak)) {
                return "0";
            }
            return ovulationDayLhPeak;
        }

        public void setOvulationDayLhPeak(String ovulationDayLhPeak) {
            this.ovulationDayLhPeak = ovulationDayLhPeak;
        }

        public String getOvulationDayNextMenstruation() {
            return ovulationDayNextMenstruation;
        }

        public void setOvulationDayNextMenstruation(String ovulationDayNextMenstruation) {
            this.ovulationDayNextMenstruation = ovulationDayNextMenstruation;
        }

        /**
         * This falls back to "0" when cycleEnd is null or "", so an unset cycle reads as not
         * ended. The underlying field stays null until setCycleEnd is called.
         */
        public String getCycleEnd() {
            if (TextUtils.isEmpty(cycleEnd)) {
                return "0";
            }
            return cycleEnd;
        }

        public void setCycleEnd(String cycleEnd) {
            this.cycleEnd = cycleEnd;
        }

    }

    /**
     * One test-strip reading. It holds a brand code, an id, measured value, fValue and ratio, the
     * manual overrides, a test timestamp, and a flag. Its manualRatio and manualValue fields start
     * at -1, so a new Paper carries -1 for both until they are set. By contrast, manualPeak starts
     * at 0 and value, fValue, ratio, timestamp and flag start at 0, so 0 there cannot be told
     * apart from an explicit zero.
     */
    public static class Paper {
        /**
         * 试纸品牌
         */
        private int brand;
        /**
         * 试纸id
         */
        private String paperId;
        /**
         * 数值
         */
        private double value;
        /**
         * 浮点数值
         */
        private double fValue;
        /**
         * 比值
         */
        private float ratio;
        /**
         * 手动选择比值 默认-1
         */
        private float manualRatio = -1;
        /**
         * 手动选择值 默认-1
         */
        private int manualValue = -1;
        /**
         * 手动选择峰值
         */
        private int manualPeak;
        /**
         * 测试时间戳
         */
        private long timestamp;

        /**
         * 标志位
         */
        private int flag;

        public int getBrand() {
            return brand;
        }

        public void setBrand(int brand) {
            this.brand = brand;
        }

        /**
         * Since manualPeak has no -1 starting value, an unset manual peak reads as 0.
         */
        public int getManualPeak() {
            return manualPeak;
        }

        public void setManualPeak(int manualPeak) {
            this.manualPeak = manualPeak;
        }

        /**
         * Returns -1 when nothing has been set, and any int is accepted by the setter, including
         * -1 itself.
         */
        public int getManualValue() {
            return manualValue;
        }

        public void setManualValue(int manualValue) {
            this.manualValue = manualValue;
        }

        /**
         * A float with -1 as its starting value, kept separate from the measured ratio; setting it
         * does not change ratio.
         */
        public float getManualRatio() {
            return manualRatio;
        }

        public void setManualRatio(float manualRatio) {
            this.manualRatio = manualRatio;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        /**
         * value and fValue are two independent doubles; setting one leaves the other unchanged.
         */
        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * The accessor names keep a lowercase f after get and set, matching the field name fValue.
         */
        public double getfValue() {
            return fValue;
        }

        public void setfValue(double fValue) {
            this.fValue = fValue;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * The flag is stored as given, with no range check or meaning applied here.
         */
        public void setFlag(int flag) {
            this.flag = flag;

        }
    }

    /**
     * A smaller reading type with only an id, a ratio and a timestamp. It has no brand, value,
     * manual override or flag fields, so readings held here carry less data than a Paper.
     */
    public static class PaperSp10 {
        /**
         * 试纸id
         */
        private String paperId;
        /**
         * 比值
         */
        private float ratio;
        /**
         * 测试时间戳
         */
        private long timestamp;


        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }


        /**
         * The ratio is a float, the same type as Paper.ratio, and reads as 0 when it has not been
         * set.
         */
        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /**
         * The timestamp is a long with no unit or range checked here; an unset timestamp reads as
         * 0.
         */
        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }


}

/*
 * Holds everything recorded for one calendar day, such as menstrual details, temperature, test
 * descriptions and reproductive test records, in a Serializable bean that callers fill through
 * setters. Most members only store and return a value; the logic sits in four queries. hasRecord
 * and hasSummerRecords read the CalendarResolve.CalendarFunctionItem given to
 * setCalendarFuncitonItem, so that item must be assigned before either is called.
 * hasReproductiveRecord only checks whether any of five test records is present. isChangeMensInfo
 * compares the edit held in changeMensInfo with values derived from userRecordData, so both must
 * be set together.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

import android.text.TextUtils;

import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.stickycalendar.adapter.MensesRecordAdapter;

import hardware.BabyHeartInfo;
import hardware.HcgReport;
import hardware.HotCompressRecord;
import hardware.UterineScanRecord;
import choice.CalendarChoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类用于记录一天的记录，以便在合适的地方显示
 */
public class CalendarDayRecord implements Serializable {

    /**
     * Shared by two accessor pairs, getBBTDesc/setBBTDesc and getBbtDesc/setBbtDesc, so a value
     * written through either pair is read back by both; a non-empty value counts in both branches
     * of hasRecord, and in hasSummerRecords when the BBT summary is enabled.
     */
    private String bbtDesc;

    /**
     * Only stored and returned; the has* checks look at the fshRecord object, not at this text.
     */
    private String fshRecordDesc;

    /**
     * No method here reads this type value, and it is kept separate from BBT and bbtDesc.
     */
    private int bbtType;

    /**
     * Set by the caller; nothing in this class derives it from calendarModel.
     */
    private boolean futureDay;
    /**
     * Stored as given; isChangeMensInfo does not read this field but decodes the mensesInfo held
     * by userRecordData instead.
     */
    private int mensesInfo;
    /**
     * Stored and returned unchanged; no code here relates it to mensesChoiceValue.
     */
    private int referMensesChoiceValue;
    private CalendarDay calendarModel;
    private String mensesHint;
    private int mensesDysmenorrhea;         // 痛经程度
    private int mensesFlow;                 // 经量
    private int mensesColor;                // 经血颜色
    private int mensesChoiceValue;
    private int mensesHintValue;            // 经期提醒值
    /**
     * Kept apart from symptomInfo; neither long is read by any has* check, which looks only at the
     * symptomInfoDesc text.
     */
    private long bodySymptom;               // 其他症状
    private int isOvulationDay;             // 是否排卵日
    /**
     * Defaults to 0.0 until set; hasRecord and hasSummerRecords ignore it and test bbtDesc
     * instead.
     */
    private double BBT;
    private String lhDesc;
    private int copulationInfo;             // 性生活
    private int mucusInfo;                  // 宫颈粘液
    /**
     * Both lists start empty, so their getters return a non-null list until a setter replaces it;
     * the setters store the caller's reference, so later changes the caller makes to that list are
     * seen here.
     */
    List<CalendarChoice> sexMoreList = new ArrayList<>();
    List<CalendarChoice> ovuDayMoreList = new ArrayList<>();

    /**
     * Package-private, so classes in this package can read it directly. hasSummerRecords returns
     * false when it is null, while hasRecord dereferences it at once and needs it to be non-null.
     */
    CalendarResolve.CalendarFunctionItem calendarFunctionItem;
    private long symptomInfo;
    private String recordId;
    /**
     * Must be non-null whenever changeMensInfo is non-null, because isChangeMensInfo reads its
     * mensesInfo without a null check.
     */
    private UserRecordData userRecordData;
    private boolean userManualRecord;

    /**
     * Kept as text: null or "" means no weight, and any other string, even "0", counts as a
     * recorded weight in hasRecord and hasSummerRecords.
     */
    private String weight;

    // 月经记录详情
    private String menstruationDetailDesc;

    /**
     * Counts in both branches of hasRecord, and in hasSummerRecords only when the life-and-health
     * summary is enabled.
     */
    private String symptomInfoDesc;

    /**
     * Counts in hasRecord but has no check in hasSummerRecords.
     */
    private String memoInfo;

    /**
     * Null means there is no menstrual edit to compare, and isChangeMensInfo then returns false
     * without touching userRecordData.
     */
    private MensesRecordAdapter.MensesRecord changeMensInfo;

    /**
     * Counts only in the hcg-blood-test branch of hasRecord.
     */
    private String alimaInfoDesc;

    /**
     * One of the five records tested by hasReproductiveRecord; it also counts in both branches of
     * hasRecord.
     */
    private BUltraDataInfo bUltraRecord;

    //精液检测
    private HcgReport spermRecord;

    private String spermRecordDesc;

    /**
     * Not read by any has* check, so a day holding only this record reports no record.
     */
    private HcgReport tmzpRecord;

    private String tmzpRecordDesc;

    //激素检测
    private HormoneListItemBean hormoneRecord;
    //AMH检测
    private AmhDataInfo amhRecord;
    //FSH检测
    private RecordInfo fshRecord;

    /**
     * Counts only in the hcg-blood-test branch of hasRecord.
     */
    private UterineScanRecord yunnangRecord;

    //胎心检测
    private BabyHeartInfo babyHeartRecord;

    //hcg检测
    private HcgBloodTestListItemBean hcgBloodTestRecord;
    //HotCompress
    private HotCompressRecord hotCompressInfo;

    /**
     * Stored as given, with no format check here.
     */
    private String dateRecord;

    /**
     * Starts null, unlike sexMoreList and ovuDayMoreList.
     */
    private List<CmDataInfo> cmDataInfoList;

    /**
     * This and lhBoxDesc count in both branches of hasRecord but have no check in
     * hasSummerRecords.
     */
    private String hcgBoxDesc;

    private String lhBoxDesc;

    private String hcgDesc;

    /**
     * Counts in hasRecord only; hasSummerRecords has no sex check.
     */
    private String sexDesc;

    private String mucusInfoDesc;

    /**
     * Not read by any has* check.
     */
    private String ovuInfoDesc;

    /**
     * The has* checks count folic acid only when the value is exactly 1, so 0, 2 or a negative
     * value all count as not recorded.
     */
    private int folicAcid;

    public int getFolicAcid() {
        return folicAcid;
    }

    public void setFolicAcid(int folicAcid) {
        this.folicAcid = folicAcid;
    }

    /**
     * Starts from the bUltraRecord null test and then sets the flag for a non-null sperm, hormone,
     * AMH or FSH record. It returns true if at least one of the five is present; description
     * strings and tmzpRecord are not considered.
     */
    public boolean hasReproductiveRecord(){
        boolean hasReproductiveRecord = getbUltraRecord() != null;
        if(getSpermRecord() != null){
            hasReproductiveRecord = true;
        }
        if(getHormoneRecord() != null){
            hasReproductiveRecord = true;
        }
        if(getAmhRecord() != null){
            hasReproductiveRecord = true;
        }
        if(getFshRecord() != null){
            hasReproductiveRecord = true;
        }
        return hasReproductiveRecord;
    }

    //一定要在外边set
    public boolean hasSummerRecords(){
        // Tests the categories in a fixed order and returns true at the first category that is
        // enabled in the function item and holds data. A category whose flag is off is skipped
        // even when it has data. For example, with only the LH summary enabled, a non-empty lhDesc
        // gives true, while a set bbtDesc alone gives false. TextUtils.isEmpty treats null and ""
        // alike as no data.
        if(calendarFunctionItem != null){
            if(calendarFunctionItem.isHasBBTSummary()){
                if(!TextUtils.isEmpty(getBBTDesc())){
                    return true;
                }
            }
            if(calendarFunctionItem.isHasLhSummary()){
                if(!TextUtils.isEmpty(getLhDesc())){
                    return true;
                }
            }
            if(calendarFunctionItem.isHasCMSummary()){
                if(!TextUtils.isEmpty(getMucusInfoDesc())){
                    return true;
                }
            }
            if(calendarFunctionItem.isHasWeightSummary()){
                if(!TextUtils.isEmpty(getWeight())){
                    return true;
                }
            }
            if(calendarFunctionItem.isHasHcgSummary()){
                if(!TextUtils.isEmpty(getHcgDesc())){
                    return true;
                }
            }
            if(calendarFunctionItem.isHasLifeAndHealthSummary()){
                if(!TextUtils.isEmpty( getSymptomInfoDesc())){
                    return true;
                }
            }
            // Unlike the text checks above, this one compares the int with 1.
            if(calendarFunctionItem.isHasFolicAcid()){
                if(getFolicAcid() == 1) {
                    return true;
                }
            }
            if(calendarFunctionItem.isHasMedication()){
                if(!TextUtils.isEmpty(getMedicationInfoDesc())){
                    return true;
                }
            }
        }
        // Reached when the function item is null, or when no enabled category holds data.
        return false;
    }

    //一定要在外边set
    public boolean hasRecord(){
        // Ignores the summary flags and, depending only on isHasHcgBloodTest, checks one of two
        // fixed field sets; every check runs and can only turn the result to true. Both sets share
        // most fields. Only the hcg branch counts the yunnang, baby-heart and hcg-blood-test
        // records and alimaInfoDesc, and only the other branch counts menstruationDetailDesc.
        // Fields outside both sets, such as tmzpRecord, hotCompressInfo, nutraceuticalInfoDesc and
        // ovuInfoDesc, never make the result true.
        CalendarResolve.CalendarFunctionItem calendarFunctionItem = getCalendarFuncitonItem();
        if(calendarFunctionItem.isHasHcgBloodTest()){
            // The flag starts from the first check rather than false, so a non-null yunnang record
            // alone already gives true.
            boolean hasRecord = getYunnangRecord() != null;
            if(getBabyHeartRecord() != null){
                hasRecord = true;
            }
            if(getHcgBloodTestRecord() != null){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getAlimaInfoDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getBBTDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getHcgDesc())){
                hasRecord= true;
            }
            if(getFolicAcid() == 1) {
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getWeight())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty( getMedicationInfoDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty( getSymptomInfoDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getMemoInfo())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getLhDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getSexDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getMucusInfoDesc())){
                hasRecord = true;
            }

            // The same five reproductive records that hasReproductiveRecord tests.
            if(getbUltraRecord() != null){
                hasRecord = true;
            }
            if(getSpermRecord() != null){
                hasRecord = true;
            }
            if(getHormoneRecord() != null){
                hasRecord = true;
            }
            if(getAmhRecord() != null){
                hasRecord = true;
            }
            if(getFshRecord() != null){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getLhBoxDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getHcgBoxDesc())){
                hasRecord = true;
            }
            return hasRecord;
        }else{
            calendarFunctionItem.isHasRecordMens();
            // Menstrual detail text is the starting value of this branch only; the hcg branch
            // never reads it.
            boolean hasRecord = !TextUtils.isEmpty(getMenstruationDetailDesc());
            if(!TextUtils.isEmpty(getBBTDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getLhDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getSexDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getHcgDesc())){
                hasRecord= true;
            }
            if(!TextUtils.isEmpty(getMucusInfoDesc())){
                hasRecord = true;
            }
            if(getbUltraRecord() != null){
                hasRecord = true;
            }
            if(getSpermRecord() != null){
                hasRecord = true;
            }
            if(getHormoneRecord() != null){
                hasRecord = true;
            }
            if(getAmhRecord() != null){
                hasRecord = true;
            }
            if(getFshRecord() != null){
                hasRecord = true;
            }
            if(getFolicAcid() == 1) {
                hasRecord = true;
            }
            if(!TextUtils.isEmpty( getMedicationInfoDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty( getSymptomInfoDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getWeight())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getMemoInfo())){
                hasRecord = true;
            }
            if(getFshRecord() != null){
                hasRecord = true;
            }

            if(!TextUtils.isEmpty(getLhBoxDesc())){
                hasRecord = true;
            }
            if(!TextUtils.isEmpty(getHcgBoxDesc())){
                hasRecord = true;
            }
            return hasRecord;
        }
    }

    /**
     * Returns null when no hot-compress record is set, otherwise the record's own result
     * description.
     */
    public String getHotCompressInfoDesc() {
        if (hotCompressInfo != null) {
            return hotCompressInfo.getResultDesc();
        }
        return null;
    }

    public String getTmzpRecordDesc() {
        return tmzpRecordDesc;
    }

    public void setTmzpRecordDesc(String tmzpRecordDesc) {
        this.tmzpRecordDesc = tmzpRecordDesc;
    }

    public String getSpermRecordDesc() {
        return spermRecordDesc;
    }

    public void setSpermRecordDesc(String spermRecordDesc) {
        this.spermRecordDesc = spermRecordDesc;
    }

    public String getFshRecordDesc() {
        return fshRecordDesc;
    }

    public void setFshRecordDesc(String fshRecordDesc) {
        this.fshRecordDesc = fshRecordDesc;
    }

    public String getOvuInfoDesc() {
        return ovuInfoDesc;
    }

    public void setOvuInfoDesc(String ovuInfoDesc) {
        this.ovuInfoDesc = ovuInfoDesc;
    }

    public String getSexDesc() {
        return sexDesc;
    }

    public void setSexDesc(String sexDesc) {
        this.sexDesc = sexDesc;
    }

    public String getMucusInfoDesc() {
        return mucusInfoDesc;
    }

    public void setMucusInfoDesc(String mucusInfoDesc) {
        this.mucusInfoDesc = mucusInfoDesc;
    }

    public HotCompressRecord getHotCompressInfo() {
        return hotCompressInfo;
    }

    public void setHotCompressInfo(HotCompressRecord hotCompressInfo) {
        this.hotCompressInfo = hotCompressInfo;
    }

    public BabyHeartInfo getBabyHeartRecord() {
        return babyHeartRecord;
    }

    public void setBabyHeartRecord(BabyHeartInfo babyHeartRecord) {
        this.babyHeartRecord = babyHeartRecord;
    }

    public HcgBloodTestListItemBean getHcgBloodTestRecord() {
        return hcgBloodTestRecord;
    }

    public void setHcgBloodTestRecord(HcgBloodTestListItemBean hcgBloodTestRecord) {
        this.hcgBloodTestRecord = hcgBloodTestRecord;
    }

    public String getAlimaInfoDesc() {
        return alimaInfoDesc;
    }

    public void setAlimaInfoDesc(String alimaInfoDesc) {
        this.alimaInfoDesc = alimaInfoDesc;
    }

    public UterineScanRecord getYunnangRecord() {
        return yunnangRecord;
    }

    public void setYunnangRecord(UterineScanRecord yunnangRecord) {
        this.yunnangRecord = yunnangRecord;
    }

    /**
     * Counts in both branches of hasRecord, and in hasSummerRecords when medication is enabled.
     */
    private String medicationInfoDesc;
    public String getDateRecord() {
        return dateRecord;
    }

    public String getMedicationInfoDesc() {
        return medicationInfoDesc;
    }

    public void setMedicationInfoDesc(String medicationInfoDesc) {
        this.medicationInfoDesc = medicationInfoDesc;
    }

    /**
     * Not read by any has* check.
     */
    private String nutraceuticalInfoDesc;

    public String getNutraceuticalInfoDesc() {
        return nutraceuticalInfoDesc;
    }

    public void setNutraceuticalInfoDesc(String nutraceuticalInfoDesc) {
        this.nutraceuticalInfoDesc = nutraceuticalInfoDesc;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public CalendarDay getCalendarModel() {
        return calendarModel;
    }

    public void setCalendarModel(CalendarDay calendarModel) {
        this.calendarModel = calendarModel;
    }

    public boolean isFutureDay() {
        return futureDay;
    }

    public void setFutureDay(boolean futureDay) {
        this.futureDay = futureDay;
    }

    public boolean isUserManualRecord() {
        return userManualRecord;
    }

    public void setUserManualRecord(boolean userManualRecord) {
        this.userManualRecord = userManualRecord;
    }

    public String getBBTDesc() {
        return bbtDesc;
    }

    public void setBBTDesc(String bbtDesc) {
        this.bbtDesc = bbtDesc;
    }

    public String getHcgDesc() {
        return hcgDesc;
    }

    public void setHcgDesc(String hcgDesc) {
        this.hcgDesc = hcgDesc;
    }

    public int getBBTType() {
        return bbtType;
    }

    public void setBBTType(int bbtType) {
        this.bbtType = bbtType;
    }

    /**
     * Returns 0.0 when no temperature was set, so a caller cannot tell an unset value from a
     * stored zero.
     */
    public double getBBT() {
        return BBT;
    }

    public void setBBT(double BBT) {
        this.BBT = BBT;
    }

    public String getLhDesc() {
        return lhDesc;
    }

    public void setLhDesc(String lhDesc) {
        this.lhDesc = lhDesc;
    }

    public int getMensesChoiceValue() {
        return mensesChoiceValue;
    }

    public void setMensesChoiceValue(int mensesChoiceValue) {
        this.mensesChoiceValue = mensesChoiceValue;
    }

    public int getMensesInfo() {
        return mensesInfo;
    }

    public void setMensesInfo(int mensesInfo) {
        this.mensesInfo = mensesInfo;
    }

    public int getMensesDysmenorrhea() {
        return mensesDysmenorrhea;
    }

    public void setMensesDysmenorrhea(int mensesDysmenorrhea) {
        this.mensesDysmenorrhea = mensesDysmenorrhea;
    }

    public int getMensesFlow() {
        return mensesFlow;
    }

    public void setMensesFlow(int mensesFlow) {
        this.mensesFlow = mensesFlow;
    }

    public int getMensesColor() {
        return mensesColor;
    }

    public void setMensesColor(int mensesColor) {
        this.mensesColor = mensesColor;
    }

    public int getMucusInfo() {
        return mucusInfo;
    }

    public void setMucusInfo(int mucusInfo) {
        this.mucusInfo = mucusInfo;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public int getMensesStatusOdour() {
        return mensesStatusOdour;
    }

    public void setMensesStatusOdour(int mensesStatusOdour) {
        this.mensesStatusOdour = mensesStatusOdour;
    }

    public int getMensesStatusDrossy() {
        return mensesStatusDrossy;
    }

    public void setMensesStatusDrossy(int mensesStatusDrossy) {
        this.mensesStatusDrossy = mensesStatusDrossy;
    }

    public int getMensesStatusBlock() {
        return mensesStatusBlock;
    }

    public void setMensesStatusBlock(int mensesStatusBlock) {
        this.mensesStatusBlock = mensesStatusBlock;
    }

    public int getMensesBlood() {
        return mensesBlood;
    }

    public void setMensesBlood(int mensesBlood) {
        this.mensesBlood = mensesBlood;
    }

    public int getIsOvulationDay() {
        return isOvulationDay;
    }

    public void setIsOvulationDay(int isOvulationDay) {
        this.isOvulationDay = isOvulationDay;
    }

    public int getCopulationInfo() {
        return copulationInfo;
    }

    public void setCopulationInfo(int copulationInfo) {
        this.copulationInfo = copulationInfo;
    }

    public long getSymptomInfo() {
        return symptomInfo;
    }

    public void setSymptomInfo(long symptomInfo) {
        this.symptomInfo = symptomInfo;
    }

    public long getBodySymptom() {
        return bodySymptom;
    }

    public void setBodySymptom(long bodySymptom) {
        this.bodySymptom = bodySymptom;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getMenstruationDetailDesc() {
        return menstruationDetailDesc;
    }

    public void setMenstruationDetailDesc(String menstruationDetailDesc) {
        this.menstruationDetailDesc = menstruationDetailDesc;
    }

    public String getSymptomInfoDesc() {
        return symptomInfoDesc;
    }

    public void setSymptomInfoDesc(String symptomInfoDesc) {
        this.symptomInfoDesc = symptomInfoDesc;
    }

    /**
     * Second accessor pair over the same bbtDesc field as getBBTDesc and setBBTDesc.
     */
    public String getBbtDesc() {
        return bbtDesc;
    }

    public void setBbtDesc(String bbtDesc) {
        this.bbtDesc = bbtDesc;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public List<CalendarChoice> getSexMoreList() {
        return sexMoreList;
    }

    public void setSexMoreList(List<CalendarChoice> sexMoreList) {
        this.sexMoreList = sexMoreList;
    }

    public List<CalendarChoice> getOvuDayMoreList() {
        return ovuDayMoreList;
    }

    public void setOvuDayMoreList(List<CalendarChoice> ovuDayMoreList) {
        this.ovuDayMoreList = ovuDayMoreList;
    }

    public UserRecordData getUserRecordData() {
        return userRecordData;
    }

    public void setUserRecordData(UserRecordData userRecordData) {
        this.userRecordData = userRecordData;
    }

    private int mensesStatusOdour;          // 经血是否有异味
    private int mensesStatusDrossy;         // 是否有渣滓
    private int mensesStatusBlock;          // 是否有块血
    /**
     * Stored and returned as given; isChangeMensInfo compares only dysmenorrhea, flow and colour.
     */
    private int mensesBlood;

    public BUltraDataInfo getbUltraRecord() {
        return bUltraRecord;
    }

    public void setbUltraRecord(BUltraDataInfo bUltraRecord) {
        this.bUltraRecord = bUltraRecord;
    }

    public HcgReport getSpermRecord() {
        return spermRecord;
    }

    public void setSpermRecord(HcgReport spermRecord) {
        this.spermRecord = spermRecord;
    }

    public HormoneListItemBean getHormoneRecord() {
        return hormoneRecord;
    }

    public void setHormoneRecord(HormoneListItemBean hormoneRecord) {
        this.hormoneRecord = hormoneRecord;
    }

    public HcgReport getTmzpRecord() {
        return tmzpRecord;
    }

    public void setTmzpRecord(HcgReport tmzpRecord) {
        this.tmzpRecord = tmzpRecord;
    }

    public AmhDataInfo getAmhRecord() {
        return amhRecord;
    }

    public void setAmhRecord(AmhDataInfo amhRecord) {
        this.amhRecord = amhRecord;
    }

    public RecordInfo getFshRecord() {
        return fshRecord;
    }

    public void setFshRecord(RecordInfo fshRecord) {
        this.fshRecord = fshRecord;
    }

    /**
     * Returns the same field that hasRecord and hasSummerRecords read; a null here makes hasRecord
     * fail.
     */
    public CalendarResolve.CalendarFunctionItem getCalendarFuncitonItem() {
        return calendarFunctionItem;
    }

    /**
     * Call this before hasRecord or hasSummerRecords, because both decide what counts as recorded
     * from this item.
     */
    public void setCalendarFuncitonItem(CalendarResolve.CalendarFunctionItem calendarFunctionItem) {
        this.calendarFunctionItem = calendarFunctionItem;
    }

    /**
     * Reports whether the edited menstrual values differ from those already stored. It returns
     * false when there is no edit; otherwise it compares three edited values with three derived
     * from userRecordData and returns true if any one differs.
     */
    public boolean isChangeMensInfo() {
        if(changeMensInfo == null){
            return false;
        }

        int dysm = changeMensInfo.getMensesDysmenorrhea();// 痛经程度
        int flow = changeMensInfo.getMensesFlow();// 经量
        int color = changeMensInfo.getMensesColor();// 经血颜色

        // Each stored value comes from userRecordData's mensesInfo through BitUtils.divideBytes,
        // with second argument 3 and third argument 5 for dysmenorrhea, 2 for flow and 8 for
        // colour.
        int mensesDysmenorrhea = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 5);         // 痛经程度
        int mensesFlow = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 2);                 // 经量
        int mensesColor = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 8);                // 经血颜色
        // For example, if only the flow differs, as with edited 2 against stored 1, the method
        // returns true; with all three equal it returns false.
        if (dysm != mensesDysmenorrhea || flow != mensesFlow || color != mensesColor) {
            return true;
        }
        return false;
    }

    public MensesRecordAdapter.MensesRecord getChangeMensInfo() {
        return changeMensInfo;
    }

    public void setChangeMensInfo(MensesRecordAdapter.MensesRecord changeMensInfo) {
        this.changeMensInfo = changeMensInfo;
    }

    public String getMensesHint() {
        return mensesHint;
    }

    public void setMensesHint(String mensesHint) {
        this.mensesHint = mensesHint;
    }

    public int getMensesHintValue() {
        return mensesHintValue;
    }

    public void setMensesHintValue(int mensesHintValue) {
        this.mensesHintValue = mensesHintValue;
    }

    public List<CmDataInfo> getCmDataInfoList() {
        return cmDataInfoList;
    }

    /**
     * Stores the given reference, which may be null.
     */
    public void setCmDataInfoList(List<CmDataInfo> cmDataInfoList) {
        this.cmDataInfoList = cmDataInfoList;
    }

    /**
     * Stored and returned only; no has* check reads the hcg result value.
     */
    public int getHCGResult() {
        return hcgResult;
    }

    public void setHCGResult(int hcgResult) {
        this.hcgResult = hcgResult;
    }

    private int hcgResult;

    public String getHcgBoxDesc() {
        return hcgBoxDesc;
    }

    public void setHcgBoxDesc(String hcgBoxDesc) {
        this.hcgBoxDesc = hcgBoxDesc;
    }

    public String getLhBoxDesc() {
        return lhBoxDesc;
    }

    public void setLhBoxDesc(String lhBoxDesc) {
        this.lhBoxDesc = lhBoxDesc;
    }

    /**
     * Stored and returned unchanged; no code here compares it with mensesChoiceValue.
     */
    public int getReferMensesChoiceValue() {
        return referMensesChoiceValue;
    }

    public void setReferMensesChoiceValue(int referMensesChoiceValue) {
        this.referMensesChoiceValue = referMensesChoiceValue;
    }
}

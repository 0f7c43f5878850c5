/*
 * Holds one day of a user's cycle record: basic values that the DB manager fills in, temperature
 * readings, lists of test-paper records of several kinds, and B-ultrasound data, all loaded by the
 * Context constructor for a given day. Getters turn these into display values: the largest card
 * value per list, positive or negative grades from bit-packed result ints, and symptom, mucus and
 * sex flags read from bit positions. Some lists depend on lock checks made at load time and stay
 * empty when the lock is set. getBBT sorts the temperature array in place, which changes what
 * getBBTDate and the upload JSON see.
 */
package com.jalnolor.shecare.record.bean;

import android.content.Context;

import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;
import paperlock.PaperLockUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户首页记录数据（包含体温）
 */
public class UserRecordData implements Serializable {

    // B超结果类型值：无
    public static final int B_ULTRA_TYPE_NO = 0;
    // B超结果类型值：0-5
    public static final int B_ULTRA_TYPE_5 = 1;
    // B超结果类型值：5-10
    public static final int B_ULTRA_TYPE_5_10 = 2;
    // B超结果类型值：10-18
    public static final int B_ULTRA_TYPE_10_18 = 3;
    // B超结果类型值：18以上
    public static final int B_ULTRA_TYPE_18 = 4;
    // B超结果类型值：OV
    public static final int B_ULTRA_TYPE_OV = 5;

    // LH（排卵试纸）、HCG（验孕试纸）、Ratio（数字试纸）结果：无（XY）
    public static final int PAPER_NONE = -1;
    // LH、HCG、Ratio结果：阴性（XX）
    public static final int PAPER_NEGATIVE = 0;
    // LH、HCG、Ratio结果：阳性（OX）
    public static final int PAPER_POSITIVE = 1;

    // 分泌物类型值：干
    public static final int MUCUS_TYPE_DRY = 0;
    // 分泌物类型值：湿
    public static final int MUCUS_TYPE_WET = 1;
    // 分泌物类型值：黏
    public static final int MUCUS_TYPE_STICKY = 2;
    // 分泌物类型值：蛋清
    public static final int MUCUS_TYPE_EGG_WHITE = 3;
    // 分泌物类型值：无
    public static final int MUCUS_TYPE_NO = -1;

    // 性事类型值：没发生
    public static final int SEX_TYPE_NO = -1;
    // 性事类型值：未采取措施
    public static final int SEX_TYPE_No_MEASURE = 0;
    // 性事类型值：避孕套
    public static final int SEX_TYPE_CONDOMS = 1;
    // 性事类型值：紧急避孕
    public static final int SEX_TYPE_CONTRACEPTIVE = 2;
    // 性事类型值：其他
    public static final int SEX_TYPE_OTHER = 3;
    // 性事类型值：辅助留精
    public static final int SEX_TYPE_HELP = 4;


    /**
     * Keyed by a float chart x value. This class only stores it, returns it and prints it in
     * toString, so its contents are whatever the setter's caller puts in.
     */
    private Map<Float, Boolean> abnormalLineChatxValueMap;
    /**
     * One comparator instance shared by every UserRecordData. Being static, it is not part of the
     * serialized state. getBBT uses it to reorder userTemperatureInfos in place.
     */
    private static BBTComparator bbtComp = new BBTComparator();
    private String id;
    private String userName;// 数据所属用户

    //分泌物
    private int mucusInfo;
    //是否遇到第一张阳性试纸
    private boolean firstPaperPositive;
    /**
     * Bit-packed menses value. The static isMensesBlood(int) reads its two lowest bits, while the
     * instance isMensesBlood delegates to MensesUtils. It is sent unchanged as
     * menstruationProperty in the upload JSON.
     */
    private int mensesInfo;
    /**
     * Long symptom bit set. When positive, it takes precedence over symptomInfo in every symptom
     * check, so symptomInfo is only consulted when this is zero or negative.
     */
    private long bodySymptom;
    /**
     * Stored B-ultrasound value. On upload, getUserRecordDataInfoJson rewrites 2 and 4 and sends
     * every other value as it is.
     */
    private int ovulationInfo;
    private int folic;
    private long med;// 吃药
    /**
     * Int symptom bit set. It is the fallback source for the symptom checks when bodySymptom is
     * not positive, and it is uploaded as tag.
     */
    private int symptomInfo;
    private String memoInfo;
    private String weightsInfo;
    private String simpleDate;
    private long recordDate;// long型 日期
    private long recordEditDate;// long型 修改日期
    //是否已上传云端
    private int isSynced;
    //int型 性事及避孕
    private int copulationInfo;
    /**
     * Zero means unset: the upload JSON includes sexTime only when this is non-zero.
     */
    private long sexTime;
    /**
     * -1 marks that no sex day time has been assigned. The initializer runs for both constructors,
     * so even the empty constructor starts at -1 rather than 0.
     */
    private long sexDayTime = -1;
    //是否是排卵日
    private int isOvulationDay;
    //影响排卵日的因素
    private int userOvulationInfo;
    //B超排卵日
    private int ovulationDayByBUltraUp;
    //Lh排卵日
    private int ovulationDayByLhUp;
    //是否已删除
    private int isDelete;
    //每天的体温记录
    private UserTemperatureInfo[] userTemperatureInfos;
    //哪一天(00:00:00 - 23:59:59)
    private long dayTime;

    //标记异常数据
    private Map<Long, Boolean> abnormalMap;
    //标记异常数据信息
    private Map<Long, String> abnormalMsgMap;
    //验孕（HCG）数据集合
    private List<RecordInfo> hcgRecords;
    //备孕（HCG-非当日）数据集合
    private List<RecordInfo> hcgOtherRecords;
    //数字化（HCG）数据集合
    private List<RecordInfo> ratioHcgRecords;
    //数字化（HCG-非当日）数据集合
    private List<RecordInfo> ratioHcgOtherRecords;

    //数字化（HCG多卡）数据集合
    private List<RecordInfo> ratioHcgMulCardRecords;
    //数字化（HCG盒子LD）数据集合
    private List<RecordInfo> ratioHcgBoxLdRecords;
    //数字化（HCG盒子JJ）数据集合
    private List<RecordInfo> ratioHcgBoxJjRecords;
    //数字化（FSH盒子）数据集合
    private List<RecordInfo> ratioFshBoxRecords;

    //LH监测（排卵试纸）数据集合
    private List<RecordInfo> lhRecords;
    //LH监测（数字化-典型数字化LHCG试纸）数据集合
    private List<RecordInfo> ratioRecords;
    //LH监测（数字化-非当日典型数字化LHCG试纸）数据集合
    private List<RecordInfo> ratioOtherRecords;
    //LH监测（数字化-乡镇排数字卡）数据集合
    private List<RecordInfo> ratioJxRecords;
    //LH监测（数字化-数字化LH试纸盒子）数据集合
    private List<RecordInfo> ratioLhBoxRecords;

    //B超检测数据集合
    private List<BUltraDataInfo> bUltraDataInfoList;

    /**
     * Leaves every field at its default (lists null, sexDayTime -1) for callers that fill the
     * object through setters. The derived getters check their lists for null, so an empty instance
     * reports no data instead of failing.
     */
    public UserRecordData(){

    }

    /**
     * Loads everything shown for one day. dayTime and userName are set first because
     * setSelectedDayRecordDataInfo receives this object and fills the basic fields from it.
     * Temperature, HCG, LH and B-ultrasound data are then queried separately, keyed by the date
     * string built from dayTime.
     */
    public UserRecordData(Context context, long dayTime, String userName) {
        this.dayTime = dayTime;
        this.userName = userName;
        // 基本数据赋值
        DbProvider.getInstance(context).getDBManager().setSelectedDayRecordDataInfo(this);
        // 体温数据赋值
        List<UserTemperatureInfo> userTemperatureInfoList = DbProvider.getInstance(context).getDBManager().getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), DateUtils2.getDateStr2bit(dayTime));
        // The query above filters by UserInfoManager's current user name and the getDateStr2bit
        // date string, not by the userName argument. With no rows, the array is left as the DB
        // manager set it; if that is null, getBBT and getBBTDate return 0.
        if (userTemperatureInfoList.size() > 0) {
            UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[userTemperatureInfoList.size()];
            // toArray fills the presized array when the list fits, so the same array comes back
            // and no second allocation is needed.
            userTemperatureInfos = userTemperatureInfoList.toArray(userTemperatureInfos);
            this.setUserTemperatureInfos(userTemperatureInfos);
        }

        // Shared key for every later query in this constructor and the base for the previous-day
        // lock check.
        String dayTimeStr = DateUtils2.getSimpleDate(dayTime);

        //HCG数据
        hcgRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 4);//当前日期
        //检测验孕非当日试纸是否过期
        long lastDate = DateUtils2.getDateToSencond(dayTimeStr) - 24 * 60 * 60;
        // lastDate steps back 86,400, one day in seconds, from the start of dayTimeStr, so
        // hcgLastDate names the previous day. The lock is then tested at that day's 23:59:59, the
        // last moment before the selected day.
        String hcgLastDate = DateUtils2.getSimpleDate(lastDate);
        // A true lock forces the non-same-day HCG list to be empty, so getHcgOtherResultType
        // reports PAPER_NONE. Otherwise the type 6 rows are loaded.
        if (PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(context, hcgLastDate + " 23:59:59")){
            hcgOtherRecords = new ArrayList<>();//过期时
        } else {
            hcgOtherRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 6);//非当日
        }

        //数字化（HCG）数据
        ratioHcgRecords = new ArrayList<>();
        ratioHcgOtherRecords = new ArrayList<>();
        // The digital HCG lists are new ArrayLists that hold the same RecordInfo objects as the
        // HCG lists. Adding or removing entries in one list leaves the other alone, but a change
        // to a record is seen through both.
        ratioHcgRecords.addAll(hcgRecords);
        // The copy runs after the lock decision, so a locked day also leaves ratioHcgOtherRecords
        // empty.
        ratioHcgOtherRecords.addAll(hcgOtherRecords);

        //数字化（HCG多卡）
        ratioHcgMulCardRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 5);

        //数字化（HCG盒子LD/JJ）
        ratioHcgBoxLdRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 11);
        // LD and JJ box lists come from the same getRecordHCG query with different type codes.
        // Their maxima are read with calcRatioHcgBoxResult and are not clipped at 2.0.
        ratioHcgBoxJjRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 9);

        //数字化（FSH盒子）
        ratioFshBoxRecords = DbProvider.getInstance(context).getDBManager().getRecordHCG(dayTimeStr, 12);

        //LH数据
        List<RecordInfo> recordChartLHAscAll = DbProvider.getInstance(context).getDBManager().getRecordChartLHAsc(dayTimeStr, 0);

        // One LH query (type 0) is split by paper shape: shapes 0 and 5 go to ratioRecords, every
        // other shape goes to lhRecords. Both lists keep the query's order, so the first element
        // that each result-type method reads is the earliest matching row returned.
        lhRecords = new ArrayList<>();
        ratioRecords = new ArrayList<>();
        for (RecordInfo recordInfo : recordChartLHAscAll) {
            if (recordInfo.getPaperShape() == 0 || recordInfo.getPaperShape() == 5){
                ratioRecords.add(recordInfo);//数字化（LH数据）
            } else {
                lhRecords.add(recordInfo);//LH监测卡
            }
        }

        //LH监测（数字化-非当日典型数字化LHCG试纸）
        if (PaperLockUtils.checkOtherPaperExportLock(dayTimeStr)){
            // Unlike the HCG lock above, this lock is checked against the selected day's own date
            // string, not the previous day's end. When locked, the list is empty, so
            // getRatioOtherMaxResult returns -1 and contributes nothing to getLhMaxResultType.
            ratioOtherRecords = new ArrayList<>();
        } else {
            ratioOtherRecords = DbProvider.getInstance(context).getDBManager().getRecordChartLHAsc(dayTimeStr, 1);
        }

        //LH监测（数字化-乡镇排）
        ratioJxRecords = DbProvider.getInstance(context).getDBManager().getRecordChartLHAsc(dayTimeStr, 2);

        //LH监测（数字化-LH试纸盒子）
        ratioLhBoxRecords = DbProvider.getInstance(context).getDBManager().getRecordChartLHAsc(dayTimeStr, 8);

        // B超检测数据
        bUltraDataInfoList = BultraDataRepository.findBUltraData(context, dayTimeStr);
    }

    /**
     * Extracts a bit field: it shifts value right by offset, then masks with 2^length - 1.
     * Example: value 10 (binary 1010), length 3, offset 1 gives 10 >> 1 = 5, then 5 & 7 = 5. The
     * mask is built through Math.pow and cast to int, so it fits widths up to 31 bits; callers
     * here use widths 1 to 3.
     */
    public static long divideBytes(long value, int length, int offset) {
        return (value >> offset) & ((int) (Math.pow(2, length) - 1));
    }

    /**
     * Delegates entirely to the DB manager; this class adds no filtering or ordering of the
     * returned list.
     */
    public static List<UserRecordData> getUserRecordDataList(Context context, String type, long mBeginTime, long mEndTime) {
        return DbProvider.getInstance(context).getDBManager().getRecordDataList(type, mBeginTime, mEndTime);
    }

    /**
     * True when either of the two lowest bits of menses is set. Example: 2 gives 2 & 3 = 2, so
     * true; 4 gives 4 & 3 = 0, so false.
     */
    public static boolean isMensesBlood(int menses) {
        return divideBytes(menses, 2, 0) > 0;
    }

    /**
     * Maps one B-ultrasound record to a B_ULTRA_TYPE constant. An ovFlag of 1 wins over any size.
     * Otherwise calcBUltraMaxValue decides, and a value of -1 or less means no size and gives
     * B_ULTRA_TYPE_NO, as a null record does.
     */
    public static int getBUltraResultType(BUltraDataInfo bUltraData){
        if (bUltraData != null) {
            int ovValue = bUltraData.getOvFlag();
            if (ovValue == 1){
                return B_ULTRA_TYPE_OV;
            } else {
                int maxValue = bUltraData.calcBUltraMaxValue();
                if(maxValue > -1){
                    // Bands are tested top down, so a boundary value lands in the first band that
                    // matches. Example: 5 gives B_ULTRA_TYPE_5, 7 gives B_ULTRA_TYPE_5_10, 10
                    // gives B_ULTRA_TYPE_10_18 and 18 gives B_ULTRA_TYPE_18.
                    if(maxValue <= 5){
                        return B_ULTRA_TYPE_5;
                    } else if(maxValue >= 5 && maxValue < 10){
                        return B_ULTRA_TYPE_5_10;
                    } else if(maxValue >= 10 && maxValue < 18){
                        return B_ULTRA_TYPE_10_18;
                    } else if(maxValue >= 18){
                        return B_ULTRA_TYPE_18;
                    }
                }
            }
        }
        return B_ULTRA_TYPE_NO;// 无数据或数据为空时返回此值
    }

    /**
     * Builds the temperatures array in the array's current order, which getBBT may already have
     * changed by sorting. It needs userTemperatureInfos to be non-null; its only caller checks
     * that first.
     */
    private JSONArray getTemperJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (UserTemperatureInfo userTemperatureInfo : userTemperatureInfos) {
            jsonArray.put(userTemperatureInfo.getUserTemperatureInfoJson());
        }

        return jsonArray;
    }

    public Map<Float, Boolean> getAbnormalLineChatxValueMap() {
        return abnormalLineChatxValueMap;
    }

    public Map<Long, Boolean> getAbnormalMap() {
        return abnormalMap;
    }

    public Map<Long, String> getAbnormalMsgMap() {
        return abnormalMsgMap;
    }

    /**
     * Returns the temperature of the record that bbtComp orders first. The sort runs in place on
     * every call, so it also reorders the stored array for getBBTDate and the upload JSON. Returns
     * 0.0 for a null or empty array, or when slot 0 holds null after sorting.
     */
    public double getBBT() {
        if (userTemperatureInfos == null || userTemperatureInfos.length == 0) {
            return 0.0;
        }
        Arrays.sort(userTemperatureInfos, bbtComp);
        UserTemperatureInfo data = userTemperatureInfos[0];
        if (null != data) {
            double bbt = data.getTemperature();
            // 华氏度转换为摄氏度
            if (data.getType() == 9) {
                bbt = (bbt - 32) / 1.8;
            }
            return bbt;
        }
        return 0.0;
    }

    /**
     * @return 体温测量时间
     */
    public long getBBTDate() {
        // Reads slot 0 without sorting, so it gives the measurement time of the record getBBT
        // returns only if getBBT has already sorted the array on this object.
        if (null != userTemperatureInfos && userTemperatureInfos.length != 0 && null != userTemperatureInfos[0]) {
            return userTemperatureInfos[0].getMeasureTime();
        }
        return 0;
    }

    /**
     * Uses only the first B-ultrasound record, in the order that findBUltraData or the setter
     * supplied. -1 signals that there is no record.
     */
    public float getBUltraMaxResult() {
        if (bUltraDataInfoList != null && !bUltraDataInfoList.isEmpty()) {
            return bUltraDataInfoList.get(0).calcBUltraMaxChartValue();
        } else {
            return -1;
        }
    }

    /**
     * Takes the same first record as getBUltraMaxResult, then the static overload applies the
     * ovFlag and band rules.
     */
    public int getBUltraResultType(){
        if (bUltraDataInfoList != null && !bUltraDataInfoList.isEmpty()) {
            BUltraDataInfo bUltraData = bUltraDataInfoList.get(0);
            return getBUltraResultType(bUltraData);
        } else {
            return B_ULTRA_TYPE_NO;
        }
    }

    public long getBodySymptom() {
        return bodySymptom;
    }

    public int getCopulationInfo() {
        return copulationInfo;
    }

    public long getDayTime() {
        return dayTime;
    }

    public int getFolic() {
        return folic;
    }

    /**
     * HCGResult is a plain value stored through setHCGResult. It is separate from the per-record
     * results that the result-type methods read from the lists.
     */
    public int getHCGResult() {
        return HCGResult;
    }

    public List<RecordInfo> getHcgOtherRecords() {
        return hcgOtherRecords;
    }

    /**
     * Looks only at the first non-same-day record. An HCG result of zero or less is negative and
     * anything above zero is positive; a null or empty list gives PAPER_NONE.
     */
    public int getHcgOtherResultType() {
        if(hcgOtherRecords != null && !hcgOtherRecords.isEmpty()){
            RecordInfo recordInfo = hcgOtherRecords.get(0);
            if(recordInfo.getHCGResult() <= 0){
                return PAPER_NEGATIVE;
            } else {
                return PAPER_POSITIVE;
            }
        } else {
            return PAPER_NONE;
        }
    }

    public List<RecordInfo> getHcgRecords() {
        return hcgRecords;
    }

    /**
     * Chooses between the first same-day record and the first non-same-day record, then grades the
     * chosen one with the same zero-or-less rule as getHcgOtherResultType. PAPER_NONE only when
     * both lists are null or empty.
     */
    public int getHcgResultType() {

        // LHCG当日数据
        RecordInfo currentInfo = null;
        if (hcgRecords != null && !hcgRecords.isEmpty()) {
            currentInfo = hcgRecords.get(0);
        }

        // LHCG非当日数据
        RecordInfo otherInfo = null;
        if (hcgOtherRecords != null && !hcgOtherRecords.isEmpty()) {
            otherInfo = hcgOtherRecords.get(0);
            // 都不为空，比较时间
            if (currentInfo != null) {
                // HCGDate values are compared with compareTo. Only a strictly greater non-same-day
                // date replaces the same-day record, so a tie keeps the same-day one.
                if (otherInfo.getHCGDate().compareTo(currentInfo.getHCGDate()) > 0) {
                    currentInfo = otherInfo;
                }
            } else {
                currentInfo = otherInfo;
            }
        }

        // 判断结果
        if (currentInfo != null) {
            if (currentInfo.getHCGResult() <= 0) {
                return PAPER_NEGATIVE;
            } else {
                return PAPER_POSITIVE;
            }
        } else {
            return PAPER_NONE;
        }
    }

    public String getId() {
        return id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsOvulationDay() {
        return isOvulationDay;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public int getLHResult() {
        return LHResult;
    }

    /**
     * LH监测：取卡片数据中最大的值
     * @return
     */
    public double getLhMaxResult(){
        // Takes the largest calcChartRatioResult over all LH cards. Because max starts at 0, a
        // list whose values are all negative yields 0, not -1. The -1 result is kept for a null or
        // empty list, which getLhMaxResultType treats as no data.
        if (lhRecords != null && lhRecords.size() > 0) {
            double max = 0;
            for (RecordInfo item : lhRecords) {
                double maxChartRatioResult = item.calcChartRatioResult();
                if (maxChartRatioResult > max) {
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    /**
     * Grades LH data against 0.8, falling back through four sources in turn: LH cards, digital LH,
     * the Jx list and the non-same-day list. Each max method returns 0 or more whenever its list
     * has records, so the first source that has any records decides the type and later ones are
     * not consulted.
     */
    public int getLhMaxResultType(){
        // LH
        double lhMaxResult = getLhMaxResult();
        int type;
        // Example: with no LH cards the max is -1, so the type stays PAPER_NONE; a digital LH max
        // of 0.9 then gives PAPER_POSITIVE, and the Jx and non-same-day checks are skipped.
        if (lhMaxResult >= 0.8) {
            // OX：阳性
            type = PAPER_POSITIVE;
        } else if (lhMaxResult >= 0.0) {
            // XX：阴性
            type = PAPER_NEGATIVE;
        } else {
            // XY：无
            type = PAPER_NONE;
        }

        // 数字化LH
        if (type == PAPER_NONE) {
            // Reached only when lhRecords is null or empty. The LH box, HCG and FSH lists are not
            // part of this cascade.
            double ratioResult = getRatioMaxResult();
            if (ratioResult >= 0.8) {
                // OX：阳性
                type = PAPER_POSITIVE;
            } else if (ratioResult >= 0.0) {
                // XX：阴性
                type = PAPER_NEGATIVE;
            } else {
                // XY：无
                type = PAPER_NONE;
            }
        }

        // 乡镇
        if (type == PAPER_NONE){
            double ratioJxResult = getRatioJxMaxResult();
            if (ratioJxResult >= 0.8) {
                type = PAPER_POSITIVE;// OX：阳性
            } else if (ratioJxResult >= 0.0) {
                type = PAPER_NEGATIVE;// XX：阴性
            } else {
                type = PAPER_NONE;// XY：无
            }
        }

        // 非当日
        if (type == PAPER_NONE){
            double ratioOtherResult = getRatioOtherMaxResult();
            if (ratioOtherResult >= 0.8) {
                type = PAPER_POSITIVE;// OX：阳性
            } else if (ratioOtherResult >= 0.0) {
                type = PAPER_NEGATIVE;// XX：阴性
            } else {
                type = PAPER_NONE;// XY：无
            }
        }

        return type;
    }

    public List<RecordInfo> getLhRecords() {
        return lhRecords;
    }

    /**
     * Grades only the first LH card's packed LHResult; the loop with an immediate break just reads
     * the first element. resultType values 1 and 0 equal PAPER_POSITIVE and PAPER_NEGATIVE, and
     * PAPER_NONE is returned only for a null or empty list.
     */
    public int getLhResultType(){
        if(lhRecords != null && lhRecords.size() > 0){
            int recordResult = 0;
            for (RecordInfo recordInfo : lhRecords) {
                recordResult = recordInfo.getLHResult();
                break;
            }

            int resultType = 0;
            // Three byte-wide fields are read at offsets 0, 8 and 16. A non-zero offset-0 field
            // selects the level rule. Otherwise the offset-16 field is graded if non-zero, else
            // the offset-8 field. If all three fields are zero, the result stays 0, negative.
            int detailResult1 = BitUtils.divideBytes(recordResult, 8, 0);//等级值
            int detailResult2 = BitUtils.divideBytes(recordResult, 8, 8);//LH
            int detailResult3 = BitUtils.divideBytes(recordResult, 8, 16);//hcg

            // Level rule: the 3-bit field at offset 0 gives positive only for 3 or 4. Example: 2
            // or 5 gives negative.
            if(detailResult1 != 0){//按等级值判断
                int resultStatus = BitUtils.divideBytes(recordResult, 3, 0);
                resultType = resultStatus == 3 || resultStatus == 4 ? 1 : 0;
            } else {//按数值判断
                // The fields are ints, so the half-unit bands reduce to one cut: 17 or less is
                // negative, 18 or more is positive. Example: 17 falls in the 7.5 to 17.5 band and
                // gives 0; 18 falls in the 17.5 to 35 band and gives 1.
                if (detailResult3 != 0) {
                    if (detailResult3 < 2.5){
                        resultType = 0; // hcg 0:0 - 2.5
                    } else if (detailResult3 >= 2.5 && detailResult3 < 7.5){
                        resultType = 0; // hcg 2.5 - 7.5
                    } else if (detailResult3 >= 7.5 && detailResult3 < 17.5){
                        resultType = 0; // hcg 7.5 - 17.5
                    } else if (detailResult3 >= 17.5 && detailResult3 < 35){
                        resultType = 1; // hcg 17.5 - 35
                    } else if (detailResult3 >= 35 && detailResult3 < 55){
                        resultType = 1; // hcg 35 - 55
                    } else if (detailResult3 >= 55){
                        resultType = 1; // hcg 55 - max
                    }

                } else if (detailResult2 != 0) {
                    // Reached only when the offset-16 field is zero, so that field wins when both
                    // are set. The same int cut applies here: 18 or more is positive.
                    if (detailResult2 < 2.5){
                        resultType = 0; // lh 0:0 - 2.5
                    } else if (detailResult2 >= 2.5 && detailResult2 < 7.5){
                        resultType = 0; // lh 2.5 - 7.5
                    } else if (detailResult2 >= 7.5 && detailResult2 < 17.5){
                        resultType = 0; // lh 7.5 - 17.5
                    } else if (detailResult2 >= 17.5 && detailResult2 < 35){
                        resultType = 1; // lh 17.5 - 35
                    } else if (detailResult2 >= 35 && detailResult2 < 55){
                        resultType = 1; // lh 35 - 55
                    } else if (detailResult2 >= 55){
                        resultType = 1; // lh 55 - max
                    }
                }

            }

            return resultType;
        } else {
            return PAPER_NONE;
        }
    }

    public long getMed() {
        return med;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public int getMensesInfo() {
        return mensesInfo;
    }

    public int getMucusInfo() {
        return mucusInfo;
    }

    /**
     * Maps the 3-bit mucus field at offset 1 to a MUCUS_TYPE value, with 1 to 4 becoming DRY, WET,
     * STICKY and EGG_WHITE. A mucusInfo of 0, or a field value of 0, 5, 6 or 7, gives
     * MUCUS_TYPE_NO. Bit 0 of mucusInfo plays no part in the type.
     */
    public int getMucusResultType() {
        int result = MUCUS_TYPE_NO;
        if (mucusInfo != 0) {
            int mucusResult = BitUtils.divideBytes(mucusInfo, 3, 1);
            if (mucusResult == 1) {
                result = MUCUS_TYPE_DRY;// 干：0
            } else if (mucusResult == 2) {
                result = MUCUS_TYPE_WET;// 湿：1
            } else if (mucusResult == 3) {
                result = MUCUS_TYPE_STICKY;// 黏：2
            } else if (mucusResult == 4) {
                result = MUCUS_TYPE_EGG_WHITE;// 蛋清：3
            }
        }
        return result;
    }

    /**
     * Returns the raw field at offset 1, width 3, using this class's divideBytes. Example:
     * mucusInfo 6 (binary 110) gives (6 >> 1) & 7 = 3.
     */
    public int getMucusStatusValue() {
        return (int)divideBytes(mucusInfo, 3, 1);
    }

    public int getOvulationDayByBUltraUp() {
        return ovulationDayByBUltraUp;
    }

    public int getOvulationDayByLhUp() {
        return ovulationDayByLhUp;
    }

    public int getOvulationInfo() {
        return ovulationInfo;
    }

    /**
     * FSH盒子：取卡片数据中最大的值
     * @return
     */
    public double getRatioFshBoxMaxResult(){
        // Largest calcRatioFshBoxResult across the FSH box cards, starting from 0. Unlike the LH
        // and digital HCG maxima, it is not clipped at 2.0. Returns -1 for a null or empty list.
        if(ratioFshBoxRecords != null && ratioFshBoxRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioFshBoxRecords) {
                double maxChartRatioResult = result.calcRatioFshBoxResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioFshBoxRecords() {
        return ratioFshBoxRecords;
    }

    /**
     * HCG盒子JJ：取卡片数据中最大的值
     * @return
     */
    public double getRatioHcgBoxJjMaxResult(){
        // Same pattern with calcRatioHcgBoxResult over the JJ box cards: floor of 0, no 2.0 clip,
        // and -1 when there are no cards.
        if(ratioHcgBoxJjRecords != null && ratioHcgBoxJjRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioHcgBoxJjRecords) {
                double maxChartRatioResult = result.calcRatioHcgBoxResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioHcgBoxJjRecords() {
        return ratioHcgBoxJjRecords;
    }

    /**
     * HCG盒子LD：取卡片数据中最大的值
     * @return
     */
    public double getRatioHcgBoxLdMaxResult(){
        // Identical to the JJ version but over the LD box cards; both use calcRatioHcgBoxResult.
        if(ratioHcgBoxLdRecords != null && ratioHcgBoxLdRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioHcgBoxLdRecords) {
                double maxChartRatioResult = result.calcRatioHcgBoxResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioHcgBoxLdRecords() {
        return ratioHcgBoxLdRecords;
    }

    /**
     * Largest calcRatioHcgResult over the same-day digital HCG cards, which the Context
     * constructor copies from hcgRecords, clipped at 2.0. Example: 1.4 and 0.3 give 1.4; a lone
     * 3.1 gives 2.0.
     */
    public double getRatioHcgMaxResult() {
        if (ratioHcgRecords != null && ratioHcgRecords.size() > 0) {
            double max = 0;
            for (RecordInfo result : ratioHcgRecords) {
                double maxChartRatioResult = result.calcRatioHcgResult();
                if (maxChartRatioResult > max) {
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    /**
     * HCG多卡：取卡片数据中最大的值
     * @return
     */
    public double getRatioHcgMulCardMaxResult(){
        // Multi-card HCG maximum via calcRatioHcgMulCardResult, floored at 0 and clipped at 2.0;
        // -1 when there are no cards.
        if(ratioHcgMulCardRecords != null && ratioHcgMulCardRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioHcgMulCardRecords) {
                double maxChartRatioResult = result.calcRatioHcgMulCardResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioHcgMulCardRecords() {
        return ratioHcgMulCardRecords;
    }

    /**
     * HCG：取非当日卡片数据中最大的值
     * @return
     */
    public double getRatioHcgOtherMaxResult(){
        // Same computation as getRatioHcgMaxResult but over the non-same-day list, which is empty
        // when the previous-day lock was set at load time.
        if(ratioHcgOtherRecords != null && ratioHcgOtherRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioHcgOtherRecords) {
                double maxChartRatioResult = result.calcRatioHcgResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioHcgOtherRecords() {
        return ratioHcgOtherRecords;
    }

    public List<RecordInfo> getRatioHcgRecords() {
        return ratioHcgRecords;
    }

    /**
     * Grades the first digital HCG card only: an HCGResult above 0 is positive, and 0 or below is
     * negative. With data from the Context constructor, this list holds the same records as
     * hcgRecords in the same order.
     */
    public int getRatioHcgResultType() {
        if(ratioHcgRecords != null && ratioHcgRecords.size() > 0){
            int recordResult = 0;
            for (RecordInfo recordInfo : ratioHcgRecords) {
                recordResult = recordInfo.getHCGResult();
                break;
            }

            int resultType = recordResult > 0 ? PAPER_POSITIVE : PAPER_NEGATIVE;
            return resultType;
        } else {
            return PAPER_NONE;
        }
    }

    /**
     * LH-乡镇（LH）：取卡片数据中最大的值
     * @return
     */
    public double getRatioJxMaxResult(){
        // Largest calcRatioResult over the Jx cards, floor 0, clipped at 2.0. This value is the
        // third step of getLhMaxResultType.
        if(ratioJxRecords != null && ratioJxRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioJxRecords) {
                double maxChartRatioResult = result.calcRatioResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioJxRecords() {
        return ratioJxRecords;
    }

    /**
     * Same first-card grading as getLhResultType, applied to ratioJxRecords: the level rule when
     * the offset-0 byte is set, else the offset-16 byte, else the offset-8 byte, each positive
     * from 18.
     */
    public int getRatioJxResultType() {
        if(ratioJxRecords != null && ratioJxRecords.size() > 0){
            int recordResult = 0;
            for (RecordInfo recordInfo : ratioJxRecords) {
                recordResult = recordInfo.getLHResult();
                break;
            }

            int resultType = 0;
            int detailResult1 = BitUtils.divideBytes(recordResult, 8, 0);//等级值
            int detailResult2 = BitUtils.divideBytes(recordResult, 8, 8);//LH
            int detailResult3 = BitUtils.divideBytes(recordResult, 8, 16);//hcg

            if(detailResult1 != 0){//按等级值判断
                int resultStatus = BitUtils.divideBytes(recordResult, 3, 0);
                resultType = resultStatus == 3 || resultStatus == 4 ? 1 : 0;
            } else {//按数值判断
                if (detailResult3 != 0) {
                    if (detailResult3 < 2.5){
                        resultType = 0; // hcg 0:0 - 2.5
                    } else if (detailResult3 >= 2.5 && detailResult3 < 7.5){
                        resultType = 0; // hcg 2.5 - 7.5
                    } else if (detailResult3 >= 7.5 && detailResult3 < 17.5){
                        resultType = 0; // hcg 7.5 - 17.5
                    } else if (detailResult3 >= 17.5 && detailResult3 < 35){
                        resultType = 1; // hcg 17.5 - 35
                    } else if (detailResult3 >= 35 && detailResult3 < 55){
                        resultType = 1; // hcg 35 - 55
                    } else if (detailResult3 >= 55){
                        resultType = 1; // hcg 55 - max
                    }

                } else if (detailResult2 != 0) {
                    if (detailResult2 < 2.5){
                        resultType = 0; // lh 0:0 - 2.5
                    } else if (detailResult2 >= 2.5 && detailResult2 < 7.5){
                        resultType = 0; // lh 2.5 - 7.5
                    } else if (detailResult2 >= 7.5 && detailResult2 < 17.5){
                        resultType = 0; // lh 7.5 - 17.5
                    } else if (detailResult2 >= 17.5 && detailResult2 < 35){
                        resultType = 1; // lh 17.5 - 35
                    } else if (detailResult2 >= 35 && detailResult2 < 55){
                        resultType = 1; // lh 35 - 55
                    } else if (detailResult2 >= 55){
                        resultType = 1; // lh 55 - max
                    }
                }

            }

            return resultType;
        } else {
            return PAPER_NONE;
        }
    }

    /**
     * LH盒子：取卡片数据中最大的值
     * @return
     */
    public double getRatioLhBoxMaxResult(){
        // Largest calcChartRatioResult over the LH box cards, with a floor of 0 and no 2.0 clip.
        // getLhMaxResultType does not consult this list.
        if(ratioLhBoxRecords != null && ratioLhBoxRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioLhBoxRecords) {
                double maxChartRatioResult = result.calcChartRatioResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioLhBoxRecords() {
        return ratioLhBoxRecords;
    }

    /**
     * LH：取卡片数据中最大的值
     * @return
     */
    public double getRatioMaxResult(){
        // Largest calcRatioResult over the digital LH cards that the constructor split off by
        // paper shape 0 or 5, clipped at 2.0. This is the second step in getLhMaxResultType.
        if(ratioRecords != null && ratioRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioRecords) {
                double maxChartRatioResult = result.calcRatioResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    /**
     * LH-非当日：取卡片数据中最大的值
     * @return
     */
    public double getRatioOtherMaxResult(){
        // Largest calcRatioResult over the non-same-day LH cards, clipped at 2.0. This is the last
        // step of getLhMaxResultType, and it returns -1 when the export lock emptied the list.
        if(ratioOtherRecords != null && ratioOtherRecords.size() > 0){
            double max = 0;
            for (RecordInfo result : ratioOtherRecords) {
                double maxChartRatioResult = result.calcRatioResult();
                if(maxChartRatioResult > max){
                    max = maxChartRatioResult;
                }
            }
            // 最大值不超过2.0
            if (max > 2.0) {
                max = 2.0d;
            }
            return max;
        } else {
            return -1;
        }
    }

    public List<RecordInfo> getRatioOtherRecords() {
        return ratioOtherRecords;
    }

    /**
     * Grades the first non-same-day card from its HCG result field: above 0 is positive, otherwise
     * negative. PAPER_NONE when there are no cards.
     */
    public int getRatioOtherResultType() {
        if(ratioOtherRecords != null && ratioOtherRecords.size() > 0){
            int recordResult = 0;
            for (RecordInfo recordInfo : ratioOtherRecords) {
                recordResult = recordInfo.getHCGResult();
                break;
            }

            int resultType = recordResult > 0 ? PAPER_POSITIVE : PAPER_NEGATIVE;
            return resultType;
        } else {
            return PAPER_NONE;
        }
    }

    public List<RecordInfo> getRatioRecords() {
        return ratioRecords;
    }

    /**
     * Same packed-byte grading as getLhResultType, applied to the first digital LH card.
     */
    public int getRatioResultType(){
        if(ratioRecords != null && ratioRecords.size() > 0){
            int recordResult = 0;
            for (RecordInfo recordInfo : ratioRecords) {
                recordResult = recordInfo.getLHResult();
                break;
            }

            int resultType = 0;
            int detailResult1 = BitUtils.divideBytes(recordResult, 8, 0);//等级值
            int detailResult2 = BitUtils.divideBytes(recordResult, 8, 8);//LH
            int detailResult3 = BitUtils.divideBytes(recordResult, 8, 16);//hcg

            if(detailResult1 != 0){//按等级值判断
                int resultStatus = BitUtils.divideBytes(recordResult, 3, 0);
                resultType = resultStatus == 3 || resultStatus == 4 ? 1 : 0;
            } else {//按数值判断
                if (detailResult3 != 0) {
                    if (detailResult3 < 2.5){
                        resultType = 0; // hcg 0:0 - 2.5
                    } else if (detailResult3 >= 2.5 && detailResult3 < 7.5){
                        resultType = 0; // hcg 2.5 - 7.5
                    } else if (detailResult3 >= 7.5 && detailResult3 < 17.5){
                        resultType = 0; // hcg 7.5 - 17.5
                    } else if (detailResult3 >= 17.5 && detailResult3 < 35){
                        resultType = 1; // hcg 17.5 - 35
                    } else if (detailResult3 >= 35 && detailResult3 < 55){
                        resultType = 1; // hcg 35 - 55
                    } else if (detailResult3 >= 55){
                        resultType = 1; // hcg 55 - max
                    }

                } else if (detailResult2 != 0) {
                    if (detailResult2 < 2.5){
                        resultType = 0; // lh 0:0 - 2.5
                    } else if (detailResult2 >= 2.5 && detailResult2 < 7.5){
                        resultType = 0; // lh 2.5 - 7.5
                    } else if (detailResult2 >= 7.5 && detailResult2 < 17.5){
                        resultType = 0; // lh 7.5 - 17.5
                    } else if (detailResult2 >= 17.5 && detailResult2 < 35){
                        resultType = 1; // lh 17.5 - 35
                    } else if (detailResult2 >= 35 && detailResult2 < 55){
                        resultType = 1; // lh 35 - 55
                    } else if (detailResult2 >= 55){
                        resultType = 1; // lh 55 - max
                    }
                }

            }

            return resultType;
        } else {
            return PAPER_NONE;
        }
    }

    public long getRecordDate() {
        return recordDate;
    }

    public long getRecordEditDate() {
        return recordEditDate;
    }

    public long getSexDayTime() {
        return sexDayTime;
    }

    /**
     * Checks bits 0 to 4 of copulationInfo in order and returns the type for the lowest set bit,
     * so combined flags resolve to the lowest one. Example: copulationInfo 6 (bits 1 and 2) gives
     * SEX_TYPE_CONDOMS; 0 gives SEX_TYPE_NO.
     */
    public int getSexResultType() {

        if(BitUtils.divideBytes(copulationInfo, 1, 0) == 1){
            return SEX_TYPE_No_MEASURE;//未采取措施
        } else if(BitUtils.divideBytes(copulationInfo, 1, 1) == 1){
            return SEX_TYPE_CONDOMS;//避孕套
        } else if(BitUtils.divideBytes(copulationInfo, 1, 2) == 1){
            return SEX_TYPE_CONTRACEPTIVE;//紧急避孕
        } else if(BitUtils.divideBytes(copulationInfo, 1, 3) == 1){
            return SEX_TYPE_OTHER;//其他
        } else if(BitUtils.divideBytes(copulationInfo, 1, 4) == 1){
            return SEX_TYPE_HELP;// 辅助留精
        } else {
            return SEX_TYPE_NO;//未发生
        }
    }

    public long getSexTime() {
        return sexTime;
    }

    public int getSymptomInfo() {
        return symptomInfo;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserOvulationInfo() {
        return userOvulationInfo;
    }

    /**
     * Builds the upload object for this day. Keys are written one at a time, so a JSONException
     * leaves the object holding the keys put so far, and it is still logged and returned. org.json
     * drops a key when put is given a null value, so a null id, memo or weights value is simply
     * absent.
     */
    public JSONObject getUserRecordDataInfoJson() {
        JSONObject userRecordDataJsonObject = new JSONObject();
        try {
            userRecordDataJsonObject.put("id", id);//记录 id
            userRecordDataJsonObject.put("recordDate", DateUtils2.getDateTimeStr2bit(recordDate));//yyyy-mm-dd hh:MM:ss
            // recordEditDate and sexTime use 0 as unset and are left out of the object in that
            // case; recordDate above is always written.
            if (0 != recordEditDate) {
                userRecordDataJsonObject.put("recordEditDate", DateUtils2.getDateTimeStr2bit(recordEditDate));
            }
            userRecordDataJsonObject.put("memo", memoInfo);//备注
            userRecordDataJsonObject.put("weights", weightsInfo);//体重
            userRecordDataJsonObject.put("mucilage", mucusInfo);//粘液
            userRecordDataJsonObject.put("menstruationProperty", mensesInfo);//经血
            if (0 != sexTime) {
                userRecordDataJsonObject.put("sexTime", DateUtils2.getDateTimeStr2bit(sexTime));
            }
            userRecordDataJsonObject.put("hadSex", copulationInfo);//性事状态
            userRecordDataJsonObject.put("tag", symptomInfo);//症状
            // b超：2上传为1，4上传为0，其余原值上传
            if (2 == ovulationInfo) {
                userRecordDataJsonObject.put("BUltrasonicResult", 1);
            } else if (4 == ovulationInfo) {
                userRecordDataJsonObject.put("BUltrasonicResult", 0);//b超
            } else {
                userRecordDataJsonObject.put("BUltrasonicResult", ovulationInfo);//b超
            }

            // This guard keeps getTemperJsonArray from iterating a null array, and an empty array
            // just leaves the key out.
            if (null != userTemperatureInfos && userTemperatureInfos.length > 0) {
                userRecordDataJsonObject.put("temperatures", getTemperJsonArray());//体温
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(userRecordDataJsonObject.toString());
        return userRecordDataJsonObject;
    }

    public UserTemperatureInfo[] getUserTemperatureInfos() {
        return userTemperatureInfos;
    }

    public String getWeightsInfo() {
        return weightsInfo;
    }

    public List<BUltraDataInfo> getbUltraDataInfoList() {
        return bUltraDataInfoList;
    }

    // 焦虑
    public boolean isAnxious() {
        // Every symptom check reads one bit from bodySymptom if it is positive, else from
        // symptomInfo; the two are never merged. Example: bodySymptom 0 and symptomInfo 2048 (bit
        // 11) make isAnxious true, but any positive bodySymptom without bit 11 makes it false
        // whatever symptomInfo holds.
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 11) == 1;
    }

    public boolean isBackAche() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 10) == 1;
    }

    public boolean isBellyAche() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 12) == 1;
    }

    // 大压力
    public boolean isBigPressure() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 21) == 1;
    }

    // 身体酸痛
    public boolean isBodyAche() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 16) == 1;
    }

    public boolean isBreastAche() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 14) == 1;
    }

    /**
     * True for any positive value, including values where none of bits 0 to 4 is set and
     * getSexResultType answers SEX_TYPE_NO.
     */
    public boolean isCopulationHaveSex() {
        return copulationInfo > 0;
    }

    public boolean isDizzy() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 9) == 1;
    }

    // 醉酒
    public boolean isDrunk() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 3) == 1;
    }

    public boolean isFever() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 7) == 1;
    }

    public boolean isFirstPaperPositive() {
        return firstPaperPositive;
    }

    public boolean isHeadache() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 13) == 1;
    }

    public boolean isHolidayOutofLife() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 19) == 1;
    }

    public boolean isJetLag() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 18) == 1;
    }

    /**
     * Returns true as soon as any LH card has peak 1, without reading later cards. Null and empty
     * lists both give false.
     */
    public boolean isLhPeak() {
        if(lhRecords != null && lhRecords.size() > 0){
            for (RecordInfo recordInfo : lhRecords) {
                if (recordInfo.getPeak() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isLongTrip() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 4) == 1;
    }

    public boolean isLostSleep() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 5) == 1;
    }

    public boolean isMeasureLate() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 17) == 1;
    }

    /**
     * Delegates to MensesUtils.isBlood rather than to the static two-bit isMensesBlood(int)
     * defined above.
     */
    public boolean isMensesBlood() {
        return MensesUtils.isBlood(mensesInfo);
    }

    public boolean isNonMensesBlood() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 8) == 1;
    }

    /**
     * Same peak scan as isLhPeak, over the Jx cards.
     */
    public boolean isRatioJxPeak() {
        if(ratioJxRecords != null && ratioJxRecords.size() > 0){
            for (RecordInfo recordInfo : ratioJxRecords) {
                if (recordInfo.getPeak() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same peak scan, over the LH box cards.
     */
    public boolean isRatioLhBoxPeak() {
        if(ratioLhBoxRecords != null && ratioLhBoxRecords.size() > 0){
            for (RecordInfo recordInfo : ratioLhBoxRecords) {
                if (recordInfo.getPeak() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same peak scan, over the non-same-day LH cards, which are empty for a locked day.
     */
    public boolean isRatioOtherPeak() {
        if(ratioOtherRecords != null && ratioOtherRecords.size() > 0){
            for (RecordInfo recordInfo : ratioOtherRecords) {
                if (recordInfo.getPeak() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same peak scan, over the digital LH cards of paper shape 0 or 5.
     */
    public boolean isRatioPeak() {
        if(ratioRecords != null && ratioRecords.size() > 0){
            for (RecordInfo recordInfo : ratioRecords) {
                if (recordInfo.getPeak() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isSick() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 2) == 1;
    }

    public boolean isTooExcited() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 22) == 1;
    }

    public boolean isWeatherChange() {
        long value = bodySymptom > 0 ? bodySymptom : symptomInfo;
        return divideBytes(value, 1, 20) == 1;
    }

    public void setAbnormalLineChatxValueMap(Map<Float, Boolean> abnormalLineChatxValueMap) {
        this.abnormalLineChatxValueMap = abnormalLineChatxValueMap;
    }

    public void setAbnormalMap(Map<Long, Boolean> abnormalMap) {
        this.abnormalMap = abnormalMap;
    }

    public void setAbnormalMsgMap(Map<Long, String> abnormalMsgMap) {
        this.abnormalMsgMap = abnormalMsgMap;
    }

    public void setBodySymptom(long bodySymptom) {
        this.bodySymptom = bodySymptom;
    }

    public void setCopulationInfo(int copulationInfo) {
        this.copulationInfo = copulationInfo;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setFirstPaperPositive(boolean firstPaperPositive) {
        this.firstPaperPositive = firstPaperPositive;
    }

    public void setFolic(int folic) {
        this.folic = folic;
    }

    /**
     * Declared beside its setter; it is read only by getHCGResult and toString.
     */
    private int HCGResult;

    public void setHCGResult(int HCGResult) {
        this.HCGResult = HCGResult;
    }

    public void setHcgOtherRecords(List<RecordInfo> hcgOtherRecords) {
        // A null argument is stored as a new empty list, so getHcgOtherRecords does not return
        // null after this setter runs.
        this.hcgOtherRecords = hcgOtherRecords == null ? new ArrayList<RecordInfo>() : hcgOtherRecords;
    }

    public void setHcgRecords(List<RecordInfo> hcgRecords) {
        this.hcgRecords = hcgRecords == null ? new ArrayList<RecordInfo>() : hcgRecords;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsOvulationDay(int isOvulationDay) {
        this.isOvulationDay = isOvulationDay;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    /**
     * Declared beside its setter; it is read only by getLHResult and toString, not by the per-card
     * LH grading.
     */
    private int LHResult;

    public void setLHResult(int LHResult) {
        this.LHResult = LHResult;
    }

    public void setLhRecords(List<RecordInfo> lhRecords) {
        // Stored as given, null included; the LH getters and isLhPeak check for null themselves.
        this.lhRecords = lhRecords;
    }

    public void setMed(long med) {
        this.med = med;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public void setMensesInfo(int mensesInfo) {
        this.mensesInfo = mensesInfo;
    }

    public void setMucusInfo(int mucusInfo) {
        this.mucusInfo = mucusInfo;
    }

    public void setOvulationDayByBUltraUp(int ovulationDayByBUltraUp) {
        this.ovulationDayByBUltraUp = ovulationDayByBUltraUp;
    }

    public void setOvulationDayByLhUp(int ovulationDayByLhUp) {
        this.ovulationDayByLhUp = ovulationDayByLhUp;
    }

    public void setOvulationInfo(int ovulationInfo) {
        this.ovulationInfo = ovulationInfo;
    }

    public void setRatioFshBoxRecords(List<RecordInfo> ratioFshBoxRecords) {
        this.ratioFshBoxRecords = ratioFshBoxRecords;
    }

    public void setRatioHcgBoxJjRecords(List<RecordInfo> ratioHcgBoxJjRecords) {
        this.ratioHcgBoxJjRecords = ratioHcgBoxJjRecords;
    }

    public void setRatioHcgBoxLdRecords(List<RecordInfo> ratioHcgBoxLdRecords) {
        this.ratioHcgBoxLdRecords = ratioHcgBoxLdRecords;
    }

    public void setRatioHcgMulCardRecords(List<RecordInfo> ratioHcgMulCardRecords) {
        this.ratioHcgMulCardRecords = ratioHcgMulCardRecords == null ? new ArrayList<RecordInfo>() : ratioHcgMulCardRecords;
    }

    public void setRatioHcgOtherRecords(List<RecordInfo> ratioHcgOtherRecords) {
        this.ratioHcgOtherRecords = ratioHcgOtherRecords == null ? new ArrayList<RecordInfo>() : ratioHcgOtherRecords;
    }

    public void setRatioHcgRecords(List<RecordInfo> ratioHcgRecords) {
        this.ratioHcgRecords = ratioHcgRecords == null ? new ArrayList<RecordInfo>() : ratioHcgRecords;
    }

    public void setRatioJxRecords(List<RecordInfo> ratioJxRecords) {
        this.ratioJxRecords = ratioJxRecords == null ? new ArrayList<RecordInfo>() : ratioJxRecords;
    }

    public void setRatioLhBoxRecords(List<RecordInfo> ratioLhBoxRecords) {
        this.ratioLhBoxRecords = ratioLhBoxRecords;
    }

    public void setRatioOtherRecords(List<RecordInfo> ratioOtherRecords) {
        this.ratioOtherRecords = ratioOtherRecords == null ? new ArrayList<RecordInfo>() : ratioOtherRecords;
    }

    public void setRatioRecords(List<RecordInfo> ratioRecords) {
        this.ratioRecords = ratioRecords;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public void setRecordEditDate(long recordEditDate) {
        this.recordEditDate = recordEditDate;
    }

    public void setSexDayTime(long sexDayTime) {
        this.sexDayTime = sexDayTime;
    }

    public void setSexTime(long sexTime) {
        this.sexTime = sexTime;
    }

    public void setSymptomInfo(int symptomInfo) {
        this.symptomInfo = symptomInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserOvulationInfo(int userOvulationInfo) {
        this.userOvulationInfo = userOvulationInfo;
    }

    /**
     * Stores the caller's array reference itself, so a later getBBT sorts that same array in
     * place.
     */
    public void setUserTemperatureInfos(UserTemperatureInfo[] userTemperatureInfos) {
        this.userTemperatureInfos = userTemperatureInfos;
    }

    public void setWeightsInfo(String weightsInfo) {
        this.weightsInfo = weightsInfo;
    }

    public void setbUltraDataInfoList(List<BUltraDataInfo> bUltraDataInfoList) {
        this.bUltraDataInfoList = bUltraDataInfoList;
    }

    @Override
    public String toString() {
        // Prints the scalar fields, the maps, and only hcgRecords and ratioRecords among the
        // lists. Arrays.toString prints null for a missing temperature array.
        return "UserRecordData{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", recordDate=" + recordDate +
                ", recordEditDate=" + recordEditDate +
                ", symptomInfo=" + symptomInfo +
                ", mucusInfo=" + mucusInfo +
                ", mensesInfo=" + mensesInfo +
                ", memoInfo='" + memoInfo + '\'' +
                ", weightsInfo='" + weightsInfo + '\'' +
                ", sexTime=" + sexTime +
                ", copulationInfo=" + copulationInfo +
                ", ovulationInfo=" + ovulationInfo +
                ", isSynced=" + isSynced +
                ", LHResult=" + LHResult +
                ", HCGResult=" + HCGResult +
                ", isOvulationDay=" + isOvulationDay +
                ", isDelete=" + isDelete +
                ", userTemperatureInfos=" + Arrays.toString(userTemperatureInfos) +
                ", dayTime=" + dayTime +
                ", abnormalMap=" + abnormalMap +
                ", abnormalMsgMap=" + abnormalMsgMap +
                ", abnormalLineChatxValueMap=" + abnormalLineChatxValueMap +
                ", hcgRecords=" + hcgRecords +
                ", ratioRecords=" + ratioRecords +
                '}';
    }
}

/*
 * Builds per-day summaries of one user's stored records between startTime and endTime, for
 * charting or export. getData loads the day records, groups B-ultra data and HCG and LH paper
 * records by day key, attaches them to each day's UserRecordData, and fills the public date-keyed
 * maps with result types, maximum results, peak values and record lists. Symptom bits become
 * abnormal flags, localized messages and chart X marks, which are set on one summary
 * UserRecordData that getData returns. The maps are instance state filled in place, so isEmpty
 * answers meaningfully only after getData has run, and a later getData call adds to what an
 * earlier one left.
 */
package com.jalnolor.shecare.common;

import android.content.Context;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;
import paperlock.PaperLockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* 导出数据的封装
*/
public class RecordDataAggregator {
    /**
     * Used for string resources, database access and the paper lock checks.
     */
    private Context context;
    /**
     * In export mode getData merges the two LH maxima into one value per day and stores the
     * unsplit cycle-0 list in ratioRecordsMap.
     */
    public boolean exportMode;  //是否是导出模式
    // 导出起始日期
    private long startTime;
    // 导出截止日期
    private long endTime;
    /**
     * Summary object returned by both getData overloads; it gets the three abnormal maps only when
     * day records were found, otherwise it is returned as the constructor made it.
     */
    private UserRecordData userRecordData;
    /**
     * Day records from the last getData call; each element is completed in place with its test
     * records and B-ultra list.
     */
    private List<UserRecordData> recordDataList;

    private Map<Long, Boolean> abnormalFlagMap = new HashMap<>();//异常数据flag
    private Map<Long, String> abnormalMessageMap = new HashMap<>();//异常提示
    private Map<Float, Boolean> abnormalChartXMap = new HashMap<>();//异常标记线对应的chartX的值
    /**
     * The date-keyed LinkedHashMaps iterate in the order of recordDataList; getData adds a date
     * only when its value passes a sentinel check: not -1 for result types, greater than -1 for
     * maxima, non-empty for lists.
     */
    public Map<Long, Integer> sexResultTypeMap = new LinkedHashMap<>();
    public Map<Long, Integer> mucusResultTypeMap = new LinkedHashMap<>();
    public Map<Long, Integer> bUltraResultTypeMap = new LinkedHashMap<>();
    /**
     * Only days with at least one B-ultra entry get a list here.
     */
    public Map<Long, List<BUltraDataInfo>> bUltraDataInfoMap = new LinkedHashMap<>();
    public Map<Long, Float> bUltraMaxResultMap = new LinkedHashMap<>();

    /**
     * Per-day LH value: in export mode the larger of getRatioMaxResult and getLhMaxResult,
     * otherwise the getRatioMaxResult value.
     */
    public Map<Long, Float> peakResultMap = new LinkedHashMap<>();

    public Map<Long, List<RecordInfo>> ratioRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioJxMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioJxRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioHcgMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioHcgRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioHcgOtherMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioHcgOtherRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioHcgMulCardMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioHcgMulCardRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioHcgBoxLdMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioHcgBoxLdRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioHcgBoxJjMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioHcgBoxJjRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioFshBoxMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioFshBoxRecordsMap = new LinkedHashMap<>();

    public Map<Long, Float> lhMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> lhRecordsMap = new LinkedHashMap<>();

    public Map<Long, Float> ratioOtherMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioOtherRecordsMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioLhBoxMaxResultMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> ratioLhBoxRecordsMap = new LinkedHashMap<>();

    /**
     * Peak maps get the day's maximum only when the matching peak flag on the record is true;
     * peakValueMap follows the same branch choice as peakResultMap.
     */
    public Map<Long, Float> peakValueMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioJxPeakMap = new LinkedHashMap<>();
    public Map<Long, Float> lhPeakMap = new LinkedHashMap<>();
    public Map<Long, Float> ratioOtherPeakMap =  new LinkedHashMap<>();
    public Map<Long, Float> ratioLhBoxPeakMap =  new LinkedHashMap<>();

    //HCG结果
    public Map<Long, Integer> hcgResultTypeMap = new LinkedHashMap<>();
    //HCG（其他）结果
    public Map<Long, Integer> hcgOtherResultTypeMap = new LinkedHashMap<>();

    /**
     * Stores the range and mode only; no query runs until getData is called.
     */
    public RecordDataAggregator(Context context, long startTime, long endTime, boolean exportMode) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.exportMode = exportMode;
        userRecordData = new UserRecordData();
    }

    // 检查症状位中是否有任一已知症状被置位
    private boolean hasSymptoms(long symptompInfo) {
        // Stays false unless one of the positions below tests as set.
        boolean symptomsFlag = false;

        // Bit positions that count as symptoms. The loop below tests exactly these 26 entries, so
        // the count must track the array length.
        int[] postions = { 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 9, 7,
                5, 4, 3, 2, 1, 0 };

        // Zero and every negative value return false without testing any position.
        if (symptompInfo > 0) {
            // Stops at the first set position; positions 6, 8, 10, 11, 12 and anything from 31
            // upward never count here, so a value with only positions 31 to 44 set returns false
            // even though getSymptomDescription names them.
            for (int i = 0; i < 26; i++) {
                // A position counts as set only when divideBytes returns exactly 1.
                long result = BitUtils.divideBytes(symptompInfo, 1, postions[i]);
                if (result == 1) {
                    symptomsFlag = true;
                    break;
                }
            }
        }

        return symptomsFlag;
    }

    /**
     * Joins localized names of the set positions into one string, in the order of the checks
     * below, not in bit order. Positions 1, 2 and 15 count in hasSymptoms but have no name here,
     * so a value whose only set positions are among those is flagged as abnormal yet gets an empty
     * message.
     */
    private String getSymptomDescription(long symptompInfo) {
        // Each name is appended with a leading ASCII comma, so a non-empty result always starts
        // with one separator before trimming.
        String physicalConutStr = "";
        if (BitUtils.divideBytes(symptompInfo, 1, 13) == 1) {
            physicalConutStr += "," + context.getString(R.string.headache);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 9) == 1) {
            physicalConutStr += "," + context.getString(R.string.dizziness);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 25) == 1) {
            physicalConutStr += "," + context.getString(R.string.cold_drinks);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 26) == 1) {
            physicalConutStr += "," + context.getString(R.string.spicy_food);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 27) == 1) {
            physicalConutStr += "," + context.getString(R.string.loss_of_appetite);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 28) == 1) {
            physicalConutStr += "," + context.getString(R.string.abdominal_distension);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 29) == 1) {
            physicalConutStr += "," + context.getString(R.string.diarrhea);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 23) == 1) {
            physicalConutStr += "," + context.getString(R.string.constipation);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 7) == 1) {
            physicalConutStr += "," + context.getString(R.string.fever);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 16) == 1) {
            physicalConutStr += "," + context.getString(R.string.sore_muscles);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 24) == 1) {
            physicalConutStr += "," + context.getString(R.string.profuse_dreaming);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 0) == 1) {
            physicalConutStr += "," + context.getString(R.string.insomnia);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 21) == 1) {
            physicalConutStr += "," + context.getString(R.string.anxiety);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 22) == 1) {
            physicalConutStr += "," + context.getString(R.string.erethism);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 17) == 1) {
            physicalConutStr += "," + context.getString(R.string.get_up_late);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 5) == 1) {
            physicalConutStr += "," + context.getString(R.string.stay_up_late);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 3) == 1) {
            physicalConutStr += "," + context.getString(R.string.drink_alcohol);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 4) == 1) {
            physicalConutStr += "," + context.getString(R.string.long_trip);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 18) == 1) {
            physicalConutStr += "," + context.getString(R.string.jet_lag);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 19) == 1) {
            physicalConutStr += "," + context.getString(R.string.holidays);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 20) == 1) {
            physicalConutStr += "," + context.getString(R.string.weather_change);
        }
        if (BitUtils.divideBytes(symptompInfo, 1, 14) == 1) {
            physicalConutStr += "," + context.getString(R.string.breast_tenderness);
        }

        if (BitUtils.divideBytes(symptompInfo, 1, 30) == 1) {
            physicalConutStr += "," + context.getString(R.string.phy_item_str30);
        }
        // Holds the names for positions 31 to 44, appended after the first group.
        StringBuilder physical3Str = new StringBuilder();

        // Positions map by index to the resource ids in physicalNameArray; the loop runs over this
        // array's length, so both arrays must stay the same length and in matching order.
        int[] physicalArray = { 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 };
        int[] physicalNameArray = { R.string.phy_item_str31, R.string.phy_item_str32,
                R.string.phy_item_str33, R.string.phy_item_str34, R.string.phy_item_str35,
                R.string.phy_item_str36, R.string.phy_item_str37, R.string.phy_item_str38,
                R.string.phy_item_str39, R.string.phy_item_str40, R.string.phy_item_str41,
                R.string.phy_item_str42, R.string.phy_item_str43, R.string.phy_item_str44 };
        for (int i = 0; i < physicalArray.length; i++) {
            if (BitUtils.divideBytes(symptompInfo,1, physicalArray[i]) == 1) {
                // This group uses a full-width comma and App.getAppString instead of
                // context.getString.
                physical3Str.append("，" + App.getAppString(physicalNameArray[i]));
            }
        }

        physicalConutStr += physical3Str;

        // Both separators are one character, so removing the first character drops exactly the
        // leading one. Example: positions 13 and 31 set give a comma, the headache string, a
        // full-width comma and phy_item_str31's text; trimming leaves the headache string first.
        if (!physicalConutStr.equals("")) {
            physicalConutStr = physicalConutStr.substring(1);
        }

        return physicalConutStr;
    }

    /**
     * Loads HCG paper records of one cycle type in the string range and groups them by day key,
     * the same key form the getData loop looks up with getRecordDate.
     */
    private HashMap<Long, List<RecordInfo>> getHcgRecordsByDate(String startDate, String endDate, int HCGCycle) {
        List<RecordInfo> hcgRecords = DbProvider.getInstance(context).getDBManager().getRecordHCGCycle(startDate, endDate, HCGCycle);
        HashMap<Long, List<RecordInfo>> result = new HashMap<>();

        for (int i = 0; i < hcgRecords.size(); i++) {
            RecordInfo recordInfo = hcgRecords.get(i);
            // Reduces the record time to its day through a simple-date string round trip, so all
            // records of one day share one key.
            long dateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(recordInfo.getHCGDate()));
            // 判断试纸日期是否晚于锁定时间
            if (HCGCycle == 6) {
                // Builds 23:59:59 of the date given by dateTime minus 86400 and asks the pregnancy
                // lock check about that time.
                String paperTime = DateUtils2.getSimpleDate(dateTime - 86400) + " 23:59:59";
                if (PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(context, paperTime)) {
                    // At the first locked record the map built so far is returned; that record and
                    // every later one in query order are left out.
                    return result;
                }
            }
            // Creates the day's list the first time its key is seen.
            List<RecordInfo> recordInfoList = result.get(dateTime);
            if (recordInfoList == null) {
                recordInfoList = new ArrayList<>();
                result.put(dateTime, recordInfoList);
            }
            recordInfoList.add(recordInfo);
        }
        return result;
    }

    /**
     * Same grouping as getHcgRecordsByDate for LH cycle types; only cycle 1 goes through a lock
     * check, and checkLock picks which one.
     */
    private HashMap<Long, List<RecordInfo>> getLhRecordsByDate(String startDate, String endDate, int LHCycle, boolean checkLock) {
        List<RecordInfo> lhRecords = DbProvider.getInstance(context).getDBManager().getRecordLHCycle(startDate, endDate, LHCycle);
        HashMap<Long, List<RecordInfo>> result = new HashMap<>();

        for (int i = 0; i < lhRecords.size(); i++) {
            RecordInfo recordInfo = lhRecords.get(i);
            long dateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(recordInfo.getLHDate()));
            // 判断试纸日期是否晚于锁定时间
            if (LHCycle == 1) {
                if (checkLock) {
                    // With checkLock the export lock is checked against the record's raw LH date;
                    // a locked record ends the grouping early, as in the HCG method.
                    if (PaperLockUtils.checkOtherPaperExportLock(recordInfo.getLHDate())) {
                        return result;
                    }
                } else {
                    // Without checkLock, 23:59:59 of the date for dateTime minus 86400 goes to the
                    // general paper lock check.
                    String paperTime = DateUtils2.getSimpleDate(dateTime - 86400) + " 23:59:59";
                    if (PaperLockUtils.checkOtherPaperLock(context, paperTime)) {
                        return result;
                    }
                }
            }
            List<RecordInfo> recordInfoList = result.get(dateTime);
            if (recordInfoList == null) {
                recordInfoList = new ArrayList<>();
                result.put(dateTime, recordInfoList);
            }
            recordInfoList.add(recordInfo);
        }
        return result;
    }

    /**
     * Uses the non-export lock check for LH cycle 1.
     */
    public UserRecordData getData() {
        return getData(false);
    }

    public boolean isEmpty() {
        // True when every map listed here is empty and the user has no normal temperature entries
        // between startTime and endTime. The map part reflects what getData has filled; before any
        // getData call only the temperature query decides. Only the maps named here count.
        return abnormalFlagMap.isEmpty() &&
                abnormalMessageMap.isEmpty() &&
                sexResultTypeMap.isEmpty() &&
                mucusResultTypeMap.isEmpty() &&
                peakResultMap.isEmpty() &&
                ratioRecordsMap.isEmpty() &&
                ratioJxMaxResultMap.isEmpty() &&
                ratioJxRecordsMap.isEmpty() &&
                ratioHcgMaxResultMap.isEmpty() &&
                ratioHcgRecordsMap.isEmpty() &&
                ratioHcgOtherMaxResultMap.isEmpty() &&
                ratioHcgOtherRecordsMap.isEmpty() &&
                ratioHcgMulCardRecordsMap.isEmpty() &&
                ratioOtherMaxResultMap.isEmpty() &&
                ratioOtherRecordsMap.isEmpty() &&
                hcgResultTypeMap.isEmpty() &&
                hcgOtherResultTypeMap.isEmpty() &&
                lhMaxResultMap.isEmpty() &&
                lhRecordsMap.isEmpty() &&
                bUltraMaxResultMap.isEmpty() &&
                ratioHcgBoxLdMaxResultMap.isEmpty() &&
                ratioHcgBoxJjMaxResultMap.isEmpty() &&
                ratioLhBoxMaxResultMap.isEmpty() &&
                ratioFshBoxMaxResultMap.isEmpty() &&
                DbProvider.getInstance(context).getDBManager().getTemperatureNorList(AppSessionState.getInstance().getUserName(), startTime, endTime).isEmpty();
    }

    /**
     * Fills the maps and returns the summary. Lookups use getRecordDate as key, so they hit only
     * when that value has the same form as the day keys built from
     * getStringToDate(getSimpleDate(...)). Nothing is cleared first, so repeated calls keep
     * earlier entries and overwrite same dates. With no day records none of the other queries run.
     */
    public UserRecordData getData(boolean checkLock) {
        //根据起止时间、用户名，查询用户的记录数据
        recordDataList = DbProvider.getInstance(context).getDBManager().getRecordDataList(AppSessionState.getInstance().getUserName(), startTime, endTime);

        //BUltra数据获取，先根据传过来的起止时间查询，再根据每天的日期去匹配
        if (recordDataList != null && !recordDataList.isEmpty()) {
            // Widens the range to whole days, from the start of the first day to the last second
            // of the last day; every range query below uses these strings.
            String startStr = DateUtils2.getSimpleDate(startTime) + " 00:00:00";
            String endStr = DateUtils2.getSimpleDate(endTime) + " 23:59:59";
            List<BUltraDataInfo> list = BultraDataRepository.findBUltraData(context, startStr, endStr);
            HashMap<Long, List<BUltraDataInfo>> bUltraDataMap = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                BUltraDataInfo info = list.get(i);
                // Groups B-ultra entries by day key, as the record helpers do.
                long time = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(info.getDateTime()));
                List<BUltraDataInfo> infoList = bUltraDataMap.get(time);
                if (infoList == null) {
                    infoList = new ArrayList<>();
                    bUltraDataMap.put(time, infoList);
                }
                infoList.add(info);
            }

            //LH,hcg
            //HCG
            HashMap<Long, List<RecordInfo>> hcgRecordsMap = getHcgRecordsByDate(startStr, endStr, 4);
            //HCG其他
            HashMap<Long, List<RecordInfo>> hcgOtherRecordsMap = getHcgRecordsByDate(startStr, endStr, 6);
            //HCG多联卡
            HashMap<Long, List<RecordInfo>> hcgMulCardRecordsMap = getHcgRecordsByDate(startStr, endStr, 5);
            //HCG盒裸条
            HashMap<Long, List<RecordInfo>> hcgBoxLdRecordsMap = getHcgRecordsByDate(startStr, endStr, 11);
            //HCG盒加颈
            HashMap<Long, List<RecordInfo>> hcgBoxJjRecordsMap = getHcgRecordsByDate(startStr, endStr, 9);
            //FSH
            HashMap<Long, List<RecordInfo>> fshBoxRecordsMap = getHcgRecordsByDate(startStr, endStr, 12);
            //初步检测LH
            HashMap<Long, List<RecordInfo>> lhRecordsMap = getLhRecordsByDate(startStr, endStr, 0, checkLock);
            //测排卵仪
            HashMap<Long, List<RecordInfo>> ratioJxRecordsMap = getLhRecordsByDate(startStr, endStr, 2, checkLock);
            //测排卵LH
            HashMap<Long, List<RecordInfo>> ratioOtherRecordsMap = getLhRecordsByDate(startStr, endStr, 1, checkLock);
            //测排卵LH盒检+皿检
            HashMap<Long, List<RecordInfo>> ratioLhBoxRecordsMap = getLhRecordsByDate(startStr, endStr, 8, checkLock);

            // The local lhRecordsMap, ratioJxRecordsMap, ratioOtherRecordsMap and
            // ratioLhBoxRecordsMap declared just above shadow the fields of the same names, so
            // writes to those fields in this loop must go through this.
            for (int i = 0; i < recordDataList.size(); i++) {
                UserRecordData recordData = recordDataList.get(i);

                // Day key for every lookup and map write in this iteration.
                long date = recordData.getRecordDate();

                long symptomNo = recordData.getSymptomInfo();

                int sexInfoNo = recordData.getCopulationInfo();
                int mucusInfoNo = recordData.getMucusInfo();

                recordData.setCopulationInfo(sexInfoNo);
                recordData.setMucusInfo(mucusInfoNo);

                //获取有症状标识的日期列表
                if (hasSymptoms(symptomNo)) {
                    // A flagged day gets an abnormal flag, a message that may be empty, and a
                    // chart X mark.
                    abnormalFlagMap.put(date, true);
                    abnormalMessageMap.put(date, getSymptomDescription(symptomNo));

                    // The X-axis value is the key, so days that map to the same X share one mark.
                    float lineChartXValue = BBTLineUtil.getXAxisValue(date);
                    abnormalChartXMap.put(lineChartXValue, true);
                }

                // -1 means the day has no sex result type; the mucus check below uses the same
                // rule.
                if (recordData.getSexResultType() != -1) {
                    sexResultTypeMap.put(date, recordData.getSexResultType());
                }
                if (recordData.getMucusResultType() != -1) {
                    mucusResultTypeMap.put(date, recordData.getMucusResultType());
                }

                // Days without B-ultra data get an empty list instead of null.
                List<BUltraDataInfo> allList = bUltraDataMap.get(date);
                if (allList == null) {
                    allList = new ArrayList<>();
                }

                List<RecordInfo> recordInfoList;
                List<RecordInfo> allRecordInfoList;
                List<RecordInfo> initialRecordInfoList;

                //HCG
                recordData.setHcgRecords(hcgRecordsMap.get(date));
                // The same day list is set both as HCG records and as ratio HCG records; it is
                // null when the day has none.
                recordData.setRatioHcgRecords(hcgRecordsMap.get(date));

                //其他HCG试纸
                recordData.setHcgOtherRecords(hcgOtherRecordsMap.get(date));
                // As with HCG, one list serves both setters.
                recordData.setRatioHcgOtherRecords(hcgOtherRecordsMap.get(date));

                //多联卡
                recordData.setRatioHcgMulCardRecords(hcgMulCardRecordsMap.get(date));

                //HCG盒裸条
                recordData.setRatioHcgBoxLdRecords(hcgBoxLdRecordsMap.get(date));

                //HCG盒加颈
                recordData.setRatioHcgBoxJjRecords(hcgBoxJjRecordsMap.get(date));

                //FSH盒检
                recordData.setRatioFshBoxRecords(fshBoxRecordsMap.get(date));

                // Days without cycle-0 records use an empty list so the split below still runs.
                recordInfoList = lhRecordsMap.get(date);
                if (recordInfoList == null) {
                    recordInfoList = new ArrayList<>();
                }

                allRecordInfoList = new ArrayList<>();
                initialRecordInfoList = new ArrayList<>();
                for (RecordInfo recordInfo : recordInfoList) {
                    // Paper shapes 0 and 5 go to the ratio list; every other shape goes to the LH
                    // list.
                    if (recordInfo.getPaperShape() == 0 || recordInfo.getPaperShape() == 5) {
                        allRecordInfoList.add(recordInfo);
                    } else {
                        initialRecordInfoList.add(recordInfo);
                    }
                }

                recordData.setRatioRecords(allRecordInfoList);
                recordData.setLhRecords(initialRecordInfoList);
                // These values come straight from map.get, so they are null for days with no
                // records of that cycle.
                recordData.setRatioJxRecords(ratioJxRecordsMap.get(date));
                recordData.setRatioOtherRecords(ratioOtherRecordsMap.get(date));
                recordData.setRatioLhBoxRecords(ratioLhBoxRecordsMap.get(date));

                // These locals hold getRatioMaxResult and getLhMaxResult despite their names;
                // values not above -1 are treated as no result.
                double ratioOtherMaxResult = recordData.getRatioMaxResult();
                double ratioLhBoxMaxResult = recordData.getLhMaxResult();
                if (exportMode) {  //导出
                    // Export keeps one LH maximum per day, the larger, with ties going to the
                    // getLhMaxResult branch. Example: 3.2 and 5.0 store 5.0 in peakResultMap and
                    // lhMaxResultMap; 6.0 and 5.0 store 6.0 in peakResultMap only; both -1 store
                    // nothing.
                    if (ratioLhBoxMaxResult >= ratioOtherMaxResult) {
                        if (ratioLhBoxMaxResult > -1) {
                            peakResultMap.put(date, (float) ratioLhBoxMaxResult);

                            //初步测试LH试纸检测结果存储（最大值与峰值）
                            lhMaxResultMap.put(date, (float) ratioLhBoxMaxResult);
                            if (recordData.isLhPeak()) {
                                peakValueMap.put(date, (float) ratioLhBoxMaxResult);
                                lhPeakMap.put(date, (float) ratioLhBoxMaxResult);
                            }
                        }
                    } else {
                        if (ratioOtherMaxResult > -1) {  //arrayList过滤-1
                            peakResultMap.put(date, (float) ratioOtherMaxResult);

                            //测排卵试纸检测结果存储（最大值与峰值）
                            if (recordData.isRatioPeak()) {
                                peakValueMap.put(date, (float) ratioOtherMaxResult);
                            }
                        }
                    }
                    // Export stores the unsplit cycle-0 list, with both paper-shape groups
                    // together.
                    if (recordInfoList.size() > 0) {
                        ratioRecordsMap.put(date, recordInfoList);
                    }
                    if (recordData.getLhRecords().size() > 0) {
                        this.lhRecordsMap.put(date, recordData.getLhRecords());
                    }
                } else {
                    // Outside export both maxima are kept apart, each with its own map and peak
                    // map.
                    if (ratioOtherMaxResult > -1) {  //arrayList过滤-1
                        peakResultMap.put(date, (float) ratioOtherMaxResult);

                        //测排卵试纸检测结果存储（最大值与峰值）
                        if (recordData.isRatioPeak()) {
                            peakValueMap.put(date, (float) ratioOtherMaxResult);
                        }
                    }
                    // Here only the shape 0 and 5 records are stored.
                    if (recordData.getRatioRecords().size() > 0) {
                        ratioRecordsMap.put(date, recordData.getRatioRecords());
                    }

                    //初步测试LH试纸检测结果存储（最大值与峰值）
                    if (ratioLhBoxMaxResult > -1) {
                        lhMaxResultMap.put(date, (float) ratioLhBoxMaxResult);
                        if (recordData.isLhPeak()) {
                            lhPeakMap.put(date, (float) ratioLhBoxMaxResult);
                        }
                    }
                    if (recordData.getLhRecords().size() > 0) {
                        this.lhRecordsMap.put(date, recordData.getLhRecords());
                    }
                }

                //测排卵仪试纸检测结果存储（最大值与峰值）
                double ratioJxMaxResult = recordData.getRatioJxMaxResult();
                // Cycle 2 results are stored the same way in both modes.
                if (ratioJxMaxResult > -1) {
                    ratioJxMaxResultMap.put(date, (float) ratioJxMaxResult);
                    if (recordData.isRatioJxPeak()) {
                        ratioJxPeakMap.put(date, (float) ratioJxMaxResult);
                    }
                }
                if (recordData.getRatioJxRecords().size() > 0) {
                    this.ratioJxRecordsMap.put(date, recordData.getRatioJxRecords());
                }

                // 测排卵试纸盒检+皿检保存数据
                double ratioLhBoxSavedResult = recordData.getRatioLhBoxMaxResult();
                if (ratioLhBoxSavedResult > -1) {
                    ratioLhBoxMaxResultMap.put(date, (float) ratioLhBoxSavedResult);
                    if (recordData.isRatioLhBoxPeak()) {
                        ratioLhBoxPeakMap.put(date, (float) ratioLhBoxSavedResult);
                    }
                }
                // Box lists may be null, so they are checked before storing.
                if (recordData.getRatioLhBoxRecords() != null && ! recordData.getRatioLhBoxRecords().isEmpty()) {
                    this.ratioLhBoxRecordsMap.put(date, recordData.getRatioLhBoxRecords());
                }

                //测排卵LH检测结果存储（最大值与峰值）
                double ratioOtherSavedResult = recordData.getRatioOtherMaxResult();
                // Cycle 1 results are stored the same way in both modes.
                if (ratioOtherSavedResult > -1) {
                    ratioOtherMaxResultMap.put(date, (float) ratioOtherSavedResult);
                    if (recordData.isRatioOtherPeak()) {
                        ratioOtherPeakMap.put(date, (float) ratioOtherSavedResult);
                    }
                }
                if (recordData.getRatioOtherRecords().size() > 0) {
                    this.ratioOtherRecordsMap.put(date, recordData.getRatioOtherRecords());
                }

                //hcg结果及检测结果保存
                if (recordData.getHcgResultType() != -1) {
                    // -1 marks a day without an HCG result type.
                    hcgResultTypeMap.put(date, recordData.getHcgResultType());
                }
                double hcgSavedResult = recordData.getRatioHcgMaxResult();
                if (hcgSavedResult > -1) {
                    ratioHcgMaxResultMap.put(date, (float) hcgSavedResult);
                }
                if (recordData.getRatioHcgRecords().size() > 0) {
                    ratioHcgRecordsMap.put(date, recordData.getRatioHcgRecords());
                }

                //hcg（其他）结果及检测结果保存
                if (recordData.getHcgOtherResultType() != -1) {
                    // -1 marks a day without an other-HCG result type.
                    hcgOtherResultTypeMap.put(date, recordData.getHcgOtherResultType());
                }
                double hcgOtherSavedResult = recordData.getRatioHcgOtherMaxResult();
                if (hcgOtherSavedResult > -1) {
                    ratioHcgOtherMaxResultMap.put(date, (float) hcgOtherSavedResult);
                }
                if (recordData.getRatioHcgOtherRecords().size() > 0) {
                    ratioHcgOtherRecordsMap.put(date, recordData.getRatioHcgOtherRecords());
                }

                //多联卡检测结果存储
                double hcgMulCardSavedResult = recordData.getRatioHcgMulCardMaxResult();
                if (hcgMulCardSavedResult > -1) {
                    // Multi-card maxima are kept here for callers.
                    ratioHcgMulCardMaxResultMap.put(date, (float) hcgMulCardSavedResult);
                }
                if (recordData.getRatioHcgMulCardRecords().size() > 0) {
                    ratioHcgMulCardRecordsMap.put(date, recordData.getRatioHcgMulCardRecords());
                }

                //HCG盒裸条保存结果
                double hcgBoxLdSavedResult = recordData.getRatioHcgBoxLdMaxResult();
                if (hcgBoxLdSavedResult > -1) {
                    ratioHcgBoxLdMaxResultMap.put(date, (float) hcgBoxLdSavedResult);
                }
                if (recordData.getRatioHcgBoxLdRecords() != null && ! recordData.getRatioHcgBoxLdRecords().isEmpty()) {
                    ratioHcgBoxLdRecordsMap.put(date, recordData.getRatioHcgBoxLdRecords());
                }
                //HCG盒加颈保存结果
                double hcgBoxJjSavedResult = recordData.getRatioHcgBoxJjMaxResult();
                if (hcgBoxJjSavedResult > -1) {
                    ratioHcgBoxJjMaxResultMap.put(date, (float) hcgBoxJjSavedResult);
                }
                if (recordData.getRatioHcgBoxJjRecords() != null && ! recordData.getRatioHcgBoxJjRecords().isEmpty()) {
                    ratioHcgBoxJjRecordsMap.put(date, recordData.getRatioHcgBoxJjRecords());
                }
                //FSH盒检保存结果
                double fshBoxSavedResult = recordData.getRatioFshBoxMaxResult();
                if (fshBoxSavedResult > -1) {
                    ratioFshBoxMaxResultMap.put(date, (float) fshBoxSavedResult);
                }
                if (recordData.getRatioFshBoxRecords() != null && ! recordData.getRatioFshBoxRecords().isEmpty()) {
                    ratioFshBoxRecordsMap.put(date, recordData.getRatioFshBoxRecords());
                }

                // The day's B-ultra list is set first; its result type and maximum are then read
                // from the record.
                recordData.setbUltraDataInfoList(allList);
                int bUltraResultType = recordData.getBUltraResultType();
                // Unlike the other result types, 0 rather than -1 means no B-ultra result.
                if (bUltraResultType != 0) {
                    bUltraResultTypeMap.put(date, bUltraResultType);
                }
                float bUltraMaxResult = recordData.getBUltraMaxResult();
                if (bUltraMaxResult > -1) {
                    bUltraMaxResultMap.put(date, bUltraMaxResult);
                }
                if (!allList.isEmpty()) {
                    bUltraDataInfoMap.put(date, allList);
                }
            }
            // Reached only when day records exist; otherwise the summary carries none of these
            // maps.
            userRecordData.setAbnormalMap(abnormalFlagMap);
            userRecordData.setAbnormalMsgMap(abnormalMessageMap);
            userRecordData.setAbnormalLineChatxValueMap(abnormalChartXMap);
        }
        return userRecordData;
    }
}

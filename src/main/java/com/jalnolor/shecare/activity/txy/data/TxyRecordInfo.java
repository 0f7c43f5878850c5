/*
 * Holds one fetal heart monitoring record as a serializable bean and classifies its trace into one
 * of seven abnormal-state flags. calFlag starts from the stored average and the history JSON,
 * which GsonUtil parses into FhrData; only the values in its v list are read. It combines three
 * tests into the flag: a count of high-variation windows, a check for a long run above a
 * threshold, and the overall range of the values. The flag is only returned, so callers must store
 * it themselves with setFlag.
 */
package com.jalnolor.shecare.activity.txy.data;

import com.jalnolor.shecare.activity.txy.util.GsonUtil;
import com.jalnolor.shecare.common.util.UuidUtils;

import java.io.Serializable;

/**
 * Serializable lets RecordFragment pass a whole record to the history screen as a route extra.
 */
public class TxyRecordInfo implements Serializable {

    // Cardiotocography graph abnormal state
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;
    public static final int FLAG_7 = 7;
    /**
     * 胎心率
     */
    public static final int STATE_HIGH = 3;
    public static final int STATE_LOW = 1;
    public static final int STATE_NOR = 2;
    private String audio;
    private int averageFhr;//平均胎心
    private int days;
    private int deleted;
    private String history;
    private int isSynced;
    private int maxFhr;
    private String memo;
    private int minFhr;
    private int quickening;
    private long recordCreateTime;
    private int userId;

    private int averageFhrState;//胎心平均状态(1:胎心低;2:胎心正常;3:胎心高;)
    private String record_uuid;
    private int flag;//异常曲线标志(1~7),目前默认为0
    private int duration;//检测时长
    private long gmtCreateTime;
    private long gmtUpdateTime;
    private String title;
    private int week;

    private String thumbnail;//缩略图地址
    private boolean showGuide;

    public TxyRecordInfo() {
        // Each new instance gets a freshly generated uuid, and setRecord_uuid can replace it.
        record_uuid = UuidUtils.getUUID();
    }

    /**
     * The average comes from the stored averageFhr field, not from the parsed values. Unless
     * parsing fails or there is no data, each FLAG_* outcome is decided by the branch chain at the
     * end.
     */
    public int calFlag(int duration, int fhrThreshold) {
        int averageFhr = getAverageFhr();
        int flag = FLAG_7;

        FhrData fhrData = null;
        try {
            // A parse failure is caught and printed, which leaves fhrData null, so the method
            // returns FLAG_7.
            fhrData = (FhrData) GsonUtil.getJsonData(getHistory(), FhrData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no values to inspect, FLAG_7 is returned whatever the stored average is.
        if (fhrData == null || fhrData.getV() == null || fhrData.getV().isEmpty()) {
            return flag;
        }

        // countDuration is the length of the current run above fhrThreshold. maxVariation and
        // minVariation track only values above 70.
        int countDuration = 0;
        int maxVariation = Integer.MIN_VALUE;
        int minVariation = Integer.MAX_VALUE;

        int badVariation = 0;
        // beginIndex is the first index of the next window.
        int beginIndex = 0;

        // Count windows of up to 60 values (cut at a value below 60) whose range is at least 20
        for (int i = 0, size = fhrData.getV().size(); i < size; i++) {
            // i is reset to the window start, so the for loop's i++ only drives the exit test.
            // With 130 values all 60 or more, the windows are 0-59, 61-120 and 122-129, and then
            // the loop ends.
            i = beginIndex;
            int tmpMax = Integer.MIN_VALUE;
            int tmpMin = Integer.MAX_VALUE;
            while (i >= 0 && i < beginIndex + 60 && i < size) {
                int tmpValue = fhrData.getV().get(i);
                if (tmpValue < 60) {
                    break;
                }
                if (tmpValue < tmpMin) {
                    tmpMin = tmpValue;
                }
                if (tmpValue > tmpMax) {
                    tmpMax = tmpValue;
                }
                i++;
            }
            // If the window's first value is below 60, the window is empty and MIN_VALUE minus
            // MAX_VALUE wraps to 1, so it is not counted.
            if ((tmpMax - tmpMin) >= 20) {
                badVariation++;
            }
            // The next window starts one past where this one stopped, so the value that ended a
            // window is never inside any window.
            beginIndex = i + 1;
        }

        int validCount = 0;
        boolean fhrDurationFlag = false;
        for (int i = 0; i < fhrData.getV().size(); i++) {
            int fhrValue = fhrData.getV().get(i);
            // Consecutive values above the threshold
            if (fhrValue > fhrThreshold) {
                countDuration++;
            } else {
                countDuration = 0;
            }
            // Once set, the flag stays true, so any single run of 120 consecutive values above the
            // threshold anywhere in the trace is enough.
            if (countDuration >= 120) {
                fhrDurationFlag = true;
            }
            if (fhrValue > 70) {
                validCount++;
                if (fhrValue < minVariation) {
                    minVariation = fhrValue;
                }
                if (fhrValue > maxVariation) {
                    maxVariation = fhrValue;
                }
            }
        }

        boolean badVariationFlag = false;
        // For example, the values 80, 100 and 140 give three valid values and a range of 60, which
        // sets the flag.
        if (validCount >= 3 && (maxVariation - minVariation) > 50) {
            badVariationFlag = true;
        }

        // Branch order decides the result. 110 is caught here, so FLAG_4 covers 70-109. 70 falls
        // to FLAG_4, so FLAG_6 covers only averages below 70, and only when badVariationFlag is
        // false. An average of 171 or more can reach FLAG_3.
        if (averageFhr >= 110 && averageFhr <= 170) {//正常范围110-170
            // For example, an average of 120 with two windows of range 20 or more gives FLAG_2,
            // while zero or one such window gives FLAG_1.
            if(badVariation<=1){
                flag = FLAG_1;
            } else if(badVariation > 1){
                flag = FLAG_2;
            }
        } else if (averageFhr > 170 && fhrDurationFlag) {
            flag = FLAG_3;
        } else if (averageFhr >= 70 && averageFhr <= 110) {
            flag = FLAG_4;
        } else if (badVariationFlag) {
            flag = FLAG_5;
        } else if (averageFhr <= 70) {
            flag = FLAG_6;
        } else{
            flag = FLAG_7;
        }
        return flag;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getAverageFhr() {
        return averageFhr;
    }

    public void setAverageFhr(int averageFhr) {
        this.averageFhr = averageFhr;
    }

    public int getAverageFhrState() {
        return averageFhrState;
    }

    public void setAverageFhrState(int averageFhrState) {
        this.averageFhrState = averageFhrState;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * RecordFragment deletes a record by setting this to 1 and saving it, rather than removing it
     * from storage here.
     */
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * calFlag does not call this, so the stored flag changes only when a caller sets it.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getGmtCreateTime() {
        return gmtCreateTime;
    }

    public void setGmtCreateTime(long gmtCreateTime) {
        this.gmtCreateTime = gmtCreateTime;
    }

    public long getGmtUpdateTime() {
        return gmtUpdateTime;
    }

    public void setGmtUpdateTime(long gmtUpdateTime) {
        this.gmtUpdateTime = gmtUpdateTime;
    }

    /**
     * history is the JSON text that calFlag parses into FhrData.
     */
    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public int getMaxFhr() {
        return maxFhr;
    }

    public void setMaxFhr(int maxFhr) {
        this.maxFhr = maxFhr;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getMinFhr() {
        return minFhr;
    }

    public void setMinFhr(int minFhr) {
        this.minFhr = minFhr;
    }

    public int getQuickening() {
        return quickening;
    }

    public void setQuickening(int quickening) {
        this.quickening = quickening;
    }

    public long getRecordCreateTime() {
        return recordCreateTime;
    }

    public void setRecordCreateTime(long recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }

    public String getRecord_uuid() {
        return record_uuid;
    }

    public void setRecord_uuid(String record_uuid) {
        this.record_uuid = record_uuid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }
}

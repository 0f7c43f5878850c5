/*
 * Holds one test paper record for display: plain fields set by callers through setters, plus a few
 * getters that derive display text. DateUtils2 turns the stored date string and cycle bounds into
 * an item date, an item time, a cycle range title and a day-in-cycle count. The ratio string is
 * trimmed of trailing zeros by rvZeroAndDot. getDayInCycle prefers recomputing from startCyle and
 * date over the stored dayInCycle, so both must be set for the recomputation to take effect.
 */
package com.jalnolor.shecare.http.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

import date.DateUtils2;

import java.util.Date;
import java.util.Locale;

public class OvulationTestPaperBean {

    /**
     * year, month, day and today start as empty strings rather than null, so their getters return
     * "" until a setter supplies another value.
     */
    private String year = "";
    private String month = "";
    private String day = "";
    private String today = "";
    private boolean firstInDay;
    private int page;
    private int type;
    /**
     * Starts true; read back through getPeriod and changed with setHasPeriod.
     */
    private boolean hasPeriod = true;
    private String paperID;
    private String date;
    private int paperShape;
    private String pic;
    private String imgPoints;
    private int lhResult;
    private int manualPeak;
    private int peak;
    private int firstPos;
    private int hcgResult;
    /**
     * Fallback for getDayInCycle, returned only when startCyle is not positive or the
     * recomputation throws.
     */
    private long dayInCycle;
    /**
     * getDayInCycle reads this as seconds and multiplies it by 1000 for Date; a value of 0 or less
     * means no start, and getCycleTitle then prints a blank placeholder.
     */
    private long startCyle;
    /**
     * A value of 0 or less makes getCycleTitle print the blank placeholder for the end half.
     */
    private long endCycle;
    /**
     * -1 until setCalcResult is called.
     */
    private int calcResult = -1;
    /**
     * -1 until set, which getCalcRatioResultStr renders as "-1".
     */
    private double calcRatioResult = -1;
    private String calcResultDesc;
    private double ratio;
    /**
     * isResultException compares this against -1 and -2. It starts at 0 here, so a fresh bean with
     * ratio above 1500 does not count as an exception until manualRatio is set to -1.
     */
    private double manualRatio;
    private String result;
    private int sexTypeIcon;
    private String sexTime;
    private boolean showAnim;
    private boolean isPregnancy;
    private String paperHintContent;
    private PaperCyclesAnalysisResp.UrlData paperHintContentUrl;
    private String hcgPaperHintContent;

    // 大于 100 的品牌值按 0 返回
    private int lhBrand;

    private int lhPaperAlType;

    private double locationC;

    private double locationT;

    private boolean showSexSug;

    private boolean showSexRecord;
    private String sexId;


    public static final int TYPE_CIRCLE_TITLE = 0;
    public static final int TYPE_NO_CIRCLE_TITLE = 1;
    public static final int TYPE_NO_CIRCLE_TITLE_HINT = 2;

    public double getCalcRatioResult() {
        return calcRatioResult;
    }

    /**
     * Formats with Locale.US so the decimal separator is always a dot, which rvZeroAndDot needs to
     * find. Example: 2.5 becomes "2.50" then "2.5"; 3.0 becomes "3.00" then "3"; the default -1
     * becomes "-1".
     */
    public String getCalcRatioResultStr() {
        String srr = "";
        srr = String.format(Locale.US, "%.2f", calcRatioResult);
        srr = rvZeroAndDot(srr);
        return srr;
    }

    public int getCalcResult() {
        return calcResult;
    }

    public String getCalcResultDesc() {
        return calcResultDesc;
    }

    /**
     * Builds "start - end", formatting each side from its stored cycle bound with DateUtils2. A
     * bound of 0 or less is replaced by a fixed run of spaces, so the separator stays in place
     * when either end is missing.
     */
    public String getCycleTitle() {
        StringBuilder tip2 = new StringBuilder();
        long startCylce = getStartCyle();
        if (startCylce > 0) {
            tip2.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(getStartCyle()));
            tip2.append(" - ");
        } else {
            String temp = "    \u3000  \u3000  \u3000";
            tip2.append(temp).append(" - ");
        }
        long endCycle = getEndCycle();
        if (endCycle > 0) {
            tip2.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(getEndCycle()));
        } else {
            String temp = "    \u3000  \u3000  \u3000";
            tip2.append(temp);
        }
        return tip2.toString();
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns two strings: the paper date formatted by DateUtils2.getPaperDateNR, and the day of
     * month as a plain number. When DateUtils2.getDateYMD yields an empty result, both entries are
     * empty strings.
     */
    public String[] getDateArray() {
        String tmp = DateUtils2.getDateYMD(this.getDate());
        if (TextUtils.isEmpty(tmp)) {
            return new String[]{"", ""};
        }
        String[] strings = new String[2];
        // Expects a year-month-day string split on "-"; a part that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        String dateArr[] = tmp.split("-");
        Integer.valueOf(dateArr[0]);
        Integer.valueOf(dateArr[1]);
        // Parsing through Integer drops leading zeros, so a day part of "07" becomes "7".
        Integer day = Integer.valueOf(dateArr[2]);
        strings[0] = DateUtils2.getPaperDateNR(DateUtils2.getDateToSencond(tmp));
        strings[1] = String.valueOf(day);
        return strings;
    }

    public String getDay() {
        return day;
    }

    public long getDayInCycle() {
        // 有周期开始时间时，按试纸日期重新计算周期第几天
        try {
            if (startCyle > 0) {
                // Adds 1 so the cycle start day itself counts as day 1. The test date string is
                // converted to seconds by DateUtils2.getDateToSencond, and both values are scaled
                // to milliseconds for Date.
                return DateUtils2.getDayInterval(new Date(startCyle * 1000),
                        new Date(DateUtils2.getDateToSencond(this.date) * 1000)) + 1;
            }
        } catch (Exception e) {
            // Any failure in parsing or in the interval falls through to the stored dayInCycle.
            e.printStackTrace();
        }
        return dayInCycle;
    }

    public long getEndCycle() {
        return endCycle;
    }

    public int getFirstPos() {
        return firstPos;
    }

    public String getHcgPaperHintContent() {
        return hcgPaperHintContent;
    }

    public int getHcgResult() {
        return hcgResult;
    }

    public String getImgPoints() {
        return imgPoints;
    }

    /**
     * Catches an empty or null date before handing it to DateUtils2 and returns "" instead.
     */
    public String getItemDate() {
        if (TextUtils.isEmpty(getDate())) {
            return "";
        }
        return DateUtils2.getDateMD(getDate());
    }

    /**
     * Unlike getItemDate, this passes date to DateUtils2 without an empty check.
     */
    public String getItemTime() {
        return DateUtils2.getDateHM(date);
    }

    public int getLhBrand() {
        if (lhBrand > 100) {
            return 0;
        }
        return lhBrand;
    }

    public int getLhPaperAlType() {
        return lhPaperAlType;
    }

    public int getLhResult() {
        return lhResult;
    }

    public double getLocationC() {
        return locationC;
    }

    public double getLocationT() {
        return locationT;
    }

    public int getManualPeak() {
        return manualPeak;
    }

    public double getManualRatio() {
        return manualRatio;
    }

    public String getMonth() {
        return month;
    }

    public int getPage() {
        return page;
    }

    public String getPaperHintContent() {
        return paperHintContent;
    }

    public PaperCyclesAnalysisResp.UrlData getPaperHintContentUrl() {
        return paperHintContentUrl;
    }

    public String getPaperID() {
        return paperID;
    }

    public int getPaperShape() {
        return paperShape;
    }

    public int getPeak() {
        return peak;
    }

    public boolean getPeriod() {
        return hasPeriod;
    }

    public String getPic() {
        return pic;
    }


    /**
     * Builds the image address from a fixed prefix, the "lh" folder and paperID with a ".jpg"
     * suffix, without reading the pic field. A null paperID puts the text "null" in the file name.
     */
    public String getPicUrl() {
        return "https://yunchengpaper.oss-cn-beijing.aliyuncs.com/" + "lh" + "/" + paperID + ".jpg";
    }

    public double getRatio() {
        return ratio;
    }

    public String getResult() {
        return result;
    }

    public String getSexId() {
        return sexId;
    }

    public String getSexTime() {
        return sexTime;
    }

    public int getSexTypeIcon() {
        return sexTypeIcon;
    }

    public long getStartCyle() {
        return startCyle;
    }

    public String getToday() {
        return today;
    }

    public int getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public boolean isFirstInDay() {
        return firstInDay;
    }

    public boolean isPregnancy() {
        return isPregnancy;
    }

    public boolean isShowSexRecord() {
        return showSexRecord;
    }

    public boolean isShowSexSug() {
        return showSexSug;
    }

    /**
     * 比值超过 1500 且手动比值为 -1，或手动比值为 -2 时算异常
     *
     * @return 是否异常
     */
    public boolean isResultException() {
        return (ratio > 1500 && manualRatio == -1) || manualRatio == -2;
    }

    /**
     * Strips trailing zeros after a decimal point, then any dangling point. Example: "12.500"
     * becomes "12.5"; "4.00" becomes "4." then "4"; "100" stays "100" because it has no point.
     */
    public String rvZeroAndDot(String s) {
        if (s.isEmpty()) {
            return "";
        }
        // indexOf > 0 means a point exists and is not the first character, so whole numbers such
        // as "100" keep their zeros.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public void setCalcRatioResult(double calcRatioResult) {
        this.calcRatioResult = calcRatioResult;
    }

    public void setCalcResult(int calcResult) {
        this.calcResult = calcResult;
    }

    public void setCalcResultDesc(String calcResultDesc) {
        this.calcResultDesc = calcResultDesc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndCycle(long endCycle) {
        this.endCycle = endCycle;
    }

    public void setFirstInDay(boolean firstInDay) {
        this.firstInDay = firstInDay;
    }

    public void setFirstPos(int firstPos) {
        this.firstPos = firstPos;
    }

    public void setHasPeriod(boolean hasPeriod) {
        this.hasPeriod = hasPeriod;
    }

    public void setHcgPaperHintContent(String hcgPaperHintContent) {
        this.hcgPaperHintContent = hcgPaperHintContent;
    }

    public void setHcgResult(int hcgResult) {
        this.hcgResult = hcgResult;
    }

    public void setImgPoints(String imgPoints) {
        this.imgPoints = imgPoints;
    }

    public void setLhBrand(int lhBrand) {
        this.lhBrand = lhBrand;
    }

    public void setLhPaperAlType(int lhPaperAlType) {
        this.lhPaperAlType = lhPaperAlType;
    }

    public void setLhResult(int lhResult) {
        this.lhResult = lhResult;
    }

    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }

    public void setManualPeak(int manualPeak) {
        this.manualPeak = manualPeak;
    }

    public void setManualRatio(double manualRatio) {
        this.manualRatio = manualRatio;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPaperHintContent(String paperHintContent) {
        this.paperHintContent = paperHintContent;
    }

    public void setPaperHintContentUrl(PaperCyclesAnalysisResp.UrlData paperHintContentUrl) {
        this.paperHintContentUrl = paperHintContentUrl;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public void setPaperShape(int paperShape) {
        this.paperShape = paperShape;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPregnancy(boolean pregnancy) {
        isPregnancy = pregnancy;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public void setSexTime(String sexTime) {
        this.sexTime = sexTime;
    }

    public void setSexTypeIcon(int sexTypeIcon) {
        this.sexTypeIcon = sexTypeIcon;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public void setShowSexRecord(boolean showSexRecord) {
        this.showSexRecord = showSexRecord;
    }

    public void setShowSexSug(boolean showSexSug) {
        this.showSexSug = showSexSug;
    }

    public void setStartCyle(long startCyle) {
        this.startCyle = startCyle;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Getter for showAnim, named without the is/get prefix that the other accessors use.
     */
    public boolean showAnim() {
        return showAnim;
    }
}

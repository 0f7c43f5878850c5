/*
 * Holds one blood test row: a test time, hcg, e2 and p results each with a unit string, sync and
 * deleted flags, an image path, a memo, a test id, and display fields for a cycle title, analysis
 * and hcg increase. Apart from plain accessors, the only logic is text formatting.
 * getHcgIncreaseStr renders the stored increase as a percent or as a multiple, and uses the static
 * rvZeroAndDot to trim trailing zeros from the multiple.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.Locale;

public class HcgBloodTestListItemBean implements Serializable {
    private String testTime;

    /**
     * The three results start at -1 rather than 0, so a bean whose result setters are never called
     * reports -1 for each.
     */
    private double hcgResult = -1;

    private String hcgUnit;

    private double e2Result = -1;

    private String e2Unit;

    private double pResult = -1;

    private String pUnit;

    private int isSynced;

    private int deleted;

    private String imagePath;

    private String memo;

    private String testId;

    private String cycleTitle;

    private boolean cycleFirstData;

    private boolean showAnalysis;

    /**
     * Defaults to 0, which getHcgIncreaseStr renders as "0%".
     */
    private double hcgIncrease = 0;

    private boolean showHcgIncrease;

    /**
     * An empty string returns the empty string, and null throws NullPointerException at isEmpty.
     * Trailing zeros, then a trailing dot, are stripped only when a dot appears after the first
     * character: "2.50" gives "2.5", "3.0" gives "3." then "3", while "100" has no dot and stays
     * "100".
     */
    public static String rvZeroAndDot(String s) {
        String value = "";
        if (s.isEmpty()) {
            return value;
        } else {
            if (s.indexOf(".") > 0) {
                s = s.replaceAll("0+?$", "");
                s = s.replaceAll("[.]$", "");
            }
            return s;
        }
    }

    public String getCycleTitle() {
        return cycleTitle;
    }

    public int getDeleted() {
        return deleted;
    }

    public double getE2Result() {
        return e2Result;
    }

    public String getE2Unit() {
        return e2Unit;
    }

    public double getHcgIncrease() {
        return hcgIncrease;
    }

    /**
     * Values up to 100 are cast to int, which truncates toward zero: 85.7 gives "85%" and -20.5
     * gives "-20%". Larger values are divided by 100 and formatted to one decimal with
     * Locale.ROOT, so the decimal mark is always a dot that rvZeroAndDot can find. For example,
     * 250 gives "2.5" and then "2.5倍", and 300 gives "3.0", trimmed to "3倍".
     */
    public String getHcgIncreaseStr() {
        if (hcgIncrease <= 100) {
            return (int) hcgIncrease + "%";
        } else {
            return rvZeroAndDot(String.format(Locale.ROOT, "%.1f", hcgIncrease / 100)) + "倍";
        }
    }

    public double getHcgResult() {
        return hcgResult;
    }

    public String getHcgUnit() {
        return hcgUnit;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public String getMemo() {
        return memo;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestTime() {
        return testTime;
    }

    public double getpResult() {
        return pResult;
    }

    public String getpUnit() {
        return pUnit;
    }

    public boolean isCycleFirstData() {
        return cycleFirstData;
    }

    public boolean isShowAnalysis() {
        return showAnalysis;
    }

    public boolean isShowHcgIncrease() {
        return showHcgIncrease;
    }


    public void setCycleFirstData(boolean cycleFirstData) {
        this.cycleFirstData = cycleFirstData;
    }

    public void setCycleTitle(String cycleTitle) {
        this.cycleTitle = cycleTitle;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setE2Result(double e2Result) {
        this.e2Result = e2Result;
    }

    public void setE2Unit(String e2Unit) {
        this.e2Unit = e2Unit;
    }

    public void setHcgIncrease(final double hcgIncrease) {
        this.hcgIncrease = hcgIncrease;
    }

    public void setHcgResult(final double hcgResult) {
        this.hcgResult = hcgResult;
    }

    public void setHcgUnit(String hcgUnit) {
        this.hcgUnit = hcgUnit;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setShowAnalysis(boolean showAnalysis) {
        this.showAnalysis = showAnalysis;
    }

    public void setShowHcgIncrease(final boolean showHcgIncrease) {
        this.showHcgIncrease = showHcgIncrease;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setpResult(double pResult) {
        this.pResult = pResult;
    }

    public void setpUnit(String pUnit) {
        this.pUnit = pUnit;
    }
}

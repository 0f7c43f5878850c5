/*
 * Holds one temperature upload: a millisecond timestamp, a list of readings and the unit they are
 * in.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.ArrayList;

public class StudyTestTempReq {

    /**
     * Values for unit; setUnit stores any string, so callers pass one of these two.
     */
    public static String UNIT_C = "centigrade";
    public static String UNIT_F = "fahrenheit";

    private long                createTime;                                                                                            // 时间戳，毫秒
    private ArrayList<Double>   temperatures;                                                                                          // 温度
    private String              unit;                                                                                                  // 温度单位: fahrenheit（华氏度）或者 centigrade（摄氏度）

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<Double> getTemperatures() {
        return temperatures;
    }

    public String getUnit() {
        return unit;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setTemperatures(ArrayList<Double> temperatures) {
        this.temperatures = temperatures;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}

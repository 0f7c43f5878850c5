/*
 * Holds one calendar date together with the day cells shown for it, a list of predicted time spans
 * and an assumed period length. The fields are plain state filled through setters. getUserMensLen
 * returns 5 when the stored length is 0. getStringToDate turns a text date into epoch seconds that
 * callers can store in TimeSpan bounds.
 */
package com.jalnolor.shecare.base.widget.calendar.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @classname CalendarDate
 */
public class CalendarDate implements Serializable {

    /**
     * Starts as an empty list rather than null, so callers can add cells or iterate before any
     * setter replaces it.
     */
    private ArrayList<CalendarDay> dayCellBeanList = new ArrayList<>();

    private ArrayList<TimeSpan> preProducts = new ArrayList<>();

    /**
     * userMensLen stays 0 until set, and getUserMensLen treats that 0 as unset.
     */
    private int year, month, day, userMensLen,index;

    private long time;

    private String date;

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<CalendarDay> getDayCellBeanList() {
        return dayCellBeanList;
    }

    public int getIndex() {
        return index;
    }

    public int getMonth() {
        return month;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayCellBeanList(ArrayList<CalendarDay> dayCellBeanList) {
        this.dayCellBeanList = dayCellBeanList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public ArrayList<TimeSpan> getPreProducts() {
        return preProducts;
    }

    /**
     * Accepts yyyy-MM-dd or yyyy.MM.dd, with or without a time part. A value with no colon gets "
     * 00:00:00" appended, so a bare date parses as midnight in the default time zone. The
     * separator picks the pattern. If parsing throws, the stack trace is printed and the current
     * time is used instead. Milliseconds are divided by 1000 with truncation, so 1500 ms gives 1.
     */
    public long getStringToDate(String time) {
        if (!time.contains(":")) {
            time += " 00:00:00";
        }
        SimpleDateFormat sdf = null;
        if (time.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (time.contains(".")) {
            sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        }
        Date d = new Date();
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (d.getTime() / 1000);
    }

    public long getTime() {
        return time;
    }

    public int getUserMensLen() {
        // A stored 0 means the length was never set, so 5 is returned. Any other value is returned
        // unchanged.
        return userMensLen==0?5:userMensLen;
    }

    public int getYear() {
        return year;
    }

    public void setPreProducts(ArrayList<TimeSpan> preProducts) {
        this.preProducts = preProducts;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserMensLen(int userMensLen) {
        this.userMensLen = userMensLen;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 时间段
     *
     * @classname TimeSpan
     */
    public static class TimeSpan implements Serializable {

        /**
         * Both bounds are plain longs, and nothing checks that startTime comes before endTime.
         */
        private long startTime, endTime;

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}

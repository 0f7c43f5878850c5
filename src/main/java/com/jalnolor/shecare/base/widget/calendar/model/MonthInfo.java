/*
 * Holds one month's data: its year, month and index, the day cells shown in it, a list of
 * predicted time ranges, and an assumed period length that reads as 5 while unset. getStringToDate
 * turns a text date into epoch seconds using the same rules as the matching method in
 * CalendarDate. TimeRange carries a start and end pair.
 */
package com.jalnolor.shecare.base.widget.calendar.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MonthInfo implements Serializable {

    /**
     * Starts empty, so callers can fill or iterate it before any setter runs.
     */
    private ArrayList<CalendarDay> dayCellBeanList = new ArrayList<>();
    private int index, year, month,userMensLen;

    public ArrayList<CalendarDay> getDayCellBeanList() {
        return dayCellBeanList;
    }

    public int getIndex() {
        return index;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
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

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Declared below the accessors but still initialized to an empty list before any constructor
     * body runs.
     */
    private ArrayList<TimeRange> preProducts = new ArrayList<>();

    /**
     * 获取经期天数，未设置时为5
     */
    public int getUserMensLen() {
        return userMensLen==0?5:userMensLen;
    }

    /**
     * 设置经期天数
     */
    public void setUserMensLen(int userMensLen) {
        this.userMensLen = userMensLen;
    }

    public ArrayList<TimeRange> getPreProducts() {
        return preProducts;
    }

    public void setPreProducts(ArrayList<TimeRange> preProducts) {
        this.preProducts = preProducts;
    }

    /**
     * A value without a colon gets " 00:00:00" appended, then a dash selects yyyy-MM-dd and a dot
     * selects yyyy.MM.dd. A parse error prints the stack trace and yields the current time. The
     * result is whole seconds, truncated from milliseconds.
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

    public static class TimeRange implements Serializable {
        /**
         * Nothing enforces any ordering between startTime and endTime.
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

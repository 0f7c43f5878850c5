/*
 * Carries a reminder response whose payload groups per-week content, per-day content inside each
 * week, and marketing entries that span a range of weeks. The outer class extends BaseModel and
 * adds one Data payload. Data holds a version number and two lists, each WeekInfo holds its own
 * list of WeekDayInfo, and each MarketingInfo carries two JPushContextBean objects. Every class
 * here is a plain holder: getters return the stored references, and setters replace them with no
 * checks or copies. The nested classes implement Serializable, so a built tree can be written out
 * only if every object in it is serializable too.
 */
package com.jalnolor.shecare.http.model;

import com.jalnolor.shecare.http.postreq.JPushContextBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PregBabyRemindResp extends BaseModel {

    /**
     * Null until setData is called, so callers must check it before reaching the lists inside.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The lists stay null until their setters run. The getters hand back the same ArrayList, so
     * changes made through a returned list show up in this object.
     */
    public static class Data implements Serializable {
        private ArrayList<MarketingInfo> marketingInfo;
        /**
         * An int, so it reads 0 when never set rather than null.
         */
        private int version;
        private ArrayList<WeekInfo> weekInfo;

        public ArrayList<MarketingInfo> getMarketingInfo() {
            return marketingInfo;
        }

        public int getVersion() {
            return version;
        }

        public ArrayList<WeekInfo> getWeekInfo() {
            return weekInfo;
        }

        public void setMarketingInfo(ArrayList<MarketingInfo> marketingInfo) {
            this.marketingInfo = marketingInfo;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setWeekInfo(ArrayList<WeekInfo> weekInfo) {
            this.weekInfo = weekInfo;
        }
    }

    /**
     * Holds a week number and a day number side by side with two text fields. The ints read 0 and
     * the strings read null until their setters run.
     */
    public static class WeekDayInfo implements Serializable {

        private String babyInfo;
        private int day;
        private int id;
        private String momInfo;
        private int week;

        public String getBabyInfo() {
            return babyInfo;
        }

        public int getDay() {
            return day;
        }

        public int getId() {
            return id;
        }

        public String getMomInfo() {
            return momInfo;
        }

        public int getWeek() {
            return week;
        }

        public void setBabyInfo(String babyInfo) {
            this.babyInfo = babyInfo;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMomInfo(String momInfo) {
            this.momInfo = momInfo;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }

    public static class WeekInfo implements Serializable {
        private String devPoint;
        private int id;
        private String info;
        private String size;
        private int week;
        /**
         * Day entries for this week. Nothing here checks that each WeekDayInfo's own week matches
         * this object's week.
         */
        private ArrayList<WeekDayInfo> weekDayInfoList;

        public String getDevPoint() {
            return devPoint;
        }

        public int getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getSize() {
            return size;
        }

        public int getWeek() {
            return week;
        }

        public ArrayList<WeekDayInfo> getWeekDayInfoList() {
            return weekDayInfoList;
        }

        public void setDevPoint(String devPoint) {
            this.devPoint = devPoint;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public void setWeekDayInfoList(ArrayList<WeekDayInfo> weekDayInfoList) {
            this.weekDayInfoList = weekDayInfoList;
        }
    }

    /**
     * The fields fall into two parallel groups by name: markInfo, markUrl and extras, and
     * markPopInfo, markPopUrl and popExtras. Either JPushContextBean may be null if never set.
     */
    public static class MarketingInfo implements Serializable {
        private JPushContextBean extras;
        private int id;
        private String markInfo;
        private String markPopInfo;
        private String markPopUrl;
        private String markUrl;
        private JPushContextBean popExtras;
        /**
         * Both bounds are plain ints that default to 0, so an unset entry reads weekStart 0 and
         * weekEnd 0. No check keeps weekStart at or below weekEnd.
         */
        private int weekEnd;
        private int weekStart;

        public JPushContextBean getExtras() {
            return extras;
        }

        public int getId() {
            return id;
        }

        public String getMarkInfo() {
            return markInfo;
        }

        public String getMarkPopInfo() {
            return markPopInfo;
        }

        public String getMarkPopUrl() {
            return markPopUrl;
        }

        public String getMarkUrl() {
            return markUrl;
        }

        public JPushContextBean getPopExtras() {
            return popExtras;
        }

        public int getWeekEnd() {
            return weekEnd;
        }

        public int getWeekStart() {
            return weekStart;
        }

        public void setExtras(JPushContextBean extras) {
            this.extras = extras;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMarkInfo(String markInfo) {
            this.markInfo = markInfo;
        }

        public void setMarkPopInfo(String markPopInfo) {
            this.markPopInfo = markPopInfo;
        }

        public void setMarkPopUrl(String markPopUrl) {
            this.markPopUrl = markPopUrl;
        }

        public void setMarkUrl(String markUrl) {
            this.markUrl = markUrl;
        }

        public void setPopExtras(JPushContextBean popExtras) {
            this.popExtras = popExtras;
        }

        public void setWeekEnd(int weekEnd) {
            this.weekEnd = weekEnd;
        }

        public void setWeekStart(int weekStart) {
            this.weekStart = weekStart;
        }
    }

}

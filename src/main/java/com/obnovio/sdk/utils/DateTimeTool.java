package com.obnovio.sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the monitor. A pregnancy lasts 280 days up to the due date.
 */
public class DateTimeTool {
    public static final String DUE_DATE_PATTERN = "yyyy年MM月dd日";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final int PREGNANCY_DAYS = 280;

    public static Date str2Date(String str, String pattern) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads a due date stored as "yyyy年MM月dd日" or "yyyy-MM-dd".
     */
    public static Date toDate(String str) {
        Date date = str2Date(str, DUE_DATE_PATTERN);
        if (date == null) {
            date = str2Date(str, DATE_PATTERN);
        }
        return date;
    }

    /**
     * Whole days of pregnancy today for the given due date, or -1 without a due date.
     */
    public static int getPregnancyDays(Date dueDate) {
        if (dueDate == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar due = Calendar.getInstance();
        due.setTime(dueDate);
        due.set(Calendar.HOUR_OF_DAY, 0);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        long daysToDue = Math.round((due.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
        return (int) (PREGNANCY_DAYS - daysToDue);
    }

    /**
     * Completed week of pregnancy for the due date, e.g. 35 at 35 weeks and 3 days; 0 without a due
     * date.
     */
    public static int getGestationaYunlWeek(Date dueDate) {
        int days = getPregnancyDays(dueDate);
        if (days < 0) {
            return 0;
        }
        return days / 7;
    }

    /**
     * Text form of the week of pregnancy, e.g. "孕35周+3天".
     */
    public static String getGestationalWeeks(Date dueDate) {
        int days = getPregnancyDays(dueDate);
        if (days < 0) {
            return "";
        }
        int week = days / 7;
        int day = days % 7;
        return day == 0 ? "孕" + week + "周" : "孕" + week + "周+" + day + "天";
    }

    /**
     * Duration in ms as "mm分ss秒", e.g. 1200000 gives "20分00秒".
     */
    public static String million2mmss(long millis) {
        long seconds = millis / 1000;
        return twoDigits(seconds / 60) + "分" + twoDigits(seconds % 60) + "秒";
    }

    /**
     * Duration in ms as "mm:ss", e.g. 125000 gives "02:05".
     */
    public static String million2mms(long millis) {
        long seconds = millis / 1000;
        return twoDigits(seconds / 60) + ":" + twoDigits(seconds % 60);
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

package com.jalnolor.shecare.home.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar names for the calendar title: the stem-branch year, its animal and lunar months.
 */
public class LunarCalendar {
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Stem and branch of the year, e.g. 1984 gives 甲子 and 2024 gives 甲辰.
     */
    public static String cyclical(int year) {
        int num = year - 4;
        return STEMS[((num % 10) + 10) % 10] + BRANCHES[((num % 12) + 12) % 12];
    }

    /**
     * The year's animal in brackets, e.g. 2024 gives (龙).
     */
    public static String animalsYear(int year) {
        return "(" + ANIMALS[(((year - 4) % 12) + 12) % 12] + ")";
    }

    /**
     * Lunar month name of the given Gregorian day (month 1-12), e.g. 正月 or 闰四月.
     */
    public static String lunarMonth(int year, int month, int day) {
        ChineseCalendar lunar = toLunar(year, month, day);
        String name = MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
        return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
    }

    /**
     * Lunar day name of the given Gregorian day (month 1-12), e.g. 初一, 十五 or 廿三; the first
     * day of a lunar month gives the month's name instead.
     */
    public static String lunarDay(int year, int month, int day) {
        ChineseCalendar lunar = toLunar(year, month, day);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            return lunarMonth(year, month, day);
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
    }

    private static ChineseCalendar toLunar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(calendar.getTimeInMillis());
        return lunar;
    }
}

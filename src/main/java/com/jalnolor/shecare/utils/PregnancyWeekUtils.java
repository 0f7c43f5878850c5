/*
 * Turns a pregnancy day count into a week number or a localized weeks-and-days label. The day
 * count comes either from the home calendar model, where dayOfCycle is used only when the details
 * exist and desc is non-empty (otherwise it is 1), or from the difference between two date strings
 * plus one. All paths end in the int overloads, which split the days with integer division and
 * remainder by 7.
 */
package com.jalnolor.shecare.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.server.CalendarResolve;

import date.DateUtils2;

/**
 * 计算怀孕周数显示
 */
public class PregnancyWeekUtils {

    /**
     * Falls back to day 1 when the calendar model, its details or its desc is missing, giving the
     * label for zero weeks and one day.
     */
    public static String formatPregnancyWeek(Context context, String startDate) {
        CalendarDay homeDateModel = CalendarResolve.homeCalendarModel(context, startDate);
        int pregnancyDays = 1;
        if (homeDateModel != null && homeDateModel.getDetailsData() != null && !TextUtils.isEmpty(homeDateModel.getDetailsData().getDesc())) {
            pregnancyDays = homeDateModel.getDetailsData().dayOfCycle;
        }
        return PregnancyWeekUtils.formatPregnancyWeek(pregnancyDays);
    }

    public static String formatPregnancyWeekAll(int differentDays) {
        // Worked cases: 14 gives week 2, day 0, and the pregnancy_week text with "2". 5 gives week
        // 0, day 5, and the pregnancy_day text with "5". 15 gives week 2, day 1, and
        // pregnancy_week_day. Here week and day are passed as ints, while the other two branches
        // pass strings.
        int week = differentDays / 7;
        int day = differentDays % 7;
        String showText;
        if (day == 0) {
            showText = String.format(App.getAppString(R.string.pregnancy_week), "" + week);
        } else {
            if (week == 0) {
                showText = String.format(App.getAppString(R.string.pregnancy_day), "" + day);
            } else {
                showText = String.format(App.getAppString(R.string.pregnancy_week_day)
                        .replaceAll("\\n", ""), week, day);

            }
        }
        return showText;
    }

    /**
     * 获取当地怀孕天数
     */
    public static int getPregnancyDays(Context context) {
        CalendarDay homeDateModel = CalendarResolve.homeCalendarModel(context);
        int pregnancyDays = 1;
        if (homeDateModel != null && homeDateModel.getDetailsData() != null && !TextUtils.isEmpty(homeDateModel.getDetailsData().getDesc())) {

            pregnancyDays = homeDateModel.getDetailsData().dayOfCycle;
        }
        return pregnancyDays;
    }

    /**
     * 获取当地怀孕周数
     */
    public static int getPregnancyWeek(Context context) {
        CalendarDay homeDateModel = CalendarResolve.homeCalendarModel(context);
        int pregnancyDays = 1;
        if (homeDateModel != null && homeDateModel.getDetailsData() != null &&
                !TextUtils.isEmpty(homeDateModel.getDetailsData().getDesc())) {
            pregnancyDays = homeDateModel.getDetailsData().dayOfCycle;
        }
        return getPregnancyWeek(pregnancyDays);
    }

    /**
     * 返回孕周数 
     *
     * @param startDate 开始时间
     * @param sinceDate 目标时间
     */
    public static String formatPregnancyWeek(String startDate, String sinceDate) {
        // The seconds from getDateToSencond are turned into milliseconds with a long multiply.
        // Adding 1 makes the start day count as day 1: when both dates are the same day, the
        // difference of 0 becomes 1.
        int differentDays = (int) DateUtils2.differentDaysByMillisecond(
                DateUtils2.getDateToSencond(sinceDate) * 1000L,
                DateUtils2.getDateToSencond(startDate) * 1000L) + 1;
        return PregnancyWeekUtils.formatPregnancyWeek(differentDays);
    }

    /**
     * 返回孕周数
     *
     * @param startDate 开始时间
     * @param sinceDate 目标时间
     */
    public static int getPregnancyWeek(String startDate, String sinceDate) {
        int differentDays = (int) DateUtils2.differentDaysByMillisecond(
                DateUtils2.getDateToSencond(sinceDate) * 1000L,
                DateUtils2.getDateToSencond(startDate) * 1000L) + 1;
        return PregnancyWeekUtils.getPregnancyWeek(differentDays);
    }

    public static String formatPregnancyWeek(int differentDays) {
        int week = differentDays / 7;
        int day = differentDays % 7;
        // Worked cases: 7 gives "1 " plus the week string. 20 gives week 2, day 6, in
        // format_pregnancy_week_day. 0 gives "0 " plus the week string, because day 0 is tested
        // before week 0.
        return day == 0 ? week + " " + App.getAppString(R.string.week) :
                week == 0 ? String.format(App.getAppString(R.string.day_way_1), "" + day)
                        : String.format(App.getAppString(R.string.format_pregnancy_week_day), week, day);
    }

    /**
     * Truncates toward zero, so days 7 to 13 all give week 1.
     */
    public static int getPregnancyWeek(int differentDays) {
        return differentDays / 7;
    }
}

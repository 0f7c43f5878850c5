package com.jalnolor.shecare.stickycalendar.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Tags of the pager calendars' day cells.
 */
public class CalendarTagUtils {

    /**
     * The day of the calendar as "yyyy-MM-dd", e.g. 2024-03-07.
     */
    public static String getTagTimeStr(Calendar calendar) {
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}

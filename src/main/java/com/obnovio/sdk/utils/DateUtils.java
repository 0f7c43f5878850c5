/*
 * Static helpers that turn epoch milliseconds, Date objects and date strings into formatted text
 * and back, and count calendar days between dates. No formatter or calendar is kept in a field;
 * each one is created locally inside the call that uses it. Formatting and parsing use the
 * device's default time zone and locale, except formatServerDate, which reads its input as UTC.
 * Most formatting methods catch exceptions and return an empty string. daysBetween passes
 * ParseException to its caller, and toMillisecond lets parse errors escape as unchecked
 * exceptions.
 */
package com.obnovio.sdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.StringUtils;

/**
 * 日期（时间）工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * Pattern for a date and time to the second with 24-hour hours, e.g. "2024-03-05 14:07:09";
     * shitStringToLong parses with it.
     */
    public static final String FORMAT_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取两个时间之间间隔的天数
     *
     * @param begin
     * @param end
     * @return
     */
    public static List<String> betweenDays(long begin, long end) {
        // Collects every calendar date from begin's day to end's day inclusive as yyyy-MM-dd
        // strings, but only when the two fall on different days. If end's day is the same as or
        // before begin's day, the list stays empty.
        List<String> list = new ArrayList<String>();
        Date beginDate = new Date(begin);
        Date endDate = new Date(end);
        Calendar cBegin = Calendar.getInstance();
        cBegin.setTime(beginDate);
        // Both calendars are truncated to local midnight so the time of day cannot change the day
        // count.
        cBegin.set(Calendar.HOUR_OF_DAY, 0);
        cBegin.set(Calendar.MINUTE, 0);
        cBegin.set(Calendar.SECOND, 0);
        cBegin.set(Calendar.MILLISECOND, 0);
        Calendar cEnd = Calendar.getInstance();
        cEnd.setTime(endDate);
        cEnd.set(Calendar.HOUR_OF_DAY, 0);
        cEnd.set(Calendar.MINUTE, 0);
        cEnd.set(Calendar.SECOND, 0);
        cEnd.set(Calendar.MILLISECOND, 0);

        // Rounding rather than truncating absorbs 23- or 25-hour days at daylight-saving changes.
        // Example: begin 2024-01-01 15:00 and end 2024-01-03 08:00 give midnights two days apart,
        // so between is 2 and the loop adds 2024-01-01, 2024-01-02 and 2024-01-03.
        int between = (int) Math.round((cEnd.getTimeInMillis() - cBegin.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
        if (between > 0) {
            for (int i = 0; i <= between; i++) {
                list.add(getCurrentDate(cBegin.getTimeInMillis()));
                // Calendar.add rolls over month and year ends, so 2024-01-31 is followed by
                // 2024-02-01.
                cBegin.add(Calendar.DATE, 1);
            }
        }
        return list;

    }

    /**
     * Parses both yyyy-MM-dd strings as local midnights and returns bdate minus smdate in days,
     * negative when bdate is earlier. For example, "2024-01-01" and "2024-03-01" give 31 + 29 =
     * 60. Unparseable input throws ParseException to the caller.
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Rounded for the same daylight-saving reason as betweenDays; without it a 23-hour day
        // would count as one day less.
        long between_days = Math.round((time2 - time1) / (1000 * 3600 * 24.0));

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 格式化日期string
     *
     * @param dateStr
     * @param pattern
     * @return
     */
    public static String formatServerDate(String dateStr, String pattern) {

        // Null or empty input yields an empty string without attempting to parse.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        // Input is read as UTC with a literal T separator. parse(String) may stop before the end
        // of the text, so trailing text such as ".000Z" is ignored rather than rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dDate = sdf.parse(dateStr);
            // The output formatter keeps the device's default zone, so the UTC instant is shown in
            // local time: "2024-01-01T00:00:00" with pattern "yyyy-MM-dd HH:mm" becomes
            // "2024-01-01 08:00" on a UTC+8 device. An invalid pattern throws
            // IllegalArgumentException, which the catch turns into an empty string.
            SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
            return sDateFormat.format(dDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 两个时间之间的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int getBetweenDay(Date date1, Date date2) {
        // Takes the day-of-year difference, then corrects it by whole year lengths until both
        // calendars share a year; time of day is ignored. Example: 2023-12-31 (day 365) to
        // 2024-01-02 (day 2) starts at -363, adds 365 for 2023 and returns 2. Swapping the
        // arguments starts at 363, steps back to 2023, subtracts 365 and returns -2.
        int betweenDay = 0;
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTime(date1);
        GregorianCalendar gc2 = new GregorianCalendar();
        gc2.setTime(date2);
        betweenDay = gc2.get(GregorianCalendar.DAY_OF_YEAR) - gc1.get(GregorianCalendar.DAY_OF_YEAR);
        System.out.println("days=" + betweenDay);
        int Y2 = gc2.get(GregorianCalendar.YEAR);
        if (gc1.get(GregorianCalendar.YEAR) < Y2) {
            do {
                // The length is read before the year advances, so each added length belongs to the
                // year being left, 366 for a leap year.
                betweenDay = betweenDay + gc1.getActualMaximum(GregorianCalendar.DAY_OF_YEAR);
                gc1.add(GregorianCalendar.YEAR, 1);
            } while (gc1.get(GregorianCalendar.YEAR) != Y2);
        } else if (gc1.get(GregorianCalendar.YEAR) > Y2) {
            do {
                // Here the year is stepped back first, so the subtracted length belongs to the
                // earlier year being crossed.
                gc1.add(GregorianCalendar.YEAR, -1);
                betweenDay = betweenDay - gc1.getActualMaximum(GregorianCalendar.DAY_OF_YEAR);
            } while (gc1.get(GregorianCalendar.YEAR) != Y2);
        }
        return betweenDay;
    }

    /**
     * 当前长整型转时间yyyy年MM月DD日
     *
     * @return
     */
    public static String getCurrentDate() {

        // Formats the current moment in local time with Chinese year, month and day markers, e.g.
        // 2024年03月05日.
        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 当前长整型转时间yyyy-MM-dd
     *
     * @return
     */
    public static String getCurrentDate2() {

        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 长整型转时间yyyy-MM-dd
     *
     * @param currentTime
     * @return
     */
    public static String getCurrentDate(long currentTime) {

        // Formats any epoch-millisecond value as its local date; betweenDays uses it to label each
        // day.
        Date dt = new Date(currentTime);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String currentTimes = df.format(dt);
            return currentTimes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 长整型转String yyyy-MM-dd HH:mm:ss
     *
     * @param millisecond
     * @return
     */
    public static String getCurrentLongToTime(long millisecond) {

        // HH is the 24-hour field, so 1:05 PM appears as 13:05:00.
        Date dt = new Date(millisecond);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    public static String getCurrentLongToTimes(long millisecond) {

        // Leaves out the year, e.g. 03月05日 14:07.
        Date dt = new Date(millisecond);
        DateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 当前时间
     *
     * @return
     */
    public static String getCurrentShortTime() {

        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 当前时间
     *
     * @return
     */
    public static String getCurrentTime() {

        // Produces the same text as getCurrentLongToTime(System.currentTimeMillis()).
        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 当前时间yyyy-MM-dd HH:mm
     *
     * @return
     */
    public static String getCurrentTimes() {

        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 当前时间YYYY/MM/dd
     *
     * @return
     */
    public static String getCurrentTimesLine() {

        Date dt = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        try {
            String currentTime = df.format(dt);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    public static String getDateToString(long time) {
        // Takes seconds, not milliseconds: 1700000000 is multiplied by 1000 before being wrapped
        // in a Date and passed to StringUtils.formatDate.
        return StringUtils.formatDate("yyyy-MM-dd", new Date(time * 1000L));
    }

    /**
     * 返回该月的天数，输入日期格式：yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static int getDaysOfMonth(String time) {
        // Null or empty input returns 0 rather than a month length.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        Date date = DateTimeTool.str2Date(time, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum accounts for leap years, so "2024-02-10" gives 29 and "2023-02-10"
        // gives 28.
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * 获取指定日期的前一天 yyyy-MM-dd
     */
    public static String getOneDayBefore(String time) {
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            // With a yy pattern, a two-digit year such as "24-03-01" is placed within about 80
            // years before and 20 years after now. A four-digit year such as "2024-03-01" is taken
            // literally, so both forms are accepted.
            date = new SimpleDateFormat("yy-MM-dd").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        cal.setTime(date);
        // The default lenient Calendar turns day 0 into the previous month's last day, so
        // "2024-03-01" yields "2024-02-29".
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        return yesterday;
    }

    /**
     * 获取日期的正确格式
     */
    public static String getRightDate(int data) {
        String date = "";
        // Pads only one-character numbers: 5 becomes "05" and 12 stays "12". -5 also stays "-5",
        // because its text has two characters.
        int digits = String.valueOf(data).length();
        if (1 == digits) {
            date = "0" + data;
        } else {
            date = data + "";
        }
        return date;
    }

    /**
     * 获取指定日期的后一天 yyyy-MM-dd
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Day overflow rolls into the next month, so "2024-02-29" yields "2024-03-01". The input
        // is parsed with the same yy rule as getOneDayBefore.
        c.set(Calendar.DATE, day + 1);

        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayAfter;
    }

    /**
     * 获取指定日期的前三天 yyyy-MM-dd
     */
    public static String getThreedDayBefore(String time) {
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        cal.setTime(date);
        // A negative day counts back from the month's start: "2024-03-02" becomes day -1 of March,
        // which is normalized to "2024-02-28".
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 3);
        String threeday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        return threeday;
    }

    /**
     * 获取当天明天的时间
     */
    public static String getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year, so on 2024-12-31 the result is 2025-01-01.
        calendar.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        return tomorrow;
    }

    /**
     * 时间转成yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String shiftDate(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成yyyy年MM月DD日
     *
     * @param date
     * @return
     */
    public static String shiftDateChinese(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String shiftDates(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String shiftDatess(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成MM
     *
     * @param date
     * @return
     */
    public static String shiftMonth(Date date) {
        // Gives the two-digit month, e.g. "03". shiftYear and shiftYearMonth likewise read the
        // year and month of the given Date in local time.
        DateFormat df = new SimpleDateFormat("MM");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成YYYY
     *
     * @param date
     * @return
     */
    public static String shiftYear(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 时间转成YYYY年MM月
     *
     * @param date
     * @return
     */
    public static String shiftYearMonth(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy年MM月");
        try {
            String currentTime = df.format(date);
            return currentTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * 转long
     *
     * @return
     */
    public static long shitStringToLong(String time) {
        // Parses yyyy-MM-dd HH:mm:ss as local time; a parse failure returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_yyyyMMddHHmmss);
        try {
            Date date = sdf.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把yyyy年MM月dd日格式的日期转换为毫秒数
     *
     * @param StrDate
     */
    public static long toMillisecond(String StrDate) {
        // Finds the 年, 月 and 日 markers and reads the numbers between them, so single-digit parts
        // work: "2024年3月5日" has markers at 4, 6 and 8 and gives 2024, 3 and 5. A missing marker
        // makes indexOf return -1 and substring throw. Non-digits make Integer.valueOf throw
        // NumberFormatException.
        int yearMark = StrDate.indexOf('年');

        int monthMark = StrDate.indexOf('月');

        int dayMark = StrDate.indexOf('日');

        int Year = Integer.valueOf(StrDate.substring(0, yearMark));

        int Month = Integer.valueOf(StrDate.substring(yearMark + 1, monthMark));

        int Day = Integer.valueOf(StrDate.substring(monthMark + 1, dayMark));

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The Timestamp constructor takes years since 1900 and a zero-based month, hence the
        // offsets; the result is local midnight of that day in milliseconds.
        Timestamp t = new Timestamp(Year - 1900, Month - 1, Day, 0, 0, 0, 0);
        return t.getTime();

    }

}

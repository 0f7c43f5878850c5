/*
 * Static helpers that convert between Unix timestamps, Date and Calendar objects, and date strings
 * in fixed patterns, mostly in the device's default time zone and locale. Most methods take
 * timestamps in seconds and multiply by 1000 before building a Date; a few take or return
 * milliseconds. Many formatters pick a Chinese pattern when the default language is "zh" and a
 * month-name pattern otherwise. Several parsers catch ParseException and fall back to the current
 * time or today's date, so unparseable input yields "now" instead of an error. Day differences go
 * through daysBetween, and the noon helpers pin a timestamp to 12:00:00 local time of its day
 * through NOON_TIME_SUFFIX and getStringToDate.
 */
package date;

import android.content.Context;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.jalnolor.shecare.base.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members and no per-instance state; the one shared field is the per-thread
 * formatter cache used by getCachedDateFormat.
 */
public class DateUtils2 {
    /**
     * Appended to a "yyyy-MM-dd" day string to form that day's local noon, which getDateTime12Str,
     * getDateZeroTime2bit and getStringToDate rely on to give each day one fixed timestamp.
     */
    public final static String NOON_TIME_SUFFIX = " 12:00:00";
    //日期格式yyyy-MM-dd
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    // SimpleDateFormat 非线程安全，按线程缓存
    private static ThreadLocal<DateFormat> dateFormatCache = new ThreadLocal<DateFormat>();

    /**
     * Lazily creates one "yyyy-MM-dd" formatter per thread and reuses it. Callers must not change
     * its pattern or time zone, because every later call on the same thread gets the same object
     * back.
     */
    private static DateFormat getCachedDateFormat() {
        DateFormat dateFormat = dateFormatCache.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(DATE_PATTERN);
            dateFormatCache.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * Moves the date back by range months (a negative range moves it forward) and formats it with
     * seconds. Calendar.add clamps the day of month, so the 31st moved into a 30-day month becomes
     * the 30th.
     */
    public static String dateDifferFormat(Date date, int range) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calc = Calendar.getInstance();
        calc.setTime(date);
        calc.add(Calendar.MONTH, -range);
        return sdf.format(calc.getTime());

    }

    // 输入两个Calendar，返回相差天数
    public static int daysBetween(Calendar startDate, Calendar endDate) {
        // Works on clones so the callers' calendars are not moved by the year stepping below. Only
        // year and day-of-year are read, so the time of day never changes the result. The sign
        // rule is start minus end: positive when startDate is the later day.
        Calendar sDate = (Calendar) startDate.clone();
        Calendar eDate = (Calendar) endDate.clone();
        boolean isSmaller = true;//早
        if (sDate.get(Calendar.YEAR) == eDate.get(Calendar.YEAR)) {// 如果是同一年
            // Same year: plain day-of-year subtraction, e.g. day 40 minus day 10 gives 30.
            return sDate.get(Calendar.DAY_OF_YEAR)
                    - eDate.get(Calendar.DAY_OF_YEAR);
        } else {
            // Makes sDate the later year so the loop below only has to step backwards. isSmaller
            // records the swap so the sign can be restored at the end.
            if (eDate.get(Calendar.YEAR) > sDate.get(Calendar.YEAR)) {
                Calendar tempDate = eDate;
                eDate = sDate;
                sDate = tempDate;
                isSmaller = false;
            }
            int days = sDate.get(Calendar.DAY_OF_YEAR); // 保存起始日期的天数
            // Adds the length of each year stepped back into, using getActualMaximum so leap years
            // count 366. Example: later date is day 2 of a year and the earlier is day 365 of the
            // preceding non-leap year. Days starts at 2, one step adds 365 to give 367, and
            // subtracting 365 leaves 2.
            while (sDate.get(Calendar.YEAR) > eDate.get(Calendar.YEAR)) {
                sDate.add(Calendar.YEAR, -1);
                days = days + sDate.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            //前者晚，后者早就是正
            return (days - eDate.get(Calendar.DAY_OF_YEAR)) * (isSmaller ? 1 : -1);
        }

    }

    /**
     * Converts both millisecond values to calendars and returns the start day minus the end day,
     * so the result is positive when the start is later and the time of day is ignored.
     */
    public static long differentDaysByMillisecond(long startMillisecond, long endMillisecond) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date(startMillisecond));
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(endMillisecond));
        return DateUtils2.daysBetween(startDate, endDate);
    }

    /**
     * 当传入得数据不在合理时间内，修改为合理的数据。
     *
     * @param value 秒
     * @return
     */
    public static long forceParseTimestamp(long value) {
        // Values of 43200 or less, including zero, are returned unchanged. Larger values that do
        // not already fall on 12:00:00 local time are moved to noon of their own local day, e.g.
        // 09:15:00 becomes 12:00:00 of that same day.
        if (value != 0 && value > 43200) {
            String strDate = longDate2HMS(value);
            if (!strDate.endsWith("12:00:00")) {
                return getDateZeroTime2bit(value);
            }
        }
        return value;
    }

    /**
     * 显示出小时,为整点
     *
     * @param secondTimestamp 时间戳
     */
    public static String formatHH(long secondTimestamp) {
        // Takes the default-locale date formatter and replaces its pattern, so only the hour of
        // day (00–23) in the default time zone is printed. The long millisecond value is passed as
        // a Number, which DateFormat.format accepts.
        SimpleDateFormat dtf = (SimpleDateFormat) DateFormat.getDateInstance();
        dtf.applyLocalizedPattern("HH");
        return dtf.format((secondTimestamp * 1000));
    }

    /**
     * 将秒数格式化为 mm:ss
     *
     * @param values 秒数
     */
    public static String formatMMSS(int values) {
        // The formatter is set to UTC so the seconds are shown as an elapsed duration with no zone
        // offset, e.g. 125 gives "02:05". Hours are not printed, so 3725 also gives "02:05".
        SimpleDateFormat dtf = (SimpleDateFormat) DateFormat.getDateInstance();
        dtf.applyLocalizedPattern("mm:ss");
        dtf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dtf.format(values * 1000);
    }

    /**
     * 得到时间戳对应的几何时几分，不显示年月日
     *
     * @param seconds 时间戳
     */
    public static String getAHourAndMinuteBySeconds(long seconds) {
        // "a" prints the locale's AM/PM marker before a 12-hour clock ("hh"), so the text and its
        // order follow the default locale.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");
        return sdf.format(dt);
    }

    // 日期转年龄
    public static int getAge(String dateStr) {
        // Empty or null input and a null result from getYMD both give 0. The birthday string goes
        // through getDateToSencond, so it must contain '-' or '.' as its separator.
        if (!TextUtils.isEmpty(dateStr)) {
            long secondes = getDateToSencond(dateStr);
            String resultDate = getSimpleDate(secondes);
            String[] dates = resultDate.split("-");
            if (dates.length == 3) {
                // A birthday not yet reached this year takes one year off. For example, born
                // 2000-12-31 gives 23 on 2024-01-01. The round trip through seconds also accepts
                // "yyyy.MM.dd" input.
                int preYear = Integer.valueOf(dates[0]);
                int[] arr = getYMD(System.currentTimeMillis() / 1000);
                if (arr != null) {
                    int thisYear = arr[0];
                    // Month and day are packed as MMDD numbers so one comparison orders them, e.g.
                    // today 0315 against a birthday 0720 is smaller and subtracts one year.
                    return thisYear - preYear - (arr[1] * 100 + arr[2] < Integer.valueOf(dates[1]) * 100 + Integer.valueOf(dates[2]) ? 1 : 0);
                }
            }
        }
        return 0;
    }

    // 日期转 Calendar
    public static Calendar getCalendar(long seconds) {
        // Round-trips the timestamp through "yyyy-MM-dd" and sets only year, month and day on a
        // calendar from getInstance. Hour, minute and second keep the current clock time, not
        // midnight and not the timestamp's own time. Any exception returns null.
        try {
            Date dt = new Date(seconds * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(dt);
            String[] resultDate = time.split("-");
            String preYear = resultDate[0];
            String preMonth = resultDate[1];
            String preDay = resultDate[2];
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(preYear));
            calendar.set(Calendar.MONTH, Integer.valueOf(preMonth) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(preDay));
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 年月日显示样式
    public static String getCurrentDay() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date());
    }

    // 得到时分显示样式
    public static String getCurrentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        return sDateFormat.format(new Date());
    }

    // 得到时间显示样式
    public static String getCurrentTimeSS() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    // 得到年月日时分秒
    public static String getDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    // 将yyyy-MM-dd'T'HH:mm:ssZ格式字符串转为秒
    public static long getDateAllToSencond(String dateStr) {
        // Every "Z" in the input is rewritten to "UTC" before parsing with the Z zone pattern. If
        // parsing fails, the preset Date stays and the current time in seconds is returned.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = new Date();
        try {
            date = fmt.parse(dateStr.replace("Z", "UTC"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    /**
     * 将Calendar转换为"yyyy-MM-dd"格式的字符串
     *
     * @param calendar
     * @return
     */
    public static String getDateByCalendar(Calendar calendar) {
        // Builds the string by hand from the calendar's own fields. Month and day are zero-padded
        // to two digits, the year is not padded, and a null calendar returns null.
        if (calendar == null) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }

    // 将yyyy-MM-dd格式字符串重新格式化为yyyy-MM-dd
    public static String getDateByLine(String dateStr) {
        // Normalises a "yyyy-MM-dd" string by parsing and reformatting it. The default formatter
        // is lenient, so out-of-range parts roll over into the next month or year. A parse failure
        // leaves the calendar at now and returns today's date.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        } else {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(fmt.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        }
    }

    /**
     * 日期，格式为date
     *
     * @param seconds
     * @return
     */
    public static String getDateDays(long seconds) {
        // Prints only the day of month, without padding ("5", not "05"), in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("d");
        return sdf.format(new Date(seconds * 1000));
    }

    /**
     * Counts days from a "yyyy/MM/dd" date up to today, inclusive of both ends: the same day gives
     * 1 and yesterday gives 2. Today is cut to local midnight by a format-and-parse round trip.
     * Math.round absorbs the 23- or 25-hour days around daylight saving changes. A parse failure
     * returns 0.
     */
    public static long getDateDiff(String dates) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        long cha = 0;
        Date now = null;
        Date date = null;
        try {
            date = df.parse(dates);
            String newString = df.format(new Date());
            now = df.parse(newString);
            cha = now.getTime() - date.getTime();
            long time = cha / 1000;
            long day = Math.round(time / 60.0 / 60 / 24);
            return day + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //将秒数格式化成 MM月dd日 HH:mm 的格式
    public static String getDateFormatMDHM(long secondes) {
        // Multiplies seconds to milliseconds. The "zh" branch uses two-digit month and day, and
        // other languages get the abbreviated month name in the default locale.
        Date dt = new Date(secondes * 1000);
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("MMM dd HH:mm");
        }
        return sdf.format(dt);
    }

    //将秒数格式化成 MM月dd日 HH:mm:ss 的格式
    public static String getDateFormatMDHMSS(long seconds) {
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("MMM dd HH:mm:ss");
        }
        return sdf.format(dt);
    }

    //将秒数格式化成 yyyy年MM月dd日 HH:mm 的格式
    public static String getDateFormatYMDHM(long seconds) {
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        }
        return sdf.format(dt);
    }

    /**
     * Reads the EXIF DateTime tag, whose fields are colon-separated, and returns it as "yyyy-MM-dd
     * HH:mm:ss". Any exception while opening the file or parsing the tag falls back to the file's
     * last-modified time. A null file returns the current date and time.
     */
    public static String getDateFromImage(File file) {
        if (file != null) {
            try {
                ExifInterface exifInterface = new ExifInterface(file);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                Date date = fmt.parse(exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                return getSimpleDateMeasure(date);
            } catch (Exception e) {
                e.printStackTrace();
                long timestamp = file.lastModified();
                return getSimpleDateMeasure(new Date(timestamp));
            }
        } else {
            return getDate();
        }
    }

    // 得到小时和分钟，以yyyy-MM-dd HH:mm:ss格式字符串为参数
    public static String getDateHM(String dateStr) {
        // A parse failure is only logged and leaves the calendar at now, so the current "HH:mm" is
        // returned. The outer catch returns "" for other exceptions, such as a null input string.
        try {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(fmt.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats today's month and day in the default time zone, using the Chinese or month-name
     * pattern chosen by the default language.
     */
    public static String getDateMD() {
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd");
        }
        return sdf.format(new Date());
    }

    /**
     * 毫秒转换成  8月15日 星期四 的格式
     *
     * @param milliseconds
     * @return
     */
    public static String getDateMDW(long milliseconds) {
        // Unlike most methods here, this takes milliseconds. EEEE gives the full weekday name of
        // the default locale, placed after the date for "zh" and before it otherwise.
        try {
            Date d = new Date(milliseconds);
            SimpleDateFormat sdf;
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
                sdf = new SimpleDateFormat("MM月dd日 EEEE");
            } else {
                sdf = new SimpleDateFormat("EEEE MMM dd");
            }
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Seconds to "yyyy-MM-dd HH:mm" in the default zone, with the seconds field dropped and not
     * rounded.
     */
    public static String getDateMinStr(long secondes) {
        Date dt = new Date(secondes * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(dt);
    }

    /**
     * The "zh" pattern "M月" prints the month without padding, and other languages get the
     * abbreviated month name. A parse failure falls back to the current month, and empty input
     * returns "".
     */
    public static String getDateMonth(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        } else {
            try {
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(fmt.parse(dateStr));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date = calendar.getTime();
                SimpleDateFormat sdf;
                if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
                    sdf = new SimpleDateFormat("M月");
                } else {
                    sdf = new SimpleDateFormat("MMM");
                }
                return sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }


    /**
     * Formats today's date in the default time zone, with a Chinese year-month-day pattern for
     * "zh" and "MMM dd, yyyy" otherwise.
     */
    public static String getDateNYR() {
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(new Date());
    }

    /**
     * A parse failure is only logged, so today's date is formatted instead. A null dateStr is not
     * caught here.
     */
    public static String getDateNYRFormat(String dateStr) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(fmt.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = calendar.getTime();

        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(date);
    }

//获得传入时间戳的年月日

    public static String getDateStr(long seconds) {
        // Formats with the time and then keeps the text before the space, which gives the local
        // "yyyy-MM-dd" day of the timestamp.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt).split(" ")[0];
    }

    /**
     * Same day-only result as getDateStr, reached by splitting the full date-time text on its
     * space.
     */
    public static String getDateStr2bit(long seconds) {
        String resultDate = null;
        try {
            Date dt = new Date(seconds * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            resultDate = sdf.format(dt);
        } catch (Exception e) {
        }
        return resultDate.split(" ")[0];
    }

    //获得传入时间戳的年月日加12时的字符串
    public static String getDateTime12Str(long seconds) {
        // Gives the local day of the timestamp with " 12:00:00" attached, the same text
        // getStringToDate parses in getDateZeroTime2bit.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt).split(" ")[0] + NOON_TIME_SUFFIX;
    }

    // 获得传入时间戳的年月日 时分秒
    public static String getDateTimeStr2bit(long seconds) {
        // Seconds to a full local date and time. The overload taking a TimeZone formats the same
        // pattern in a chosen zone.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }

    /**
     * The argument is multiplied by 1000, so it is read as seconds.
     */
    public static String getDateTimeStr2bitYMD(long timeMillis) {
        Date date = new Date(timeMillis * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    // 获得传入时间戳的年月日 中文或者英文样式
    public static String getDateTimeStr2bitZHOrOther(long seconds, String zhCn, String language) {
        // The caller passes both the language code to match and the language to test; zhCn must
        // not be null because equals is called on it.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (zhCn.equals(language)) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(dt);
    }

    // 获得传入时间戳的年月 中文或者英文样式
    public static String getDateTimeStr2bitZHOrOtherYM(long seconds) {
        // The "zh" pattern leaves the month unpadded ("M月"), while other languages get "MMM,
        // yyyy".
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (Locale.getDefault().getLanguage().equals("zh")) {
            sdf = new SimpleDateFormat("yyyy年M月");
        } else {
            sdf = new SimpleDateFormat("MMM, yyyy");
        }
        return sdf.format(dt);
    }

    public static String getDateTimeStr2bitZHOrOtherYMD(long seconds) {
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (Locale.getDefault().getLanguage().equals("zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(dt);
    }

    /**
     * Same as the YMD variant except that the "zh" month and day are unpadded. The non-"zh"
     * pattern still pads the day.
     */
    public static String getDateTimeStr2bitZHOrOtherYMDShort(long seconds) {
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (Locale.getDefault().getLanguage().equals("zh")) {
            sdf = new SimpleDateFormat("yyyy年M月d日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(dt);
    }

    // 将yyyy-MM-dd'格式字符串转为秒（long类型）,年月日之间分割可以不同分割符
    public static long getDateToSencond(String dateStr) {
        // The separator picks the pattern: '-' is tested first, then '.'. The parsed value is
        // local midnight of that day, e.g. a date string returns its 00:00:00 local time in
        // seconds. A ParseException leaves the current time.
        DateFormat fmt = null;
        if (dateStr.contains("-")) {
            fmt = new SimpleDateFormat("yyyy-MM-dd");
        } else if (dateStr.contains(".")) {
            fmt = new SimpleDateFormat("yyyy.MM.dd");
        }
        Date date = new Date();
        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    /**
     * 获取星期
     *
     * @param paramLong
     * @return
     */
    public static String getDateWeek(long paramLong) {
        // Pattern "E" gives the short weekday name of the default locale, for the local day of the
        // timestamp.
        try {
            Date d = new Date(paramLong * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("E");
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds "yyyy-MM" by hand from the calendar, zero-padding only the month.
     */
    public static String getDateYM(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        return calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Reformats a "yyyy-MM-dd" string through a lenient parse. A parse failure yields today's
     * date, and other exceptions return "".
     */
    public static String getDateYMD(String dateStr) {
        try {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(fmt.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reduces a "yyyy-MM-dd" string to month and day, Chinese or month-name style. A parse failure
     * shows today's month and day.
     */
    public static String getDateYR(String dateStr) {
        try {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(fmt.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = calendar.getTime();
            SimpleDateFormat sdf;
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
                sdf = new SimpleDateFormat("MM月dd日");
            } else {
                sdf = new SimpleDateFormat("MMM dd");
            }
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 毫秒转换成  2018年8月5日 的格式
     *
     * @param milliseconds
     * @return
     */
    public static String getDateYRD(long milliseconds) {
        // Takes milliseconds, like getDateMDW, not seconds.
        try {
            Date d = new Date(milliseconds);
            SimpleDateFormat sdf;
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
                sdf = new SimpleDateFormat("yyyy年MM月dd日");
            } else {
                sdf = new SimpleDateFormat("MMM dd, yyyy");
            }
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first four characters without checking that they are digits. Input shorter than
     * four characters throws inside substring and returns "".
     */
    public static String getDateYear(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        try {
            return dateStr.substring(0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    // 获得传入时间戳的 年月日 的12时的时间戳
    public static long getDateZeroTime2bit(long seconds) {
        // getStringToDate parses the built string with the local "yyyy-MM-dd HH:mm:ss" pattern.
        // The result is noon of the timestamp's local day, e.g. 08:30 or 23:59 on a day both map
        // to 12:00:00 of that day.
        String dateStrfine = getDateStr(seconds);
        if (dateStrfine.endsWith(NOON_TIME_SUFFIX)) {
            return seconds;
        } else {
            dateStrfine = dateStrfine.split(" ")[0] + NOON_TIME_SUFFIX;
            return getStringToDate(dateStrfine);
        }
    }

    /**
     * 获得两个日期之间的天数
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static int getDayInterval(Date startDate, Date endDate) {
        // Both dates are cut to local midnight by a format-and-parse round trip. End is passed as
        // daysBetween's first argument, so the result is end minus start, e.g. start on day 10 and
        // end on day 13 give 3. A parse failure leaves 0.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long quot = 0;
        try {
            Date start = sdf.parse(sdf.format(startDate));
            Date end = sdf.parse(sdf.format(endDate));
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(end);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(start);
            // 得到相差的天数
            quot = daysBetween(startCal, endCal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(String.valueOf(quot));
    }

    // 得到这个一天的时间戳
    public static long getForthOrBackDateZeroTime(long date2Sec, int day) {
        // Adds whole calendar days and keeps the local time of day. The result is not moved to
        // midnight, and across a daylight saving change the gap is not a multiple of 86400
        // seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date2Sec * 1000));
        calendar.add(Calendar.DATE, day);
        return calendar.getTimeInMillis() / 1000;// 转换为秒
    }

    /**
     * 得到小时和分钟
     *
     * @param seconds
     * @return
     */
    public static String getHourAndMinuteBySeconds(long seconds) {
        // Seconds to the 24-hour "HH:mm" of the default time zone.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(dt);
    }

    /**
     * 判断日期是否为当前日期之后，true为是，false为否
     *
     * @param day 日期(yyyy-MM-dd)
     */
    public static boolean getIsFutureDate(String day) {
        // The parsed date is local midnight. It counts as "future" only when that midnight is not
        // before now, so today returns false except at exactly midnight, and any later day returns
        // true. Locale.CHINA fixes the parsing locale. Any exception, including a null day,
        // returns false.
        try {
            Date today = new Date(); // 当前时间
            Date theDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
            boolean isFuture = theDate.before(today);
            return !isFuture;
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常返回false
            return false;
        }
    }

    //  中文时间：日期增加或者减少
    public static String getNYRDateAddOrMinus(String oldDate, int days) throws ParseException {
        // Unlike most parsers here, a parse failure is thrown to the caller. The input must match
        // the pattern chosen by the current default language, and days may be negative.
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(sdf.parse(oldDate));
        ca.add(Calendar.DATE, days);
        Date date = ca.getTime();
        // 得到新的日期
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(date);
    }

    // 将中文：yyyy年MM月dd日格式字符串转为秒（long类型）
    public static long getNYRStringToDate(String dateStr) {
        // The input must match the pattern chosen by the default language. A ParseException leaves
        // the current time, which is returned in seconds.
        DateFormat fmt;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            fmt = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            fmt = new SimpleDateFormat("MMM dd, yyyy");
        }
        Date date = new Date();
        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    // 得到月份(中文+英文)
    public static String getPaperDateNR(long seconds) {
        // Gives the month only: two digits with "月" for "zh", the abbreviated month name
        // otherwise.
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月");
        } else {
            sdf = new SimpleDateFormat("MMM");
        }
        return sdf.format(new Date(seconds * 1000));

    }

    // 得到年月(中文+英文)
    public static String getPaperDateNYR(long seconds) {
        // "yy" prints a two-digit year in both branches.
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yy年MM月");
        } else {
            sdf = new SimpleDateFormat("MMM, yy");
        }
        return sdf.format(new Date(seconds * 1000));

    }

    // 根据时间得到月份和日期，已时间戳为参数
    public static String getPaperSimpleDateWithMonthAndDay(long seconds) {
        // The non-"zh" pattern ends with a trailing space.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd ");
        }
        return sdf.format(dt);
    }

    // 将yyyy-MM-dd HH:mm'格式字符串转为秒（long类型）
    public static long getSecondByDate(String dateStr) {
        // Like getDateToSencond but the text must include hours and minutes. A parse failure
        // returns the current time in seconds.
        DateFormat fmt = null;
        if (dateStr.contains("-")) {
            fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (dateStr.contains(".")) {
            fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        }
        Date date = new Date();
        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    // 获得传入时间戳的年月日
    public static String getSimpleCircleCalendarTopDate(long seconds) {
        // Uses the per-thread cached formatter instead of building a new one, giving the local
        // "yyyy-MM-dd" day.
        Date dt = new Date(seconds * 1000);
        return getCachedDateFormat().format(dt);
    }

    // 获得当前日期
    public static String getSimpleDate() {
        // Formats today's local date as "yyyy-MM-dd" with a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    // 得到分割为yyyy/M/d格式到日期
    public static String getSimpleDate2(long seconds) {
        // Unpadded month and day, with '/' as the separator.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        return sdf.format(dt);
    }

    /**
     * Seconds to the local "yyyy-MM-dd" day; getAge relies on this output for its three-way split.
     */
    public static String getSimpleDate(long seconds) {
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dt);
    }

    /**
     * Returns the text before the first space, or the whole string when there is none. Null or
     * empty input is returned as given.
     */
    public static String getSimpleDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        } else {
            String[] temp = date.split(" ");
            return temp[0];
        }
    }

    // 根据日期增加或者减少天数
    public static String getSimpleDateAddOneDay(String oldDate, int days) {
        // Days may be negative to go back. A parse failure leaves the calendar at now, so the
        // result is today shifted by days.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(fmt.parse(oldDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, days);
        Date date = calendar.getTime();
        // 得到新的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    // 得到不显示秒的当前日期时间
    public static String getSimpleDateFilterSecond() {
        // "d" leaves the day unpadded while the month stays two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm");
        return sdf.format(new Date());
    }

    // 得到月份
    public static String getSimpleDateForMonth(String dateStr) {
        // Returns the month number without padding. A parse failure yields the current month.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(fmt.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("M");
        return sdf.format(date);
    }

    /**
     * @param seconds
     * @return 这里获取月日
     */
    public static String getSimpleDateMD(long seconds) {
        // Seconds to a two-digit "MM-dd" month and day in the default time zone, with no year.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(dt);
    }

    /**
     * 格式化为yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return String
     */
    public static String getSimpleDateMeasure(Date date) {
        // Used by getDateFromImage for both the EXIF time and the file-time fallback.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    // 获得传入时间戳的年月
    public static String getSimpleDateYM(long seconds) {
        // Seconds to the local "yyyy-MM" year and month.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(dt);
    }

    // 将yyyy-MM-dd HH:mm:ss'格式字符串转为秒（long类型）
    public static long getStringToDate(String dateStr) {
        // Strings with no ':' are treated as a bare date and pinned to noon. Input with neither
        // '-' nor '.' reaches the catch, which takes any Exception, and the current time in
        // seconds is returned.
        if (!dateStr.contains(":")) {
            dateStr = dateStr + NOON_TIME_SUFFIX;
        }
        DateFormat fmt = null;
        if (dateStr.contains("-")) {
            fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (dateStr.contains(".")) {
            fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        }
        Date date = new Date();
        try {
            date = fmt.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    /**
     * 将yyyy-MM-dd HH:mm'格式字符串转为毫秒（long类型）,年月日用-或者.隔开均可
     *
     * @param dateStr
     * @return
     */
    public static long getStringToLong(String dateStr) {
        // Returns milliseconds, not seconds. A 16-character dash form ("yyyy-MM-dd HH:mm") gets
        // ":00" appended. The dot form is not padded, so it must already include seconds.
        DateFormat fmt = null;
        if (dateStr.contains("-")) {
            if (dateStr.length() == 16) {
                dateStr += ":00";
            }
            fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (dateStr.contains(".")) {
            fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        }
        Date date = new Date();
        try {
            date = fmt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();// 毫秒
    }

    /**
     * @param seconds
     * @return 体温 返回体温的日期格式
     */
    public static String getTemperatureSimpleDateWithMonthAndDay(long seconds) {
        // Formats exactly as getPaperSimpleDateWithMonthAndDay, including the trailing space in
        // the non-"zh" pattern.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd ");
        }
        return sdf.format(dt);
    }

    //获取今天12时的秒数
    public static long getToday12Sec() {
        // Noon of today's local date in seconds, via getDateZeroTime2bit.
        long date = System.currentTimeMillis() / 1000;
        return getDateZeroTime2bit(date);
    }

    // 根据时间戳,获取年月日,以数组形式返回
    public static int[] getYMD(long seconds) {
        // Reads year, month (1-based) and day from the cached formatter's text. Any exception
        // returns null, which getAge checks for.
        try {
            int[] result = new int[3];
            Date dt = new Date(seconds * 1000);
            String time = getCachedDateFormat().format(dt);
            String[] resultDate = time.split("-");
            result[0] = Integer.valueOf(resultDate[0]);
            result[1] = Integer.valueOf(resultDate[1]);
            result[2] = Integer.valueOf(resultDate[2]);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // 根据时间戳得到年份，已时间戳为参数
    public static String getYear(long seconds) {
        // Seconds to the four-digit local year as text.
        Date dt = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(dt);
    }

    /**
     * 是否为中国时区(GMT+08:00)
     *
     * @return
     */
    public static boolean isChinaTimeZone() {
        // The first argument false asks for the standard-time name, so daylight saving does not
        // change the result. It is true only when the default zone's short name is exactly
        // "GMT+08:00".
        String timezone = "GMT+08:00";
        return TextUtils.equals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), timezone);
    }

    /**
     * <p>判断指定日期是否夏令时(DaylightSavingTime)</p>
     *
     * @param timestamp 日期的时间戳,单位秒
     * @return 是夏令时, 返回true, 否则返回false;
     * @see TimeZone#inDaylightTime(Date)
     */
    public static boolean isDaylight(long timestamp) {
        // The timestamp is in seconds and is checked against the default time zone's daylight
        // saving rules.
        return TimeZone.getDefault().inDaylightTime(new Date(timestamp * 1000));
    }

    //时间戳是否有效
    public static boolean isValidDate(long value) {
        // The comparison is strict, so a value equal to minTimestamp is not valid.
        long minTimestamp = 946656000L;//2000-01-01 (GMT+8)
        if (value > minTimestamp) {
            return true;
        }
        return false;
    }

    /**
     * 将长整型数字转换为时间格式的字符串
     *
     * @param time 秒
     * @return String
     */
    public static String longDate2HMS(long time) {
        // Seconds to the zero-padded local "HH:mm:ss"; forceParseTimestamp compares this against
        // "12:00:00".
        Date d = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * 将长整型数字转换为时间格式的字符串
     *
     * @param time 秒
     * @return String
     */
    public static String longDate2TimeHM(long time) {
        // "H" leaves hours before ten unpadded, e.g. 9:05 instead of 09:05.
        Date d = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        return sdf.format(d);
    }

    // 将数字转换为月份名称
    public static String numberFormat(Context context, String value) {
        // Months 1–9 accept "1" or "01", while 10–12 must be two digits. Anything else, including
        // "00" or "13", returns "".
        if (value.equals("1") || value.equals("01")) {
            return context.getString(R.string.January);
        } else if (value.equals("2") || value.equals("02")) {
            return context.getString(R.string.February);
        } else if (value.equals("3") || value.equals("03")) {
            return context.getString(R.string.March);
        } else if (value.equals("4") || value.equals("04")) {
            return context.getString(R.string.April);
        } else if (value.equals("5") || value.equals("05")) {
            return context.getString(R.string.May);
        } else if (value.equals("6") || value.equals("06")) {
            return context.getString(R.string.June);
        } else if (value.equals("7") || value.equals("07")) {
            return context.getString(R.string.July);
        } else if (value.equals("8") || value.equals("08")) {
            return context.getString(R.string.August);
        } else if (value.equals("9") || value.equals("09")) {
            return context.getString(R.string.September);
        } else if (value.equals("10")) {
            return context.getString(R.string.October);
        } else if (value.equals("11")) {
            return context.getString(R.string.November);
        } else if (value.equals("12")) {
            return context.getString(R.string.december);
        } else {
            return "";
        }
    }

    /**
     * 按指定时区将时间戳格式化为yyyy-MM-dd HH:mm:ss
     *
     * @param millisecond 秒
     * @param tz          时区
     * @return 指定时区的时间
     */
    public static String getDateTimeStr2bit(long millisecond, TimeZone tz) {
        // The parameter is in seconds despite its name. Setting the zone shows the wall-clock time
        // there, not in the device zone.
        Date date = new Date(millisecond * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(tz);
        return simpleDateFormat.format(date);
    }

    // 得到月份和日期，date为yyyy-MM-dd格式
    public static String getDateMD(String dateStr) {
        // Reduces a "yyyy-MM-dd" string to "MM/dd". A parse failure shows today's month and day.
        try {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(fmt.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 得到年月日
     *
     * @param seconds
     * @return
     */
    public static String getDateNYR(long seconds) {
        // Formats a timestamp in seconds; the no-argument overload formats today instead.
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(new Date(seconds * 1000));
    }

    // 2018年09月18日——>2018年9月18日
    public static String getDateTimeStr2bitZHOrOtherYMDShort(String dateStr) {
        // Only the zero right after "年" and right after "月" is dropped, e.g. "年09月08日" becomes
        // "年9月8日". Text without these characters, such as the English style, passes through
        // unchanged.
        if (TextUtils.isEmpty(dateStr)) {
            return dateStr;
        } else {
            dateStr = dateStr.replace("年0", "年").replace("月0", "月");
            return dateStr;
        }
    }

    // 将中文年月日或英文样式(Sep 18, 2018)的日期字符串按当前语言重新格式化
    public static String getDateNYR(String dateStr) {
        // Parses and reformats with the same pattern, which normalises lenient values. The input
        // must match the default language's pattern, and a parse failure returns today's date.
        SimpleDateFormat sdf;
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = calendar.getTime();
        // 得到新的日期
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy");
        }
        return sdf.format(date);
    }

    // 输入两个时间戳，获得日期差
    public static int getDayInterval(long chooseDate, long nextDate) {
        // nextDate goes first into daysBetween, so the result is nextDate's day minus chooseDate's
        // day, e.g. days 100 and 103 give 3.
        Calendar calendar2sec = Calendar.getInstance();
        calendar2sec.setTime(new Date(nextDate * 1000));
        Calendar calendar2e = Calendar.getInstance();
        calendar2e.setTime(new Date(chooseDate * 1000));
        return daysBetween(calendar2sec, calendar2e);
    }

    // 输入两个时间，获得时间天数差
    public static int getDayInterval(String startDate, String endDate) {
        // Like the Date overload, the result is end minus start in days. Unparseable input leaves
        // 0 instead of throwing.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long quot = 0;
        try {
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(end);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(start);
            // 得到相差的天数
            quot = daysBetween(startCal, endCal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(String.valueOf(quot));
    }

}

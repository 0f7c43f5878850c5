package com.obnovio.sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.StringUtils;

/**
 * Helper methods for dates and time spans. Most take either milliseconds or seconds, so check each
 * method's unit before passing a timestamp.
 */
public class TimeUtil {
    /**
     * SimpleDateFormat is not thread-safe, so getDateFormat keeps one instance per thread here.
     */
    public static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
    public static final int DELAY = 1000;
    public static final int TODAY = 0;
    public static final int TOMORROWDAT = 1;
    public static final int YESTERDY = -1;
    public static final int OTHER_DAY = 10000;


    /**
     * @Title: JudgmentDay
     * @Description: 通过比较一年中的第几天来比较两个时间差 ，判断是哪天
     * @param: @param datetime
     * @return: int
     */
    static public int JudgmentDay(String datetime) throws ParseException {
        // The result comes only from comparing YEAR and DAY_OF_YEAR. A date in another calendar
        // year gives TOMORROWDAT or YESTERDY when it is one day away, otherwise OTHER_DAY.
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(System.currentTimeMillis()));

        Calendar setDate = Calendar.getInstance();
        SimpleDateFormat mSimpleDateFormat = getDateFormat();
        // Throws ParseException when datetime does not begin with a yyyy-MM-dd date.
        setDate.setTime(mSimpleDateFormat.parse(datetime));

        if (setDate.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)) {
            int dif_day = setDate.get(Calendar.DAY_OF_YEAR) - nowTime.get(Calendar.DAY_OF_YEAR);
            if (dif_day == TODAY) {
                return TODAY;
            } else if (dif_day == TOMORROWDAT) {
                return TOMORROWDAT;
            } else if (dif_day == YESTERDY) {
                return YESTERDY;
            } else {
                return OTHER_DAY;
            }
        } else {
            Calendar near = (Calendar) nowTime.clone();
            near.add(Calendar.DATE, TOMORROWDAT);
            if (setDate.get(Calendar.YEAR) == near.get(Calendar.YEAR)
                    && setDate.get(Calendar.DAY_OF_YEAR) == near.get(Calendar.DAY_OF_YEAR)) {
                return TOMORROWDAT;
            }
            near.add(Calendar.DATE, -2);
            if (setDate.get(Calendar.YEAR) == near.get(Calendar.YEAR)
                    && setDate.get(Calendar.DAY_OF_YEAR) == near.get(Calendar.DAY_OF_YEAR)) {
                return YESTERDY;
            }
            return OTHER_DAY;
        }
    }

    /**
     * 判断日期是否在今年内且不早于今天
     *
     * @param datetime
     * @return
     * @throws ParseException
     */
    static public boolean IsYesterday(String datetime) throws ParseException {
        // Returns true for today or any later date in the current year. Past dates and dates in
        // other years give false.
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(System.currentTimeMillis()));

        Calendar setDate = Calendar.getInstance();
        SimpleDateFormat mSimpleDateFormat = getDateFormat();
        setDate.setTime(mSimpleDateFormat.parse(datetime));

        if (setDate.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)) {
            int dif_day = setDate.get(Calendar.DAY_OF_YEAR) - nowTime.get(Calendar.DAY_OF_YEAR);
            if (dif_day >= 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Created lazily, once per thread, with Locale.CHINA and the pattern yyyy-MM-dd.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    public static String convertYMD(long time) {
        String value = "";
        Date date = new Date(time);
        value = StringUtils.formatDate("yyyy-MM-dd", date);
        return value;
    }


    /**
     * @param
     * @return String
     * @Title: dateToWeek
     * @Description: 根据日期（yyyy-MM-dd）获取星期
     */
    public static String dateToWeek(String datetime) {
        // If parsing fails, the exception is only printed and cal still holds the current time.
        // The weekday of today is then returned.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // from 星期日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;

        return weekDays[w];

    }

    /**
     * 毫秒时长转换成 mm:ss 或 HH:mm:ss
     */
    public static String generateTime(long time) {
        // Sub-second remainders are dropped. For example, 3725000 ms gives 01:02:05, and 125000 ms
        // gives 02:05 because the hour field appears only when it is non-zero.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 转换成 MM-dd HH:mm，解析失败时原样返回
     */
    public static String getChatTim(String chatTime) {
        // Returns chatTime unchanged when it cannot be parsed as yyyy-MM-dd HH:mm:ss.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return new SimpleDateFormat("MM-dd HH:mm").format(format.parse(chatTime));
        } catch (Exception e) {
            e.printStackTrace();
            return chatTime;
        }
    }

    public static String getTitleDay(String datatime) {
        String result = null;
        // Returns null when JudgmentDay throws, because result is then never assigned.
        String week = dateToWeek(datatime);
        try {
            switch (JudgmentDay(datatime)) {
                case TODAY:
                    result = "今天，" + week;
                    break;
                case TOMORROWDAT:
                    result = "明天，" + week;
                    break;
                case YESTERDY:
                    result = "昨天，" + week;
                    break;
                default:
                    result = datatime + "，" + week;
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long getCurrentMillisTime() {

        Calendar cal = Calendar.getInstance();//获取当前日期
        long timeMillis = cal.getTimeInMillis();
        return timeMillis;
    }

    /**
     * Current time in seconds, not milliseconds.
     */
    public static long getCurrentMmTime() {

        Calendar cal = Calendar.getInstance();//获取当前日期
        long timeMillis = cal.getTimeInMillis();
        return timeMillis / 1000;
    }

    /**
     * @param
     * @return String
     * @Title: getData
     * @Description: 由秒级时间戳获得日期（格式如下）：==》2015年8月21日
     */
    public static String getData(String date) {

        // date must be a decimal string of seconds. Long.parseLong throws NumberFormatException
        // otherwise.
        long timeMills = Long.parseLong(date) * 1000;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);

        int day = cal.get(Calendar.DATE);// 获取日
        int month = cal.get(Calendar.MONTH) + 1;// 获取月
        int year = cal.get(Calendar.YEAR);// 获取年

        return year + "年" + month + "月" + day + "日";
    }


    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(getCurrentMillisTime());
        String curTime = format.format(date);
        return curTime;
    }

    public static String getFormatTime(long milTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(milTime);
        String curTime = format.format(date);
        return curTime;
    }

    public static String getFormatTime1() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(getCurrentMillisTime());
        String curTime = format.format(date);
        return curTime;
    }

    public static String getCurTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH:mm");
        Date date = new Date(getCurrentMillisTime());
        String curTime = format.format(date);
        return curTime;
    }

    /**
     * @return String
     * @Title: getYear
     * @Description: 由秒级时间戳获得年份
     */
    public static String getYear(String timeStampSec) {
        // The argument is seconds as a decimal string. A non-numeric value throws
        // NumberFormatException.
        long timeMills = Long.parseLong(timeStampSec) * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);

        int year = cal.get(Calendar.YEAR);//获取年

        return year + "";
    }

    /**
     * @param
     * @return String
     * @Title: getDotDate
     * @Description: 由秒级时间戳获得月日（格式如 08.19）
     */
    public static String getDotDate(String timeStampSec) {
        StringBuffer sb = new StringBuffer();
        long timeMills = Long.parseLong(timeStampSec) * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);

        int month = cal.get(Calendar.MONTH) + 1;//获取月
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        sb.append(".");
        int day = cal.get(Calendar.DAY_OF_MONTH);//获取日
        if (day < 10) {
            sb.append("0" + day);
        } else {
            sb.append(day);
        }

        return sb.toString();
    }


    /**
     * @param
     * @return String
     * @Title: getCreateTime
     * @Description: 获得动态时间（格式如下）：==》8月21日  17:05
     */
    public static String getCreateTime(String date) {
        StringBuffer sb = new StringBuffer();

        // The argument is seconds. The hour is not zero-padded, but the minute is padded to two
        // digits.
        long timeMills = Long.parseLong(date) * 1000;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);

        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append("月");
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        sb.append("日");
        sb.append("  ");
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        if (cal.get(Calendar.MINUTE) < 10) {
            sb.append("0" + cal.get(Calendar.MINUTE));
        } else {
            sb.append(cal.get(Calendar.MINUTE));
        }
        return sb.toString();
    }


    public static long getMillSecond(int year, int month, int day) { //传入的时间

        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the hour, minute and second stay at the current
        // time of day. The result is in seconds.
        calendar.set(year, month, day); //Java月份才0开始算
        long date = calendar.getTimeInMillis();

        return date / 1000;
    }

    public static String getLocalTime(long chatTime) {
        String curTime = getChatTime2(chatTime);
        // The offsets assume getChatTime2's yyyy-MM-dd HH:mm layout: 8–10 is the day, 11–13 the
        // hour, 14–16 the minute. chatTime is in milliseconds.
        String sValue = curTime.substring(11, 13);
        String mValue = curTime.substring(14, 16);
        String day = curTime.substring(8, 10);
        int dayValue = Integer.parseInt(day);
        long systemTime = System.currentTimeMillis();

        String nowTime = getChatTime2(systemTime);
        String nowDay = nowTime.substring(8, 10);
        int nowDayValue = Integer.parseInt(nowDay);

        long diff = systemTime - chatTime;
        long days = diff / (1000 * 60 * 60 * 24);
        long minutes = diff / (1000 * 60);

        // A negative diff, meaning a time in the future, also falls into this first branch.
        if (minutes <= 15) {
            return "刚刚";
        } else if (days < 1) {
            // Only the day-of-month is compared. Within 24 hours, a different day number is shown
            // as 昨天.
            if (dayValue == nowDayValue) {
                return sValue + ":" + mValue;
            } else {
                return "昨天" + sValue + ":" + mValue;
            }
        } else {
            return getChatTime4(chatTime);
        }
    }

    /**
     * timesamp is in seconds.
     */
    public static String getChatTime(long timesamp) {
        return StringUtils.formatDate("MM月dd日 HH:mm", new Date(timesamp * 1000));
    }

    /**
     * timesamp is in seconds, and 0 gives an empty string. today is narrowed step by step, so the
     * checks must stay in this order: now, midnight today, midnight yesterday, then January 1.
     */
    public static String getChatTimeStr(long timesamp) {
        if (timesamp == 0L)
            return "";

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timesamp * 1000);
        Date date = rightNow.getTime();
        Calendar today = Calendar.getInstance();
        // Times at or after the current moment get the full date without a time.
        if (!today.after(rightNow)) {
            return StringUtils.formatDate("yyyy年MM月dd日", date);
        }

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (today.before(rightNow)) {
            return StringUtils.formatDate("HH:mm", date);
        }
        today.add(Calendar.DATE, -1);
        if (today.before(rightNow)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return "昨天 " + format.format(date);
        }
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.MONTH, 0);
        if (today.before(rightNow)) {
            return StringUtils.formatDate("M月d日 HH:mm", date);
        } else {
            return StringUtils.formatDate("yyyy年MM月dd日 HH:mm", date);
        }
    }

    public static String getSubsTime(long timesamp) {
        // Same offsets as getLocalTime. The timestamp is in milliseconds. Results older than two
        // days drop the leading yyyy-.
        String curTime = getChatTime2(timesamp);
        String sValue = curTime.substring(11, 13);
        String mValue = curTime.substring(14, 16);
        String day = curTime.substring(8, 10);
        int dayValue = Integer.parseInt(day);
        long systemTime = System.currentTimeMillis();
        String nowTime = getChatTime2(systemTime);
        String nowDay = nowTime.substring(8, 10);
        int nowDayValue = Integer.parseInt(nowDay);
        long diff = systemTime - timesamp;
        long days = diff / (1000 * 60 * 60 * 24);
        long minutes = diff / (1000 * 60);
        if (minutes <= 15) {
            return "刚刚";
        } else if (days < 2) {
            if (dayValue == nowDayValue) {
                return sValue + ":" + mValue;
            } else if (nowDayValue - dayValue == 1) {
                return "昨天" + sValue + ":" + mValue;
            } else {
                if (curTime.length() > 5) {
                    return curTime.substring(5, curTime.length());
                }
            }
        } else {
            if (curTime.length() > 5) {
                return curTime.substring(5, curTime.length());
            }
        }
        return curTime;
    }

    /**
     * timesamp is in seconds, and 0 gives an empty string. Seconds and milliseconds keep their
     * current values at 23:59, so the first cutoff falls partway through that minute.
     */
    public static String getTimeStr(long timesamp) {
        if (timesamp == 0L)
            return "";

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timesamp * 1000);
        Date date = rightNow.getTime();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        if (today.before(rightNow)) {
            return StringUtils.formatDate("yyyy年MM月dd日", date);
        }

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (today.before(rightNow)) {
            return StringUtils.formatDate("HH:mm", date);
        }
        today.add(Calendar.DATE, -1);
        if (today.before(rightNow)) {
            return "昨天";
        }
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.MONTH, 0);
        if (today.before(rightNow)) {
            return StringUtils.formatDate("M月d日", date);
        } else {
            return StringUtils.formatDate("yyyy年MM月dd日", date);
        }
    }

    public static String getPaseTime(Long timer) {
    	String curTime = getChatTime4(timer);
    	 // Offsets assume getChatTime4's MM-dd HH:mm layout: 3–5 is the day, 6–8 the hour, 9–11
    	 // the minute. timer is in milliseconds.
    	 String sValue = curTime.substring(6, 8);
         String mValue = curTime.substring(9, 11);
         String day = curTime.substring(3, 5);
         int dayValue = Integer.parseInt(day);
        long systemTime = System.currentTimeMillis();
        
        String nowTime = getChatTime2(systemTime);
        String nowDay = nowTime.substring(8, 10);
        int nowDayValue = Integer.parseInt(nowDay);
        
        // Floors the current time to a multiple of 24 hours since the epoch, which is midnight in
        // UTC, not in the local zone.
        long systemMillis = systemTime / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) ;
        
        long diff = systemTime - timer;
        long days = (systemMillis - timer) / (1000 * 60 * 60 * 24);
        long minutes = diff / (1000 * 60);

        if (minutes <= 15) {
            return "刚刚";
        } else if (days < 1) {
            if (dayValue == nowDayValue) {
                return sValue + ":" + mValue;
            } else {
                return "昨天 " + sValue + ":" + mValue;
            }
        } else {
            return curTime;
        }
        
    }
    
    public static String getPaseTime1(long timer) {    	
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // The argument is seconds and is converted to milliseconds in place. oldTimer keeps the
        // value for the date fallback.
        timer *= 1000;
        long oldTimer = timer;
        nowTime -= timer;
        // A future timer makes nowTime negative, and the result is then a negative count of
        // seconds.
        if (nowTime < 60 * 1000) {
            return nowTime / 1000 + "秒";
        } else if ((nowTime / (60 * 1000)) < 60) {       //分钟        
            return nowTime / (60 * 1000) + "分钟";
        } else if ((nowTime / (60 * 1000 * 60)) < 24) {       //小时  
            return nowTime / (60 * 1000 * 60) + "小时";
        } else {      //天
            return getFormatTime(oldTimer);
        }
    }

    public static String getTimeLineTime(long timesamp) {

        String curTime = getChatTime2(timesamp);

        long systemTime = System.currentTimeMillis();

        // timesamp is in milliseconds. Months are counted as 30 days and years as 12 such months,
        // so one year here is 360 days.
        long diffMin = (systemTime - timesamp)/(1000 * 60);
        long diffHour = diffMin/60;
        long diffDay = diffHour/24;
        long diffMonth = diffDay/30;
        long diffYear = diffMonth/12;

        if (diffMin <= 59) {
            return diffMin + "分钟前";
        } else if (diffDay < 1) {
            return diffHour + "小时前";
        } else if (diffDay >= 1 && diffDay < 30){
            return diffDay + "天前";
        } else if (diffMonth >= 1 && diffMonth < 12) {
            return diffMonth + "月前";
        } else if (diffYear >= 1) {
            return diffYear + "年前";
        } else {
            return curTime;
        }
    }

    /**
     * Milliseconds. The getLocalTime, getSubsTime and getSportsTime substring offsets depend on
     * this exact pattern.
     */
    public static String getChatTime2(long timesamp) {

        return StringUtils.formatDate("yyyy-MM-dd HH:mm", new Date(timesamp));

    }

    /**
     * Same pattern as getChatTime2, but timesamp is in seconds.
     */
    public static String getChatTime5(long timesamp) {

        return StringUtils.formatDate("yyyy-MM-dd HH:mm", new Date(timesamp * 1000));

    }

    public static String getChatTime6(long timesamp) {

        return StringUtils.formatDate("MM-dd", new Date(timesamp));

    }

    public static String getPlayBillTime(long timesamp) {

        String sValue = Long.valueOf(timesamp).toString();
        // A 10-digit value is treated as seconds and scaled up. Any other length is used as
        // milliseconds.
        if (sValue.length() == 10) {
            timesamp = timesamp * 1000;
        }
        Date date = new Date(timesamp);
        return StringUtils.formatDate("yyyy-MM-dd HH:mm", date);

    }

    /**
     * @param timesamp 毫秒为单位
     * @return MM-dd HH:mm
     */

    public static String getChatTime4(long timesamp) {

        return StringUtils.formatDate("MM-dd HH:mm", new Date(timesamp));

    }

    public static String getChatTime3(long timesamp) {

        return StringUtils.formatDate("HH:mm", new Date(timesamp));

    }

    /**
     * timesamp is in milliseconds. Spans of a day or more are still given in hours.
     */
    public static String getGoTime(long timesamp) {

        StringBuffer sb = new StringBuffer();

        long systemTime = Calendar.getInstance().getTimeInMillis();

        long diff = systemTime - timesamp;

        if (diff > 1000 * 60 * 60) {
            sb.append(diff / (1000 * 60 * 60) + "小时前");
        } else if (diff > 1000 * 60) {
            sb.append(diff / (1000 * 60) + "分钟前");
        } else {
            sb.append("刚刚");
        }
        return sb.toString();
    }

    /**
     * @param: @param  timesamp 秒为单位
     * @return: long
     * @Description: 获取精确到分钟的毫秒时间戳
     */
    public static long getSecToMin(long timesamp) {
        // Formatting without seconds and parsing back drops seconds and milliseconds. For example,
        // 125 s gives 120000 ms. Returns 0 if parsing fails.
        Date date = new Date(timesamp * 1000);
        // 可以方便地修改日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(date);
        try {
            Date date1 = sdf.parse(time);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;


    }

    /**
     * 获取时间差
     */
    public static String getSportsTime(long timeStamp) {
        StringBuffer sb = new StringBuffer();

        String chatTime = getChatTime2(timeStamp);
        // Same offsets and millisecond input as getLocalTime.
        String sValue = chatTime.substring(11, 13);
        String mValue = chatTime.substring(14, 16);
        String day = chatTime.substring(8, 10);
        int dayValue = Integer.parseInt(day);
       
        long systemTime = System.currentTimeMillis();
        
        String nowTime = getChatTime2(systemTime);
        String nowDay = nowTime.substring(8, 10);
        int nowDayValue = Integer.parseInt(nowDay);
        
        
        long diff = systemTime - timeStamp;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = diff / (1000 * 60 * 60);
        long minutes = diff / (1000 * 60);

        // Exact ages are rounded up to the 15- or 30-minute labels. Beyond that, hours are shown
        // when the day-of-month matches today.
        if (minutes <= 15) {
        	sb.append("15分钟前");
        } else if (minutes > 15 && minutes <= 30  ) {
        	sb.append("30分钟前");
        } else if (days < 1 ) {
        	if(dayValue == nowDayValue){
        		sb.append(hours + "小时前");
        	}else{
        		sb.append("1天前");
        	}
        } else {
        	sb.append(chatTime);
        }
        return sb.toString();
    }

    /**
     * 小时设为 24，即得到所给时间次日零点的毫秒时间戳（时区为空时用 GMT+8）
     */
    public static long getStartTimeOfDay(long time, String timeZone) {
        // Calendar is lenient by default, so an hour of 24 rolls over to 00:00 of the next day in
        // the chosen zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8" : timeZone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * （毫秒为单位）
     *
     * @param milliSecond
     * @return 转换成小时/分钟/秒
     */
    public static String getMillTimeToString(long milliSecond) {
        // For example, 3720000 ms is 62 minutes and gives 1小时2分钟前更新.
        if (milliSecond < 60 * 1000) {
            return "刚刚更新";
        } else if ((milliSecond / (60 * 1000)) < 60) {       //分钟
            long minute = milliSecond / (60 * 1000);
            return minute + "分钟前更新";
        } else if ((milliSecond / (60 * 1000 * 60)) < 24) {       //小时
            long hour = milliSecond / (60 * 1000 * 60);
            long minute = milliSecond / (60 * 1000);
            return hour + "小时" + (minute % 60) + "分钟前更新";
        } else {
            long day = milliSecond / (60 * 1000 * 60 * 24);
            long hour = milliSecond / (60 * 1000 * 60);
            return day + "天" + (hour % 24) + "小时前更新";
        }
    }

    /**
     * （毫秒为单位）
     *
     * @param milliSecond
     */
    public static String getMillTimeToNow(long milliSecond) {
        // For example, 90060000 ms gives 1天1小时1分钟. Each smaller unit is taken modulo the larger
        // one.
        if ((milliSecond / (60 * 1000)) == 0) {      // 分钟
            return "不足1分钟";
        } else if ((milliSecond / (60 * 1000)) < 60) {       //分钟
            long minute = milliSecond / (60 * 1000);
            return minute + "分钟";
        } else if ((milliSecond / (60 * 1000 * 60)) < 24) {       //小时
            long hour = milliSecond / (60 * 1000 * 60);
            long minute = milliSecond / (60 * 1000);
            return hour + "小时" + (minute % 60) + "分钟";
        } else {
            long day = milliSecond / (60 * 1000 * 60 * 24);
            long hour = milliSecond / (60 * 1000 * 60);
            long minute = milliSecond / (60 * 1000);
            return day + "天" + (hour % 24) + "小时" + (minute % 60) + "分钟";
        }
    }

    /**
     * @param: @param  time
     * @return: String
     * @Description: 将正整数化为 00:00:00形式
     */
    public static String parseTimeToClick(long time) {

        // time is in seconds. For example, 3725 gives 01:02:05. From 24 hours upward, no branch
        // matches and 00:00:00 is returned.
        if (time < 60) {
            if (time < 10) {
                return "00:00:0" + time;
            }
            return "00:00:" + time;
        }
        long minute = time / 60;
        long second = time % 60;
        if (minute < 60) {
            if (minute < 10) {
                if (second < 10) {
                    return "00:" + "0" + minute + ":" + "0" + second;
                }
                return "00:" + "0" + minute + ":" + second;
            } else {
                if (second < 10) {
                    return "00:" + minute + ":" + "0" + second;
                }
                return "00:" + minute + ":" + second;
            }
        } else {
            long hour = minute / 60;
            minute = minute % 60;
            if (hour < 24) {
                if (hour < 10) {
                    if (minute < 60) {
                        if (minute < 10) {
                            if (second < 10) {
                                return "0" + hour + ":0" + minute + ":0" + second;
                            }
                            return "0" + hour + ":0" + minute + ":" + second;
                        } else {
                            if (second < 10) {
                                return "0" + hour + ":" + minute + ":0" + second;
                            }
                            return "0" + hour + ":" + minute + ":" + second;
                        }
                    }
                } else {
                    if (minute < 60) {
                        if (minute < 10) {
                            if (second < 10) {
                                return hour + ":0" + minute + ":0" + second;
                            }
                            return hour + ":0" + minute + ":" + second;
                        } else {
                            if (second < 10) {
                                return hour + ":" + minute + ":0" + second;
                            }
                            return hour + ":" + minute + ":" + second;
                        }
                    }
                }
            }
        }
        return "00:00:00";
    }

    /**
     * （判断处于播出的时间点）
     *
     * @param startTime 毫秒为单位 endTime 秒为单位
     */
    public static boolean isPlayBillLive(long startTime, long endTime) {

        // startTime is compared in milliseconds and endTime in seconds. Both bounds are exclusive.
        long sysCurrentTime = System.currentTimeMillis();
        long doctorTime = sysCurrentTime / 1000;

        if (sysCurrentTime > startTime) {
            if (doctorTime < endTime) {
                // 是在播的
                return true;
            } else {
                // 播完了
                return false;
            }
        } else {
            // 还没到时间
            return false;
        }
    }

    /**
     * @param: @param  sl 秒
     * @return: String
     * @Description: 获取几天前
     */
    public static String getHowLong(long sl) {
        String str = "";

        long systemTime = Calendar.getInstance().getTimeInMillis();
        // sl is in seconds. A future value gives a negative count of seconds.
        long diff = systemTime - (sl * 1000);

        if (diff < (60 * 1000)) {
            str = diff / 1000 + "秒";
        } else if (diff < (60 * 60 * 1000)) {
            long minutes = diff / (1000 * 60);
            str = minutes + "分钟";
        } else if (diff < (60 * 60 * 24 * 1000)) {
            long hours = diff / (1000 * 60 * 60);
            str = hours + "小时";
        } else {
            long day = diff / (1000 * 60 * 60 * 24);
            str = day + "天";
        }
        return str;
    }

    /**
     * 查看str2在str1中的出现次数
     */
    public static int hit(String str1, String str2) {
        int result = 0;
        // Returns 0 when str2 is longer than str1.
        if (str1.length() < str2.length()) {
            return result;
        }
        char[] c1 = str1.toCharArray();
        char[] c2 = str2.toCharArray();
        int index = 0;
        for (int i = 0; i < c1.length; i++) {
            if (index < c2.length && c1[i] == c2[index]) {
                ++index;
                if (index == c2.length) {
                    ++result;
                } else {
                    continue;
                }
            } else if (index > 0) {
                i -= index;
            }
            index = 0;
        }
        return result;
    }

    public static long lastClickTime;

    /**
     * Returns false and records the time when more than 1000 ms have passed since the last
     * recorded click. Otherwise it returns true and leaves lastClickTime unchanged. The state is
     * static and shared by all callers.
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }


    /**
     * @Title: isNowInRegion
     * @Description: 判断当前时间是否在某段时间内
     */

    public static boolean isNowInRegion(long startTime, long endTime, TimeUnit unit) {
        // Both bounds are inclusive. Only MILLISECONDS and SECONDS are accepted, and any other
        // unit throws IllegalArgumentException.
        long nowSysTime = System.currentTimeMillis();
        switch (unit) {
            case MILLISECONDS:
                break;
            case SECONDS:
                nowSysTime = nowSysTime / 1000;
                break;
            default:
                throw new IllegalArgumentException("no time unit assigned!");
        }
        if (nowSysTime >= startTime && nowSysTime <= endTime) {
            return true;
        }
        return false;
    }

}

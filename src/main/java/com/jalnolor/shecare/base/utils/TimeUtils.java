package com.jalnolor.shecare.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * Returns the local time zone's raw offset from UTC in hours.
	 */
	public static long getTimeZone(){
    	Calendar cal = Calendar.getInstance();
        // Shifting now back by the raw offset makes now minus the result equal that offset. For
        // example, UTC+8 gives 28,800,000 ms, which is 8 hours. Integer division truncates, so
        // UTC+5:30 gives 5, and daylight saving is not counted.
        long now = cal.getTimeInMillis();
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET)));
        long mills = cal.getTimeInMillis();
    	return (now-mills)/(1000*60*60);
    }

    /**
     * Current system time in milliseconds.
     */
    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Current system time in seconds.
     */
    public static long getTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }



    public static int getYear() {
        Date  date  =  new  Date(getTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        String dtime = formatter.format(date).toString();
        return Integer.valueOf(dtime);
    }
    /**
     * Returns 1 to 12, not Calendar's 0-based month. Each getter reads the clock on its own, so
     * separate calls around midnight can mix two different days.
     */
    public static int getMonth() {
        Date  date  =  new  Date(getTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        String dtime = formatter.format(date).toString();
        return Integer.valueOf(dtime);
    }
    public static int getDay() {
        Date  date  =  new  Date(getTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        String dtime = formatter.format(date).toString();
        return Integer.valueOf(dtime);
    }

    /**
     * Returns today's date combined with the given time of day, in seconds since the epoch.
     *
     * @param time time of day appended to today's "yyyy-MM-dd" date, e.g. " HH:mm:ss"
     * @return the timestamp in seconds, or 0 if parsing fails
     */
    public static long getTodayTimestamp(String time) {
        long timeStamp = 0;
        try {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // time needs its leading space, e.g. " 08:30:00". Anything else, including null, fails
            // to parse and yields 0.
            time = sdf1.format(date) + time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStamp = sdf.parse(time).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

}

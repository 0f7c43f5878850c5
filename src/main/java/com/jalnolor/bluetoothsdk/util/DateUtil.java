package com.jalnolor.bluetoothsdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备数据的时间格式统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    public static final String PATTERN_MEASURE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 测量时间文本，例如 2024-05-01 08:30:00
     */
    public static String getSimpleDateMeasure(Date date) {
        return new SimpleDateFormat(PATTERN_MEASURE, Locale.getDefault()).format(date);
    }

    /**
     * 时间文本转为秒；为空或格式不对时返回 0
     */
    public static long getStringToDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(PATTERN_MEASURE, Locale.getDefault()).parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            LogUtils.e("时间格式错误:" + time);
            return 0;
        }
    }

    /**
     * 当前时间文本
     */
    public static String getDate() {
        return getSimpleDateMeasure(new Date());
    }

    /**
     * 发给试纸盒（type 11）的当前时间，格式与盒子上报的 Date 相同
     */
    public static String getBoxDate() {
        return getSimpleDateMeasure(new Date());
    }
}

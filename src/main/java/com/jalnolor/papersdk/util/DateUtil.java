package com.jalnolor.papersdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 试纸检测时间的格式统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间文本，例如 2024-05-01 08:30:00
     */
    public static String getDate() {
        return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).format(new Date());
    }
}

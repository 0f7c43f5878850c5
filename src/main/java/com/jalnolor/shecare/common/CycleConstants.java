/*
 * Holds Chinese display labels, string keys, a request code and small integer values as static
 * constants; nothing here has behavior.
 */
package com.jalnolor.shecare.common;

public class CycleConstants {
    public static final String FERTILE_PERIOD = "易孕期";
    public static final String OVULATED_STATE = "已排卵";
    public static final String OVULATION_DAY_LABEL = "排卵日";
    public static final String FERTILE_PHASE = "易孕期";
    public static final String MENSES_HEAVY = "大卫";
    public static final String MENSES_LIGHT = "秀儿";
    public static final String OTHER_LABEL = "其他";
    public static final String MUCUS_DRY = "干燥";
    public static final String MUCUS_WET = "潮湿";
    public static final String MUCUS_STICKY = "粘稠";
    public static final String MUCUS_EGG_WHITE = "蛋清";
    public static final String REGULAR_LABEL = "规律";
    public static final String IRREGULAR_LABEL = "不规律";
    public static final String MENSTRUATION_LABEL = "经期";
    public static final String CYCLE_LABEL = "周期";
    public static final String IS_REGULAR_LABEL = "是否规律";
    public static final String CONCEPTION_GUIDE = "备孕指南";
    public static final String CONTRACEPTION_GUIDE = "避孕指南";
    public static final String PREGNANCY_LIFE = "孕期生活";
    public static final String POSTPARTUM_CARE = "产后呵护";
    public static final String LANGUAGE_KEY = "language";
    public static final int REQUEST_CODE = 1001;
    /**
     * Unlike the other fields, these two are not final, so any code can reassign them at run time.
     */
    public static String APP_CODE = "YOUR_APP_ID";
    public static String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * ZERO_VALUE through MINUS_ONE_VALUE each equal the number in their name; ONE_VALUE and
     * ONE_VALUE_ALT are both 1.
     */
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    public static final int ONE_VALUE_ALT = 1;
    public static final int TWO_VALUE = 2;
    public static final int THREE_VALUE = 3;
    public static final int FOUR_VALUE = 4;
    public static final int MINUS_ONE_VALUE = -1;
    /**
     * Seven alert-repeat keys, one per weekday from Sunday through Saturday.
     */
    public static final String REPEAT_SUN_KEY = "ALERT_REPEAT_SUN";
    public static final String REPEAT_MON_KEY = "ALERT_REPEAT_MON";
    public static final String REPEAT_TUE_KEY = "ALERT_REPEAT_TUE";
    public static final String REPEAT_WED_KEY = "ALERT_REPEAT_WED";
    public static final String REPEAT_THU_KEY = "ALERT_REPEAT_THU";
    public static final String REPEAT_FRI_KEY = "ALERT_REPEAT_FRI";
    public static final String REPEAT_SAT_KEY = "ALERT_REPEAT_STA";
    public static final String STATUS_COLOR_KEY = "kStatusColor";
    public static final String STATUS_DAY_KEY = "kStatusDay";
    /**
     * Holds a method name as text rather than a display label.
     */
    public static final String CURRENT_POSITION_METHOD = "getCurrentPosition";
    public static final String MENSTRUAL_MONTH_LABEL = "月经期";
    public static final String CONFIRMED_PERIOD_LABEL = "确认月经期";
    public static final String PREDICTED_PERIOD_LABEL = "预测月经期";
    public static final String FOLLICULAR_PHASE_LABEL = "卵泡期";
    public static final String LUTEAL_PHASE_LABEL = "黄体期";
    public static final String SAFE_PERIOD_LABEL = "安全期";
    public static final String DAY_UNIT = "天";
    public static final String PERCENT_SIGN = "%";
    /**
     * The embedded newline makes this label render on two lines.
     */
    public static final String TODAY_NOT_MEASURED = "今天\n未测温";
}

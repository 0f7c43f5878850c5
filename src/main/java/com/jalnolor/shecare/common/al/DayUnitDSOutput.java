/*
 * Holds the computed state of one calendar day and turns it into period keys, display labels and
 * CalendarDay.DayDetails cards. That state is a date, a day of cycle, achieve and avoid period
 * codes split into confirmed and forecast values, and home-page offsets. getDetailsData picks a
 * handler from UserInfoManager's status: handleBeiYun for 0 and 3, handleBiYun for 1, and
 * handleHuaiYun as the fallback when that handler returns null. Throughout, a confirmed code above
 * zero wins over a forecast code. Several helpers take the whole day list and scan it by index
 * from this day's date to count runs of equal codes, and deep copies are made by Java
 * serialization.
 */
package com.jalnolor.shecare.common.al;

import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.ExpectedDateUpdateActivity;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;

import date.DateUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DayUnitDSOutput implements Serializable {

    /**
     * All three constants hold the same string, so a string comparison or switch against
     * PERIOD_AQQ also matches values written through PERIOD_JHAQQ or PERIOD_JQAQQ, and one switch
     * may list only one of them.
     */
    public static final String PERIOD_JHAQQ = "aqq";
    public static final String PERIOD_JQAQQ = "aqq";
    public static final String PERIOD_AQQ = "aqq";

    /**
     * Cycle period keys returned by getPeriod and its helpers and turned into labels by
     * getViewPeriod, which matches them by string content.
     */
    public static final String PERIOD_YJQ = "yjq";
    public static final String PERIOD_LPQ = "lpq";
    public static final String PERIOD_PLQ = "plq";
    public static final String PERIOD_PLR = "plr";
    public static final String PERIOD_HTQ = "htq";
    public static final String PERIOD_WXQ = "wxq";

    public static final String PERIOD_YJQ_FUTURE = "forecast_yjq_future";



    /**
     * Results of isConfrimOrForecast: confirm for dates up to noon of the current UTC day,
     * forecast for later dates.
     */
    public static final String PERIOD_CONFIRM_YJQ = "confirm";
    public static final String PERIOD_FORECAST_YJQ = "forecast";

    public static final String FORECAST_PERIOD_PLQ = "forecast_plq";
    public static final String FORECAST_PERIOD_PLR = "forecast_plr";


    /**
     * Besides its own use, this value is the handleHuaiYun view type for the start, middle, later,
     * end and default cards.
     */
    public static final String YC_HOMEPAGE_PREGNANCY = "pregnancy";

    /**
     * Pregnancy-related keys produced from the codes 49 to 60 below; isHuaiyunState counts the
     * five yq_ keys plus the start, middle and later keys, but not the postpartum or conditioning
     * keys.
     */
    public static final String PERIOD_PRE_PRODUCT_LATER = "ywq";
    public static final String PERIOD_PRE_PRODUCT_MIDDLE = "ymq";
    public static final String PERIOD_PRE_PRODUCT_START = "yzq";
    public static final String PERIOD_POSTPARTUM_RECOVERY = "postpartum_recovery";
    public static final String PERIOD_CONDITIONING_PERIOD = "conditioning_period";

    public static final String PERIOD_PRE_PRODUCT_MENS_START = "yq_start";
    public static final String PERIOD_PRE_PRODUCT_MENS = "yq_mens";
    public static final String PERIOD_PRE_PRODUCT_OV_WINDOW = "yq_ov_window";
    public static final String PERIOD_PRE_PRODUCT_OV = "yq_ov";
    public static final String PERIOD_PRE_PRODUCT_END = "yq_end";


    /**
     * Numeric codes carried in the achieve and avoid fields for pregnancy-related days; 58 and 59
     * have no constant here, so a field holding either maps to an empty key in every switch of
     * this class.
     */
    public static final int PERIOD_MENS_DB = 49;
    public static final int PERIOD_MENS_START_DB = 50;
    public static final int PERIOD_PRE_PRODUCT_START_DB = 51;
    public static final int PERIOD_PRE_PRODUCT_MIDDLE_DB = 52;
    public static final int PERIOD_PRE_PRODUCT_LATER_DB = 53;
    public static final int PERIOD_PRE_PRODUCT_END_DB = 54;
    public static final int PERIOD_POSTPARTUM_RECOVERY_DB = 55;
    public static final int PERIOD_OV_WINDOW_DB = 56;
    public static final int PERIOD_OV_DB = 57;
    public static final int PERIOD_CONDITIONING_PERIOD_DB = 60;



    /**
     * Small cycle-phase codes. Several share a value (2, 3 and 4 each appear twice), and Java
     * rejects duplicate case labels, so each switch lists one name per value: getBeiYunPeriod
     * reads 3 as PLQ and 4 as PLR, while getBiYunPeriod reads 3 as WXQ and 4 as JQAQQ.
     */
    public static final int PERIOD_YJQ_BY_DB = 1;
    public static final int PERIOD_LPQ_BY_DB = 2;
    public static final int PERIOD_WXQ_BY_DB = 3;
    public static final int PERIOD_PLQ_BY_DB = 3;
    public static final int PERIOD_PLR_BY_DB = 4;
    public static final int PERIOD_JQAQQ_BY_DB = 4;
    public static final int PERIOD_JHAQQ_BY_DB = 2;
    public static final int PERIOD_HTQ_BY_DB = 5;


    /**
     * DayDetails period types: the 10x values mark a card built from a confirmed code and the 20x
     * values one built from a forecast code, with the same last digit for the same phase.
     */
    public static final int YC_PERIOD_CONFIRM_MENSTRUAL = 101;

    public static final int YC_PERIOD_CONFIRM_OVULATION = 102;

    public static final int YC_PERIOD_CONFIRM_OVULATIONDAY = 103;

    public static final int YC_PERIOD_CONFIRM_FOLLICULAR = 104;

    public static final int YC_PERIOD_CONFIRM_LUTEAL_1 = 105;

    public static final int YC_PERIOD_CONFIRM_LUTEAL_2 = 106;

    public static final int YC_PERIOD_CONFIRM_LUTEAL_3 = 107;

    public static final int YC_PERIOD_FORECAST_MENSTRUAL = 201;

    public static final int YC_PERIOD_FORECAST_OVULATION = 202;

    public static final int YC_PERIOD_FORECAST_OVULATIONDAY = 203;

    public static final int YC_PERIOD_FORECAST_FOLLICULAR = 204;

    public static final int YC_PERIOD_FORECAST_LUTEAL_1 = 205;

    public static final int YC_PERIOD_FORECAST_LUTEAL_2 = 206;

    public static final int YC_PERIOD_FORECAST_LUTEAL_3 = 207;

    /**
     * View-type strings that handleBeiYun and handleBiYun pass to DayDetails.setViewType.
     */
    public static final String YC_HOMEPAGE_TYPE_NONE = "none";
    public static final String YC_HOMEPAGE_TYPE_PERIOD = "period";
    public static final String YC_HOMEPAGE_TYPE_OVULATION = "ovulation";
    public static final String YC_HOMEPAGE_TYPE_OVULATION_NEXT_DAY = "ovulation_next_day";
    public static final String YC_HOMEPAGE_TYPE_FOLLICULAR = "follicular";
    public static final String YC_HOMEPAGE_TYPE_FOLLICULAR1 = "follicular1";
    public static final String YC_HOMEPAGE_TYPE_FOLLICULAR2 = "follicular2";
    public static final String YC_HOMEPAGE_TYPE_FOLLICULAR3 = "follicular3";
    public static final String YC_HOMEPAGE_TYPE_LUTEAL1 = "luteal1";
    public static final String YC_HOMEPAGE_TYPE_LUTEAL2 = "luteal2";
    public static final String YC_HOMEPAGE_TYPE_LUTEAL3 = "luteal3";
    public static final String YC_HOMEPAGE_TYPE_LUTEAL4 = "luteal4";


    /**
     * View types used by handleHuaiYun: pregnancy_period for the yq_start, yq_mens, yq_ov and
     * yq_ov_window keys, lactation for the conditioning and postpartum keys.
     */
    public static final String YC_HOMEPAGE_PREGNANCY_PERIOD = "pregnancy_period";
    public static final String YC_HOMEPAGE_LACTATION = "lactation";

    /**
     * Shown as the day count on several cards; the forecast-period branches pass it through
     * Math.abs before formatting.
     */
    public int dayOfCycle = 0;
    /**
     * Seconds, since isConfrimOrForecast and calDayOfOvulationDistance compare it with
     * System.currentTimeMillis() / 1000; equals compares instances by this field alone.
     */
    public long date = 0;

    /**
     * In each pair a value above zero in the confirm field takes priority over the forecast field,
     * and zero means no code. The achieve pair feeds handleBeiYun and handleHuaiYun, the avoid
     * pair feeds handleBiYun.
     */
    public int periodAchieveConfirm = 0;
    public int periodAchieveForecast = 0;
    public int periodAvoidConfirm = 0;
    public int periodAvoidForecast = 0;
    /**
     * Offset read by the handlers: 1 to 5 selects FOLLICULAR2 or FOLLICULAR3, 0 the ovulation
     * card, -1 the next-day card, -2 LUTEAL1, and -3 or less, together with
     * homePageNextMenstruation, the later luteal cards.
     */
    public int homePageOvulation = 0;
    public int homePageMenstruationEnd = 0;
    /**
     * Has no initializer, so it starts at 0, and setData leaves it alone; in the luteal branches a
     * value of 4 or more picks LUTEAL2 and 1 to 3 picks LUTEAL3.
     */
    public int homePageNextMenstruation;
    public float homePageConceptionChance= 0;


    /**
     * Lazily computes the chart x value for date through BBTLineUtil and caches it; once filled,
     * the cache is returned unchanged even if date or setData later changes the day.
     */
    public float getXAxisValue() {
        if (mensesXAxisValue == null) {
            mensesXAxisValue = BBTLineUtil.getXAxisValue(date);
        }
        return mensesXAxisValue;
    }

    /**
     * Boxed so that null marks a value not yet computed; it is non-transient, so clone and
     * cloneAll carry any cached value into the copy.
     */
    Float mensesXAxisValue;

    /**
     * Counts days from a start day to today, inclusive. Fertile window start, fertile window end
     * and menstruation end each take the confirmed value when above zero, else the forecast. If
     * the window starts on or before menstruation end and ends after it, the start day is the day
     * after menstruation end, else the window start. Example: window 1000000 to 1500000,
     * menstruation end 1100000, so the start is 1186400; if DateUtils2.getDateZeroTime2bit gives
     * 1359200 for now, (1359200 - 1186400) / 86400 + 1 = 3.
     */
    private long calDayOfOvulationDistance(CycleData.CyclesBean cyclesBean) {
        long confirmFertileWindowStart;
        long confirmFertileWindowEnd;
        long confirmMenstruationEnd;
        long conceptionDay;

        if (cyclesBean.getFertileWindowStartConfirm() > 0) {
            confirmFertileWindowStart = cyclesBean.getFertileWindowStartConfirm();
        } else {
            confirmFertileWindowStart = cyclesBean.getFertileWindowStartForecast();
        }

        if (cyclesBean.getFertileWindowEndConfirm() > 0) {
            confirmFertileWindowEnd = cyclesBean.getFertileWindowEndConfirm();
        } else {
            confirmFertileWindowEnd = cyclesBean.getFertileWindowEndForecast();
        }

        if (cyclesBean.getMenstruationEndConfirm() > 0) {
            confirmMenstruationEnd = cyclesBean.getMenstruationEndConfirm();
        } else {
            confirmMenstruationEnd = cyclesBean.getMenstruationEndForecast();
        }

        if (confirmFertileWindowStart <= confirmMenstruationEnd && confirmFertileWindowEnd > confirmMenstruationEnd) {
            conceptionDay = confirmMenstruationEnd + 86400;
        } else {
            conceptionDay = confirmFertileWindowStart;
        }

        // Integer division truncates toward zero, so a start day later than today's value gives 1
        // or less; callers show Math.abs of the result.
        return (DateUtils2.getDateZeroTime2bit(System.currentTimeMillis() / 1000) - conceptionDay) / 86400 + 1;
    }


    /**
     * Walks forward by index from the entry whose date equals this day's date, counting it and
     * every later entry until the first whose avoid code is 3. Counting does not check that dates
     * are consecutive, so the list must be in ascending day order for the result to mean days.
     * Returns 0 for a null list, no matching date, or a starting code of 3. Example: codes 2, 2,
     * 2, 3 from this day give 3.
     */
    private int calcDangerDistance(List<DayUnitDSOutput> list) {
        int currentDayIndex = 0;

        int day = 0;
        int avoidValue = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DayUnitDSOutput dayUnitDSOutput = list.get(i);
                if (dayUnitDSOutput.date == date) {
                    currentDayIndex = 1;
                }

                // The code is the confirmed value, else the forecast, else the one kept from the
                // previous counted entry; before counting starts it stays 0.
                if (currentDayIndex != 0) {
                    if (dayUnitDSOutput.periodAvoidConfirm > 0) {
                        avoidValue = dayUnitDSOutput.periodAvoidConfirm;
                    } else if (dayUnitDSOutput.periodAvoidForecast > 0) {
                        avoidValue = dayUnitDSOutput.periodAvoidForecast;
                    }

                    // The code is widened to float before the compare; for these small codes this
                    // gives the same result as an int comparison.
                    float convertValue = avoidValue;

                    int last_day_not_become = 3;
                    if (convertValue == last_day_not_become) {
                        break;
                    }
                    day++;
                }
            }
        }
        return day;
    }

    /**
     * Counts the run of consecutive entries, starting at the one matching this day's date, whose
     * avoid code (confirmed, else forecast, else the one kept from the previous counted entry)
     * equals finishValue; the first different code ends the scan. Callers pass 3. Example: codes
     * 3, 3, 1 from this day give 2; a starting code other than 3, a null list or no matching date
     * gives 0.
     */
    private int calcDifferentFinishDistance(int finishValue, List<DayUnitDSOutput> list) {
        int currentDayIndex = 0;

        int day = 0;
        int avoidValue = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DayUnitDSOutput dayUnitDSOutput = list.get(i);
                if (dayUnitDSOutput.date == date) {
                    currentDayIndex = 1;
                }

                if (currentDayIndex != 0) {
                    if (dayUnitDSOutput.periodAvoidConfirm > 0) {
                        avoidValue = dayUnitDSOutput.periodAvoidConfirm;
                    } else if (dayUnitDSOutput.periodAvoidForecast > 0) {
                        avoidValue = dayUnitDSOutput.periodAvoidForecast;
                    }

                    float convertValue = avoidValue;

                    if (convertValue != finishValue) {
                        break;
                    }
                    day++;
                }
            }
        }
        return day;
    }

    /**
     * Walks the list backward from its last entry; counting starts at the entry matching this
     * day's date and goes on toward index 0 while the achieve code (confirmed, else forecast, else
     * the one kept from the previous counted entry) equals luteal. With ascending order this
     * counts this day plus the earlier days of the same run. Example with luteal 5 and codes 4, 5,
     * 5, 5 ending at this day: the result is 3, shown by handleBeiYun as 4 after adding 1.
     */
    public int calcLutealPassDistance(int luteal, List<DayUnitDSOutput> list) {
        int currentDayIndex = 0;

        int day = 0;
        int achieveValue = 0;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                DayUnitDSOutput dayUnitDSOutput = list.get(i);
                if (dayUnitDSOutput.date == date) {
                    currentDayIndex = 1;
                }

                if (currentDayIndex != 0) {
                    if (dayUnitDSOutput.periodAchieveConfirm > 0) {
                        achieveValue = dayUnitDSOutput.periodAchieveConfirm;
                    } else if (dayUnitDSOutput.periodAchieveForecast > 0) {
                        achieveValue = dayUnitDSOutput.periodAchieveForecast;
                    }

                    float convertValue = achieveValue;

                    if (convertValue != luteal) {
                        break;
                    }
                    day++;
                }
            }
        }
        return day;
    }

    /**
     * Maps a code from either range: 49 to 60 to the pregnancy keys and 1 to 5 to yjq, lpq, plq,
     * plr and htq, reading 3 and 4 by the PLQ and PLR names. Any other value, 0 included, gives an
     * empty string, which handleHuaiYun handles in its default case.
     */
    public String getHuaiYunYunPeriod(int value) {
        String key;
        switch (value) {
            case PERIOD_MENS_DB:
                key = PERIOD_PRE_PRODUCT_MENS;
                break;
            case PERIOD_MENS_START_DB:
                key = PERIOD_PRE_PRODUCT_MENS_START;
                break;
            case PERIOD_PRE_PRODUCT_START_DB:
                key = PERIOD_PRE_PRODUCT_START;
                break;
            case PERIOD_PRE_PRODUCT_MIDDLE_DB:
                key = PERIOD_PRE_PRODUCT_MIDDLE;
                break;
            case PERIOD_OV_DB:
                key = PERIOD_PRE_PRODUCT_OV;
                break;
            case PERIOD_OV_WINDOW_DB:
                key = PERIOD_PRE_PRODUCT_OV_WINDOW;
                break;
            case PERIOD_PRE_PRODUCT_LATER_DB:
                key = PERIOD_PRE_PRODUCT_LATER;
                break;
            case PERIOD_CONDITIONING_PERIOD_DB:
                key = PERIOD_CONDITIONING_PERIOD;
                break;
            case PERIOD_POSTPARTUM_RECOVERY_DB:
                key = PERIOD_POSTPARTUM_RECOVERY;
                break;
            case PERIOD_PRE_PRODUCT_END_DB:
                key = PERIOD_PRE_PRODUCT_END;
                break;
            case PERIOD_PLQ_BY_DB:
                key = PERIOD_PLQ;
                break;
            case PERIOD_PLR_BY_DB:
                key = PERIOD_PLR;
                break;
            case PERIOD_YJQ_BY_DB:
                key = PERIOD_YJQ;
                break;
            case PERIOD_LPQ_BY_DB:
                key = PERIOD_LPQ;
                break;
            case PERIOD_HTQ_BY_DB:
                key = PERIOD_HTQ;
                break;
            default:
                key = "";
        }
        return key;
    }

    /**
     * The type values match the statuses getDetailsData switches on: 0 reads the achieve codes
     * through getBeiYunPeriod, 1 the avoid codes through getBiYunPeriod, 3 the achieve codes
     * through getHuaiYunPeriod; 2 and any other value log and give an empty string.
     */
    public String getPeriod(int type) {
        String result;

        switch (type) {
            case 0: {
                result = getBeiYunPeriod();
                break;
            }
            case 1: {
                result = getBiYunPeriod();
                break;
            }
            case 3: {
                result = getHuaiYunPeriod();
                break;
            }
            default:
                result = "";
                Logger.i("unExpected state!");

        }
        return result;
    }

    /**
     * Confirmed achieve code when above zero, otherwise the forecast when above zero, otherwise 0;
     * a negative stored value is treated like 0.
     */
    private int getBeiYunOrHuaiYunValue() {
        int type;
        if (periodAchieveConfirm > 0) {
            type = periodAchieveConfirm;
        } else if (periodAchieveForecast > 0) {
            type = periodAchieveForecast;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * Same priority as getBeiYunOrHuaiYunValue, applied to the avoid pair.
     */
    private int getBiYunValue() {
        int type;
        if (periodAvoidConfirm > 0) {
            type = periodAvoidConfirm;
        } else if (periodAvoidForecast > 0) {
            type = periodAvoidForecast;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * Avoid-code table: 2 and 4 both map to the shared aqq key, 3 to wxq and 1 to yjq, while 5 has
     * no case and yields an empty string; the pregnancy codes map as in the other two tables.
     */
    private String getBiYunPeriod(int beiyunqi) {
        String key;
        switch (beiyunqi) {
            case PERIOD_YJQ_BY_DB:
                key = PERIOD_YJQ;
                break;
            case PERIOD_LPQ_BY_DB:
                key = PERIOD_AQQ;
                break;
            case PERIOD_WXQ_BY_DB:
                key = PERIOD_WXQ;
                break;
            case PERIOD_JQAQQ_BY_DB:
                key = PERIOD_AQQ;
                break;
            case PERIOD_MENS_DB:
                key = PERIOD_PRE_PRODUCT_MENS;
                break;
            case PERIOD_MENS_START_DB:
                key = PERIOD_PRE_PRODUCT_MENS_START;
                break;
            case PERIOD_PRE_PRODUCT_START_DB:
                key = PERIOD_PRE_PRODUCT_START;
                break;
            case PERIOD_OV_WINDOW_DB:
                key = PERIOD_PRE_PRODUCT_OV_WINDOW;
                break;
            case PERIOD_OV_DB:
                key = PERIOD_PRE_PRODUCT_OV;
                break;
            case PERIOD_PRE_PRODUCT_MIDDLE_DB:
                key = PERIOD_PRE_PRODUCT_MIDDLE;
                break;
            case PERIOD_PRE_PRODUCT_END_DB:
                key = PERIOD_PRE_PRODUCT_END;
                break;
            case PERIOD_PRE_PRODUCT_LATER_DB:
                key = PERIOD_PRE_PRODUCT_LATER;
                break;
            case PERIOD_CONDITIONING_PERIOD_DB:
                key = PERIOD_CONDITIONING_PERIOD;
                break;
            case PERIOD_POSTPARTUM_RECOVERY_DB:
                key = PERIOD_POSTPARTUM_RECOVERY;
                break;
            default:
                key = "";
        }
        return key;
    }

    /**
     * Achieve-code table for type 0; it has the same cases and results as getHuaiYunYunPeriod.
     */
    private String getBeiYunPeriod(int value) {
        String key;
        switch (value) {
            case PERIOD_YJQ_BY_DB:
                key = PERIOD_YJQ;
                break;
            case PERIOD_LPQ_BY_DB:
                key = PERIOD_LPQ;
                break;
            case PERIOD_PLQ_BY_DB:
                key = PERIOD_PLQ;
                break;
            case PERIOD_PLR_BY_DB:
                key = PERIOD_PLR;
                break;
            case PERIOD_HTQ_BY_DB:
                key = PERIOD_HTQ;
                break;
            case PERIOD_MENS_DB:
                key = PERIOD_PRE_PRODUCT_MENS;
                break;
            case PERIOD_MENS_START_DB:
                key = PERIOD_PRE_PRODUCT_MENS_START;
                break;
            case PERIOD_PRE_PRODUCT_START_DB:
                key = PERIOD_PRE_PRODUCT_START;
                break;
            case PERIOD_OV_WINDOW_DB:
                key = PERIOD_PRE_PRODUCT_OV_WINDOW;
                break;
            case PERIOD_OV_DB:
                key = PERIOD_PRE_PRODUCT_OV;
                break;
            case PERIOD_PRE_PRODUCT_MIDDLE_DB:
                key = PERIOD_PRE_PRODUCT_MIDDLE;
                break;
            case PERIOD_PRE_PRODUCT_END_DB:
                key = PERIOD_PRE_PRODUCT_END;
                break;
            case PERIOD_PRE_PRODUCT_LATER_DB:
                key = PERIOD_PRE_PRODUCT_LATER;
                break;
            case PERIOD_CONDITIONING_PERIOD_DB:
                key = PERIOD_CONDITIONING_PERIOD;
                break;
            case PERIOD_POSTPARTUM_RECOVERY_DB:
                key = PERIOD_POSTPARTUM_RECOVERY;
                break;
            default:
                key = "";
        }
        return key;
    }

    /**
     * Compares date with noon of the current UTC day, found by dropping the part of a whole day
     * and adding 43200 seconds. Example: at timestamp 100000, 100000 % 86400 = 13600, so the
     * cut-off is 86400 + 43200 = 129600, and a day dated 129600 or earlier is confirm.
     */
    public String isConfrimOrForecast(int state) {
        String result;
        long timeStamp = System.currentTimeMillis() / 1000;
        long currentDate = timeStamp - timeStamp % 86400 + 43200;
        if (date <= currentDate) {
            result = PERIOD_CONFIRM_YJQ;
        } else {
            result = PERIOD_FORECAST_YJQ;
        }
        return result;
    }


    /**
     * An empty string when neither achieve code is above zero, otherwise the mapped key.
     */
    private String getBeiYunPeriod() {
        int type = getBeiYunOrHuaiYunValue();

        if (type == 0) {
            return "";
        }
        return getBeiYunPeriod(type);
    }


    /**
     * An empty string when neither avoid code is above zero, otherwise the key from the avoid
     * table.
     */
    private String getBiYunPeriod() {
        int type = getBiYunValue();

        if (type == 0) {
            return "";
        }
        return getBiYunPeriod(type);
    }

    /**
     * Same achieve code as getBeiYunPeriod through the pregnancy table, which gives the same keys;
     * isHuaiyunState and handleHuaiYun rely on it never returning null.
     */
    public String getHuaiYunPeriod() {
        int type = getBeiYunOrHuaiYunValue();
        if (type == 0) {
            return "";
        }
        return getHuaiYunYunPeriod(type);
    }

    /**
     * True only when the chosen pair has a confirm value of 0 or less and a forecast value above
     * zero; states 0 and 3 read the achieve pair, 1 the avoid pair, and any other state logs and
     * gives false. A day with no code at all is reported as not forecast.
     */
    public boolean isForecastPeriod(int state) {
        boolean result;
        switch (state) {
            case 0: {
                if (periodAchieveConfirm > 0) {
                    result = false;
                } else if (periodAchieveForecast > 0) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            }
            case 1: {
                if (periodAvoidConfirm > 0) {
                    result = false;
                } else if (periodAvoidForecast > 0) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            }
            case 3: {
                if (periodAchieveConfirm > 0) {
                    result = false;
                } else if (periodAchieveForecast > 0) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            }
            default: {
                result = false;
                Logger.i("unExpected state!");
                break;
            }

        }

        return result;
    }

    /**
     * Writes one value into every numeric field, date and conception chance included, so
     * setData(0) returns those fields to their initial values; homePageNextMenstruation, the
     * cached x value and the attached objects are left as they are.
     */
    public void setData(final int value) {
        this.dayOfCycle = value;
        this.date = value;
        this.periodAchieveConfirm = value;
        this.periodAchieveForecast = value;
        this.periodAvoidConfirm = value;
        this.periodAvoidForecast = value;
        this.homePageConceptionChance = value;
        this.homePageOvulation = value;
        this.homePageMenstruationEnd = value;
    }

    /**
     * Reads the records stored for the current user name on this day's date, a database query on
     * every call; true only when at least one record exists and MensesUtils.isBlood accepts the
     * menses info of the first record, and later records are not checked.
     */
    public boolean isBlood() {
        List<UserRecordData> recordDataList = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getRecordDataListByOneDay(UserInfoManager.getInstance().getUserName(), date);
        return recordDataList != null && !recordDataList.isEmpty()
                && (recordDataList.isEmpty() || MensesUtils.isBlood(recordDataList.get(0).getMensesInfo()));
    }


    /**
     * Deep-copies the list by serializing it to a byte array and reading it back, holding the
     * list's monitor so code synchronizing on the same list cannot change it mid-write. On a
     * successful copy every element and its attached objects are new instances. On any exception,
     * such as an element graph that cannot be serialized, the error is logged and an empty list is
     * returned, never null; a null argument ends there too, because synchronized on null throws.
     */
    public static List<DayUnitDSOutput> cloneAll(List<DayUnitDSOutput> resultList) {
        List<DayUnitDSOutput> temp = new ArrayList<>();
        try {
            synchronized (resultList) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream os = new ObjectOutputStream(bo);
                os.writeObject(resultList);
                ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
                ObjectInputStream is = new ObjectInputStream(bi);
                temp = (List<DayUnitDSOutput>) is.readObject();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("算法出现异常" + e.getMessage());
        }

        return temp;
    }

    /**
     * Same serialization round trip for one day, without locking; returns null instead of throwing
     * when writing or reading fails, so callers must check the result.
     */
    @Override
    public DayUnitDSOutput clone() {
        DayUnitDSOutput dayUnitDSOutput;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bo);
            os.writeObject(this);

            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream is = new ObjectInputStream(bi);
            dayUnitDSOutput = (DayUnitDSOutput) is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            dayUnitDSOutput = null;
        }
        return dayUnitDSOutput;
    }

    /**
     * Attached by setCyclesBean; getDetailsData takes its own cyclesBean argument and does not
     * read this field.
     */
    private CycleData.CyclesBean cyclesBean;

    /**
     * Serialized along with the day by clone and cloneAll; isBlood queries the database instead of
     * reading it.
     */
    private UserRecordData userRecordData;

    public void setUserRecordData(UserRecordData userRecordData) {
        this.userRecordData = userRecordData;
    }

    public UserRecordData getUserRecordData() {
        return userRecordData;
    }

    /**
     * A day is identified by its date alone: two instances with the same date but different codes
     * are equal, and List.indexOf and contains use this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DayUnitDSOutput other = (DayUnitDSOutput) obj;

        return date == other.date;
    }

    /**
     * Turns a period key into a label through App.getAppString; the PERIOD_AQQ case covers all
     * three aqq constants. The yq_ start, mens, ovulation-window and ovulation keys reuse
     * R.string.expected_date_early, and yq_end reuses R.string.expected_date_last. A null or
     * unknown key, the postpartum and conditioning keys included, gives an empty string.
     */
    public static String getViewPeriod(String period) {

        if (period != null) {
            switch (period) {
                case PERIOD_YJQ: {
                    return App.getAppString(R.string.menstruation);
                }
                case PERIOD_AQQ: {
                    return App.getAppString(R.string.safe);
                }
                case PERIOD_WXQ: {
                    return App.getAppString(R.string.dangerous);
                }
                case PERIOD_PLQ: {
                    return App.getAppString(R.string.ovulation);
                }
                case PERIOD_PLR: {
                    return App.getAppString(R.string.ovulation_day);
                }
                case PERIOD_LPQ: {
                    return App.getAppString(R.string.follicular_phase);
                }
                case PERIOD_HTQ: {
                    return App.getAppString(R.string.luteal);
                }
                case PERIOD_PRE_PRODUCT_START: {
                    return App.getAppString(R.string.expected_date_early);
                }
                case PERIOD_PRE_PRODUCT_MIDDLE: {
                    return App.getAppString(R.string.expected_date_middle);
                }
                case PERIOD_PRE_PRODUCT_LATER: {
                    return App.getAppString(R.string.expected_date_last);
                }
                case PERIOD_PRE_PRODUCT_MENS_START:
                    return App.getAppString(R.string.expected_date_early);
                case PERIOD_PRE_PRODUCT_MENS:
                    return App.getAppString(R.string.expected_date_early);
                case PERIOD_PRE_PRODUCT_OV_WINDOW:
                    return App.getAppString(R.string.expected_date_early);
                case PERIOD_PRE_PRODUCT_OV:
                    return App.getAppString(R.string.expected_date_early);
                case PERIOD_PRE_PRODUCT_END:
                    return App.getAppString(R.string.expected_date_last);
            }
        }

        return "";
    }


    /**
     * Builds the card from the achieve codes. It returns null when neither achieve code is above
     * zero or the code is outside 1 to 5, which lets getDetailsData fall back to handleHuaiYun for
     * pregnancy codes. Within 1 to 5 it can return a card with no view type set, for example code
     * 4 with an offset other than 0 and no override, or code 5 with an offset that matches no
     * luteal branch.
     */
    private CalendarDay.DayDetails handleBeiYun(CycleData.CyclesBean cyclesBean, List<DayUnitDSOutput> list) {
        CalendarDay.DayDetails detailsData = new CalendarDay.DayDetails();
        detailsData.setPregnancyType(UserInfoManager.getInstance().getStatus());

        int type = getBeiYunOrHuaiYunValue();
        if (type <= 0) {
            return null;
        }

        // Compares the formatted date strings of this day and of now, so any time within the same
        // formatted day counts as today.
        detailsData.setToday(TextUtils.equals(DateUtils2.getSimpleDate(date), DateUtils2.getSimpleDate()));

        switch (type) {
            case PERIOD_YJQ_BY_DB: {
                detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_PERIOD);
                detailsData.setTitle(App.getAppString(R.string.menstruation));
                // A confirmed day shows dayOfCycle as it is; a forecast day uses a different
                // string and its absolute value, so a stored -3 shows as 3.
                if (periodAchieveConfirm > 0) {
                    detailsData.setPreContent(App.getAppString(R.string.menstruation_time));
                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), dayOfCycle));
                    detailsData.setPeriodType(YC_PERIOD_CONFIRM_MENSTRUAL);
                } else if (periodAchieveForecast > 0) {
                    detailsData.setPreContent(App.getAppString(R.string.menstruation_later));
                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1),
                        Math.abs(dayOfCycle)));
                    detailsData.setPeriodType(YC_PERIOD_FORECAST_MENSTRUAL);
                }

                break;
            }
            case PERIOD_PLR_BY_DB: {
                if (homePageOvulation == 0) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_OVULATION);
                    detailsData.setOvulationDay(true);
                    detailsData.setTitle(App.getAppString(R.string.dangerous));
                    detailsData.setPreContent(App.getAppString(R.string.today));
                    detailsData.setLastContent(App.getAppString(R.string.ovulatio_time));
                }

                // Applied when UserInfoManager.isNewFam() is true and the cycle has neither a
                // confirmed nor a forecast ovulation day: for offsets -1 to 5 the title and texts
                // are replaced by the absolute count from calDayOfOvulationDistance. It needs a
                // non-null cyclesBean, so getDetailsData(list) never reaches it.
                if (UserInfoManager.getInstance().isNewFam() && cyclesBean != null && cyclesBean.getOvulationDayConfirm() == 0 && cyclesBean.getOvulationDayForecast() == 0) {
                    if (homePageOvulation <= 5 && homePageOvulation >= -1) {
                        long currentDayOfConceptionDistance = calDayOfOvulationDistance(cyclesBean);
                        detailsData.setTitle(App.getAppString(R.string.dangerous));
                        detailsData.setPreContent(App.getAppString(R.string.dangerous));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), Math.abs(currentDayOfConceptionDistance)));
                    }
                }

                if (periodAchieveConfirm > 0) {
                    detailsData.setPeriodType(YC_PERIOD_CONFIRM_OVULATIONDAY);
                } else if (periodAchieveForecast > 0) {
                    detailsData.setPeriodType(YC_PERIOD_FORECAST_OVULATIONDAY);
                }
                break;
            }
            // Codes 2 and 3 share this branch: the offset picks the card first, then code 2 sets
            // the follicular period types and code 3 the ovulation period types.
            case PERIOD_LPQ_BY_DB:
            case PERIOD_PLQ_BY_DB: {
                // Offsets 1 or 2 end as FOLLICULAR3 and 3 to 5 as FOLLICULAR2; the offset itself
                // is the shown count, so 4 shows as 4.
                if (homePageOvulation <= 5 && homePageOvulation >= 1) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR2);
                    if (homePageOvulation <= 2) {
                        detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR3);
                    } else {
                        detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR2);
                    }
                    detailsData.setTitle(App.getAppString(R.string.ovulation));
                    detailsData.setPreContent(App.getAppString(R.string.ovulation_day_distance));
                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), homePageOvulation));
                } else if (homePageOvulation == -1) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_OVULATION_NEXT_DAY);
                    detailsData.setTitle(App.getAppString(R.string.dangerous));
                    detailsData.setPreContent(App.getAppString(R.string.ovulation_day_next));
                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(homePageOvulation)));
                } else {
                    // Outside -1 to 5 the code decides: 3 gives FOLLICULAR with the dangerous
                    // title, 2 gives FOLLICULAR1 with the follicular title, and both show
                    // dayOfCycle.
                    if (type == 3) {
                        detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR);
                        detailsData.setTitle(App.getAppString(R.string.dangerous));
                        detailsData.setPreContent(App.getAppString(R.string.personal_health_info_menses_period_str));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), dayOfCycle));
                    } else {
                        detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR1);
                        detailsData.setTitle(App.getAppString(R.string.follicular_phase));
                        detailsData.setPreContent(App.getAppString(R.string.personal_health_info_menses_period_str));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), dayOfCycle));
                    }
                }

                // Same isNewFam override as in the code-4 branch, run after the offset cards, so
                // it replaces their title and texts but keeps their view type.
                if (UserInfoManager.getInstance().isNewFam() && cyclesBean != null && cyclesBean.getOvulationDayConfirm() == 0 && cyclesBean.getOvulationDayForecast() == 0) {
                    if (homePageOvulation <= 5 && homePageOvulation >= -1) {
                        long currentDayOfConceptionDistance = calDayOfOvulationDistance(cyclesBean);
                        detailsData.setTitle(App.getAppString(R.string.dangerous));
                        detailsData.setPreContent(App.getAppString(R.string.dangerous));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), Math.abs(currentDayOfConceptionDistance)));
                    }
                }
                if (type == 2) {
                    if (periodAchieveConfirm > 0) {
                        detailsData.setPeriodType(YC_PERIOD_CONFIRM_FOLLICULAR);
                    } else if (periodAchieveForecast > 0) {
                        detailsData.setPeriodType(YC_PERIOD_FORECAST_FOLLICULAR);
                    }
                }

                if (type == 3) {
                    if (periodAchieveConfirm > 0) {
                        detailsData.setPeriodType(YC_PERIOD_CONFIRM_OVULATION);
                    } else if (periodAchieveForecast > 0) {
                        detailsData.setPeriodType(YC_PERIOD_FORECAST_OVULATION);
                    }
                }
                break;
            }
            // Code 5: an offset of exactly -2 gives LUTEAL1 with calcLutealPassDistance(5, list)
            // plus 1; an offset of -3 or less with homePageNextMenstruation of 4 or more gives
            // LUTEAL2; homePageNextMenstruation of 1 to 3 gives LUTEAL3. The first match wins, so
            // an offset of -3 with 2 days left ends in LUTEAL3.
            case PERIOD_HTQ_BY_DB: {
                if (homePageOvulation <= -2 && homePageOvulation >= -2) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL1);
                    detailsData.setTitle(App.getAppString(R.string.luteal));
                    detailsData.setPreContent(App.getAppString(R.string.luteal));
                    int currentDayCount = calcLutealPassDistance(5, list) + 1;
                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), Math.abs(currentDayCount)));

                    if (periodAchieveConfirm > 0) {
                        detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_1);
                    } else if (periodAchieveForecast > 0) {
                        detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_1);
                    }
                } else if (homePageOvulation <= -3 && homePageNextMenstruation >= 4) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL2);
                    detailsData.setTitle(App.getAppString(R.string.luteal));
                    // For isNewFam users whose cycle has no ovulation day, LUTEAL2 and LUTEAL3
                    // show the count of luteal days instead of the days to the next period.
                    if (UserInfoManager.getInstance().isNewFam() && cyclesBean != null && cyclesBean.getOvulationDayConfirm() == 0 && cyclesBean.getOvulationDayForecast() == 0) {
                        detailsData.setPreContent(App.getAppString(R.string.luteal));
                        int currentDayCount = calcLutealPassDistance(5, list) + 1;
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), Math.abs(currentDayCount)));
                    } else {
                        detailsData.setPreContent(App.getAppString(R.string.period_next));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(homePageNextMenstruation)));
                    }

                    if (periodAchieveConfirm > 0) {
                        detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_2);
                    } else if (periodAchieveForecast > 0) {
                        detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_2);
                    }
                } else if (homePageNextMenstruation >= 1 && homePageNextMenstruation <= 3) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL3);
                    detailsData.setTitle(App.getAppString(R.string.luteal));
                    if (UserInfoManager.getInstance().isNewFam() && cyclesBean != null && cyclesBean.getOvulationDayConfirm() == 0 && cyclesBean.getOvulationDayForecast() == 0) {
                        detailsData.setPreContent(App.getAppString(R.string.luteal));
                        int currentDayCount = calcLutealPassDistance(5, list) + 1;
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), Math.abs(currentDayCount)));
                    } else {
                        detailsData.setPreContent(App.getAppString(R.string.period_next));
                        detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(homePageNextMenstruation)));
                    }

                    if (periodAchieveConfirm > 0) {
                        detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_3);
                    } else if (periodAchieveForecast > 0) {
                        detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_3);
                    }
                }
                break;
            }
            // Codes outside 1 to 5, such as the pregnancy range 49 to 60, return null so the
            // caller tries handleHuaiYun.
            default:
                return null;
        }
        return detailsData;
    }

    /**
     * Builds the card from the avoid codes in three steps: code 1 gives the period card; codes 2
     * and 3 with an offset above -2 give the ovulation, next-day or follicular cards; codes 3 and
     * 4 in the other cases give the luteal cards. Everything else, including code 5, pregnancy
     * codes and code 2 with an offset of -2 or less, returns null and lets getDetailsData try
     * handleHuaiYun.
     */
    private CalendarDay.DayDetails handleBiYun(List<DayUnitDSOutput> list) {
        CalendarDay.DayDetails detailsData = new CalendarDay.DayDetails();
        detailsData.setPregnancyType(UserInfoManager.getInstance().getStatus());

        int type = getBiYunValue();
        if (type <= 0) {
            return null;
        }

        detailsData.setToday(TextUtils.equals(DateUtils2.getSimpleDate(date), DateUtils2.getSimpleDate()));

        if (type == PERIOD_YJQ_BY_DB) {
            detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_PERIOD);
            detailsData.setTitle(App.getAppString(R.string.menstruation));
            if (periodAvoidConfirm > 0) {
                detailsData.setPeriodType(YC_PERIOD_CONFIRM_MENSTRUAL);
                detailsData.setPreContent(App.getAppString(R.string.menstruation_time));
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_2), dayOfCycle));
            } else if (periodAvoidForecast > 0) {
                detailsData.setPeriodType(YC_PERIOD_FORECAST_MENSTRUAL);
                detailsData.setPreContent(App.getAppString(R.string.menstruation_later));
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(dayOfCycle)));
            }
            return detailsData;
        }

        // Before ovulation: safe or dangerous phase
        if ((type == PERIOD_JHAQQ_BY_DB || type == PERIOD_WXQ_BY_DB) && homePageOvulation > -2) {
            if (homePageOvulation == 0) {
                detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_OVULATION);
                detailsData.setOvulationDay(true);
                detailsData.setTitle(App.getAppString(R.string.danger));
                detailsData.setPreContent(App.getAppString(R.string.today));
                detailsData.setLastContent(App.getAppString(R.string.ovulatio_time));
                if (periodAchieveConfirm > 0) {
                    detailsData.setPeriodType(YC_PERIOD_CONFIRM_OVULATIONDAY);
                } else if (periodAchieveForecast > 0) {
                    detailsData.setPeriodType(YC_PERIOD_FORECAST_OVULATIONDAY);
                }
                return detailsData;
            }
            // Offset -1 shows the remaining run of code-3 days from here; for a code-2 day that
            // run is empty, so the count is 0.
            if (homePageOvulation == -1) {
                int currentDayCount = calcDifferentFinishDistance(3, list);
                detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_OVULATION_NEXT_DAY);
                detailsData.setTitle(App.getAppString(R.string.danger));
                detailsData.setPreContent(App.getAppString(R.string.danger_finish_distance));
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(currentDayCount)));
                if (periodAchieveConfirm > 0) {
                    detailsData.setPeriodType(YC_PERIOD_CONFIRM_OVULATIONDAY);
                } else if (periodAchieveForecast > 0) {
                    detailsData.setPeriodType(YC_PERIOD_FORECAST_OVULATIONDAY);
                }
                return detailsData;
            }
            // Only code 3 with an offset of 1 or more reaches this card; the count is the run of
            // code-3 days from this day inclusive, so codes 3, 3, 3, 4 give 3.
            if (type == 3 && homePageOvulation >= 1) {
                if (homePageOvulation <= 2) {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR3);
                } else {
                    detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR2);
                }

                detailsData.setTitle(App.getAppString(R.string.danger));
                detailsData.setPreContent(App.getAppString(R.string.danger_finish_distance));
                int currentDayCount = calcDifferentFinishDistance(3, list);
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), currentDayCount));

                if (periodAchieveConfirm > 0) {
                    detailsData.setPeriodType(YC_PERIOD_CONFIRM_FOLLICULAR);
                } else if (periodAchieveForecast > 0) {
                    detailsData.setPeriodType(YC_PERIOD_FORECAST_FOLLICULAR);
                }
                return detailsData;
            }

            // Reached only by code 2 with an offset of 1 or more; calcDangerDistance counts the
            // days from here until the first code-3 day, so codes 2, 2, 3 give 2.
            detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_FOLLICULAR1);
            detailsData.setTitle(App.getAppString(R.string.safe));
            detailsData.setPreContent(App.getAppString(R.string.danger_distance));
            int currentDayCount = calcDangerDistance(list);
            detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), currentDayCount));

            if (periodAchieveConfirm > 0) {
                detailsData.setPeriodType(YC_PERIOD_CONFIRM_FOLLICULAR);
            } else if (periodAchieveForecast > 0) {
                detailsData.setPeriodType(YC_PERIOD_FORECAST_FOLLICULAR);
            }

            return detailsData;
        }

        // Code 1 and codes 2 and 3 with offsets above -2 have already returned, so only code 3
        // with an offset of -2 or less and code 4 with any offset continue.
        if (type != PERIOD_WXQ_BY_DB && type != PERIOD_JQAQQ_BY_DB) {
            return null;
        }

        // Computed once for all luteal cards but shown only by LUTEAL1; for a code-4 day the
        // code-3 run is empty and the count is 0.
        int currentDayCount = calcDifferentFinishDistance(3, list);

        if (homePageOvulation <= -2 && homePageOvulation >= -2) {
            detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL1);
            detailsData.setTitle(App.getAppString(R.string.danger));
            detailsData.setPreContent(App.getAppString(R.string.danger_finish_distance));
            detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), currentDayCount));
            if (periodAchieveConfirm > 0) {
                detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_1);
            } else if (periodAchieveForecast > 0) {
                detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_1);
            }
            return detailsData;
        }
        if (homePageOvulation <= -3 && homePageNextMenstruation >= 4) {
            detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL2);
            detailsData.setTitle(App.getAppString(R.string.safe));
            detailsData.setPreContent(App.getAppString(R.string.menstruation_next));
            detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(homePageNextMenstruation)));
            if (periodAchieveConfirm > 0) {
                detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_2);
            } else if (periodAchieveForecast > 0) {
                detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_2);
            }

            return detailsData;
        }
        if (homePageNextMenstruation >= 1 && homePageNextMenstruation <= 3) {
            detailsData.setViewType(DayUnitDSOutput.YC_HOMEPAGE_TYPE_LUTEAL3);
            detailsData.setTitle(App.getAppString(R.string.safe));
            detailsData.setPreContent(App.getAppString(R.string.menstruation_next));
            detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(homePageNextMenstruation)));
            if (periodAchieveConfirm > 0) {
                detailsData.setPeriodType(YC_PERIOD_CONFIRM_LUTEAL_3);
            } else if (periodAchieveForecast > 0) {
                detailsData.setPeriodType(YC_PERIOD_FORECAST_LUTEAL_3);
            }
            return detailsData;
        }
        // No luteal condition matched: the card carries only the pregnancy type and today flag and
        // is not null, so getDetailsData does not fall back.
        return detailsData;
    }

    /**
     * Builds pregnancy and post-pregnancy cards keyed by getHuaiYunPeriod, which gives an empty
     * string rather than null, so the string switch never receives null. Expected-date text comes
     * from ShecareServerHelper.obtainExpectedDateInfo; when it returns null, most keyed cards keep
     * only their title, view type and first text. Several cases return null unless the status is
     * 3, and the default case builds a card only for status 3 with no key.
     */
    private CalendarDay.DayDetails handleHuaiYun(CycleData.CyclesBean cyclesBean) {
        String type = getHuaiYunPeriod();
        // Called for every key before the switch, even for keys that later return null.
        ExpectedDateUpdateActivity.ExpectedDateCalc expectedDateCalculate = ShecareServerHelper.obtainExpectedDateInfo(date, dayOfCycle, 0L, cyclesBean);
        CalendarDay.DayDetails detailsData = new CalendarDay.DayDetails();
        detailsData.setPregnancyType(UserInfoManager.getInstance().getStatus());
        detailsData.setDayOfCycle(dayOfCycle);

        detailsData.setToday(TextUtils.equals(DateUtils2.getSimpleDate(date), DateUtils2.getSimpleDate()));
        // A day whose achieve code is 54 in either field is a candidate end day, and only then is
        // the stored pregnancy info read.
        long pregEnd = periodAchieveConfirm == PERIOD_PRE_PRODUCT_END_DB || periodAchieveForecast == PERIOD_PRE_PRODUCT_END_DB ? date : 0;
        boolean babyBorn = false;
        boolean abort = false;

        if (pregEnd > 0) {
            List<PregnancyInfo> datas = PregnancyInfoRepository.obtainPregnancyInfoData();
            PregnancyInfo info = null;
            if (!datas.isEmpty()) {
                info = datas.get(0);
            }

            // Only the first stored record is checked, and its end string, parsed by DateUtils2,
            // must equal this day's date exactly; flag 3 then sets babyBorn and flag 2 sets abort,
            // while an empty list leaves both false.
            if (info != null && !TextUtils.isEmpty(info.getPregEnd()) && pregEnd == DateUtils2.getStringToDate(info.getPregEnd())) {
                if (info.getPregFlag() == 3) {
                    babyBorn = true;
                } else if (info.getPregFlag() == 2) {
                    abort = true;
                }
            }
        }

        switch (type) {
            case PERIOD_PRE_PRODUCT_MENS_START: {
                detailsData.setTitle(App.getAppString(R.string.expected_date_early));
                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY_PERIOD);
                detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                if (expectedDateCalculate != null) {
                    detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                    detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                    // A distance above 14 hides both buttons; otherwise the buttons are not
                    // touched here.
                    if (expectedDateCalculate.getDistance() > 14) {
                        detailsData.setShowAnalysisButton(false);
                        detailsData.setShowBabyBornButton(false);
                    }
                }
                break;
            }
            case PERIOD_PRE_PRODUCT_MENS:
            case PERIOD_PRE_PRODUCT_OV:
            case PERIOD_PRE_PRODUCT_OV_WINDOW: {
                detailsData.setTitle(App.getAppString(R.string.expected_date_early));
                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY_PERIOD);
                detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                if (expectedDateCalculate != null) {
                    detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                    detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                    if (expectedDateCalculate.getDistance() > 14) {
                        detailsData.setShowAnalysisButton(false);
                        detailsData.setShowBabyBornButton(false);
                    }
                }
                break;
            }
            case PERIOD_PRE_PRODUCT_START: {
                detailsData.setTitle(App.getAppString(R.string.expected_date_early));
                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY);
                detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                if (expectedDateCalculate != null) {
                    detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                    detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                    if (expectedDateCalculate.getDistance() > 14) {
                        detailsData.setShowAnalysisButton(false);
                        detailsData.setShowBabyBornButton(false);
                    }
                }

                break;
            }
            case PERIOD_PRE_PRODUCT_MIDDLE: {
                detailsData.setTitle(App.getAppString(R.string.expected_date_middle));
                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY);
                detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                if (expectedDateCalculate != null) {
                    detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                    detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                    if (expectedDateCalculate.getDistance() > 14) {
                        detailsData.setShowAnalysisButton(false);
                        detailsData.setShowBabyBornButton(false);
                    }
                }

                break;
            }
            // For the later key, a distance of 14 or less shows the baby-born button unless this
            // end day already has a flag-3 or flag-2 outcome; the analysis button is hidden either
            // way.
            case PERIOD_PRE_PRODUCT_LATER: {
                detailsData.setTitle(App.getAppString(R.string.expected_date_last));
                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY);
                detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                if (expectedDateCalculate != null) {
                    detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                    detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                    if (expectedDateCalculate.getDistance() <= 14) {
                        detailsData.setShowAnalysisButton(false);
                        if (!babyBorn && !abort) {
                            detailsData.setShowBabyBornButton(true);
                        } else {
                            detailsData.setShowBabyBornButton(false);
                        }
                    } else {
                        detailsData.setShowAnalysisButton(false);
                        detailsData.setShowBabyBornButton(false);
                    }
                }

                break;
            }

            // Only status 3 gets an end-day card. A positive distance shows the expected-date text
            // and, within 14 days, either the button or the recorded outcome text; a distance of
            // zero or less shows the baby-born string with the same choice between button and
            // outcome.
            case PERIOD_PRE_PRODUCT_END: {
                if (UserInfoManager.getInstance().getStatus() != 3) {
                    return null;
                }

                detailsData.setViewType(YC_HOMEPAGE_PREGNANCY);

                detailsData.setShowAnalysisButton(false);
                detailsData.setShowBabyBornButton(false);

                if (expectedDateCalculate != null) {
                    if (expectedDateCalculate.getDistance() > 0) {
                        detailsData.setTitle(App.getAppString(R.string.expected_date_last));
                        detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                        detailsData.setLastContent(expectedDateCalculate.getExpectedDateDistance());
                        detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());

                        if (expectedDateCalculate.getDistance() <= 14) {
                            if (!babyBorn && !abort) {
                                detailsData.setShowBabyBornButton(true);
                            } else {
                                detailsData.setTitle("");
                                detailsData.setPreContent(App.getAppString(R.string.today_expecred_date));
                                detailsData.setLastContent("");
                                detailsData.setDesc(babyBorn ? App.getAppString(R.string.baby_born) : App.getAppString(R.string.accidental_termination));
                            }
                        }
                    } else {
                        detailsData.setTitle(App.getAppString(R.string.expected_date_last));
                        detailsData.setLastContent("");
                        detailsData.setPreContent(App.getAppString(R.string.baby_born));
                        detailsData.setDesc(expectedDateCalculate.getExpectedWeekDay());
                        if (!babyBorn && !abort) {
                            detailsData.setShowBabyBornButton(true);
                        } else {
                            detailsData.setTitle("");
                            detailsData.setPreContent(App.getAppString(R.string.today_expecred_date));
                            detailsData.setLastContent("");
                            detailsData.setDesc(babyBorn ? App.getAppString(R.string.baby_born) : App.getAppString(R.string.accidental_termination));
                        }
                    }

                    if (UserInfoManager.getInstance().getStatus() != 3) {
                        detailsData.setPreContent(App.getAppString(babyBorn ? R.string.next_day_expected_date : R.string.expected_date_record_mens));
                    }
                }

                break;
            }
            // Conditioning and postpartum cards also need status 3 and show the absolute
            // dayOfCycle as their count.
            case PERIOD_CONDITIONING_PERIOD: {
                if (UserInfoManager.getInstance().getStatus() != 3) {
                    return null;
                }
                detailsData.setTitle(App.getAppString(R.string.conditioning_period));
                detailsData.setViewType(YC_HOMEPAGE_LACTATION);
                detailsData.setPreContent(App.getAppString(R.string.conditioning_period));
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(dayOfCycle)));
                detailsData.setShowAnalysisButton(false);
                detailsData.setShowBabyBornButton(false);
                break;
            }
            case PERIOD_POSTPARTUM_RECOVERY: {
                if (UserInfoManager.getInstance().getStatus() != 3) {
                    return null;
                }
                detailsData.setTitle(App.getAppString(R.string.postpartum_recovery_period));
                detailsData.setViewType(YC_HOMEPAGE_LACTATION);
                detailsData.setPreContent(App.getAppString(R.string.postpartum_recovery_period));
                detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), Math.abs(dayOfCycle)));
                detailsData.setShowAnalysisButton(false);
                detailsData.setShowBabyBornButton(false);
                break;
            }
            default: {
                // Status 3 with no key counts days from getPreProductEndTime, or from
                // getLastCycleEndTime when that is 0, to today. Both ends go through getSimpleDate
                // and getDateToSencond and are then converted to milliseconds for
                // differentDaysByMillisecond. Any other status, or a non-empty key with no case
                // here such as yjq, returns null.
                if (UserInfoManager.getInstance().getStatus() == 3 && TextUtils.isEmpty(type)) {
                    detailsData.setTitle(App.getAppString(R.string.expected_date_early));
                    detailsData.setViewType(YC_HOMEPAGE_PREGNANCY);
                    detailsData.setPreContent(App.getAppString(R.string.expectedDateDistance));
                    long start = UserInfoManager.getInstance().getPreProductEndTime();
                    if (start == 0) {
                        start = UserInfoManager.getInstance().getLastCycleEndTime();
                    }
                    String mensStartDate = DateUtils2.getSimpleDate(start);
                    long calDayTime = DateUtils2.getDateToSencond(mensStartDate) * 1000;
                    String today = DateUtils2.getSimpleDate(System.currentTimeMillis() / 1000);
                    long currentDate = DateUtils2.getDateToSencond(today) * 1000;
                    int heart = (int) ShecareServerHelper.differentDaysByMillisecond(calDayTime, currentDate);

                    detailsData.setLastContent(String.format(App.getAppString(R.string.day_way_1), heart));
                    detailsData.setShowAnalysisButton(false);
                    detailsData.setShowBabyBornButton(false);
                } else {
                    return null;
                }
                break;
            }
        }

        return detailsData;
    }

    /**
     * Form without a cycle: the isNewFam overrides in handleBeiYun need a non-null cyclesBean, so
     * they never apply, and handleHuaiYun passes null on to obtainExpectedDateInfo.
     */
    public CalendarDay.DayDetails getDetailsData(List<DayUnitDSOutput> list) {
        return getDetailsData(null, list);
    }


    /**
     * Status 0 and 3 use the achieve codes through handleBeiYun and status 1 the avoid codes
     * through handleBiYun; when that handler returns null, handleHuaiYun is tried with the same
     * cyclesBean and its result, possibly null, is returned. Any other status returns null without
     * building a card.
     */
    public CalendarDay.DayDetails getDetailsData(CycleData.CyclesBean cyclesBean, List<DayUnitDSOutput> list) {
        CalendarDay.DayDetails dayDetails;
        switch (UserInfoManager.getInstance().getStatus()) {
            case 0: {
                dayDetails = handleBeiYun(cyclesBean, list);
                if (dayDetails == null) {
                    dayDetails = handleHuaiYun(cyclesBean);
                }
                break;
            }
            case 1: {
                dayDetails = handleBiYun(list);
                if (dayDetails == null) {
                    dayDetails = handleHuaiYun(cyclesBean);
                }
                break;
            }
            case 3: {
                dayDetails = handleBeiYun(cyclesBean, list);
                if (dayDetails == null) {
                    dayDetails = handleHuaiYun(cyclesBean);
                }
                break;
            }
            default: {
                dayDetails = null;
                break;
            }
        }

        return dayDetails;
    }

    /**
     * True for the eight pre-product and yq_ keys; false for null, the postpartum and conditioning
     * keys and every cycle key, since TextUtils.equals accepts null.
     */
    public static boolean isHuaiyunState(String viewType) {
        return TextUtils.equals(viewType, PERIOD_PRE_PRODUCT_START) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_MENS) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_OV) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_OV_WINDOW) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_MENS_START) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_MIDDLE) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_LATER) || TextUtils
            .equals(viewType, PERIOD_PRE_PRODUCT_END);
    }

    /**
     * Reads the achieve codes only, so a pregnancy code held only in the avoid fields is not
     * reported.
     */
    public boolean isHuaiyunState() {
        boolean result;
        String period = getHuaiYunPeriod();

        result = isHuaiyunState(period);

        return result;
    }

    public CycleData.CyclesBean getCyclesBean() {
        return cyclesBean;
    }

    public void setCyclesBean(CycleData.CyclesBean cyclesBean) {
        this.cyclesBean = cyclesBean;
    }
}

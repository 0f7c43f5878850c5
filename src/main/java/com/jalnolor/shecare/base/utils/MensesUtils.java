/*
 * Holds int constants for menstrual-record attributes and predicates that each test one attribute
 * within an int supplied by the caller.
 */
package com.jalnolor.shecare.base.utils;

/**
 * 月经属性工具类
 *
 */

public class MensesUtils {

    public static final int FLAG_8 = 8;
    public static final int FLAG_9 = 9;
    public static final int FLAG_10 = 10;
    public static final int BLOOD = 15;
    public static final int BLOOD_ORIGIN = 0x0000;//0：正常；1：异常
    public static final int EXPECTED_LAST_MENS_BLOOD = 16;
    public static final int EXPECTED_FORECAST = 17;
    public static final int EXPECTED_BABY_BORN = 18;
    public static final int ACCIDENT = 19; //意外倒计时 0：未设置；1：已设置
    public static final int POSTPARTUM_RECOVERY_START = 20; //产后修复开始 0：未设置，1：已设置
    public static final int CONDITIONING_PERIOD_START = 21; //孕前调理开始 0：未设置，1：已设置


    /**
     * Every predicate here follows one pattern: call BitUtils.divideBytes with the value, 1 and
     * its constant, and return true only when the result is exactly 1. Any other result, including
     * values above 1, gives false.
     */
    public static boolean isBloodOrigin(int bit) {
        // The constant passed here is BLOOD_ORIGIN, which is 0.
        if (BitUtils.divideBytes(bit, 1, BLOOD_ORIGIN) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isBlood(int bit) {
        if (BitUtils.divideBytes(bit, 1, BLOOD) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isExpectedLastMensBoold(int bit) {
        if (BitUtils.divideBytes(bit, 1, EXPECTED_LAST_MENS_BLOOD) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isExpectedForecast(int bit) {
        if (BitUtils.divideBytes(bit, 1, EXPECTED_FORECAST) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isExpectedBabyBorn(int bit) {
        if (BitUtils.divideBytes(bit, 1, EXPECTED_BABY_BORN) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isAccident(int bit) {
        if (BitUtils.divideBytes(bit, 1, ACCIDENT) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isPostpartumRecoveryStart(int bit) {
        if (BitUtils.divideBytes(bit, 1, POSTPARTUM_RECOVERY_START) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Adding an attribute means a new constant plus a predicate of this same shape; the only link
     * between the two is the constant passed here.
     */
    public static boolean isConditioningPeriodStart(int bit) {
        if (BitUtils.divideBytes(bit, 1, CONDITIONING_PERIOD_START) == 1) {
            return true;
        }
        return false;
    }
}

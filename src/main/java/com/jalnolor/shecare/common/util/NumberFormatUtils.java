package com.jalnolor.shecare.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds numbers to a fixed count of decimals (half up). The text has no grouping separators, so
 * a result with 0 decimals can go straight into Integer.parseInt.
 */
public class NumberFormatUtils {

    /**
     * For example 3.14159f with 2 decimals gives "3.14", and 2.5f with 0 gives "3".
     */
    public static String NumberFormat(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static float NumberFormatFloat(float value, int decimals) {
        return Float.parseFloat(NumberFormat(value, decimals));
    }
}

/*
 * Shows counts below 10000 as plain digits and larger ones in ten-thousands with two decimals and
 * "w", so 12345 becomes "1.23w".
 */
package com.jalnolor.shecare.utils;

public class CountFormatter {
    public static String formatCount(int count){
        String str = count + "";
        if(count >= 10000){
            Float n = count / 10000f;
            str = String.format("%.2f", n) + "w";
        }
        return str;
    }
}

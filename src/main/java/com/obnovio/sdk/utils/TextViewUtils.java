package com.obnovio.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextViewUtils {

    /**
     * @return the text, or "无" when it is empty
     */
    public static String getValue(String value) {
        return TextUtils.isEmpty(value) ? "无" : value;
    }

    /**
     * Colours every run of digits (and '-' inside it, as in phone numbers) with the given colour.
     */
    public static SpannableString setNumColor(String text, int color) {
        SpannableString span = new SpannableString(text);
        int i = 0;
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                int start = i;
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '-')) {
                    i++;
                }
                span.setSpan(new ForegroundColorSpan(color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i++;
            }
        }
        return span;
    }
}

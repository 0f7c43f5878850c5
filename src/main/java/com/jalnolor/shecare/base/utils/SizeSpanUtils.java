package com.jalnolor.shecare.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * SpannableString.setSpan()
 *
 */

public class SizeSpanUtils {

    /**
     * Only the first occurrence of part gets the size. Because the true flag is passed to
     * AbsoluteSizeSpan, sp is read as dp and ignores the font scale.
     */
    public static SpannableString getSizeString(String text,String part, int sp) {
        SpannableString spl = new SpannableString(text);
        // A null part throws here. For "12kg" and "kg", index is 2 and endIndex is 4.
        int index = text.indexOf(part);
        // spannableString的范围
        int endIndex = index + part.length();
        // When part is absent, index is -1, so the text comes back without any span.
        if (index >= 0) {
            // 设置指定位置文字的大小
            spl.setSpan(new AbsoluteSizeSpan(sp, true), index, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spl;
    }

}

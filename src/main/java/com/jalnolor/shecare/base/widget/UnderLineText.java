/*
 * Text view whose paint draws its text underlined and anti-aliased from construction on.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineText extends AppCompatTextView {

    public UnderLineText(Context context) {
        super(context);
        initPaint(context);
    }

    public UnderLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // setFlags replaces the whole flag set, so anti-aliasing has to be turned back on after
        // it.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getPaint().setAntiAlias(true);
    }
}

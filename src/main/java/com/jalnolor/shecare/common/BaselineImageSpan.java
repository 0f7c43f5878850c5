/*
 * Image span that draws its drawable inline with text, placing it by the text's vertical centre
 * rather than by ImageSpan's default alignment.
 */
package com.jalnolor.shecare.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class BaselineImageSpan extends ImageSpan {

    public BaselineImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline and (ascent+descent)/2 is the offset of the text's centre, so the
        // drawable's bottom edge lands on that centre line: y=100, ascent=-40, descent=10 and
        // bounds bottom 30 give 55.
        int baseline = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom;
        canvas.save();
        canvas.translate(x, baseline);
        drawable.draw(canvas);
        canvas.restore();
    }

}

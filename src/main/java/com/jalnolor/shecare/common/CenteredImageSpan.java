/*
 * Image span that vertically centres its drawable on the midpoint of the text's ascent and
 * descent, for any of its three ImageSpan constructors.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    public CenteredImageSpan(Bitmap b) {
        super(b);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
        // image to draw
        Drawable imageToDraw = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Averaging y+descent and y+ascent gives the middle of the text, and half the bounds
        // bottom is then subtracted: y=100, ascent=-40, descent=10 and bottom=30 give 85-15=70, so
        // a drawable whose bounds start at 0 spans 70 to 100.
        int                  transY = (y + fm.descent + y + fm.ascent) / 2 - imageToDraw.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        imageToDraw.draw(canvas);
        canvas.restore();
    }

}

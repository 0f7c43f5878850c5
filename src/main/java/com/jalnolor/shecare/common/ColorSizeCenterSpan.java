/*
 * Replaces a text range with the same characters drawn in a fixed color and size, centered
 * vertically in the line box. getSize measures the width with the same adjusted paint, so layout
 * reserves exactly the space that draw fills.
 */
package com.jalnolor.shecare.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class ColorSizeCenterSpan extends ReplacementSpan {
    private float textSize;
    private int color;

    public ColorSizeCenterSpan(float textSize, int color) {
        super();
        this.textSize = textSize;
        this.color = color;
    }

    /**
     * 设置paint颜色和大小
     */
    private TextPaint createTextPaint(Paint paint) {
        TextPaint tPaint = new TextPaint(paint);
        tPaint.setColor(color);
        tPaint.setTextSize(textSize);
        return tPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // 获得要替换的字符串
        CharSequence replaceText = text.subSequence(start, end);

        Paint tPaint = createTextPaint(paint);

        Paint.FontMetricsInt fm = tPaint.getFontMetricsInt();
        int middle = (y + y + fm.descent + fm.ascent) / 2;
        int textMiddle = (top + bottom) / 2;
        // Shifts the baseline so the glyph center meets the line center: with top 0, bottom 40, y
        // 30, ascent -20 and descent 5, middle is (60-15)/2 = 22, textMiddle is 20 and dy is 30-2
        // = 28.
        int dy = y - (middle - textMiddle);

        // 单位居中
        canvas.drawText(replaceText.toString(), x, dy, tPaint);

    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        CharSequence replaceText = text.subSequence(start, end);

        Paint tPaint = createTextPaint(paint);

        // fm is left untouched, so the line height still comes from the surrounding text.
        return (int) tPaint.measureText(replaceText.toString());
    }
}

/*
 * Gives the rounded image a height equal to half of its width, rounded up, ignoring both the
 * height spec and the drawable's size.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecordResizableImageView extends RoundCornerImageView {
    public RecordResizableImageView(Context context) {
        super(context);
    }

    public RecordResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // 设置宽高比为2:1

        int measuredWidth = width;
        // Example: a width of 301 gives 150.5, which Math.ceil turns into a height of 151.
        float rate = measuredWidth * 1.0f / 2f;

        int measuredHeight = (int) Math.ceil(rate);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}

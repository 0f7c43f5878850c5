/*
 * Keeps the drawable's aspect ratio by taking the width from the measure spec and deriving the
 * height from it; with no drawable, normal ImageView measuring applies.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {

    private int fixHeight;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFixHeight() {
        return fixHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable mDrawable = getDrawable();
        if (mDrawable != null) {
            int mWidthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredWidth = mWidthSpecSize;

            // Example: a width of 300 with a 400×300 drawable gives 300 × 300 / 400 = 225 as the
            // height, rounded up by Math.ceil.
            float rate = (float) measuredWidth * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth();

            int measuredHeight = (int) Math.ceil(rate);

            setMeasuredDimension(measuredWidth, measuredHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

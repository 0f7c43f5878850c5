/*
 * Keeps the drawable's aspect ratio by taking the height from the measure spec and deriving the
 * width from it; with no drawable, normal ImageView measuring applies.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableFullHeightImageView extends AppCompatImageView {

    public ResizableFullHeightImageView(Context context) {
        super(context);
    }

    public ResizableFullHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();
        if (mDrawable != null) {
            int mHeightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            int measuredHeight = mHeightSpecSize;
            // Example: a height of 200 with a 300×150 drawable gives 200 × 300 / 150 = 400 as the
            // width, rounded up by Math.ceil.
            float rate = (float) measuredHeight * mDrawable.getIntrinsicWidth() / mDrawable.getIntrinsicHeight();

            int measuredWidth = (int) Math.ceil(rate);

            setMeasuredDimension(measuredWidth, measuredHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

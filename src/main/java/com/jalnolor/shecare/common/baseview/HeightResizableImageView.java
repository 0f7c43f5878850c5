/*
 * Image view whose height is the available height less a fixed 102dp, with its width following the
 * drawable's aspect ratio.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class HeightResizableImageView extends AppCompatImageView {
    public HeightResizableImageView(Context context) {
        super(context);
    }

    public HeightResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();
        if (d != null) {
            // ceil not round - avoid thin vertical gaps along the left/right edges
            int height = MeasureSpec.getSize(heightMeasureSpec)- DensityUtils.dip2px(getContext(),102);
            int width = (int) Math.ceil((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

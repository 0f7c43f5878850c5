/*
 * Image view that scales its drawable to the smaller side of the parent's spec sizes, keeping the
 * aspect ratio and ignoring the measure modes.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HomeResizableImageView  extends AppCompatImageView {
    public HomeResizableImageView(Context context) {
        super(context);
    }

    public HomeResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();
        if (d != null) {
            int cParentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int cParentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int width, height;
            // Portrait space fixes the width and derives the height; otherwise the height is
            // fixed. 1080x1920 with a 500x250 drawable gives 1080x540, while 1920x1080 gives width
            // 1080*500/250=2160 and height 1080.
            if (cParentWidth < cParentHeight) {
                // ceil not round - avoid thin vertical gaps along the left/right edges
                width = cParentWidth;
                height = (int) Math.ceil((float) cParentWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            } else {
                width = (int) Math.ceil((float) cParentHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight());
                height = cParentHeight;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}

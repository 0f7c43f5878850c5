/*
 * ViewPager that, before drawing each child, sets that child's horizontal translation to an offset
 * computed from the screen width, and wraps the draw in a canvas save and restore.
 */
package com.jalnolor.shecare.home.circlecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FlipViewPager extends ViewPager {
    DisplayMetrics displayMetrics;

    public FlipViewPager(Context context) {
        super(context);
    }

    public FlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        double width = getResources().getDisplayMetrics().widthPixels;
        // The offset grows linearly with the screen width in pixels, and every child gets the same
        // value: a 1080-pixel-wide display gives 0.4174 × 1080 − 3.2152 ≈ 447.6 pixels.
        child.setTranslationX((float) (0.4174 * width - 3.2152));
        boolean b = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return b;
    }
}

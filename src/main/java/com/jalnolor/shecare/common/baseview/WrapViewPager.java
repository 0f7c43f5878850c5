/*
 * A ViewPager that takes its height from its first child instead of from the parent's height spec.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class WrapViewPager extends ViewPager {


    public WrapViewPager(@NonNull Context context) {
        super(context);
    }


    public WrapViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the first child's measured height
        View firstChild = getChildAt(0);
        int measuredHeight = 0;
        // With no children the height stays 0, so the pager is measured at zero height.
        if (getChildCount() > 0) {
            firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = firstChild.getMeasuredHeight();
        }
        // Index 0 need not be the page on screen, and every page gets this height whatever its own
        // content needs.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}

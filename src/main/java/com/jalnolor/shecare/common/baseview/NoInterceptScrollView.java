/*
 * A RelativeLayout that takes every touch for itself, so its children receive no touch events.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class NoInterceptScrollView extends RelativeLayout {
    public NoInterceptScrollView(Context context) {
        super(context);
    }

    public NoInterceptScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoInterceptScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first down event sends the whole gesture to this layout's own
        // onTouchEvent.
        return true;
    }
}

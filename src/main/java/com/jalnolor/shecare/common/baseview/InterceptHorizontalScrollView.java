/*
 * A horizontal scroll view that keeps a drag while it can still scroll. Once the user keeps
 * dragging past its left or right end, it hands the gesture back to the parent. A flag set during
 * moves decides, for each event, whether the parent may intercept, and it is reset at the end of
 * each gesture.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滑动ScrollView，滑到最左或最右继续滑动时，把事件交还给父布局
 */
public class InterceptHorizontalScrollView extends HorizontalScrollView {

    private boolean intercept = true;
    private float touchStartX;
    private int parentWidth;

    public InterceptHorizontalScrollView(Context context) {
        super(context);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The parent's width serves as the visible width in the right-end test below.
            parentWidth = ((View) getParent()).getWidth();
            touchStartX = ev.getX();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int currentScrollX = getScrollX();
            //在最左和最右时，继续水平移动，允许父布局拦截事件
            if ((currentScrollX == 0 && touchStartX - ev.getX() <= -10) || (getChildAt(0).getMeasuredWidth() <= (currentScrollX + parentWidth) && touchStartX - ev.getX() >= 10)) {
                intercept = false;
            }
        }


        // Once released, the gesture stays with the parent until UP or CANCEL turns the flag back
        // on.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            intercept = true;
        }

        if (intercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
    }
}

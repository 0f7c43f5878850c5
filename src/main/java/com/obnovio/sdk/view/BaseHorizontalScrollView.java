package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a curve chart. It reports scrolling to a listener, so two charts can
 * follow each other, and tells whether a finger is down and when it was last lifted, so automatic
 * scrolling can keep out of the user's way.
 */
public class BaseHorizontalScrollView extends HorizontalScrollView {
    public ScrollViewListener scrollViewListener;
    public boolean isTouching;
    public long lastActionUp;

    public interface ScrollViewListener {
        void onScrollChanged(BaseHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public BaseHorizontalScrollView(Context context) {
        super(context);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public boolean isTouching() {
        return isTouching;
    }

    /**
     * @return System.currentTimeMillis() of the last finger lift, 0 before the first one
     */
    public long getLastActionUp() {
        return lastActionUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                lastActionUp = System.currentTimeMillis();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

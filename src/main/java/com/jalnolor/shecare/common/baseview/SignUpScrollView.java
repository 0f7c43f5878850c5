/*
 * ScrollView that reports when an over-scroll hits the top or bottom edge. onOverScrolled records
 * which edge was reached from the clamped flag and the scroll offset, then calls the optional
 * listener, with the top taking priority over the bottom.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SignUpScrollView extends ScrollView {

    private ScanScrollListener listener;
    /**
     * Starts true so a view that has not scrolled counts as being at the top.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    public SignUpScrollView(Context context) {
        super(context);
    }

    public SignUpScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignUpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fires on every over-scroll event at an edge, so the listener may be called repeatedly while
     * the user keeps pulling.
     */
    private void notifyScrollState() {
        if (atTop) {
            if (null != listener) {
                listener.onScrolledToTop();
            }
        } else if (atBottom) {
            if (null != listener) {
                listener.onScrolledToBottom();
            }
        }
    }

    /**
     * clampedY is true when the scroll was stopped at a limit. An offset of 0 or less with
     * clampedY gives top, a positive offset with clampedY gives bottom, and mid-range scrolling
     * clears both flags and notifies nothing.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY <= 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }
    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setScanScrollChangedListener(ScanScrollListener listener) {
        this.listener = listener;
    }
    public interface ScanScrollListener {
        void onScrolledToTop();
        void onScrolledToBottom();
    }
}

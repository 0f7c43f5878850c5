package com.obnovio.sdk.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the footer a SwipeToLoadLayout shows below its list while loading more. The layout calls
 * these hooks as the footer is pulled and released.
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param y          the pull distance, negative while pulling up
     * @param isComplete loading has finished and the footer is going back
     * @param automatic  the move is the layout's own animation, not the finger
     */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    public void onPrepare() {
    }

    public void onRelease() {
    }

    public void onLoadMore() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}

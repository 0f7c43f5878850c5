package com.jalnolor.shecare.common.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * One row of a SwipeMenuListView: the adapter's content view with the menu laid out to its right.
 * A left swipe pulls the menu in; on release the row opens when more than half of the menu shows.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int ANIM_DURATION = 350;

    private final View contentView;
    private final SwipeMenuItemView menuView;
    private final OverScroller scroller;
    private int state = STATE_CLOSE;
    private int downX;
    /**
     * How far the content is pulled left, 0 (closed) to the menu width (open).
     */
    private int offset;
    private int position;

    public SwipeMenuLayout(View contentView, SwipeMenuItemView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.scroller = new OverScroller(getContext());
        menuView.setLayout(this);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        menuView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * Follows one touch of a swipe that the list view has handed over. Returns true while the event
     * belongs to the swipe.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // Starting from an open row, the pull continues from the open offset.
                if (state == STATE_OPEN) {
                    downX += menuView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                swipe(downX - (int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > menuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void swipe(int distance) {
        int max = menuView.getWidth();
        offset = Math.max(0, Math.min(distance, max));
        applyOffset();
    }

    private void applyOffset() {
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(-offset);
    }

    public void smoothOpenMenu() {
        state = STATE_OPEN;
        scroller.startScroll(offset, 0, menuView.getWidth() - offset, 0, ANIM_DURATION);
        postInvalidateOnAnimation();
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        scroller.startScroll(offset, 0, -offset, 0, ANIM_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * Closes at once, without animation (used when a row view is reused).
     */
    public void closeMenu() {
        scroller.abortAnimation();
        state = STATE_CLOSE;
        offset = 0;
        applyOffset();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
            applyOffset();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu takes the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // The menu waits just outside the right edge and is pulled in by the translation.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }
}

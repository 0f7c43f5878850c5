package com.obnovio.sdk.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obnovio.sdk.R;

/**
 * Pull-to-refresh and pull-to-load-more around one scrolling child (id swipe_target). A child
 * before the target is the refresh header, a SwipeLoadMoreFooterLayout (or a child after the
 * target) the load-more footer. Pulling the header or footer fully out and letting go starts a
 * refresh or a load; setRefreshing(false) / setLoadingMore(false) end them.
 */
public class SwipeToLoadLayout extends ViewGroup {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_REFRESHING = 1;
    public static final int STATUS_LOADING_MORE = 2;
    public static final float DRAG_RATE = 0.5f;
    public static final int RESET_DELAY = 200;

    public View headerView;
    public View targetView;
    public View footerView;
    public OnRefreshListener onRefreshListener;
    public OnLoadMoreListener onLoadMoreListener;
    /**
     * How far the target is moved: positive while the header shows, negative for the footer.
     */
    public int offset;
    public int status = STATUS_IDLE;
    public float downY;
    public boolean dragging;
    public int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        targetView = findViewById(R.id.swipe_target);
        int targetIndex = indexOfChild(targetView);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == targetView) {
                continue;
            }
            if (child instanceof SwipeLoadMoreFooterLayout || i > targetIndex) {
                footerView = child;
            } else {
                headerView = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (status == STATUS_IDLE && onRefreshListener != null) {
                status = STATUS_REFRESHING;
                moveTo(headerHeight());
                onRefreshListener.onRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            status = STATUS_IDLE;
            moveTo(0);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status == STATUS_IDLE && onLoadMoreListener != null) {
                status = STATUS_LOADING_MORE;
                moveTo(-footerHeight());
                if (footerView instanceof SwipeLoadMoreFooterLayout) {
                    ((SwipeLoadMoreFooterLayout) footerView).onLoadMore();
                }
                onLoadMoreListener.onLoadMore();
            }
        } else if (status == STATUS_LOADING_MORE) {
            status = STATUS_IDLE;
            if (footerView instanceof SwipeLoadMoreFooterLayout) {
                ((SwipeLoadMoreFooterLayout) footerView).onComplete();
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status == STATUS_IDLE) {
                        moveTo(0);
                        if (footerView instanceof SwipeLoadMoreFooterLayout) {
                            ((SwipeLoadMoreFooterLayout) footerView).onReset();
                        }
                    }
                }
            }, RESET_DELAY);
        }
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    private void moveTo(int newOffset) {
        boolean footerMoves = offset < 0 || newOffset < 0;
        offset = newOffset;
        if (footerMoves && footerView instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) footerView).onMove(offset, status == STATUS_IDLE && !dragging, !dragging);
        }
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == targetView) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingBottom();
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(), top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null) {
            footerView.layout(left, height + offset, left + footerView.getMeasuredWidth(), height + offset + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (status != STATUS_IDLE || targetView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && headerView != null && onRefreshListener != null && !targetView.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && footerView != null && onLoadMoreListener != null && !targetView.canScrollVertically(1)) {
                    dragging = true;
                    if (footerView instanceof SwipeLoadMoreFooterLayout) {
                        ((SwipeLoadMoreFooterLayout) footerView).onPrepare();
                    }
                }
                return dragging;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) ((ev.getY() - downY) * DRAG_RATE);
                moveTo(pulled > 0 ? Math.min(pulled, headerHeight() * 2) : Math.max(pulled, -footerHeight() * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset > 0 && offset >= headerHeight() && headerHeight() > 0 && onRefreshListener != null) {
                    setRefreshing(true);
                } else if (offset < 0 && -offset >= footerHeight() && footerHeight() > 0 && onLoadMoreListener != null) {
                    if (footerView instanceof SwipeLoadMoreFooterLayout) {
                        ((SwipeLoadMoreFooterLayout) footerView).onRelease();
                    }
                    setLoadingMore(true);
                } else {
                    moveTo(0);
                    if (footerView instanceof SwipeLoadMoreFooterLayout) {
                        ((SwipeLoadMoreFooterLayout) footerView).onReset();
                    }
                }
                return true;
        }
        return true;
    }
}

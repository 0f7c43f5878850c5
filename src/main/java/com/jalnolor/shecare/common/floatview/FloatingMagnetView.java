package com.jalnolor.shecare.common.floatview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A view the user can drag around its parent. On release it glides to the nearer side edge; a
 * release shortly after the press counts as a click and goes to the listener.
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * A release within this many milliseconds of the press is a click.
     */
    public static final int TOUCH_TIME_THRESHOLD = 150;
    /**
     * Gap between the view and the edge it sticks to, in pixels.
     */
    public static final int MARGIN_EDGE = 13;

    private float originalRawX;
    private float originalRawY;
    private float originalX;
    private float originalY;
    private long lastTouchDownTime;
    protected int screenWidth;
    private int screenHeight;
    private FloatingIconListener magnetViewListener;
    private final MoveAnimator moveAnimator = new MoveAnimator();

    public FloatingMagnetView(@NonNull Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        updateSize();
    }

    public void setMagnetViewListener(FloatingIconListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeOriginalTouchParams(event);
                updateSize();
                moveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                if (isQuickTap(event)) {
                    onClickEvent();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * True when the current gesture is short enough to be a click.
     */
    protected boolean isQuickTap(MotionEvent event) {
        return System.currentTimeMillis() - lastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    protected void onClickEvent() {
        if (magnetViewListener != null) {
            magnetViewListener.onClick(this);
        }
    }

    /**
     * Tells the listener the view is being removed.
     */
    public void onRemove() {
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }

    /**
     * True when the touch of event lies on view (both in screen coordinates).
     */
    protected boolean isTouchInView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * True when the view's centre is in the left half of the area it moves in.
     */
    protected boolean isNearestLeft() {
        int middle = screenWidth / 2;
        return getX() + getWidth() / 2f < middle;
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft());
    }

    public void moveToEdge(boolean isLeft) {
        float moveDistance = isLeft ? MARGIN_EDGE : screenWidth - getWidth() - MARGIN_EDGE;
        moveAnimator.start(moveDistance, getY());
    }

    private void updateViewPosition(MotionEvent event) {
        setX(originalX + event.getRawX() - originalRawX);
        // Kept inside the area vertically.
        float desY = originalY + event.getRawY() - originalRawY;
        if (desY < 0) {
            desY = 0;
        }
        if (screenHeight > 0 && desY > screenHeight - getHeight()) {
            desY = screenHeight - getHeight();
        }
        setY(desY);
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        originalX = getX();
        originalY = getY();
        originalRawX = event.getRawX();
        originalRawY = event.getRawY();
        lastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * The area is the parent when attached, else the screen.
     */
    protected void updateSize() {
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null && parent.getWidth() > 0) {
            screenWidth = parent.getWidth();
            screenHeight = parent.getHeight();
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        moveAnimator.stop();
    }

    /**
     * Glides the view to a target position in 400 ms, one frame every 16 ms.
     */
    private class MoveAnimator implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            setX(getX() + deltaX);
            setY(getY() + deltaY);
            if (progress < 1) {
                handler.postDelayed(this, 16);
            }
        }

        void stop() {
            handler.removeCallbacks(this);
        }
    }
}

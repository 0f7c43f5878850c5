package com.jalnolor.shecare.common.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Floating magnet view of the paper box: drags and sticks to an edge like FloatingMagnetView, and
 * reports clicks and removal to its own listener type.
 */
public class PaperFloatingMagnetView extends FloatingMagnetView {

    private MagnetViewListener magnetViewListener;
    private long lastTouchDownTime;

    public PaperFloatingMagnetView(@NonNull Context context) {
        super(context);
    }

    public PaperFloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperFloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchDownTime = System.currentTimeMillis();
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the current gesture is short enough to be a click.
     */
    protected boolean isQuickTap() {
        return System.currentTimeMillis() - lastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    @Override
    protected boolean isQuickTap(MotionEvent event) {
        return isQuickTap();
    }

    @Override
    protected void onClickEvent() {
        if (magnetViewListener != null) {
            magnetViewListener.onClick(this);
        }
    }

    @Override
    public void onRemove() {
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }

    public interface MagnetViewListener {

        void onRemove(PaperFloatingMagnetView magnetView);

        void onClick(PaperFloatingMagnetView magnetView);
    }
}

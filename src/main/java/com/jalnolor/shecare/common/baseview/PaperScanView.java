package com.jalnolor.shecare.common.baseview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * Scanning light over the camera preview while a strip or card is looked for. For a strip the
 * light sweeps from left to right, for a card (setCardMode(true)) from top to bottom. It runs
 * while the view is shown and attached; drawStop() ends it.
 */
public class PaperScanView extends View {

    private static final long SWEEP_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;
    private boolean cardMode;
    private boolean stopped;

    public PaperScanView(Context context) {
        super(context);
    }

    public PaperScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true sweeps top to bottom (card), false left to right (strip). Restarts the sweep.
     */
    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
        stopped = false;
        startSweep();
    }

    /**
     * Ends the sweep; it starts again only with setCardMode.
     */
    public void drawStop() {
        stopped = true;
        if (animator != null) {
            animator.cancel();
        }
        invalidate();
    }

    private void startSweep() {
        if (stopped || getVisibility() != VISIBLE || !isAttachedToWindow()) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(SWEEP_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSweep();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startSweep();
        } else if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stopped || animator == null || !animator.isRunning()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A band of a fifth of the sweep direction, fading in towards the leading edge.
        if (cardMode) {
            float band = height / 5f;
            float bottom = fraction * (height + band);
            paint.setShader(new LinearGradient(0, bottom - band, 0, bottom,
                    Color.TRANSPARENT, Color.argb(160, 0, 255, 0), Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom - band, width, bottom, paint);
        } else {
            float band = width / 5f;
            float right = fraction * (width + band);
            paint.setShader(new LinearGradient(right - band, 0, right, 0,
                    Color.TRANSPARENT, Color.argb(160, 0, 255, 0), Shader.TileMode.CLAMP));
            canvas.drawRect(right - band, 0, right, height, paint);
        }
    }
}

// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Build-up animation of a chart: phase X (how much of the x range is drawn) and phase Y (how tall values are
 * drawn), each 0..1. The update listener (the chart) redraws on every step.
 */
public class ChartAnimator {

    private ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    private ObjectAnimator xAnimator(int duration, TimeInterpolator easing) {
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        a.setInterpolator(easing);
        a.setDuration(duration);
        return a;
    }

    private ObjectAnimator yAnimator(int duration, TimeInterpolator easing) {
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        a.setInterpolator(easing);
        a.setDuration(duration);
        return a;
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, new LinearInterpolator());
    }

    public void animateX(int durationMillis, TimeInterpolator easing) {
        ObjectAnimator a = xAnimator(durationMillis, easing);
        if (mListener != null) {
            a.addUpdateListener(mListener);
        }
        a.start();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, new LinearInterpolator());
    }

    public void animateY(int durationMillis, TimeInterpolator easing) {
        ObjectAnimator a = yAnimator(durationMillis, easing);
        if (mListener != null) {
            a.addUpdateListener(mListener);
        }
        a.start();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, new LinearInterpolator(), new LinearInterpolator());
    }

    public void animateXY(int durationMillisX, int durationMillisY, TimeInterpolator easingX,
            TimeInterpolator easingY) {
        ObjectAnimator x = xAnimator(durationMillisX, easingX);
        ObjectAnimator y = yAnimator(durationMillisY, easingY);
        // the longer one drives the redraws
        if (durationMillisX > durationMillisY) {
            if (mListener != null) {
                x.addUpdateListener(mListener);
            }
        } else if (mListener != null) {
            y.addUpdateListener(mListener);
        }
        x.start();
        y.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = Math.max(0f, Math.min(1f, phase));
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = Math.max(0f, Math.min(1f, phase));
    }
}

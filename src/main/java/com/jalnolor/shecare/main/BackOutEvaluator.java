/*
 * Eases a float animation with a back-out curve that runs past the end value before settling on
 * it. Call setDuration with a nonzero value before evaluate, because calculate divides by the
 * duration.
 */
package com.jalnolor.shecare.main;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;

@TargetApi(11)
public class BackOutEvaluator implements TypeEvaluator<Float> {
    private final float overshoot = 1.70158f;
    float duration = 0;

    public Float calculate(float t, float start, float change, float duration) {
        // When t equals duration, s is 0 and the result is start plus change, the end value. When
        // t is 0, the result is start.
        float s = t / duration - 1;
        return change * (s * s * ((overshoot + 1) * s + overshoot) + 1) + start;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return calculate(fraction * duration, startValue, endValue - startValue, duration);
    }

}

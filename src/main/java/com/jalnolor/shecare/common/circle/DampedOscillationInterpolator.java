package com.jalnolor.shecare.common.circle;

import android.view.animation.Interpolator;

/** Returns oscillating fraction that converges to the target value. */
public final class DampedOscillationInterpolator implements Interpolator {
    private final double damping;
    private final double frequency;
    private final float exponent;

    public DampedOscillationInterpolator(double damping, double frequency, float exponent) {
        this.damping = damping;
        this.frequency = frequency;
        this.exponent = exponent;
    }

    /** Each set bit of defaultsMask replaces the matching argument with its default value. */
    public DampedOscillationInterpolator(double damping, double frequency, float exponent, int defaultsMask) {
        // Mask 7 takes all three defaults: 0.3, 7.855 and 0.6.
        this((defaultsMask & 1) != 0 ? 0.3 : damping, (defaultsMask & 2) != 0 ? 7.855 : frequency, (defaultsMask & 4) != 0 ? 0.6F : exponent);
    }

    public float getInterpolation(float fraction) {
        // Computes 1 - e^(-t^exponent/damping)*cos(frequency*t), which starts at 0 at t=0. With
        // the defaults, t=1 gives cos(7.855), close to 0, so the result ends near 1.
        return (float) (-1.0 * Math.pow(2.718281828459045, -(float) Math.pow(fraction, this.exponent) / this.damping) * Math.cos(this.frequency * fraction) + 1.0);
    }
}

/*
 * Keeps one color filter and applies it to every layer of the loaded Lottie animation through a
 * value callback, reapplying it whenever a new animation resource is set.
 */
package com.jalnolor.shecare.common.circle;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

/** Adds color filter API. */
public final class ColoredLottieAnimationView extends LottieAnimationView {
    private ColorFilter colorFilter;

    public ColoredLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The KeyPath "**" matches every layer. The callback returns the filter passed in here, not
     * the field, so each call registers a fixed value of its own, and a null filter yields null.
     */
    private final void applyColorFilter(ColorFilter colorFilter) {
        addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new LottieValueCallback<ColorFilter>() {
                    public final ColorFilter getValue(LottieFrameInfo<ColorFilter> frame) {
                        return colorFilter;
                    }
                }
        );
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    /**
     * Loading a new animation registers the callback again with the stored filter, so the filter
     * also covers the new composition's layers.
     */
    public void setAnimation(int resId) {
        super.setAnimation(resId);
        applyColorFilter(colorFilter);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        applyColorFilter(colorFilter);
        this.colorFilter = colorFilter;
    }

    public final void setPorterDuffColorFilter(int color) {
        setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}

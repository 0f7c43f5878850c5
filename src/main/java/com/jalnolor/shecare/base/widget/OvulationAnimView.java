package com.jalnolor.shecare.base.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.anim.ViewAnimators;

/**
 * Ovulation bubble: the container drifts and the images pulse in one looping animator set, which
 * starts when inflation finishes. On the home curve the drift is kept small, so the bubble stays
 * next to its anchor point.
 */
public class OvulationAnimView extends FrameLayout {
    private final int durationMs = 10000;
    private ImageView imageOne, imageTwo, imageThree, imageFour;
    private AnimatorSet animatorSet;
    /**
     * Drift distance of the container in pixels.
     */
    private float floatingRange = 15f;

    public OvulationAnimView(@NonNull Context context) {
        super(context);
    }

    public OvulationAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OvulationAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageOne = findViewById(R.id.one);
        imageTwo = findViewById(R.id.two);
        imageThree = findViewById(R.id.three);
        imageFour = findViewById(R.id.four);
        startAnim();
    }

    /**
     * Shrinks the drift to a third, for the bubble that floats over the home ovulation curve, and
     * restarts the animation with the new range.
     */
    public void useHomeCurveFloatingRange() {
        floatingRange = 5f;
        startAnim();
    }

    private void startAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ObjectAnimator translationXAnim = ViewAnimators.translationXAnim(this, -1, true,
                0f, -floatingRange, floatingRange);
        ObjectAnimator translationYAnim = ViewAnimators.translationYAnim(this, -1, true,
                0f, floatingRange, -floatingRange * 2 / 3);
        animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(translationXAnim).with(translationYAnim);
        // Images missing from the layout are simply not animated.
        if (imageFour != null) {
            builder.with(ViewAnimators.scaleXAnim(imageFour, -1, true, 1f, 1.1f, 1.05f));
            builder.with(ViewAnimators.scaleYAnim(imageFour, -1, true, 1f, 1.1f, 1.05f));
        }
        if (imageOne != null) {
            builder.with(ViewAnimators.scaleXAnim(imageOne, -1, true, 0.9f, 0.95f, 0.85f));
            builder.with(ViewAnimators.scaleYAnim(imageOne, -1, true, 0.9f, 0.95f, 0.85f));
        }
        if (imageTwo != null) {
            builder.with(ViewAnimators.rotationAnim(imageTwo, -1, true, 0f, 360f));
        }
        if (imageThree != null) {
            builder.with(ViewAnimators.rotationAnim(imageThree, -1, true, 360f, 0f));
        }
        animatorSet.setDuration(durationMs);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == INVISIBLE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        } else {
            if (animatorSet != null && !animatorSet.isRunning()) {
                animatorSet.start();
            }
        }
    }
}

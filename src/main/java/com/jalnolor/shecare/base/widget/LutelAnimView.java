/*
 * Runs a decorative animation on an inflated layout with four image children. onFinishInflate
 * finds the children, builds animators through ViewAnimators and starts them at once as one
 * AnimatorSet. The whole container drifts on both axes while imageFour and imageOne change scale.
 * The set is cancelled on detach or when visibility becomes INVISIBLE. Any other visibility change
 * restarts it from the beginning if it is not running.
 */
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

public class LutelAnimView  extends FrameLayout {
    private final int durationMs = 10000;
    private ImageView imageOne, imageTwo, imageThree, imageFour;
    private AnimatorSet animatorSet;

    public LutelAnimView(@NonNull Context context) {
        super(context);
    }

    public LutelAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LutelAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the animators from updating a view that is no longer
        // attached.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageOne = findViewById(R.id.one);
        imageTwo = findViewById(R.id.two);
        imageThree = findViewById(R.id.three);
        imageFour = findViewById(R.id.four);
        // container translation
        ObjectAnimator translationXAnim = ViewAnimators.translationXAnim(this, -1, true,
                0f, -15f, 15f);

        ObjectAnimator translationYAnim = ViewAnimators.translationYAnim(this, -1, true,
                0f, 15f, -10f);

        // imageFour scales between 1 and 1.1, while imageOne stays below full size, between 0.85
        // and 0.95.
        ObjectAnimator scaleXAnim = ViewAnimators.scaleXAnim(imageFour, -1, true,
                1f, 1.1f, 1.05f);
        ObjectAnimator scaleYAnim = ViewAnimators.scaleYAnim(imageFour, -1, true,
                1f, 1.1f, 1.05f);

        ObjectAnimator scaleXAnim1 = ViewAnimators.scaleXAnim(imageOne, -1, true,
                0.9f, 0.95f, 0.85f);
        ObjectAnimator scaleYAnim1 = ViewAnimators.scaleYAnim(imageOne, -1, true,
                0.9f, 0.95f, 0.85f);

        // Duration and interpolator set on the set apply to every child animator, replacing
        // whatever ViewAnimators gave them.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnim, translationYAnim, scaleXAnim, scaleYAnim,scaleXAnim1, scaleYAnim1);

        animatorSet.setDuration(durationMs);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so this also reacts to a parent hiding. GONE takes the
        // else branch, like VISIBLE. The null checks cover calls made while animatorSet is still
        // unset.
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

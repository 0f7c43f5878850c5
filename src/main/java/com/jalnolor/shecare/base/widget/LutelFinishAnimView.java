/*
 * Runs a decorative animation on an inflated layout with four image children. The container drifts
 * through four x and four y keyframes. imageFour scales from 1 to 1.05, and imageTwo scales below
 * full size while rotating between -30 and 25. onFinishInflate builds all these through
 * ViewAnimators and starts them together as one 10-second AnimatorSet. The set is cancelled on
 * detach or when visibility becomes INVISIBLE, and restarted from the beginning on any other
 * visibility while not running.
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

public class LutelFinishAnimView extends FrameLayout {
    private final int durationMs = 10000;
    private ImageView imageOne, imageTwo, imageThree, imageFour;
    private AnimatorSet animatorSet;

    public LutelFinishAnimView(@NonNull Context context) {
        super(context);
    }

    public LutelFinishAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LutelFinishAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
                0f, -15f, 15f, 10f);

        ObjectAnimator translationYAnim = ViewAnimators.translationYAnim(this, -1, true,
                0f, 15f, -10f, 5f);

        // imageFour's scale runs between only two values, 1 and 1.05.
        ObjectAnimator scaleXAnim = ViewAnimators.scaleXAnim(imageFour, -1, true,
                1f, 1.05f);
        ObjectAnimator scaleYAnim = ViewAnimators.scaleYAnim(imageFour, -1, true,
                1f, 1.05f);

        ObjectAnimator scaleXAnim1 = ViewAnimators.scaleXAnim(imageTwo, -1, true,
                0.9f, 0.95f, 0.85f);
        ObjectAnimator scaleYAnim1 = ViewAnimators.scaleYAnim(imageTwo, -1, true,
                0.9f, 0.95f, 0.85f);

        // Rotation and scale both target imageTwo, so it turns while its size changes.
        ObjectAnimator rotationAnim = ViewAnimators.rotationAnim(imageTwo, -1, true,
                0f, -30f, 25f);

        animatorSet = new AnimatorSet();
        // All seven animators start together. Duration and interpolator set on the set override
        // those of each child.
        animatorSet.playTogether(translationXAnim, translationYAnim, scaleXAnim, scaleYAnim,scaleXAnim1, scaleYAnim1, rotationAnim);

        animatorSet.setDuration(durationMs);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so a parent becoming INVISIBLE also cancels. GONE falls
        // into the restart branch. The null checks cover calls made while animatorSet is still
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

// Stand-in for SupportAnimator of the io.codetail.animation circular reveal library (not served by any registry
// here). Wraps the platform Animator made by android.view.ViewAnimationUtils.
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/** A reveal animation with its own listener type. */
public class SupportAnimator {

    private final Animator mAnimator;

    SupportAnimator(Animator animator) {
        mAnimator = animator;
    }

    public void setDuration(long duration) {
        mAnimator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void setStartDelay(long delay) {
        mAnimator.setStartDelay(delay);
    }

    public void addListener(final AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public void end() {
        mAnimator.end();
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}

/*
 * Drives a looping animation over an inflated layout. Once the children are bound, the whole view
 * drifts on X and Y while the third image pulses in scale. A timer then starts rotations on the
 * first and second images in a four-step cycle every ten seconds. Animators and the timer
 * subscription are kept in fields, so onDetachedFromWindow and onVisibilityChanged can cancel them
 * and later start them again. The description text is set separately through setPregnancyDesc.
 */
package com.jalnolor.shecare.base.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.anim.ViewAnimators;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import reactive.RxConsumer;

public class PregnancyAnimView extends FrameLayout {
    /**
     * Holds the interval subscriptions added by startCycle. Stopping clears it rather than
     * disposing it, so a later restart can add to it again.
     */
    private CompositeDisposable disposables;

    /**
     * Serves as both the initial delay and the period of the timer, so the first rotation frame
     * begins ten seconds after startCycle, not at once.
     */
    private final int intervalMillis = 10000;
    private final int durationMillis = 10000;
    /**
     * Position in the rotation cycle, from 1 to frameCount. It is not reset when the cycle stops,
     * so a restart continues from the frame it stopped at.
     */
    private int frameIndex = 1;
    private int frameCount = 4;
    private ObjectAnimator oneRotationAnimator;
    private ObjectAnimator twoRotationAnimator;
    private AnimatorSet animatorSet;
    private ImageView oneImage;
    private ImageView twoImage;
    private ImageView threeImage;
    private TextView pregnancyDesc;
    private ImageView fourImage;

    public PregnancyAnimView(@NonNull Context context) {
        super(context);
        disposables = new CompositeDisposable();
    }

    public PregnancyAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        disposables = new CompositeDisposable();
    }

    public PregnancyAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disposables = new CompositeDisposable();
    }

    /**
     * Stops the animators and drops the timer subscriptions so nothing keeps ticking against a
     * detached view. The null checks cover a detach before onFinishInflate has built the
     * animators.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (oneRotationAnimator != null) {
            oneRotationAnimator.cancel();
        }
        if (twoRotationAnimator != null) {
            twoRotationAnimator.cancel();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        oneImage = findViewById(R.id.one);
        twoImage = findViewById(R.id.two);
        threeImage = findViewById(R.id.three);
        fourImage = findViewById(R.id.four);
        pregnancyDesc = findViewById(R.id.pregnancyDesc);
        // The two drift animators move this whole view, while the scale pair acts only on
        // threeImage. All four play together in one set, with a shared duration and a linear
        // interpolator.
        ObjectAnimator translateXAnimator = ViewAnimators.translationXAnim(this, -1, true, 0f, -15f, 15f, 15f);
        ObjectAnimator translateYAnimator = ViewAnimators.translationYAnim(this, -1, true, 0f, 20f, 25f, -20f);
        ObjectAnimator scaleXAnimator = ViewAnimators.scaleXAnim(threeImage, -1, true, 1f, 0.95f, 0.9f);
        ObjectAnimator scaleYAnimator = ViewAnimators.scaleYAnim(threeImage, -1, true, 1f, 0.95f, 0.9f);
        animatorSet = new AnimatorSet();
        animatorSet.play(translateXAnimator).with(translateYAnimator).with(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(durationMillis);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        startCycle();
    }

    /**
     * Only INVISIBLE stops the animations and the timer; any other visibility, GONE included,
     * takes the else branch. Each startCycle call subscribes a new interval, so the isRunning
     * check keeps a second timer from being added while the set still runs.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.INVISIBLE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            if (oneRotationAnimator != null) {
                oneRotationAnimator.cancel();
            }
            if (twoRotationAnimator != null) {
                twoRotationAnimator.cancel();
            }
            if (disposables != null) {
                disposables.clear();
            }
        } else {
            if (animatorSet != null && !animatorSet.isRunning()) {
                animatorSet.start();
                startCycle();
            }
        }
    }

    // Rotates the two rings in turn: second only, first only, both, then a pause.
    private void startCycle() {
        // New rotation animators are built on every call and replace the earlier ones in the
        // fields. The first turns from 0 to 360 and the second from 0 to -360.
        oneRotationAnimator = ViewAnimators.rotationAnim(oneImage, durationMillis, false, 0f, 360f);
        twoRotationAnimator = ViewAnimators.rotationAnim(twoImage, durationMillis, false, 0f, -360f);
        disposables.add(Observable.interval(intervalMillis, intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Both rotations are stopped before each frame picks which ones to start,
                        // so on the pause frame neither is left running.
                        if (oneRotationAnimator.isRunning()) {
                            oneRotationAnimator.cancel();
                        }
                        if (twoRotationAnimator.isRunning()) {
                            twoRotationAnimator.cancel();
                        }
                        // With frameCount 4, the ticks see frameIndex 1, 2, 3 and 4, giving
                        // remainders 1, 2, 3 and 0. The fourth matches no branch, and frameIndex
                        // then becomes 5, which wraps back to 1.
                        if (frameIndex % frameCount == 1) {
                            twoRotationAnimator.start();
                        }
                        if (frameIndex % frameCount == 2) {
                            oneRotationAnimator.start();
                        }
                        if (frameIndex % frameCount == 3) {
                            oneRotationAnimator.start();
                            twoRotationAnimator.start();
                        }
                        frameIndex++;
                        if (frameIndex > frameCount) {
                            frameIndex = 1;
                        }
                    }
                })
        );
    }

    /**
     * A null or empty description is ignored and the current text is kept. Calls made before
     * onFinishInflate are also dropped, because pregnancyDesc is still null.
     */
    public void setPregnancyDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        if (pregnancyDesc != null) {
            pregnancyDesc.setText(desc);
        }
    }
}

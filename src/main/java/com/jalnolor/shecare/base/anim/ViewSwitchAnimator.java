package com.jalnolor.shecare.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * 类名: ViewSwitchAnimator
 * <br/>功能简述: 两个view翻转切换，同一时间只显示其中一个
 */
public class ViewSwitchAnimator {

    private static final long HALF_FLIP_DURATION = 150;

    private final View firstView;
    private final View secondView;
    private boolean showFirst = true;
    private boolean running = false;

    public ViewSwitchAnimator(Context context, View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        // The camera distance keeps the flipped view from being clipped at the screen plane.
        float distance = context.getResources().getDisplayMetrics().density * 8000;
        firstView.setCameraDistance(distance);
        secondView.setCameraDistance(distance);
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.GONE);
    }

    /**
     * 翻转到另一个view；翻转中再次调用不做处理
     */
    public void toggle() {
        if (running) {
            return;
        }
        running = true;
        final View outView = showFirst ? firstView : secondView;
        final View inView = showFirst ? secondView : firstView;
        showFirst = !showFirst;
        ObjectAnimator outAnim = ViewAnimators.rotationYAnim(outView, HALF_FLIP_DURATION, false, 0f, 90f);
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                outView.setVisibility(View.GONE);
                outView.setRotationY(0f);
                inView.setRotationY(-90f);
                inView.setVisibility(View.VISIBLE);
                ObjectAnimator inAnim = ViewAnimators.rotationYAnim(inView, HALF_FLIP_DURATION, false, -90f, 0f);
                inAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        running = false;
                    }
                });
                inAnim.start();
            }
        });
        outAnim.start();
    }
}

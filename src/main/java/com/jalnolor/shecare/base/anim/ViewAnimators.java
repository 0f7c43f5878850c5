/*
 * Static factories that build, but don't start, ObjectAnimators for a view's alpha, rotation,
 * rotationY, scaleX, scaleY, translationX or translationY. Each animates the named property
 * through the given float values, and callers must call start. A duration above zero is applied,
 * while zero or less leaves the animator's default. With isRepeat true the animation repeats
 * forever in REVERSE mode, running back and forth; with false it runs once.
 */
package com.jalnolor.shecare.base.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 类名: ViewAnimators
 * <br/>功能简述: view动画实现类
 */
public class ViewAnimators {

    /**
     * view透明动画
     *
     * @param view           动画view
     * @param animDuration   动画持续时长
     * @param animParameters 动画参数
     * @return 属性动画object
     */
    public static ObjectAnimator alphaAnim(View view, long animDuration, float... animParameters) {
        // The alpha animator has no repeat option and always runs once. Given one value, as in
        // alphaAnim(v, 0, 0f), it fades from the view's current alpha to 0 over the default
        // duration.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", animParameters);
        if (animDuration > 0) {
            alphaAnimator.setDuration(animDuration);
        }
        return alphaAnimator;
    }

    /**
     * view旋转动画
     *
     * @param view           动画view
     * @param animDuration   动画持续时长
     * @param isRepeat       true 各个不停直接循环 false 只循环一次
     * @param animParameters 动画参数
     * @return 属性动画object
     */
    public static ObjectAnimator rotationAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        // For example, rotationAnim(v, 1000, true, 0f, 30f) turns the view from 0 to 30 degrees in
        // 1 s, back to 0 in the next second, and keeps going until cancelled.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", animParameters);
        if (isRepeat) {
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // A duration of 0 or less is not passed on, since setDuration rejects negative values; the
        // animator keeps its default.
        if (animDuration > 0) {
            rotationAnimator.setDuration(animDuration);
        }
        return rotationAnimator;
    }

    public static ObjectAnimator rotationYAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        // Same as rotationAnim but about the vertical axis, in degrees, so the view turns like a
        // page.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotationY", animParameters);
        if (isRepeat) {
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animDuration > 0) {
            rotationAnimator.setDuration(animDuration);
        }
        return rotationAnimator;
    }

    /**
     * v缩放动画
     *
     * @param view           动画view
     * @param animDuration   动画持续时长
     * @param isRepeat       true 各个不停直接循环 false 只循环一次
     * @param animParameters 动画参数
     * @return 属性动画object
     */
    public static ObjectAnimator scaleXAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        //X轴缩放
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", animParameters);
        // REVERSE alternates direction each cycle, so a pulse like 1f, 1.2f grows and shrinks
        // smoothly instead of jumping back to 1.
        if (isRepeat) {
            scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            scaleAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animDuration > 0) {
            scaleAnimatorX.setDuration(animDuration);
        }
        return scaleAnimatorX;
    }

    public static ObjectAnimator scaleYAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        //Y轴缩放
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", animParameters);
        if (isRepeat) {
            scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            scaleAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animDuration > 0) {
            scaleAnimatorY.setDuration(animDuration);
        }
        return scaleAnimatorY;
    }

    /**
     * 平移动画
     *
     * @param view           动画view
     * @param animDuration   动画持续时长
     * @param isRepeat       true 各个不停直接循环 false 只循环一次
     * @param animParameters 动画参数
     * @return 属性动画object
     */
    public static ObjectAnimator translationXAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        // Values are pixel offsets from the view's laid-out position, so 0f, 50f moves it 50 px
        // right.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", animParameters);
        if (isRepeat) {
            translationX.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            translationX.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animDuration > 0) {
            translationX.setDuration(animDuration);
        }
        return translationX;
    }

    public static ObjectAnimator translationYAnim(View view, long animDuration, boolean isRepeat, float... animParameters) {
        // Vertical counterpart: positive values move the view down.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", animParameters);
        if (isRepeat) {
            translationY.setRepeatCount(ValueAnimator.INFINITE);
            //重复模式：ValueAnimator.RESTART(重新执行)，ValueAnimator.REVERSE(倒序回放)
            translationY.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animDuration > 0) {
            translationY.setDuration(animDuration);
        }
        return translationY;
    }
}

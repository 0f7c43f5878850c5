/*
 * Draws a petal outline whose shape follows a drag. prepare subscribes to the touch and top-offset
 * streams. The drag distance from the touch-down point, divided by the last drawn radius, becomes
 * the normal passed to PetalShape, and a damped, oscillating animation brings that offset back to
 * zero. The vertical offset is capped from the latest top offset, so the bulge stays within the
 * room above the circle. Nothing is received until prepare is called, and the returned Disposable
 * ends both subscriptions.
 */
package com.jalnolor.shecare.common.circle;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** This shape slightly "pulls" the area underneath based on the touch location. */
public final class StretchCutoutShape implements CutoutShape {
    private final Observable<MotionEvent> touchEvents;
    private final Observable<Float> topMargins;
    private final PetalShape petalShape;
    private final PointF stretchOffset;
    private final PointF touchOrigin;
    private final Paint paint;
    private final ValueAnimator animator;

    private float cutoutRadius;

    private float topMargin;

    public StretchCutoutShape(Observable<MotionEvent> touchEvents, Observable<Float> topMargins) {
        this.touchEvents = touchEvents;
        this.topMargins = topMargins;

        // Mask 15 selects every default: petal radius 4, curvature 0.6, asymmetry 0.75 and 35
        // segments.
        this.petalShape = new PetalShape(0, 0, 0, 0, 15);
        this.stretchOffset = new PointF();
        this.touchOrigin = new PointF();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        // The 40 px corner effect rounds the polygon's vertices into a smooth outline.
        paint.setPathEffect(new CornerPathEffect(40f));
        this.paint = paint;

        ValueAnimator animator = new ValueAnimator();
        // Mask 7 selects all three of the interpolator's defaults, and the oscillation settles on
        // the end value of each 700 ms run.
        animator.setInterpolator(new DampedOscillationInterpolator(0.0, 0.0, 0f, 7));
        animator.setDuration(700);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The names "x" and "y" must match the PropertyValuesHolder names set in
                        // stretchOnTouch.
                        updateStretchOffset((Float) animator.getAnimatedValue("x"), (Float) animator.getAnimatedValue("y"));
                    }
                }
        );
        this.animator = animator;
    }

    private final void updateStretchOffset(float x, float y) {
        // Limits y so that y times the growth factor times the radius does not exceed the top
        // offset: an offset of 90, a factor of 0.15 and a radius of 200 give a limit of 3.
        float maxValue = topMargin / (petalShape.getMaxRadiusGrowthFactor() * cutoutRadius);
        this.stretchOffset.set(x, clamp(y, -maxValue, maxValue));
    }

    public static final float clamp(float f, float min, float max) {
        return Math.min(Math.max(min, f), max);
    }

    public void draw(Canvas canvas, float centerX, float centerY, float circleRadius) {
        // Kept from each draw, so touch movement is measured in units of the radius last drawn.
        this.cutoutRadius = circleRadius;
        Path petalPath = this.petalShape.createPath(centerX, centerY, circleRadius, this.stretchOffset);
        canvas.drawPath(petalPath, this.paint);
    }

    /**
     * The returned Disposable owns both subscriptions, and disposing it stops all touch and offset
     * updates.
     */
    public final Disposable prepare() {
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.addAll(

                this.touchEvents.subscribe(new Consumer() {
                    public final void accept(Object event) {
                        stretchOnTouch((MotionEvent) event);
                    }
                }),
                this.topMargins.subscribe(new Consumer() {
                    public final void accept(Object margin) {
                        topMargin = (Float) margin;
                    }
                })
        );
        return disposables;
    }

    public final void stretchOnTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Down stops any spring-back, so it no longer overwrites the offset, and records where
            // the drag starts.
            case 0:
                this.animator.cancel();
                this.touchOrigin.set(event.getX(), event.getY());
                return;
            // Up springs from the current offset back to zero.
            case 1:
                this.animator.cancel();
                this.animator.setValues(PropertyValuesHolder.ofFloat("x", new float[]{this.stretchOffset.x, (float) 0}), PropertyValuesHolder.ofFloat("y", new float[]{this.stretchOffset.y, (float) 0}));
                this.animator.start();
                return;
            // Move sets each axis to the distance from the start point over the radius, clamped to
            // -1..1: origin (100, 100), touch (160, 40) and radius 200 give (0.3, -0.3). Execution
            // then falls through to the restart below.
            case 2:
                this.updateStretchOffset(
                        clamp((event.getX() - touchOrigin.x) / cutoutRadius, -1, 1),
                        clamp((event.getY() - touchOrigin.y) / cutoutRadius, -1, 1)
                );
        }

        // Reached by moves and by any action not handled above, such as cancel; the animation
        // restarts from the current offset toward zero.
        ValueAnimator valueAnimator = this.animator;
        valueAnimator.cancel();
        valueAnimator.setValues(PropertyValuesHolder.ofFloat("x", new float[]{this.stretchOffset.x, (float) 0}), PropertyValuesHolder.ofFloat("y", new float[]{this.stretchOffset.y, (float) 0}));
        valueAnimator.start();
    }

    public static final <T> T getExhaustive(T t) {
        return t;
    }
}

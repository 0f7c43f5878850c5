/*
 * Draws its children, then masks them with a shape so that only the part inside the shape stays
 * visible. After the children are drawn, the current CutoutShape is painted into an offscreen ARGB
 * bitmap that is cleared on every frame. That bitmap is then drawn over the children with a DST_IN
 * paint, which keeps the children's pixels only where the bitmap is opaque. Each draw also
 * publishes the circle's top offset through an observable, and every touch is published before
 * normal dispatch, so a shape such as StretchCutoutShape can subscribe to both. When the height is
 * not exact, the view sizes itself to the circle's diameter plus the vertical padding.
 */
package com.jalnolor.shecare.common.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;

import io.reactivex.Observable;

public class CircleCutoutLayout extends FrameLayout {
    private final Paint cutoutPaint;
    private final Paint defaultPaint;
    private final Point displaySize;
    /**
     * Emits each touch only to the subscribers present at that moment; inboundTouches exposes it
     * through hide(), so callers cannot push events into it.
     */
    private final io.reactivex.subjects.PublishSubject<MotionEvent> touchEventsSubject;
    private final Observable<MotionEvent> inboundTouches;
    /**
     * Remembers the last published top offset, so a subscriber that joins later still gets the
     * latest value at once.
     */
    private final io.reactivex.subjects.BehaviorSubject<Float> circleTopMarginsSubject;
    private final Observable<Float> circleTopMargins;
    private Bitmap cutoutBitmap;
    private Canvas cutoutCanvas;
    private int circleHorizontalPadding;
    private int circleVerticalPadding;
    private float circleWidthFraction;
    private int exactCircleRadius;
    private boolean shouldInvalidateOnTouches;
    private CutoutShape cutoutShape;
    private boolean drawEventsCutout;
    private float radiusScale;
    private int circleRadius;
    /** Top offset of the circle within this view. */
    private int circleTopOffset;

    public CircleCutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public CircleCutoutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Paint cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the children's pixels where the mask is drawn and scales them by the mask's
        // alpha, clearing everything outside the shape.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        this.cutoutPaint = cutoutPaint;
        Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 as an ARGB int is opaque white.
        defaultPaint.setColor(-1);
        this.defaultPaint = defaultPaint;
        this.displaySize = getDefaultDisplaySize(context);

        this.touchEventsSubject = io.reactivex.subjects.PublishSubject.create();
        this.inboundTouches = touchEventsSubject.hide();

        this.circleTopMarginsSubject = io.reactivex.subjects.BehaviorSubject.create();
        this.circleTopMargins = circleTopMarginsSubject.hide();

        this.cutoutShape = new SolidCircleShape();
        this.drawEventsCutout = true;

        // The hardware layer gives this view its own offscreen buffer, so the DST_IN mask clears
        // only this view's pixels rather than what lies behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.radiusScale = 1f;

        // Attributes are read by their index in the styleable array. Every value defaults to 0
        // except the width fraction, which defaults to 1 with a base and parent base of 1. The
        // array is recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleCutoutLayout);
        setCircleHorizontalPadding(typedArray.getDimensionPixelOffset(0, 0));
        setCircleVerticalPadding(typedArray.getDimensionPixelOffset(2, 0));
        setCircleWidthFraction(typedArray.getFraction(3, 1, 1, 1f));
        setExactCircleRadius(typedArray.getDimensionPixelSize(1, 0));
        typedArray.recycle();
    }

    /**
     * Returns exactCircleRadius as it is; the width, height and events flag do not change the
     * result, so onMeasure and dispatchDraw always agree on the radius.
     */
    private int computeCircleRadius(int viewWidth, int availableHeight, boolean withEvents) {
        return exactCircleRadius;
    }

    /**
     * Reuses the current bitmap while its size matches, and skips allocation for a zero or
     * negative size, which Bitmap.createBitmap rejects; in that case any old bitmap stays in
     * place.
     */
    private void ensureCutoutBitmap(int width, int height) {
        Bitmap bitmap = cutoutBitmap;
        if (bitmap != null && width == bitmap.getWidth() && height == bitmap.getHeight()) return;
        if (width <= 0 || height <= 0) return;

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cutoutBitmap = newBitmap;
        cutoutCanvas = new Canvas(newBitmap);
    }

    /**
     * Returns the default display's size in pixels, or (0, 0) when the context gives no
     * WindowManager.
     */
    public static final Point getDefaultDisplaySize(Context context) {
        WindowManager windowManager = ContextCompat.getSystemService(context, WindowManager.class);
        if (windowManager == null) return new Point(0, 0);

        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        return point;
    }

    private Point getDisplaySize() {
        return displaySize;
    }

    /**
     * Rounds half up to the nearest int and saturates at the int range instead of wrapping: 3.0E9
     * gives Integer.MAX_VALUE and 2.5 gives 3. NaN throws IllegalArgumentException.
     */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) Math.round(value);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The size is checked against the canvas on every frame, so the mask follows any size
        // change and a new bitmap is made only when the size differs.
        ensureCutoutBitmap(canvas.getWidth(), canvas.getHeight());

        Bitmap bitmap = cutoutBitmap;
        Canvas cutoutCanvas = this.cutoutCanvas;
        // With no bitmap, for example when the size is zero, the children stay drawn without a
        // mask.
        if (bitmap == null || cutoutCanvas == null) return;

        try {
            float viewWidth = canvas.getWidth();
            float viewHeight = canvas.getHeight();
            // Clearing to transparent removes the last frame's shape; without this, a shape that
            // shrinks or moves would leave its old area visible.
            bitmap.eraseColor(0);

            circleRadius = computeCircleRadius(getMeasuredWidth(), getMeasuredHeight(), drawEventsCutout);
            // This value is the distance from the view's top edge to the top of the circle centred
            // in the view: a 600 px tall view with radius 200 gives 100.
            float circleBottomMargin = (viewHeight / 2) - circleRadius;

            // The offset is published before the shape draws, so a subscribed shape reads the
            // current value; the same value is kept, truncated, in circleTopOffset.
            circleTopMarginsSubject.onNext(circleBottomMargin);
            circleTopOffset = (int) circleBottomMargin;

            // The shape is centred in the canvas, and its radius is the computed radius times
            // radiusScale, so a scale of 0.5 with radius 200 draws at 100.
            cutoutShape.draw(cutoutCanvas, viewWidth / 2, viewHeight / 2, radiusScale * circleRadius);
            canvas.drawBitmap(bitmap, 0, 0, cutoutPaint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event goes to touch subscribers first. When shouldInvalidateOnTouches is set, the
     * event is then consumed and the view redraws, so children receive no touches in that mode.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchEventsSubject.onNext(ev);
        if (shouldInvalidateOnTouches) {
            invalidate();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public final int getCircleHorizontalPadding() {
        return circleHorizontalPadding;
    }

    public final Observable<Float> getCircleTopMargins() {
        return circleTopMargins;
    }

    public final int getCircleVerticalPadding() {
        return circleVerticalPadding;
    }

    public final float getCircleWidthFraction() {
        return circleWidthFraction;
    }

    public final CutoutShape getCutoutShape() {
        return cutoutShape;
    }

    public final boolean getDrawEventsCutout() {
        return drawEventsCutout;
    }

    public final int getExactCircleRadius() {
        return exactCircleRadius;
    }

    public final Observable<MotionEvent> getInboundTouches() {
        return inboundTouches;
    }

    public final float getRadiusScale() {
        return radiusScale;
    }

    public final boolean getShouldInvalidateOnTouches() {
        return shouldInvalidateOnTouches;
    }

    /**
     * With an AT_MOST or UNSPECIFIED height, the view takes an exact height of two radii plus the
     * vertical padding: radius 150 and padding 20 give 320 px. The width spec is passed through
     * unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Height is defined, just let View measure itself. Else set height ourselves.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED gives no bound, so Integer.MAX_VALUE is passed as the available height.
        int availableHeight = (heightMode == MeasureSpec.AT_MOST) ?
                MeasureSpec.getSize(heightMeasureSpec) :
                Integer.MAX_VALUE;

        int circleRadius = computeCircleRadius(availableWidth, availableHeight, /* withEvents = */true);

        int height = circleRadius * 2 + circleVerticalPadding;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Allocates the mask bitmap as soon as the size is known, so the first draw can reuse it when
     * the canvas has the same size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        ensureCutoutBitmap(w, h);
    }

    /**
     * The padding, width fraction and exact radius setters do not invalidate; their new values
     * take effect on the next measure or draw.
     */
    public final void setCircleHorizontalPadding(int padding) {
        circleHorizontalPadding = padding;

    }

    public final void setCircleVerticalPadding(int padding) {
        circleVerticalPadding = padding;
    }

    public final void setCircleWidthFraction(float fraction) {
        circleWidthFraction = fraction;
    }

    public final void setCutoutShape(CutoutShape cutoutShape) {
        this.cutoutShape = cutoutShape;
    }

    /**
     * Always requests a redraw, even when the value is unchanged.
     */
    public final void setDrawEventsCutout(boolean enabled) {
        drawEventsCutout = enabled;
        invalidate();
    }

    public final void setExactCircleRadius(int radius) {
        exactCircleRadius = radius;
    }

    /**
     * Redraws only when the scale actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public final void setRadiusScale(float scale) {
        if (radiusScale != scale) {
            radiusScale = scale;
            invalidate();
        }
    }

    public final void setShouldInvalidateOnTouches(boolean enabled) {
        shouldInvalidateOnTouches = enabled;

    }

    /**
     * Math.round(float) already saturates at the int range, so only NaN needs its own check, and
     * it throws IllegalArgumentException.
     */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /**
     * Raises the value to minimumValue when it is below it: (2.0, 5.0) gives 5.0 and (7.0, 5.0)
     * gives 7.0.
     */
    public static double coerceAtLeast(double value, double minimumValue) {
        if (value < minimumValue) {
            return minimumValue;
        }
        return value;
    }

    /** Vertical space available for the circle, with and without events. */
    public static final class FreeVerticalSpace {
        private final int withEvents;
        private final int withoutEvents;

        public FreeVerticalSpace(int withEvents, int withoutEvents) {
            this.withEvents = withEvents;
            this.withoutEvents = withoutEvents;
        }

        /**
         * Two instances are equal when both counts match. hashCode combines the same two fields,
         * so (2, 3) hashes to 2 * 31 + 3 = 65 and stays consistent with equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;

            if (!(other instanceof FreeVerticalSpace)) return false;

            FreeVerticalSpace space = (FreeVerticalSpace) other;
            return this.withEvents == space.withEvents && this.withoutEvents == space.withoutEvents;
        }

        public final int getWithEvents() {
            return this.withEvents;
        }

        public final int getWithoutEvents() {
            return this.withoutEvents;
        }

        @Override
        public int hashCode() {
            return this.withEvents * 31 + this.withoutEvents;
        }

        @Override
        public String toString() {
            return "FreeVerticalSpace(withEvents=" + this.withEvents + ", withoutEvents=" + this.withoutEvents + ")";
        }
    }
}

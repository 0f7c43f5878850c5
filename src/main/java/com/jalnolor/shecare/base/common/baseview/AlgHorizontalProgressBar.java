package com.jalnolor.shecare.base.common.baseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;

/**
 * Progress bar of the cycle calculation: a head title above a rounded bar. startLoading() runs the
 * bar up to most of its length; that first run ends with onAnimationEnd. endLoading() then fills
 * the rest quickly and reports onLoadingEnd. Attributes: zpb_bg_color, zpb_pb_color,
 * zpb_open_gradient with zpb_gradient_from/zpb_gradient_to, zpb_draw_border with zpb_border_color
 * and zpb_border_width, zpb_max, zpb_progress, zpb_padding, zpb_round_rect_radius.
 */
public class AlgHorizontalProgressBar extends View {

    /**
     * Share of the bar the first run fills, and how long it takes.
     */
    private static final float LOADING_FRACTION = 0.9f;
    private static final long LOADING_DURATION = 2500;
    private static final long END_DURATION = 300;

    /**
     * The zpb_ attributes in the order of their ids, the order obtainStyledAttributes needs; the
     * indexes below point into it.
     */
    private static final int[] ATTRS = {R.attr.zpb_bg_color, R.attr.zpb_border_color, R.attr.zpb_border_width,
            R.attr.zpb_draw_border, R.attr.zpb_gradient_from, R.attr.zpb_gradient_to, R.attr.zpb_max,
            R.attr.zpb_open_gradient, R.attr.zpb_open_second_gradient, R.attr.zpb_padding, R.attr.zpb_pb_color,
            R.attr.zpb_progress, R.attr.zpb_round_rect_radius};
    private static final int BG_COLOR = 0;
    private static final int BORDER_COLOR = 1;
    private static final int BORDER_WIDTH = 2;
    private static final int DRAW_BORDER = 3;
    private static final int GRADIENT_FROM = 4;
    private static final int GRADIENT_TO = 5;
    private static final int MAX = 6;
    private static final int OPEN_GRADIENT = 7;
    private static final int PADDING = 9;
    private static final int PB_COLOR = 10;
    private static final int PROGRESS = 11;
    private static final int ROUND_RECT_RADIUS = 12;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int bgColor;
    private int pbColor;
    private boolean openGradient;
    private int gradientFrom;
    private int gradientTo;
    private boolean drawBorder;
    private int borderWidth;
    private int max;
    private float progress;
    private int padding;
    private int radius;
    private int barHeight;
    private int titleGap;

    private String headTitle;
    private ValueAnimator animator;
    private ProgressListener listener;

    public AlgHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AlgHorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlgHorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        bgColor = a.getColor(BG_COLOR, Color.parseColor("#F1F1F1"));
        pbColor = a.getColor(PB_COLOR, Color.parseColor("#FF7486"));
        openGradient = a.getBoolean(OPEN_GRADIENT, false);
        gradientFrom = a.getColor(GRADIENT_FROM, pbColor);
        gradientTo = a.getColor(GRADIENT_TO, pbColor);
        drawBorder = a.getBoolean(DRAW_BORDER, false);
        borderPaint.setColor(a.getColor(BORDER_COLOR, pbColor));
        borderWidth = a.getDimensionPixelSize(BORDER_WIDTH, (int) density);
        max = a.getInt(MAX, 100);
        progress = a.getInt(PROGRESS, 0);
        padding = a.getDimensionPixelSize(PADDING, 0);
        radius = a.getDimensionPixelSize(ROUND_RECT_RADIUS, (int) (4 * density));
        a.recycle();
        if (max <= 0) {
            max = 100;
        }
        barHeight = (int) (8 * density);
        titleGap = (int) (12 * density);
        bgPaint.setColor(bgColor);
        progressPaint.setColor(pbColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        titlePaint.setColor(Color.parseColor("#444444"));
        titlePaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        headTitle = context.getString(R.string.alg_loading_hint);
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the bar from empty to most of its length; onAnimationEnd follows.
     */
    public void startLoading() {
        cancelAnimator();
        progress = 0;
        animator = ValueAnimator.ofFloat(0, max * LOADING_FRACTION);
        animator.setDuration(LOADING_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Fills the bar from where it is; onLoadingEnd follows.
     */
    public void endLoading() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(progress, max);
        animator.setDuration(END_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onLoadingEnd();
                }
            }
        });
        animator.start();
    }

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        int titleHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int height = getPaddingTop() + titleHeight + titleGap + barHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        if (headTitle != null) {
            canvas.drawText(headTitle, width / 2f, getPaddingTop() - fm.ascent, titlePaint);
        }
        float barTop = getHeight() - getPaddingBottom() - barHeight;
        rect.set(left, barTop, right, barTop + barHeight);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (drawBorder) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        float fraction = Math.max(0f, Math.min(1f, progress / max));
        if (fraction > 0) {
            float innerLeft = left + padding;
            float innerRight = innerLeft + (right - left - 2 * padding) * fraction;
            rect.set(innerLeft, barTop + padding, innerRight, barTop + barHeight - padding);
            if (openGradient) {
                progressPaint.setShader(new LinearGradient(innerLeft, 0, innerRight, 0,
                        gradientFrom, gradientTo, Shader.TileMode.CLAMP));
            } else {
                progressPaint.setShader(null);
            }
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    public interface ProgressListener {
        /**
         * The first run after startLoading() is over.
         */
        void onAnimationEnd();

        /**
         * The bar is full after endLoading().
         */
        void onLoadingEnd();
    }
}

/*
 * Clips an ImageView to a shape with rounded corners, each corner having its own radius read from
 * XML attributes. A corner left at 0 takes the shared radius. onLayout stores the view size, and
 * onDraw uses it to clip the canvas to a path of straight edges joined by quadratic curves before
 * the image is drawn. Clipping is skipped while the view is too small for its radii, including
 * before the first layout, when the stored size is still 0. With keepAspectRatio set, the height
 * is derived from the width and the drawable's proportions.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnolor.shecare.R;

/**
 * 自定义圆角图片 ImageView
 */
public class RoundCornerImageView extends AppCompatImageView {

    private int radius;  //四个角的半径大小(优先级小于单独角的半径)
    /**
     * Zero is both the default and the "not set" sign, so a corner set to 0 in XML still takes the
     * shared radius.
     */
    private int defaultValue = 0;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    /**
     * Filled in onLayout; while both are 0 before the first layout, onDraw draws without clipping.
     */
    private float viewWidth;
    private float viewHeight;
    private boolean keepAspectRatio;

    public RoundCornerImageView(Context context) {
        this(context,null);
        init(context,null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        init(context,attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The numeric indices must match the attribute order in R.styleable.RoundCornerImageView;
        // each one maps to the field it fills here.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        radius = mTypedArray.getDimensionPixelOffset(5, defaultValue);
        topLeftRadius = mTypedArray.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = mTypedArray.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = mTypedArray.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = mTypedArray.getDimensionPixelOffset(0, defaultValue);
        keepAspectRatio = mTypedArray.getBoolean(2, false);
        // Each corner that reads as 0 falls back to the shared radius, so a shared radius of 12
        // rounds every corner not set on its own.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Minimum size the corners need: radii of 20, 10, 10, 20 (top-left, top-right,
        // bottom-right, bottom-left) need a width of 20 + 10 = 30 and a height of 20 + 20 = 40.
        // The width may equal this minimum, but the height must exceed it.
        int width = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int height = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        if (viewWidth >= width && viewHeight > height) {
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each quadTo uses the corner point as its control point, so the corner is drawn as a
            // parabolic curve rather than a true circular arc.
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // The clip is set before super.onDraw, so the image is drawn only inside the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The stored size is updated on every layout, so clipping follows later size changes.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();
        // Example: a width of 300 with a 600×400 drawable gives a height of 200.
        if (keepAspectRatio && mDrawable != null) {
            int mWidthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredWidth = mWidthSpecSize;
            float rate = (float) measuredWidth * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth();

            int measuredHeight = (int) Math.ceil(rate);

            setMeasuredDimension(measuredWidth, measuredHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

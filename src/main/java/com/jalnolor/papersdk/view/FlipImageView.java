package com.jalnolor.papersdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.jalnolor.papersdk.R;

/**
 * 可翻转的图片：正面显示 drawable，背面显示 flippedDrawable。翻转时绕设定的轴（X、Y、Z，可组合）
 * 转半圈，转到一半时换图。属性 flipDrawable、flipDuration、flipInterpolator、flipRotations、
 * isAnimated、isFlipped、reverseRotation，默认值取 default_fiv_* 资源。
 */
public class FlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {

    private static final int FLAG_ROTATION_X = 1;
    private static final int FLAG_ROTATION_Y = 2;
    private static final int FLAG_ROTATION_Z = 4;

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    private OnFlipListener mListener;
    private boolean mIsFlipped;
    private boolean mIsDefaultAnimated;
    private Drawable mDrawable;
    private Drawable mFlippedDrawable;
    private FlipAnimator mAnimation;
    private boolean mIsRotationXEnabled;
    private boolean mIsRotationYEnabled;
    private boolean mIsRotationZEnabled;
    private boolean mIsRotationReversed;
    private boolean mIsFlipping;

    public FlipImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipImageView, defStyle, 0);
        mIsDefaultAnimated = a.getBoolean(R.styleable.FlipImageView_isAnimated, res.getBoolean(R.bool.default_fiv_isAnimated));
        mIsFlipped = a.getBoolean(R.styleable.FlipImageView_isFlipped, res.getBoolean(R.bool.default_fiv_isFlipped));
        mFlippedDrawable = a.getDrawable(R.styleable.FlipImageView_flipDrawable);
        int duration = a.getInt(R.styleable.FlipImageView_flipDuration, res.getInteger(R.integer.default_fiv_duration));
        int interpolatorResId = a.getResourceId(R.styleable.FlipImageView_flipInterpolator, 0);
        Interpolator interpolator = interpolatorResId > 0
                ? AnimationUtils.loadInterpolator(context, interpolatorResId) : new DecelerateInterpolator();
        int rotations = a.getInteger(R.styleable.FlipImageView_flipRotations, res.getInteger(R.integer.default_fiv_rotations));
        mIsRotationXEnabled = (rotations & FLAG_ROTATION_X) != 0;
        mIsRotationYEnabled = (rotations & FLAG_ROTATION_Y) != 0;
        mIsRotationZEnabled = (rotations & FLAG_ROTATION_Z) != 0;
        mIsRotationReversed = a.getBoolean(R.styleable.FlipImageView_reverseRotation, res.getBoolean(R.bool.default_fiv_isRotationReversed));
        a.recycle();

        mDrawable = getDrawable();
        mAnimation = new FlipAnimator();
        mAnimation.setAnimationListener(this);
        mAnimation.setInterpolator(interpolator);
        mAnimation.setDuration(duration);

        setOnClickListener(this);
        setImageDrawable(mIsFlipped ? mFlippedDrawable : mDrawable);
        mIsFlipping = false;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (!mIsFlipped) {
            setImageDrawable(drawable);
        }
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        mFlippedDrawable = flippedDrawable;
        if (mIsFlipped) {
            setImageDrawable(flippedDrawable);
        }
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mListener = listener;
    }

    public boolean isFlipped() {
        return mIsFlipped;
    }

    public boolean isFlipping() {
        return mIsFlipping;
    }

    /**
     * 按属性 isAnimated 决定是否带动画翻转
     */
    public void toggleFlip() {
        toggleFlip(mIsDefaultAnimated);
    }

    /**
     * 翻到另一面。带动画时图片在转到一半时更换，监听在动画开始、结束时回调；
     * 不带动画时直接换图，并随即回调开始和结束。
     */
    public void toggleFlip(boolean animated) {
        Drawable target = mIsFlipped ? mDrawable : mFlippedDrawable;
        if (animated) {
            mAnimation.setToDrawable(target);
            startAnimation(mAnimation);
        } else {
            setImageDrawable(target);
            if (mListener != null) {
                mListener.onFlipStart(this);
                mListener.onFlipEnd(this);
            }
        }
        mIsFlipped = !mIsFlipped;
    }

    @Override
    public void onClick(View v) {
        toggleFlip();
        if (mListener != null) {
            mListener.onClick(this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mIsFlipping = true;
        if (mListener != null) {
            mListener.onFlipStart(this);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mIsFlipping = false;
        if (mListener != null) {
            mListener.onFlipEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 绕视图中心转半圈；过了一半时把图换成 toDrawable，并反向补足角度，使新图正面朝前。
     */
    private class FlipAnimator extends Animation {

        private Camera camera;
        private Drawable toDrawable;
        private float centerX;
        private float centerY;
        private boolean visibilitySwapped;

        void setToDrawable(Drawable to) {
            toDrawable = to;
            visibilitySwapped = false;
        }

        FlipAnimator() {
            setFillAfter(true);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final double radians = Math.PI * interpolatedTime;
            float degrees = (float) (180.0 * radians / Math.PI);
            if (mIsRotationReversed) {
                degrees = -degrees;
            }
            // 过了一半换图，角度减去半圈，使新图不是镜像
            if (interpolatedTime >= 0.5f) {
                degrees -= mIsRotationReversed ? -180.f : 180.f;
                if (!visibilitySwapped) {
                    setImageDrawable(toDrawable);
                    visibilitySwapped = true;
                }
            }

            final Matrix matrix = t.getMatrix();
            camera.save();
            camera.translate(0.0f, 0.0f, (float) (150.0 * Math.sin(radians)));
            camera.rotateX(mIsRotationXEnabled ? degrees : 0);
            camera.rotateY(mIsRotationYEnabled ? degrees : 0);
            camera.rotateZ(mIsRotationZEnabled ? degrees : 0);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}

package com.jalnolor.shecare.base.common.baseview;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The Lottie animation view of the home and fetal heart pages; it stops its animation when it
 * leaves the window.
 */
public class BmLottieAnimView extends LottieAnimationView {

    public BmLottieAnimView(Context context) {
        super(context);
    }

    public BmLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BmLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}

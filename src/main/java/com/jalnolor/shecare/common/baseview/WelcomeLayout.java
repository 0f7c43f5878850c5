/*
 * A LinearLayout that starts an alpha animation on itself as soon as it is inflated from XML.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.anim.ViewAnimators;

public class WelcomeLayout extends LinearLayout {

    public WelcomeLayout(Context context) {
        super(context);
    }

    public WelcomeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only after XML inflation, so an instance built in code is not
        // animated.
        ViewAnimators.alphaAnim(WelcomeLayout.this, 150L, .5f, 1f);
    }
}

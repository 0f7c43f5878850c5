/*
 * A NestedScrollView that can refuse nested scrolling: startNestedScroll begins a nested scroll
 * only while scrollingEnabled is true, and the flag starts false, so nothing nests until
 * setScrollingEnabled(true) is called.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class DisableNestedScrollView extends NestedScrollView {
    public DisableNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public DisableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean scrollingEnabled = false;

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Short-circuits when disabled, so super is not called and no nested scroll is started
        // with a parent.
        return scrollingEnabled && super.startNestedScroll(axes, type);
    }
}

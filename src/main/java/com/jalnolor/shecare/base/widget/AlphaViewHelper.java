package com.jalnolor.shecare.base.widget;

import android.view.View;

/**
 * Shared alpha rule of the Alpha* views: half transparent while pressed, more so while disabled.
 */
final class AlphaViewHelper {
    static final float PRESSED_ALPHA = 0.5f;
    static final float DISABLED_ALPHA = 0.3f;

    private AlphaViewHelper() {
    }

    static void onStateChanged(View view) {
        if (!view.isEnabled()) {
            view.setAlpha(DISABLED_ALPHA);
        } else if (view.isPressed()) {
            view.setAlpha(PRESSED_ALPHA);
        } else {
            view.setAlpha(1f);
        }
    }
}

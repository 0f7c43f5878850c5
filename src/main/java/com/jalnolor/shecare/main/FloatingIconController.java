/*
 * Shows one floating icon window inside a container and keeps it placed relative to an anchor
 * view. On its first call, show creates and attaches the window, positions it, and starts a shake
 * animation that a main-thread handler stops after 5000 ms. Later calls only swap the icon and the
 * listener. dismiss cancels pending handler work and tears the window down, so the next show
 * starts fresh.
 */
package com.jalnolor.shecare.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.floatview.EnFloatingView;
import com.jalnolor.shecare.common.floatview.FloatingIconListener;
import com.jalnolor.shecare.common.floatview.FloatingIconWindow;

import com.jalnolor.shecare.base.utils.DensityUtils;

final class FloatingIconController {

    private final FrameLayout container;

    private final View anchorView;

    /**
     * The handler is bound to the main looper, so the posted stop-animation runnable runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FloatingIconWindow floatView;

    private Runnable hideRunnable;

    FloatingIconController(FrameLayout container, View anchorView) {
        this.container = container;
        this.anchorView = anchorView;
    }

    void dismiss() {
        // Removing every callback cancels any pending animation stop, so it cannot fire on a view
        // that has been taken down.
        handler.removeCallbacksAndMessages(null);
        hideRunnable = null;
        FloatingIconWindow view = floatView;
        if (view == null) {
            return;
        }
        // Clearing the field before teardown makes a second dismiss return early.
        floatView = null;
        EnFloatingView enView = view.getView();
        enView.clearAnimation();
        enView.clearWaitMsg();
        view.listener(null);
        view.detach(container);
        container.removeView(enView);
        view.remove();
    }

    void show(String icon, FloatingIconListener listener) {
        // The window and the shake animation are created only once; repeated calls skip this block
        // until dismiss clears the field.
        if (floatView == null) {
            floatView = new FloatingIconWindow();
            floatView.add();
            floatView.attach(container);
            updatePosition();
            EnFloatingView enView = floatView.getView();
            enView.startAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.shake_top));
            // Stop the shake animation after a few seconds
            hideRunnable = () -> enView.clearAnimation();
            handler.postDelayed(hideRunnable, 5000);
        }
        floatView.icon(icon);
        floatView.listener(listener);
    }

    void updatePosition() {
        FloatingIconWindow view = floatView;
        // When there is no window or the anchor is not shown, nothing changes and the previous
        // margins stay.
        if (view != null && anchorView.isShown()) {
            FrameLayout.LayoutParams layoutParams = view.getParams(container.getContext());
            int marginRight = DensityUtils.dip2px(container.getContext(), 5f);
            int anchorBottom = anchorView.getBottom();
            // The window's bottom edge sits 50 dp above the anchor's bottom. Example: with a
            // container 1000 px high and an anchor bottom at 800 px, the margin is 200 px plus the
            // 50 dp offset.
            int marginBottom = container.getHeight() - anchorBottom + DensityUtils.dip2px(container.getContext(), 50f);
            layoutParams.rightMargin = marginRight;
            layoutParams.bottomMargin = marginBottom;
            view.layoutParams(layoutParams);
        }
    }
}

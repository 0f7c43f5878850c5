/*
 * Shows a guide decoration diagonally above and to the left of a target rectangle, so its
 * bottom-right corner sits marginOffset away from the target's top-left corner on each axis. The
 * view is added hidden, measured by a first layout, and moved by setting FrameLayout margins. It
 * is revealed after the second layout that those margins trigger.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class TopLeftStyle extends GuideDecoration {

    public TopLeftStyle(View decorationView) {
        super(decorationView);
    }

    public TopLeftStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public TopLeftStyle(int layoutResId) {
        super(layoutResId);
    }

    public TopLeftStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            // Inflated against parentView without attaching, so the resulting layout params fit
            // parentView's type for the cast below.
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        parentView.addView(decorationView);
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 200, decoration width 80 and offset 10 give 110.
                params.leftMargin = target.x - decorationView.getWidth() - marginOffset;
                // Example: target y 300, decoration height 50 and offset 10 give 240; both axes
                // subtract the full decoration size, so the view never overlaps the target.
                params.topMargin = target.y - decorationView.getHeight() - marginOffset;

                decorationView.requestLayout();
                decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        decorationView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}

/*
 * Shows a guide decoration diagonally above and to the right of a target rectangle, with its
 * bottom-left corner marginOffset beyond the target's top-right corner. The decoration's height is
 * needed, so the view is added invisibly and positioned in a one-shot global layout callback. It
 * is made visible in a second one-shot callback after the relayout.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class TopRightStyle extends GuideDecoration {

    public TopRightStyle(View decorationView) {
        super(decorationView);
    }

    public TopRightStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public TopRightStyle(int layoutResId) {
        super(layoutResId);
    }

    public TopRightStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        parentView.addView(decorationView);
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before changing margins stops the requestLayout below from
                // running this callback again.
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 30, width 120 and offset 8 give leftMargin 158, independent of
                // the decoration's width.
                params.leftMargin = target.x + target.width + marginOffset;
                // Example: target y 250, decoration height 70 and offset 8 give 172, so the
                // decoration's bottom sits 8 above the target.
                params.topMargin = target.y - decorationView.getHeight() - marginOffset;
                decorationView.requestLayout();
                decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Shown only after the second layout, so the first frame drawn already has
                        // the final margins.
                        decorationView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}

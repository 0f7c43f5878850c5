/*
 * Shows a guide decoration centred horizontally above a target rectangle, with its bottom edge
 * marginOffset above the target's top. Both margins depend on the decoration's measured size. So
 * it is attached invisible, and positioned in a self-removing global layout listener. Another
 * self-removing listener makes it visible once the requested relayout has applied the margins.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class TopCenterStyle extends GuideDecoration {
    public TopCenterStyle(View decorationView) {
        super(decorationView);
    }

    public TopCenterStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public TopCenterStyle(int layoutResId) {
        super(layoutResId);
    }

    public TopCenterStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        parentView.addView(decorationView);
        // INVISIBLE keeps the view in layout, so its width and height are measured before the
        // first callback reads them.
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 60, width 100 and decoration width 140 give 60 - 20 = 40, so a
                // wider decoration overhangs the target equally on both sides.
                params.leftMargin = target.x + (target.width - decorationView.getWidth()) / 2;
                // Example: target y 500, decoration height 120 and offset 10 give 370; near the
                // parent's top the result can go negative.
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

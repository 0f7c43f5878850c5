/*
 * Shows a guide decoration to the right of a target rectangle, centred on it vertically, with
 * marginOffset as the gap after the target's right edge. The view goes into parentView hidden, is
 * measured in a first layout pass, and receives FrameLayout margins computed from that
 * measurement. It is shown once the follow-up layout has applied them.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class RightCenterStyle extends GuideDecoration {

    public RightCenterStyle(View decorationView) {
        super(decorationView);
    }

    public RightCenterStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public RightCenterStyle(int layoutResId) {
        super(layoutResId);
    }

    public RightCenterStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        parentView.addView(decorationView);
        // Kept invisible but laid out, so getHeight is valid in the callback while nothing appears
        // at the top-left default position.
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Requires parentView to produce FrameLayout.LayoutParams for the inflated view;
                // any other params type fails this cast.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 20, width 150 and offset 6 give leftMargin 176; the
                // decoration's own width is not needed on this side.
                params.leftMargin = target.x + target.width + marginOffset;
                // Example: target y 100, height 50 and decoration height 30 give 100 + 10 = 110; a
                // taller decoration makes the offset negative.
                params.topMargin = target.y + (target.height - decorationView.getHeight()) / 2;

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

/*
 * Shows a guide decoration view centred horizontally under a target rectangle, marginOffset below
 * its bottom edge. The view is added hidden and placed through FrameLayout margins once a first
 * layout has given it a size. It is made visible only after a second layout applies those margins,
 * so it is never drawn at its starting spot.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class BottomCenterStyle extends GuideDecoration {

    public BottomCenterStyle(View decorationView) {
        super(decorationView);
    }

    public BottomCenterStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public BottomCenterStyle(int layoutResId) {
        super(layoutResId);
    }

    public BottomCenterStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            // Inflating with attachToRoot false lets parentView build matching layout params
            // without attaching the view; the addView below is the single attach.
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        parentView.addView(decorationView);
        // INVISIBLE, not GONE, so the view is still measured and getWidth returns its real size in
        // the callback.
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 100, width 200 and decoration width 80 give 100 + 60 = 160; a
                // decoration wider than the target starts left of target.x.
                params.leftMargin = target.x + (target.width - decorationView.getWidth()) / 2;
                params.topMargin = target.y + target.height + marginOffset;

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

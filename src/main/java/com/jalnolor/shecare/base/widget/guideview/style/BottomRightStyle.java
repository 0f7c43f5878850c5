/*
 * Shows a guide decoration diagonally below and to the right of a target rectangle, with a gap of
 * marginOffset on both axes. Neither margin depends on the decoration's size, but placement still
 * waits for layout. The view is added hidden, its margins are set in the first global layout
 * callback, and it becomes visible after the next one.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class BottomRightStyle extends GuideDecoration {

    public BottomRightStyle(View decorationView) {
        super(decorationView);
    }

    public BottomRightStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public BottomRightStyle(int layoutResId) {
        super(layoutResId);
    }

    public BottomRightStyle(int layoutResId, int marginOffset) {
        super(layoutResId, marginOffset);
    }

    @Override
    public void showDecorationOnScreen(final TargetRect target, ViewGroup parentView) {
        if (decorationView == null) {
            // A view passed to a constructor is reused as is; the layout resource is inflated only
            // when no view is present.
            decorationView = LayoutInflater.from(parentView.getContext()).inflate(layoutResId, parentView, false);
        }
        // addView throws IllegalStateException if the decoration already has a parent, so a reused
        // view must be detached before this method runs again.
        parentView.addView(decorationView);
        decorationView.setVisibility(View.INVISIBLE);
        decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 40, width 100 and offset 12 give leftMargin 152; with y 200
                // and height 60, topMargin is 272.
                params.leftMargin = target.x + target.width + marginOffset;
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

/*
 * Shows a guide decoration whose right edge sits marginOffset left of the target and whose top
 * sits marginOffset below the target's bottom. The view is first added invisibly, and a first
 * layout pass supplies its measured width. The margins are then written into its FrameLayout
 * params, and a second pass reveals it at the final position.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class BottomLeftStyle extends GuideDecoration {

    public BottomLeftStyle(View decorationView) {
        super(decorationView);
    }

    public BottomLeftStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public BottomLeftStyle(int layoutResId) {
        super(layoutResId);
    }

    public BottomLeftStyle(int layoutResId, int marginOffset) {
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
                // Each listener removes itself first, so it runs once per call; left in place, it
                // would recompute margins on every later layout.
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast needs parentView to hand out FrameLayout.LayoutParams, as a FrameLayout
                // does; other parent types throw ClassCastException here.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // Example: target x 50, decoration width 120 and offset 8 give 50 - 120 - 8 = -78,
                // so a wide decoration near the parent's left edge starts outside it.
                params.leftMargin = target.x - decorationView.getWidth() - marginOffset;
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

/*
 * Shows a guide decoration to the left of a target rectangle, centred on it vertically, with
 * marginOffset as the horizontal gap. Both margins use the decoration's measured size. So the view
 * is added invisible, positioned in a one-shot global layout callback, and made visible in a
 * second one-shot callback after the relayout it requests.
 */
package com.jalnolor.shecare.base.widget.guideview.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.jalnolor.shecare.base.widget.guideview.GuideDecoration;
import com.jalnolor.shecare.base.widget.guideview.TargetRect;

public class LeftCenterStyle extends GuideDecoration {
    public LeftCenterStyle(View decorationView) {
        super(decorationView);
    }

    public LeftCenterStyle(View decorationView, int marginOffset) {
        super(decorationView, marginOffset);
    }

    public LeftCenterStyle(int layoutResId) {
        super(layoutResId);
    }

    public LeftCenterStyle(int layoutResId, int marginOffset) {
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
                decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decorationView.getLayoutParams();
                // The right edge lands marginOffset left of target.x: target x 300, decoration
                // width 90 and offset 10 give 200.
                params.leftMargin = target.x - decorationView.getWidth() - marginOffset;
                // Example: target y 400, height 100 and decoration height 40 give 400 + 30 = 430;
                // integer division drops an odd half pixel, and a taller decoration starts above
                // target.y.
                params.topMargin = target.y + (target.height - decorationView.getHeight()) / 2;

                // Margins changed on the params object take effect only after this relayout, which
                // also fires the callback that reveals the view.
                decorationView.requestLayout();

                decorationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Revealing here, after the layout that applies the margins, keeps the
                        // view from ever being drawn unpositioned.
                        decorationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        decorationView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}

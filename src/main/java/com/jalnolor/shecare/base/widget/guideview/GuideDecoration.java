package com.jalnolor.shecare.base.widget.guideview;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view shown next to a guide target. Either a ready view or a layout id is given; a style
 * inflates the layout on first show and places the view around the target, marginOffset pixels
 * away from it.
 */
public abstract class GuideDecoration {

    protected View decorationView;
    protected int layoutResId;
    protected int marginOffset;

    public GuideDecoration(View decorationView) {
        this(decorationView, 0);
    }

    public GuideDecoration(View decorationView, int marginOffset) {
        this.decorationView = decorationView;
        this.marginOffset = marginOffset;
    }

    public GuideDecoration(int layoutResId) {
        this(layoutResId, 0);
    }

    public GuideDecoration(int layoutResId, int marginOffset) {
        this.layoutResId = layoutResId;
        this.marginOffset = marginOffset;
    }

    /**
     * Adds the decoration to parentView (a FrameLayout-like layer) and places it around target.
     */
    public abstract void showDecorationOnScreen(TargetRect target, ViewGroup parentView);
}

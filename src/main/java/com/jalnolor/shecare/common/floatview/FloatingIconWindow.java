package com.jalnolor.shecare.common.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.App;

/**
 * Holds one floating icon view and puts it into, or takes it out of, a page container.
 */
public class FloatingIconWindow {

    private EnFloatingView view;
    private FrameLayout.LayoutParams params;

    /**
     * Creates the icon view once; later calls keep it.
     */
    public FloatingIconWindow add() {
        if (view == null) {
            view = new EnFloatingView(App.getInstance());
            view.setLayoutParams(getParams(App.getInstance()));
        }
        return this;
    }

    /**
     * Shows the icon in the container, moving it out of any other parent first.
     */
    public FloatingIconWindow attach(FrameLayout container) {
        if (view == null || container == null) {
            return this;
        }
        if (view.getParent() == container) {
            return this;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return this;
    }

    public FloatingIconWindow detach(FrameLayout container) {
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
        }
        return this;
    }

    /**
     * Takes the icon out of its parent and forgets it.
     */
    public FloatingIconWindow remove() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        return this;
    }

    public EnFloatingView getView() {
        return view;
    }

    /**
     * Layout of the icon in its container: wrap content at the bottom right.
     */
    public FrameLayout.LayoutParams getParams(Context context) {
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.rightMargin = DensityUtils.dip2px(context, 5f);
            params.bottomMargin = DensityUtils.dip2px(context, 100f);
        }
        return params;
    }

    public FloatingIconWindow layoutParams(FrameLayout.LayoutParams layoutParams) {
        params = layoutParams;
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * Shows the picture at the address as the icon.
     */
    public FloatingIconWindow icon(String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url).into(view.getmIcon());
        }
        return this;
    }

    public FloatingIconWindow listener(FloatingIconListener listener) {
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }
}

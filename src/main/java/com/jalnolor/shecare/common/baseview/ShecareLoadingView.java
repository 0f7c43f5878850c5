/*
 * Loading panel that pairs a static image and a caption with a ShecareLoadingScanView sweep, all
 * looked up by id after inflation. showAnimViewType picks the image and text for one of four modes
 * and shows the panel. hideAnimView hides it and stops the sweep loop. The image and text views
 * are used without null checks, so the inflated layout must contain those ids.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

public class ShecareLoadingView extends LinearLayout {

    /**
     * Modes accepted by showAnimViewType; the parsing modes share one caption and the correction
     * modes share the other.
     */
    public static final int TYPE_STRIP_PARSING = 0;
    public static final int TYPE_STRIP_CORRECTION = 1;
    public static final int TYPE_PEN_PARSING = 2;
    public static final int TYPE_PEN_CORRECTION = 3;

    private ShecareLoadingScanView scanView;
    private ImageView imageView;
    private TextView textView;

    public ShecareLoadingView(@NonNull Context context) {
        super(context);
    }

    public ShecareLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShecareLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the scan view's drawing loop; safe to call before inflation because of the null check.
     */
    public void destroy() {
        if (scanView != null) {
            scanView.drawStop();
        }
    }

    /**
     * Hiding the SurfaceView as well as stopping it lets its surface be recreated, with a new
     * drawing thread, when it is made visible again.
     */
    public void hideAnimView() {
        setVisibility(GONE);
        scanView.setVisibility(GONE);
        destroy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scanView = findViewById(R.id.loading_scan);
        imageView = findViewById(R.id.loading_img);
        textView = findViewById(R.id.loading_text);
    }

    /**
     * An unrecognised type leaves the previous image and text but still shows the panel.
     */
    public void showAnimViewType(int type) {
        if (type == TYPE_STRIP_PARSING) {
            imageView.setImageResource(R.drawable.applets_scanning_strip_parsing);
            textView.setText(R.string.strip_scan_loading_tips);
        } else if (type == TYPE_STRIP_CORRECTION) {
            imageView.setImageResource(R.drawable.applets_scanning_strip_correction);
            textView.setText(R.string.strip_scan_loading_correction);
        } else if (type == TYPE_PEN_PARSING) {
            imageView.setImageResource(R.drawable.applets_scanning_pen_parsing);
            textView.setText(R.string.strip_scan_loading_tips);
        } else if (type == TYPE_PEN_CORRECTION) {
            imageView.setImageResource(R.drawable.applets_scanning_pen_parsing);
            textView.setText(R.string.strip_scan_loading_correction);
        }
        setVisibility(VISIBLE);
        scanView.setVisibility(VISIBLE);
    }
}

/*
 * Wraps the scan animation with an image and a text, found by id once the layout is inflated.
 * Showing and hiding toggle both this view and the scan view, and hiding also stops the scan
 * thread.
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

public class BUltraLoadingView extends LinearLayout {
    private BUltraLoadingScanView scanView;
    private ImageView loadingImage;
    private TextView loadingText;

    public BUltraLoadingView(@NonNull Context context) {
        super(context);
    }

    public BUltraLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BUltraLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the scan loop; does nothing if no scan view was found.
     */
    public void destroy() {
        if (scanView != null) {
            scanView.drawStop();
        }
    }

    public void hideAnimView() {
        setVisibility(GONE);
        // Needs onFinishInflate to have found loading_scan, or scanView is null here.
        scanView.setVisibility(GONE);
        destroy();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scanView = findViewById(R.id.loading_scan);
        loadingImage = findViewById(R.id.loading_img);
        loadingText = findViewById(R.id.loading_text);
    }

    public void showAnimViewType() {
        setVisibility(VISIBLE);
        // Makes the scan view visible again but does not restart its drawing thread.
        scanView.setVisibility(VISIBLE);
    }
}

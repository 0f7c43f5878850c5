/*
 * Hosts an AutoScanTempLayout and a PaperScanView found by id after inflation and switches between
 * them for a paper scan. The show methods first clear the auto-scan overlay, then make it visible
 * with either no coordinates or the given coordinates and bitmap. When a captured bitmap is
 * supplied the live PaperScanView is hidden; without one it is shown with card mode off. Both
 * children can be absent, so every call is null-guarded.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.shecare.R;

public class ScanTempContainerLayout extends FrameLayout {

    private AutoScanTempLayout autoScanLayout;
    private PaperScanView paperScanView;

    public ScanTempContainerLayout(@NonNull Context context) {
        super(context);
    }

    public ScanTempContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanTempContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the overlay and passes it null coordinates, so stale detection results are not drawn
     * when it is shown again.
     */
    public void clearImageData() {
        if (autoScanLayout != null) {
            autoScanLayout.setVisibility(View.GONE);
            autoScanLayout.scanPaperCoordinatesData(null);
        }
    }


    /**
     * Stops the PaperScanView's drawing; call it when the container is torn down.
     */
    public void destroy() {
        if (paperScanView != null) {
            paperScanView.drawStop();
        }
    }

    /**
     * Returns the overlay's scan data, or null when the layout has no AutoScanTempLayout child.
     */
    public AutoScanTempLayout.ScanData getCardAutoSmartPaperMeasureData() {
        if (autoScanLayout != null) {
            return autoScanLayout.getData();
        }
        return null;
    }

    /**
     * Child lookups happen here because the children exist only once inflation has finished; the
     * fields stay null until then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        autoScanLayout = (AutoScanTempLayout) findViewById(R.id.temp_auto_scan_measureLayout);
        paperScanView = (PaperScanView) findViewById(R.id.temp_scan_view);
    }

    /**
     * Reports the incoming width spec as both the measured width and the measured height, so the
     * height follows the width and ignores the parent's height constraint.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Shows the overlay with no coordinates, leaving the PaperScanView as it was.
     */
    public void showAutoSmartPaperMeasure() {
        clearImageData();
        if (autoScanLayout != null) {
            autoScanLayout.setVisibility(View.VISIBLE);
            autoScanLayout.scanPaperCoordinatesData(null);
        }
    }

    /**
     * A non-null bitmap means a still image is being reviewed, so the live scan view is hidden; a
     * null bitmap brings the scan view back in non-card mode.
     */
    public void showAutoSmartPaperMeasure(PaperCoordinatesData paperCoordinatesData, Bitmap bitmap) {
        clearImageData();
        if (autoScanLayout != null) {
            autoScanLayout.setVisibility(View.VISIBLE);
            autoScanLayout.scanPaperCoordinatesData(paperCoordinatesData, bitmap);
        }

        if (paperScanView != null) {
            if (bitmap != null) {
                paperScanView.setVisibility(GONE);
            } else {
                paperScanView.setCardMode(false);
                paperScanView.setVisibility(VISIBLE);
            }
        }
    }
}

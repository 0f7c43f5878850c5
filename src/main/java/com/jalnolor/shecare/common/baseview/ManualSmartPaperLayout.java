/*
 * Holds the scan hints for ovulation test papers and rewrites the camera tip text for the scan
 * type. The tip is built in two steps: a number string is formatted into format_font_79FA1E, that
 * result is formatted into ovulation_camera_tips, and the whole is rendered as HTML. Type 2 gives
 * "5", and any other type gives "10-15".
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

public class ManualSmartPaperLayout extends LinearLayout {
    private TextView manualScanHintView;
    private TextView tipsTextView;
    private ImageView cameraTipsImage;
    /**
     * Holds the last type passed to showOvulationCameraTips; it stays 0 until that method is
     * called.
     */
    private int scanType;

    public ManualSmartPaperLayout(Context context) {
        super(context);
    }

    public ManualSmartPaperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualSmartPaperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        manualScanHintView = (TextView) findViewById(R.id.manualScanHint);
        tipsTextView = (TextView) findViewById(R.id.ovulationCameraTips);
        cameraTipsImage = (ImageView) findViewById(R.id.ovulationCameraTips2);
        if (tipsTextView != null && tipsTextView != null) {
            // When this view is inflated from XML, this runs during inflation, before any
            // showOvulationCameraTips call. So scanType is still 0 here and the "10-15" text is
            // set.
            if (scanType == 2) {
                String tips1 = String.format(getContext().getString(R.string.format_font_79FA1E), "5");
                String tips = String.format(getContext().getString(R.string.ovulation_camera_tips), tips1);
                // Html.fromHtml renders the markup in the formatted resources instead of showing
                // it as literal text.
                tipsTextView.setText(Html.fromHtml(tips));
            } else {
                String tips1 = String.format(getContext().getString(R.string.format_font_79FA1E), "10-15");
                String tips = String.format(getContext().getString(R.string.ovulation_camera_tips), tips1);
                tipsTextView.setText(Html.fromHtml(tips));
            }
        }
    }

    public void showLhScanTips(boolean isShow) {
        if (cameraTipsImage != null) {
            cameraTipsImage.setVisibility(INVISIBLE);
        }
    }

    public void showManualScanHint(boolean isShow) {
    }

    public void showOvulationCameraTips(int type) {
        // The type is stored even when the tips view is not yet bound; the text is rewritten only
        // when tipsTextView exists.
        this.scanType = type;
        if (tipsTextView != null) {
            if (type == 2) {
                String tips1 = String.format(getContext().getString(R.string.format_font_79FA1E), "5");
                String tips = String.format(getContext().getString(R.string.ovulation_camera_tips), tips1);
                tipsTextView.setText(Html.fromHtml(tips));
            } else {
                String tips1 = String.format(getContext().getString(R.string.format_font_79FA1E), "10-15");
                String tips = String.format(getContext().getString(R.string.ovulation_camera_tips), tips1);
                tipsTextView.setText(Html.fromHtml(tips));
            }
        }
    }
}

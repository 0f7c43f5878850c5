/*
 * RelativeLayout that finds its manual and automatic smart-paper child layouts by type after
 * inflation and toggles them. Hiding the automatic layout goes with hiding the manual scan hint,
 * and showing it goes with showing the hint. showMoreOperate also wires the automatic layout's
 * take-picture event to a caller's ManualOperateListener. Tip calls are forwarded to the manual
 * layout when it is present.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SmartPaperContainerLayout extends RelativeLayout {

    /**
     * Public and set only in onFinishInflate; each stays null if no child of that type exists.
     */
    public ManualSmartPaperLayout manualLayout;
    public AutoSmartPaperLayout autoLayout;

    public SmartPaperContainerLayout(Context context) {
        super(context);
    }

    public SmartPaperContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartPaperContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Only direct children are checked; if several match, the last one wins.
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ManualSmartPaperLayout) {
                manualLayout = (ManualSmartPaperLayout) childAt;
            }

            if (childAt instanceof AutoSmartPaperLayout) {
                autoLayout = (AutoSmartPaperLayout) childAt;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Hides the automatic layout and the manual hint, so only the manual layout remains visible.
     */
    public void showAutoSmartPaperLayout() {
        if (autoLayout != null) {
            autoLayout.setVisibility(GONE);
        }
        if (manualLayout != null) {
            manualLayout.showManualScanHint(false);
        }
    }

    /**
     * Does nothing when no automatic layout exists, so neither the hint nor the listener is set.
     */
    public void showMoreOperate(ManualOperateListener listener) {
        if (autoLayout != null) {
            autoLayout.setVisibility(VISIBLE);
            if (manualLayout != null) {
                manualLayout.showManualScanHint(true);
            }
            // Each call replaces the previous event; a null listener is allowed and makes the tap
            // a no-op.
            autoLayout.setEvent(new AutoSmartPaperLayout.TakePictureListener() {
                @Override
                public void takePicutre() {
                    if (listener != null) {
                        listener.manualOperate();
                    }
                }
            });
        }
    }

    public void showOvulationCameraTips(int tips) {
        if (manualLayout != null) {
            manualLayout.showOvulationCameraTips(tips);
        }
    }

    /**
     * Forwards to the manual layout's LH scan tips.
     */
    public void showPaperTips(boolean show) {
        if (manualLayout != null) {
            manualLayout.showLhScanTips(show);
        }
    }

    /**
     * Mode 0 hides the automatic layout and the hint; any other value shows both. autoLayout is
     * used without a null check, so an AutoSmartPaperLayout child must exist.
     */
    public void switchScanMode(int mode) {
        if (mode == 0) {
            autoLayout.setVisibility(GONE);
            if (manualLayout != null) {
                manualLayout.showManualScanHint(false);
            }
        } else {
            autoLayout.setVisibility(VISIBLE);
            if (manualLayout != null) {
                manualLayout.showManualScanHint(true);
            }
        }
    }

    /**
     * Callback run when the automatic layout's take-picture event fires after showMoreOperate.
     */
    public interface ManualOperateListener {
        /**
         * 手动操作
         */
        void manualOperate();
    }
}

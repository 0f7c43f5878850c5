/*
 * Wraps an AppCompatDialog created from a weakly held context. show inflates a layout resource as
 * the dialog's content, sizes it to 85% of the display width, applies the stored cancel flag and
 * shows the dialog only for a live Activity. cancel only records that flag for the next show.
 * setCancelable and setCanceledOnTouchOutside act on the dialog at once, but show overwrites them.
 */
package com.jalnolor.shecare.base.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * 浮层dialog
 *
 */

public class LayoutDialog extends BaseDialog {
    protected WeakReference<Context>  contextRef;

    /**
     * Defaults to false, so back press and outside taps do nothing unless cancel(true) runs before
     * show.
     */
    private boolean cancelable = false;

    public LayoutDialog(Context context) {
        super();
        contextRef = new WeakReference<>(context);

        dialog = new AppCompatDialog(contextRef.get());
        // Only this constructor clears the window background; the themed constructor keeps
        // whatever the theme supplies.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));  //消除外围框体
    }

    public LayoutDialog(Context context, int theme) {
        super();

        contextRef = new WeakReference<>(context);

        dialog = new AppCompatDialog(contextRef.get(), theme);
    }

    /**
     * 是否可以返回撤销（返回键以及点击空白处隐藏）
     */
    public void cancel(boolean cancel) {
        cancelable = cancel;
    }

    /**
     * 隐藏dialog
     */
    @Override
    public void dissmiss() {
        // Skipped once the context has been collected, so a dialog whose context is gone is left
        // as it is.
        if (dialog != null && dialog.isShowing() && contextRef.get() != null) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }


    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }


    /**
     * layout 展示方式
     *
     */
    public View show(int id) {
        if (dialog != null) {
            View view = dialog.getLayoutInflater().inflate(id, null);
            dialog.setContentView(view);

            WindowManager wm = (WindowManager) dialog.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Width example: a 1080 px display gives (int)(1080 * 0.85) = 918 px, while the height
            // wraps the content.
            view.setLayoutParams(new FrameLayout.LayoutParams((int) (wm.getDefaultDisplay().getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnCancelListener(null);
            // The inflated view is returned even when this check keeps the dialog hidden.
            if (!dialog.isShowing() && contextRef.get() != null &&
                    (contextRef.get() instanceof Activity) &&
                    !((Activity)contextRef.get()).isFinishing()) {
                dialog.show();
            }
            return view;
        }

        return null;
    }
}

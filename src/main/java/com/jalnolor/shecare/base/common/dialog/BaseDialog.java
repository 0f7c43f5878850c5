package com.jalnolor.shecare.base.common.dialog;

import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. A subclass builds {@link #dialog} in its builder and shows it; this
 * class closes it and reports whether it is showing.
 */
public class BaseDialog {

    protected Dialog dialog;

    public BaseDialog() {
    }

    /**
     * Closes the dialog if it is showing.
     */
    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean showing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Lets the dialog be drawn over other apps, so it is seen while the app is in the background.
     * Needs the overlay permission; without it the dialog stays an ordinary window of its screen.
     */
    public void withOverLay() {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Settings.canDrawOverlays(dialog.getContext())) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(dialog.getContext())) {
            window.setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    /**
     * Shown in the app it is an ordinary window of its screen; otherwise it is drawn over other
     * apps as {@link #withOverLay()} does.
     */
    public void withOverLayInApp(boolean inApp) {
        if (!inApp) {
            withOverLay();
        }
    }
}

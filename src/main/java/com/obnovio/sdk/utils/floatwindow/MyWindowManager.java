package com.obnovio.sdk.utils.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.utils.LogUtils;

/**
 * The floating heart-rate window shown over other screens while a monitoring session runs, and
 * the "monitoring finished" dialog opened from the background.
 */
public class MyWindowManager {
    public static MyWindowManager instance;
    /**
     * The window on screen, or null.
     */
    public static FloatWindowMonitorView monitorWindow;
    public static WindowManager.LayoutParams monitorWindowParams;
    /**
     * The overlay permission screen is opened at most once per process.
     */
    public boolean permissionRequested;

    public static MyWindowManager getInstance() {
        if (instance == null) {
            synchronized (MyWindowManager.class) {
                if (instance == null) {
                    instance = new MyWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the floating window when overlays are allowed; otherwise opens the system screen that
     * allows them, once.
     */
    public void applyAndCheckPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            createMonitorWindow(activity.getApplicationContext());
        } else if (!permissionRequested) {
            permissionRequested = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("overlay permission screen: " + e.getMessage());
            }
        }
    }

    public static void createMonitorWindow(Context context) {
        if (monitorWindow != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        monitorWindow = new FloatWindowMonitorView(context);
        monitorWindowParams = new WindowManager.LayoutParams();
        monitorWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        monitorWindowParams.format = PixelFormat.RGBA_8888;
        monitorWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        monitorWindowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        monitorWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        monitorWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(monitorWindow, monitorWindowParams);
        } catch (Exception e) {
            LogUtils.e("add monitor window: " + e.getMessage());
            monitorWindow = null;
        }
    }

    public static void removeMonitorWindow(Context context) {
        if (monitorWindow != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.removeView(monitorWindow);
            } catch (Exception e) {
                LogUtils.e("remove monitor window: " + e.getMessage());
            }
            monitorWindow = null;
        }
    }

    /**
     * Shows the latest heart rate in the floating window, if one is on screen.
     */
    public static void setMonitorWindowValue(String value) {
        if (monitorWindow != null) {
            monitorWindow.setFhrValue(value);
        }
    }

    /**
     * Switches the floating window to its idle look once monitoring has ended.
     */
    public static void changeMonitorWindowBk() {
        FloatWindowMonitorView.changeIcon();
    }

    public void showMonitorFinishDialog(Context context) {
        changeMonitorWindowBk();
        Intent intent = new Intent(context, MonitorDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isMonitorFinishDialogShow() {
        ObnoVioApplication application = ObnoVioApplication.getInstance();
        Activity activity = application == null ? null : application.activityInstance;
        return activity instanceof MonitorDialogActivity && !activity.isFinishing();
    }
}

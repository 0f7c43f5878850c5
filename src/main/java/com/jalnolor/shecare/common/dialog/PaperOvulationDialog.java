/*
 * Shows a full-screen dialog that closes itself five seconds after show. show posts
 * dismissRunnable on the handler, and the dismiss listener set in builder removes it, so a manual
 * dismissal cancels the pending timer. builder must run before show; otherwise dialog.show fails,
 * and the exception is caught and printed.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

/**
 * 全屏试纸提示框，显示后自动关闭
 */
public class PaperOvulationDialog extends BaseDialog {
    private Context context;
    private Display display;
    private View contentView;
    private View background;

    /**
     * Bound to the looper of the constructing thread, so the instance must be created on a thread
     * that has one, usually the main thread.
     */
    public Handler handler = new Handler();
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != dialog && dialog.isShowing()) {
                // 页面活着 或 context不为Activity时 正常退出
                if (context == null || !(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                    dialog.dismiss();
                }
            }
        }
    };

    public PaperOvulationDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PaperOvulationDialog builder() {
        // get dialog_alert view
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_ovulation_alertdialog, null);

        // get control
        background = view.findViewById(R.id.lLayout_bg);
        contentView = view;

        // define dialog style
        dialog = new Dialog(context, R.style.PaperOvulationAlertDialogStyle);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) handler.removeCallbacks(dismissRunnable);
            }
        });

        //框架初始化时设置满屏
        background.setLayoutParams(new FrameLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), AppSessionState.getInstance().getScreenHeight()));

        return this;
    }

    public PaperOvulationDialog show() {
        try {
            // If show throws, the timer is never posted.
            dialog.show();
            // 5秒后自动关闭
            handler.postDelayed(dismissRunnable, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}

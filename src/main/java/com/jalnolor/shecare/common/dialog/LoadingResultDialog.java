/*
 * Runs a loading dialog that turns into a success or failure screen once the caller reports a
 * result. createLoadingDialog inflates the views, starts the loading animation and records
 * startTime; later, showResult picks a branch by result code. On success the close icon is hidden
 * and the check mark plays no sooner than 1200 ms after creation. Then, 3000 ms later,
 * onShowResult fires and the dialog closes. On failure a cross mark is drawn and the close icon
 * reports onClose; after 3000 ms a next button appears, and tapping it reports onShowResult.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.BUltraLoadingView;
import com.jalnolor.shecare.common.baseview.DrawCheckMarkView;
import com.jalnolor.shecare.common.baseview.DrawCrossMarkView;

public class LoadingResultDialog extends BaseDialog {
    private BUltraLoadingView loadingView;
    private ImageView closeButton;
    private TextView tipText;
    /**
     * Set by showResult; the next-button and close-button handlers read it at click time, so they
     * see the listener passed there.
     */
    private ResultListener resultListener;
    private DrawCheckMarkView successView;
    private DrawCrossMarkView failView;
    private Button nextButton;
    /**
     * Creation time in epoch ms, the reference point for the 1200 ms minimum loading time.
     */
    private long startTime;

    public interface ResultListener {
        void onClose();
        void onShowResult();
    }

    private void showFailResult() {
        // Replaces the click handler given at creation, so on failure the close icon reports
        // onClose instead of calling the caller's own listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onClose();
                }
                dissmiss();
            }
        });
        loadingView.hideAnimView();
        tipText.setVisibility(View.VISIBLE);
        failView.setVisibility(View.VISIBLE);
        failView.startLoading();
        // new Handler() binds to the calling thread's Looper, so showResult must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                nextButton.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    private void showResultAfterMinDelay() {
        long endTime = System.currentTimeMillis();
        closeButton.setVisibility(View.GONE);
        // Example: a result that arrives 500 ms after creation waits 1200 - 500 = 700 ms; one that
        // arrives after 1500 ms shows at once.
        if (endTime - startTime < 1200) {
            // wait for the rest of the minimum loading time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showSuccessResult();
                }
            }, 1200 - (endTime - startTime));
        } else {
            showSuccessResult();
        }
    }

    private void showSuccessResult() {
        closeButton.setClickable(false);
        closeButton.setVisibility(View.GONE);
        loadingView.hideAnimView();
        successView.setVisibility(View.VISIBLE);
        successView.startLoading();
        // The check mark stays for 3000 ms before the listener is told and the dialog closes; no
        // button appears on this path.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (resultListener != null) {
                    resultListener.onShowResult();
                }
                dissmiss();
            }
        }, 3000);
    }

    public Dialog createLoadingDialog(final Context context, String loadingText) {
        return createLoadingDialog(context, loadingText, null);
    }

    public void setTipTextView(String content) {
        tipText.setText(content);
    }

    public void setTipTextVisibility(int visibility) {
        tipText.setVisibility(visibility);
    }

    public void showResult(int resultCode, ResultListener listener) {
        this.resultListener = listener;
        // Code -1 skips both result screens: the listener is told at once, then the animation is
        // hidden and the dialog closed. Code 1 is success, and every other value takes the failure
        // path.
        if (resultCode == -1) {
            if (listener != null) {
                listener.onShowResult();
            }
            loadingView.hideAnimView();
            dissmiss();
        } else if (resultCode == 1) {
            showResultAfterMinDelay();
        } else {
            showFailResult();
        }
    }
    public Dialog createLoadingDialog(final Context context, String loadingText, final View.OnClickListener closeDialogListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_bultra_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialog_view);// 加载布局
        loadingView = (BUltraLoadingView) view.findViewById(R.id.shecareLoadingView);
        tipText = (TextView) view.findViewById(R.id.tipTextView);
        closeButton = (ImageView) view.findViewById(R.id.close_dialog);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        successView = (DrawCheckMarkView) view.findViewById(R.id.successView);
        failView = (DrawCrossMarkView) view.findViewById(R.id.failView);
        // 动画类型
        loadingView.showAnimViewType();
        // Taken when the dialog is built, not when it is shown, so any time before show() counts
        // toward the 1200 ms minimum.
        startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(loadingText)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(loadingText);
        }
        // May be null through the two-argument overload; showFailResult later replaces it.
        closeButton.setOnClickListener(closeDialogListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onShowResult();
                }
                dissmiss();
            }
        });
        dialog = new Dialog(context, R.style.loading_dialog_fix);// 创建自定义样式dialog
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);// 设置布局
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();// 得到LayoutPrams
        Rect rect = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        params.height = display.getHeight();
        params.width = display.getWidth();
        return dialog;
    }
}

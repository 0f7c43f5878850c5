/*
 * Shows a full-screen loading dialog and then animates the outcome of a test-paper check.
 * createLoadingDialog must be called first, because it inflates the views, starts the loading
 * animation and records startTime. showPaperResult or showPaperSuccessResult then starts a chain
 * of Handler-delayed steps. The failure path shows a cross and reveals a next button after 3 s.
 * The success path waits until at least 1.2 s have passed since creation, plays a result animation
 * for 1.2 s, shows a check mark for 3 s, then reports through OnResultListener and dismisses.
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

import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.DrawCheckMarkView;
import com.jalnolor.shecare.common.baseview.DrawCrossMarkView;
import com.jalnolor.shecare.common.baseview.ShecareLoadingView;

public class PaperResultDialog2 extends BaseDialog{

    private ShecareLoadingView loadingView;
    private TextView tipTextView;
    private ImageView closeButton;
    private OnResultListener listener;
    private Button nextButton;
    private DrawCheckMarkView successView; // 成功的动画
    private DrawCrossMarkView failView; // 失败的动画

    /**
     * Set when the dialog is created and compared in waitMinimumTime so that the loading animation
     * is seen for at least 1200 ms.
     */
    private long startTime;
    /**
     * Picks the animation pair: loading type 2 with result type 3 when true, loading type 0 with
     * result type 1 otherwise.
     */
    private boolean useAltAnim;

    public PaperResultDialog2(boolean useAltAnim2) {
        super();
        useAltAnim = useAltAnim2;
    }

    /**
     * 显示失败动画，3 秒后显示“下一步”按钮
     */
    private void showLoading() {
        // Replaces the close listener given at creation, so on the failure path closing reports
        // onClose before dismissing.
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                dissmiss();
            }
        });

        loadingView.hideAnimView();
        tipTextView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.VISIBLE);
        failView.startLoading();
        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    private void waitMinimumTime() {
        long endTime = System.currentTimeMillis();
        closeButton.setVisibility(View.GONE);
        // Example: created at t=0 and the result arrives at t=500, so the animation runs after
        // 1200 - 500 = 700 ms; arriving at t=1500, it plays at once.
        if (endTime - startTime < 1200) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playResultAnimation();
                }
            }, 1200 - (endTime - startTime));
        } else {
            playResultAnimation();
        }
    }

    private void playResultAnimation() {
        if (useAltAnim) {
            loadingView.showAnimViewType(3);
        } else {
            loadingView.showAnimViewType(1);
        }

        // The check mark follows 1200 ms after the result animation starts, so on the normal
        // success path the callback comes at least 1.2 + 1.2 + 3 s after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuccessMark();
            }
        }, 1200);
    }

    private void showSuccessMark() {
        // The close button is disabled and hidden so the user cannot cut the final 3-second
        // sequence short; onShowResult is then delivered once, just before dismissal.
        closeButton.setClickable(false);
        closeButton.setVisibility(View.GONE);
        loadingView.hideAnimView();
        successView.setVisibility(View.VISIBLE);
        successView.startLoading();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowResult();
                }
                dissmiss();
            }
        }, 3000);
    }

    /**
     * 得到带文字的Dialog
     */
    public Dialog createLoadingDialog(Context context, String tip) {
        // Passes a null listener, so the close button does nothing until showLoading installs its
        // own handler.
        return createLoadingDialog(context, tip, null);
    }

    public void setTipTextView(String tipText) {
        tipTextView.setText(tipText);
    }
    public void setTipTextVisibility(int visible){
        tipTextView.setVisibility(visible);
    }

    /**
     * 根据试纸结果显示成功或失败动画
     */
    public void showPaperResult(PaperResult result, OnResultListener l) {
        this.listener = l;
        // A paper value of -3 skips every animation: the callback fires at once and the dialog is
        // dismissed.
        if (result.getPaperValue() == -3){
            if (l != null) {
                l.onShowResult();
            }
            dissmiss();
            return;
        }
        // showyc equal to 1 takes the success path, and any other value takes the failure path.
        if (result.getShowyc() == 1) {
            waitMinimumTime();
        } else {
            showLoading();
        }

    }

    /**
     * 试纸结果有效时显示成功动画
     */
    public void showPaperSuccessResult(PaperResult result, OnResultListener l) {
        this.listener = l;
        // Any value of zero or below, -3 included, skips the animation and reports straight away.
        if (result.getPaperValue() <= 0) {
            if (l != null) {
                l.onShowResult();
            }
            dissmiss();
            return;
        }
        // Unlike showPaperResult, this goes straight to the check mark, with no minimum wait and
        // no result animation.
        showSuccessMark();
    }

    /**
     * 得到带文字的Dialog，关闭按钮的点击交给传入的 listener
     */
    public Dialog createLoadingDialog(Context context, String tip, View.OnClickListener listener) {
        // 得到布局填充器
        LayoutInflater inflater = LayoutInflater.from(context);
        // 把loading_shecare_close_dialog.xml文件填充成View对象
        View v = inflater.inflate(R.layout.loading_shecare_close_dialog, null);
        // 把填充好的dialog_view中的RelativeLayout取出来以便于之后可以将其作为参数设置setContentView方法
        RelativeLayout dialogView = (RelativeLayout) v.findViewById(R.id.dialog_view);
        // All views are looked up here, so every other method depends on this one having run
        // first.
        loadingView = (ShecareLoadingView) v.findViewById(R.id.shecareLoadingView);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        closeButton = (ImageView) v.findViewById(R.id.close_dialog);
        nextButton = (Button) v.findViewById(R.id.next_btn);
        successView = (DrawCheckMarkView) v.findViewById(R.id.successView);
        failView = (DrawCrossMarkView) v.findViewById(R.id.failView);
        if (useAltAnim) {
            loadingView.showAnimViewType(2);
        } else {
            loadingView.showAnimViewType(0);
        }
        startTime = System.currentTimeMillis();
        // A null or empty tip hides the tip text view; otherwise the tip is shown.
        if (TextUtils.isEmpty(tip)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(tip);
        }

        // The close button gets the caller's listener, which may be null, until showLoading
        // replaces it.
        closeButton.setOnClickListener(listener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified with PaperResultDialog2.this because the method parameter also named
                // listener shadows the field; this reads the field set by showPaperResult.
                if (PaperResultDialog2.this.listener != null) {
                    PaperResultDialog2.this.listener.onShowResult();
                }
                dissmiss();
            }
        });
        // 创建自定义样式dialog
        dialog = new Dialog(context, R.style.loading_dialog);
        // 不可以用“返回键”取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 设置布局
        dialog.setContentView(dialogView);

        // The window's height and width are taken from the default display, in pixels, and written
        // into the dialog's window attributes.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        Rect displayFrame = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        attributes.height = display.getHeight();
        attributes.width = display.getWidth();

        return dialog;
    }

    /**
     * onShowResult is called on every completion path (skip, next button or end of the success
     * sequence), while onClose is called only from the close button on the failure path.
     */
    public interface OnResultListener {
        public void onShowResult();
        public void onClose();
    }
}

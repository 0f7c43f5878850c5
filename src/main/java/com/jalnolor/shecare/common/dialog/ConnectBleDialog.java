/*
 * Shows a dialog that cannot be cancelled and walks through two connection steps: step one reports
 * whether Bluetooth is on, and step two runs a loading animation until the caller marks it
 * complete. builder() inflates the layout, creates the handler and starts two delayed checks, so
 * it must run before setType(), show() or any step method. After 10 seconds the tips view appears,
 * and after 20 seconds the TimeoutListener fires. Each check acts only while the dialog is showing
 * and AppSessionState does not report thermometer state, and finishBindLoadingView2() cancels
 * both.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.loading.LoadingAnimation;
import com.jalnolor.shecare.common.baseview.loading.LoadingView;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.device.BleFeatureChecker;

public class ConnectBleDialog extends BaseDialog {

    private Activity activity;
    private Display display;

    public ImageView stepFirstStateView;
    public LoadingView loadingView;

    private TextView tipsView;
    private ImageView thermometerTypeView;

    private TextView bindStatusText;
    private View bindStatusView;

    public Handler handler;

    private TimeoutListener timeoutListener;

    /**
     * Posted by startTimer() with a 10000 ms delay; it reveals the tips only if the dialog is
     * still showing and thermometer state has not been reached by then.
     */
    private Runnable showTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showing()) {
                return;
            }
            if (!AppSessionState.getInstance().isThermometerState()) {
                if (tipsView != null) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Posted with a 20000 ms delay, so the timeout comes ten seconds after the tips. It does
     * nothing if no listener was set through setEvent().
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showing()) {
                return;
            }
            if (!AppSessionState.getInstance().isThermometerState()) {
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
            }
        }
    };

    public ConnectBleDialog(Activity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ConnectBleDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(activity).inflate(R.layout.view_connect_ble_dialog, null);
        stepFirstStateView = view.findViewById(R.id.stepFirstState3);
        loadingView = view.findViewById(R.id.stepSecondState3);
        bindStatusText = view.findViewById(R.id.bind_fh_ble_status);
        bindStatusView = view.findViewById(R.id.bind_ble_status_view);
        // Tapping the status row runs BleFeatureChecker against the host activity.
        bindStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleFeatureChecker.checkBleFeatures(activity);
            }
        });

        tipsView = view.findViewById(R.id.study_test_temp_connect_tips_view);
        thermometerTypeView = view.findViewById(R.id.thermometer_type_iv);

        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Neither the back key nor an outside touch closes the dialog, so it stays open until code
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The width is 85% of the screen width held by AppSessionState: for example, 1080 px gives
        // (int) 918.0 = 918 px. The height follows the content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (AppSessionState.getInstance().getScreenWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        // A no-argument Handler binds to the calling thread's looper, so builder() has to run on a
        // looper thread such as the main thread.
        handler = new Handler();
        startTimer();

        return this;
    }

    /**
     * Marks step one done and moves straight on to the step-two animation.
     */
    public void finishBindLoadingView1() {
        bindStatusText.setText(activity.getString(R.string.ble_open));
        stepFirstStateView.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
        showBindLoadingView2();
    }

    /**
     * Removes both pending timer callbacks before updating the views, so neither the tips nor the
     * timeout can fire after a completed connection.
     */
    public void finishBindLoadingView2() {
        handler.removeCallbacks(showTipsRunnable);
        handler.removeCallbacks(timeoutRunnable);
        tipsView.setVisibility(View.GONE);
        loadingView.finishLoading();
        loadingView.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
    }

    public TimeoutListener getEvent() {
        return timeoutListener;
    }

    public void setEvent(TimeoutListener event) {
        this.timeoutListener = event;
    }

    /**
     * Chooses the device picture and the matching tips text. The true and false branches use
     * different drawables and strings.
     */
    public ConnectBleDialog setType(boolean hasLocalUrlBLE) {
        if (hasLocalUrlBLE) {
            thermometerTypeView.setImageResource(R.drawable.device_binding_pic_device3);
            tipsView.setText(R.string.study_test_temp_restart_device_tips);
        } else {
            thermometerTypeView.setImageResource(R.drawable.device_binding_pic_device4);
            tipsView.setText(R.string.study_test_temp_restart_device4_tips);
        }
        return this;
    }

    public ConnectBleDialog show() {
        if (dialog != null) {
          dialog.show();
        }
        return this;
    }

    /**
     * Shows the Bluetooth-off state with a fail icon on step one, and hides step two until
     * finishBindLoadingView1() runs.
     */
    public void showBindLoadingView1() {
        bindStatusText.setText(activity.getString(R.string.ble_not_open));
        stepFirstStateView.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_fail);
        loadingView.setVisibility(View.GONE);
    }

    public void showBindLoadingView2() {
        loadingView.setVisibility(View.VISIBLE);
        LoadingAnimation animation = new LoadingAnimation.LoadingAnimationBuilder(activity)
                .setLevelColor(ContextCompat.getColor(activity, R.color.color_00CC66)).build();
        loadingView.startLoading(animation);
    }

    /**
     * Hides the tips and schedules both checks relative to now. It needs the handler, so it is
     * only valid once builder() has run.
     */
    public void startTimer() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        handler.postDelayed(showTipsRunnable, 10000);
        handler.postDelayed(timeoutRunnable, 20000);
    }

    public interface TimeoutListener {
        void onTimeout();
    }


}

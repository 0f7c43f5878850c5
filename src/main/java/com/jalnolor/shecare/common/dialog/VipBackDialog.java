/*
 * Shows a dialog with an image, a message, two optional buttons and a countdown in hours, minutes,
 * seconds and hundredths. builder() inflates a layout, sizes it to 80% of the screen, and
 * registers dismiss and cancel handlers that stop the countdown before telling the
 * CancelDismissListener. startCountdown shows the countdown row and runs a CountdownTicker that
 * ticks every 100 ms. Each tick writes the remaining time into countdownMillis and redraws the
 * four fields. Setters must follow builder(), since they use the views and the dialog without null
 * checks.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.log.Logger;

public class VipBackDialog extends BaseDialog {

    private Context context;
    private ImageView msgImage;
    private View countdownView;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView msecText;
    private TextView msgText;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * Holds at most one running ticker; startCountDownService cancels the previous one before
     * replacing it.
     */
    private CountdownTicker countdownTimer;
    /**
     * Remaining time in ms; only the ticker writes it, and updateCountdownText reads it.
     */
    private long countdownMillis;
    private CancelDismissListener eventListener;

    public VipBackDialog(Context context) {
        this.context = context;
    }

    private void updateCountdownText() {
        // Example: 3723456 ms gives hundredths 456 / 10 = 45, seconds 3723 % 60 = 3, minutes 62 %
        // 60 = 2 and hours 1, shown as 01, 02, 03 and 45. Hours are not wrapped, so 100 hours or
        // more print three digits.
        long ms = countdownMillis % 1000 / 10;
        long second = countdownMillis / 1000 % 60;
        long minute = countdownMillis / (1000 * 60) % 60;
        long hour = countdownMillis / (1000 * 60 * 60);
        String sHour = String.format("%02d", hour);
        String sMinute = String.format("%02d", minute);
        String sSecond = String.format("%02d", second);
        String sMS = String.format("%02d", ms);
        hourText.setText(sHour);
        minuteText.setText(sMinute);
        secondText.setText(sSecond);
        msecText.setText(sMS);
    }

    public interface CancelDismissListener {
        void onDismiss();
        void onCancel();
    }

    public VipBackDialog builder() {
        return builder(R.layout.vip_back_dialog);
    }

    public void cancelCountDownService() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public VipBackDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public VipBackDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public VipBackDialog setEvent(CancelDismissListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /**
     * The listener is called without a null check, so it must be non-null. It runs before the
     * dialog is dismissed, and the dismissal then stops the countdown through the dismiss handler.
     * setRightButton behaves the same way.
     */
    public VipBackDialog setLeftButton(final String strBtnName, final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(strBtnName);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Glide loads the image in the background into msgImage; the string is handed to Glide
     * unchanged.
     */
    public VipBackDialog setMsgImg(String image) {
        Glide.with(context).load(image).into(msgImage);
        return this;
    }

    public VipBackDialog setMsgText(String message) {
        msgText.setVisibility(View.VISIBLE);
        msgText.setText(message);
        return this;
    }

    public VipBackDialog setRightButton(final String strBtnName, final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(strBtnName);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public VipBackDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * time is in seconds and converted to ms; for example, 90 runs a 90000 ms timer that ticks
     * every 100 ms.
     */
    public void startCountDownService(long time) {
        cancelCountDownService();
        countdownTimer = new CountdownTicker(time * 1000, 100);
        countdownTimer.start();
    }

    /**
     * Only this method makes the countdown row visible; startCountDownService alone updates the
     * fields without showing them.
     */
    public VipBackDialog startCountdown(long time) {
        countdownView.setVisibility(View.VISIBLE);
        startCountDownService(time);
        return this;
    }

    /**
     * The layout must contain every id looked up below, because the setters use the results
     * directly.
     */
    public VipBackDialog builder(@LayoutRes int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        // Get all views from layout
        msgImage = (ImageView) view.findViewById(R.id.content_image_view);
        negativeButton = (TextView) view.findViewById(R.id.btn_neg);
        positiveButton = (TextView) view.findViewById(R.id.btn_pos);
        countdownView = (View) view.findViewById(R.id.countdown_view);
        hourText = (TextView) view.findViewById(R.id.countdown_hour_tv);
        minuteText = (TextView) view.findViewById(R.id.countdown_minute_tv);
        secondText = (TextView) view.findViewById(R.id.countdown_second_tv);
        msecText = (TextView) view.findViewById(R.id.countdown_ms_tv);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        // Set dialog width 0.8 screen width
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // For example, a 1080-pixel-wide display gives a minimum width of (int)(1080 * 0.8) = 864
        // pixels.
        view.setMinimumWidth((int) ((display.getWidth()) * 0.8));
        // Create dialog
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelCountDownService();
                if (eventListener != null) {
                    eventListener.onDismiss();
                }
            }
        });

        // Dialog.cancel() also dismisses, so a cancel runs both this handler and the dismiss
        // handler, and the listener gets onCancel followed by onDismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelCountDownService();
                if (eventListener != null) {
                    eventListener.onCancel();
                }
            }
        });
        return this;
    }

    private class CountdownTicker extends CountDownTimer  {
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.d("倒计时开始：" + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With a 100 ms interval, the hundredths field changes in steps of about ten per tick.
            countdownMillis = millisUntilFinished;
            updateCountdownText();
        }

        @Override
        public void onFinish() {
            Logger.d("倒计时结束了");
            // The last tick can still be above zero, so onFinish forces 0 and every field redraws
            // as 00.
            countdownMillis = 0;
            updateCountdownText();
        }
    }
}

/*
 * Shows a promotional dialog with a remotely loaded content image, optional image buttons, an
 * optional message and an optional hours, minutes, seconds and hundredths countdown. builder() or
 * builder(layoutId) inflates the views and creates the dialog, and the setters dereference those
 * views, so they must follow it. startCountdown reveals the countdown row and runs a
 * TickCountdownTimer. The timer writes the time left into remainingMillis every 100 ms and redraws
 * the four text fields. Dismissing or cancelling the dialog stops the timer and notifies the
 * CountdownEventListener. Each start cancels the previous timer, so only one writes to the fields
 * at a time.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.log.Logger;

public class VipContentDialog extends BaseDialog {

    private CountdownEventListener eventListener;
    private TextView countdownHourText;
    private TextView countdownMinuteText;
    private TextView countdownMsText;
    private TextView countdownSecondText;
    private View countdownView;
    private ImageView contentImage;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView msgText;
    private Context context;
    /**
     * Written only by the timer callbacks and read by updateCountdownText.
     */
    private long remainingMillis;
    private TickCountdownTimer countdownTimer;

    public VipContentDialog(Context context) {
        this.context = context;
    }

    /**
     * Worked example: 3725678 ms gives 678/10 = 67 hundredths, 3725 s total, 1 hour, 125/60 = 2
     * minutes and 5 seconds, shown as 01 02 05 67. Hours are not wrapped at 24, and %02d is only a
     * minimum width, so 100 hours shows as "100".
     */
    private void updateCountdownText() {
        long millisLeft = remainingMillis;
        long msLeft = (millisLeft % 1000L) / 10L; // 毫秒以“毫秒/10”显示
        long totalSeconds = millisLeft / 1000L;   // 总秒
        long hoursLeft = totalSeconds / 3600L;    // 小时
        long minutesLeft = (totalSeconds % 3600L) / 60L; // 分钟
        long secondsLeft = totalSeconds % 60L;    // 秒

        String hourStr = String.format("%02d", hoursLeft);
        String minuteStr = String.format("%02d", minutesLeft);
        String secondStr = String.format("%02d", secondsLeft);
        String msStr = String.format("%02d", msLeft);
        countdownHourText.setText(hourStr);
        countdownMinuteText.setText(minuteStr);
        countdownSecondText.setText(secondStr);
        countdownMsText.setText(msStr);
    }

    /**
     * Uses the default vip_content_dialog layout.
     */
    public VipContentDialog builder() {
        return builder(R.layout.vip_content_dialog);
    }

    /**
     * This does nothing if no timer was started. The cancelled timer object is kept, and a new
     * start replaces it.
     */
    public void cancelCountDownService() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * This dereferences dialog, so it must follow builder().
     */
    public VipContentDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public VipContentDialog setCanceledOnTouchOutside(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
        return this;
    }

    public VipContentDialog setEvent(CountdownEventListener listener) {
        eventListener = listener;
        return this;
    }

    /**
     * listener is called unconditionally, so it must be non-null. The caller's handler runs before
     * the dialog is dismissed.
     */
    public VipContentDialog setLeftButton(String imgUrl, View.OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        Glide.with(context).load(imgUrl).into(leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Only the image is loaded; contentImage keeps the visibility it has in the layout.
     */
    public VipContentDialog setMsgImg(String imgUrl) {
        Glide.with(context).load(imgUrl).into(contentImage);
        return this;
    }

    public VipContentDialog setMsgText(String txt) {
        msgText.setVisibility(View.VISIBLE);
        msgText.setText(txt);
        return this;
    }

    public VipContentDialog setRightButton(String imgUrl, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        Glide.with(context).load(imgUrl).into(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public VipContentDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * expireTime is in seconds, so 7200 becomes 7,200,000 ms. Ticks come every 100 ms while
     * hundredths are displayed, so that field advances in steps of about 10. Cancelling first
     * stops two timers writing remainingMillis at once.
     */
    public void startCountDownService(long expireTime) {
        cancelCountDownService();
        this.countdownTimer = new TickCountdownTimer(expireTime * 1000L, 100L);
        this.countdownTimer.start();
    }

    /**
     * Unlike startCountDownService, this also makes the countdown row visible; it must follow
     * builder().
     */
    public VipContentDialog startCountdown(long expireTime) {
        this.countdownView.setVisibility(View.VISIBLE);
        this.startCountDownService(expireTime);
        return this;
    }

    public VipContentDialog builder(int dialogViewResId) {
        View dialogView = LayoutInflater.from(context).inflate(dialogViewResId, null);
        contentImage = dialogView.findViewById(R.id.content_image_view);
        leftButton = dialogView.findViewById(R.id.left_button);
        rightButton = dialogView.findViewById(R.id.right_button);
        countdownView = dialogView.findViewById(R.id.countdown_view);
        countdownHourText = dialogView.findViewById(R.id.countdown_hour_tv);
        countdownMinuteText = dialogView.findViewById(R.id.countdown_minute_tv);
        countdownSecondText = dialogView.findViewById(R.id.countdown_second_tv);
        countdownMsText = dialogView.findViewById(R.id.countdown_ms_tv);
        msgText = dialogView.findViewById(R.id.txt_msg);
        Display display = ((WindowManager) context.getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
        // This sets only a minimum width of 80% of the display, so 1080 px gives 864 px and wider
        // content can still grow beyond it.
        dialogView.setMinimumWidth((int) (0.8D * display.getWidth()));
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stopping the timer here keeps it from updating views after the dialog has
                // closed.
                cancelCountDownService();
                if (eventListener != null) {
                    eventListener.onDismiss();
                }
            }
        });
        // Android's cancel() also dismisses the dialog, so on the back key or an outside touch the
        // listener receives onCancel and then onDismiss.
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

    /**
     * A cancellation delivers both methods; a plain dismissal delivers only onDismiss.
     */
    public interface CountdownEventListener {
        void onCancel();

        void onDismiss();
    }

    /**
     * It is an inner class so its callbacks can write the enclosing dialog's remainingMillis and
     * call updateCountdownText.
     */
    private class TickCountdownTimer extends CountDownTimer {
        public TickCountdownTimer(long duration, long interval) {
            super(duration, interval);
            Logger.debug("倒计时开始：" + duration);
        }

        @Override
        public void onFinish() {
            Logger.debug("倒计时结束了");
            // The last tick is rarely exactly zero, so the finish callback forces the display to
            // 00 00 00 00.
            remainingMillis = 0L;
            updateCountdownText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            updateCountdownText();
        }
    }
}

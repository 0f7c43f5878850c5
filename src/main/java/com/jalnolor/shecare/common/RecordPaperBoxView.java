/*
 * Text view that shows either the start-test label or a mm:ss countdown, based on paper-box and
 * Bluetooth state read from the AppSessionState singleton. Incoming events enter through
 * showDeviceBoxData, which routes to showConnState or notifyUserConnected. State 3 starts an inner
 * CountDownTimer that writes remainingMillis and refreshes the text every 100 ms. remainingMillis
 * is shared by the timer and showConnState and prevents a running countdown from restarting, and
 * detaching the view cancels it.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

public class RecordPaperBoxView extends AppCompatTextView {

    /**
     * Replaced on each start; the previous timer is cancelled first so two timers never update the
     * text at once.
     */
    private PaperBoxCountdownTimer countDownTimer;
    /**
     * Last value reported by onTick; 0 means no countdown is active, which is what showConnState
     * checks before starting one.
     */
    private long remainingMillis;

    public RecordPaperBoxView(Context context) {
        super(context);
    }

    public RecordPaperBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordPaperBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordPaperBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zeroing after cancelling lets the next state-3 request start a fresh countdown.
     */
    private void resetCountdown() {
        cancelCountDownService();
        remainingMillis = 0;
    }

    private boolean isBluetoothAvailable() {
        boolean bluetoothState = AppSessionState.getInstance().isBluetoothState();
        // Either the BLE adapter check or the session's stored flag is enough to count as
        // available.
        return BleTools.checkBleEnable() || bluetoothState;
    }

    private PaperBoxData getPaperBoxData() {
        return AppSessionState.getInstance().getPaperBoxData();
    }

    private boolean isPaperBoxState() {
        return AppSessionState.getInstance().isPaperBoxState();
    }

    /**
     * remainingMillis=754300 gives 754 s, so min=(754%3600)/60=12 and sec=34, shown as "12:34";
     * whole hours are dropped from the display.
     */
    private void updateCountdownText() {
        long min = (remainingMillis / 1000) % 3600 / 60;
        long sec = (remainingMillis / 1000) % 60;
        String time = String.format("%02d:%02d", min, sec);

        PaperBoxData paperBoxData = getPaperBoxData();
        // Only a connected peripheral of device type 9 shows the time; a null box, a null
        // peripheral or any other type shows the start-test label.
        if (paperBoxData != null && paperBoxData.getConnectScPeripheral() != null
                && paperBoxData.getConnectScPeripheral().getDeviceType() == 9) {
            // 倒计时
            setText(time);
        } else {
            setText(R.string.start_test);
        }
    }

    public void cancelCountDownService() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does nothing unless both the paper-box flag and Bluetooth are on. Box state 1 gives 3 when
     * paper info exists and 2 otherwise, history above 0 gives 4, and everything else gives 2.
     */
    public void notifyUserConnected() {
        PaperBoxData paperBoxData = getPaperBoxData();
        boolean bluetoothState = isBluetoothAvailable();
        boolean waredState = isPaperBoxState();
        boolean connected = waredState && bluetoothState;

        boolean hasBoxUserInfo = paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null;
        if (connected) {
            if (hasBoxUserInfo && paperBoxData.getDeviceBoxInfo().getState() == 1) {
                if (paperBoxData.getPaperBoxInfo() == null) {
                    showConnState(2);
                } else {
                    // 启动倒计时
                    showConnState(3);
                }
            } else if (hasBoxUserInfo && paperBoxData.getDeviceBoxInfo().getHasHistory() > 0) {
                showConnState(4);
            } else {
                showConnState(2);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetCountdown();
    }

    /**
     * Any state other than 3, including 2 and 4, clears the countdown and shows the start-test
     * label. State 3 only starts a countdown when box info exists and the paper has time left.
     */
    public void showConnState(int state) {
        Logger.debug("showConnState:" + state);
        PaperBoxData paperBoxData = getPaperBoxData();
        if (state != 3) {
            resetCountdown();
            setText(R.string.start_test);
        }
        if (state == 3 && paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null) {
            int time = paperBoxData.getPaperLeftTime();
            // No time left is treated as state 2, so the label is reset instead of starting a
            // zero-length timer.
            if (time == 0) {
                showConnState(2);
                return;
            }
            if (remainingMillis <= 0) { // 仅无倒计时任务时，才启动
                startCountdown(time);
            }
        }
    }

    /**
     * Type 8 maps to state 2, type 2 stops the countdown, types 1, 5 and 6 re-check the
     * connection, type 3 is ignored and any other type maps to state 2; a null event is ignored.
     */
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent autoUploadPaperBoxDataEvent) {
        if (autoUploadPaperBoxDataEvent != null) {
            int notifyType = autoUploadPaperBoxDataEvent.getState();
            if (notifyType == 8) {
                showConnState(2);
            } else if (notifyType == 2) {
                resetCountdown();
                // With remainingMillis now 0, a device of type 9 shows "00:00" and others show the
                // start-test label.
                updateCountdownText();
            } else if (notifyType == 1 || notifyType == 5 || notifyType == 6) {
                notifyUserConnected();
            } else if (notifyType != 3) {
                showConnState(2);
            }
        }
    }
    // 启动倒计时
    public void startCountDownService(long time) {
        cancelCountDownService();
        // The time is given in seconds: 300 becomes 300000 ms, ticking every 100 ms.
        countDownTimer = new PaperBoxCountdownTimer(time * 1000L, 100);
        countDownTimer.start();
    }

    public void startCountdown(long time) {
        this.startCountDownService(time);
    }

    /**
     * Non-static inner class, so its callbacks write the enclosing view's remainingMillis and text
     * directly.
     */
    private class PaperBoxCountdownTimer extends CountDownTimer {

        public PaperBoxCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.debug("倒计时开始：" + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            updateCountdownText();
        }

        @Override
        public void onFinish() {
            Logger.debug("倒计时结束了");
            // Resetting zeroes remainingMillis, so the refresh shows "00:00" for type 9 devices
            // and lets a later state 3 start again.
            resetCountdown();
            updateCountdownText();
        }
    }

}

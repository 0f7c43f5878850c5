/*
 * Shows a paper box countdown as text and hides itself unless the box is in a state worth showing.
 * showDeviceBoxData and notifyUserConnected both settle on a connection state passed to
 * showConnState. State 3 starts a countdown from the paper's remaining time; every other state
 * stops it. A CountDownTimer ticking every 100 ms writes the remaining time into remainingMillis
 * and redraws the text; detaching from the window cancels it. Box and Bluetooth data come from the
 * shared AppSessionState singleton.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

public class HomePaperBoxView extends AppCompatTextView {
    /**
     * Milliseconds still to run; 0 means no countdown is active, which is what lets showConnState
     * start one.
     */
    private long remainingMillis;
    private PaperBoxCountDownTimer countDownTimer;

    public HomePaperBoxView(Context context) {
        super(context);
    }

    public HomePaperBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePaperBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomePaperBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancels the timer and zeroes the remaining time, so the next state 3 starts a fresh
     * countdown.
     */
    private void resetCountdown() {
        cancelCountDownService();
        remainingMillis = 0L;
    }

    private boolean isBluetoothReady() {
        // Ready if the session says Bluetooth is on or BLE is enabled on the device.
        boolean result = AppSessionState.getInstance().isBluetoothState();
        if (BleTools.checkBleEnable()) {
            result = true;
        }
        return result;
    }

    private PaperBoxData getPaperBoxData2() {
        return AppSessionState.getInstance().getPaperBoxData();
    }

    private boolean isPaperBoxStateOn() {
        return AppSessionState.getInstance().isPaperBoxState();
    }

    private void updateCountdownText() {
        long totalSeconds = remainingMillis / 1000L;
        // Hours are shown only when at least one hour remains: 3725 s is shown as 01:02:05.
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        // Under an hour only minutes and seconds show, so 125 s gives 02:05.
        String formattedTime = hours > 0L
                ? String.format("%02d:%02d:%02d", new Object[]{hours, minutes, seconds})
                : String.format("%02d:%02d", new Object[]{minutes, seconds});
        PaperBoxData data = getPaperBoxData2();
        // The time is shown only when the connected peripheral has device type 9; in any other
        // case the text is blanked.
        if (data != null && data.getConnectScPeripheral() != null &&
                data.getConnectScPeripheral().getDeviceType() == 9) {
            setText(formattedTime);
        }else{
            setText("");
        }
    }

    public void cancelCountDownService() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void notifyUserConnected() {

        PaperBoxData data = getPaperBoxData2();
        boolean isBlueReady = isBluetoothReady();
        boolean isPaperEnable = isPaperBoxStateOn();
        boolean hasBox = false;
        boolean anyConnected = false;

        // Counted as connected only when the paper box is enabled and Bluetooth is ready;
        // otherwise the view is hidden.
        if (isPaperEnable && isBlueReady){
            anyConnected = true;
        }
        if (data != null && data.getDeviceBoxInfo() != null){
            hasBox  = true;
        }

        if (anyConnected) {
            // Box state 1 leads to state 3 when paper info exists and to state 2 when it does not.
            // A box with history leads to state 4, and anything else to state 2. hasBox guards
            // each dereference of data.
            if (hasBox && data.getDeviceBoxInfo().getState() == 1){
                if (data.getPaperBoxInfo() == null){
                    showConnState(2);
                }else {
                    showConnState(3);
                }
            }else if (hasBox && data.getDeviceBoxInfo().getHasHistory() > 0){
                showConnState(4);
            } else {
                showConnState(2);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetCountdown();
    }

    public void showConnState(int connState){
        Logger.d("showConnState:" + connState);
        PaperBoxData data = getPaperBoxData2();

        // Every state but 3 stops the countdown and clears the text, so only state 3 keeps a timer
        // running.
        if (connState != 3){
            resetCountdown();
            setText("");
        }
        // Visible only for device type 9 in state 3 or 4; state 2 and any other value hide the
        // view.
        if (data != null && data.getDeviceType() == 9 && (connState == 3 || connState == 4)){
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        if (connState == 3){
            if (data != null && data.getDeviceBoxInfo() != null){
                int paperLeftTime = data.getPaperLeftTime();
                // With no paper time left, the view falls back to state 2, which resets and hides
                // it.
                if (paperLeftTime == 0){
                    showConnState(2);
                    return;
                }
                // A running countdown is left alone, so repeated state 3 calls do not restart it.
                if (remainingMillis <= 0) {
                    startCountdown(paperLeftTime);
                }
            }
        }
    }

    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent event){
        if (event == null){
            return;
        }
        int state = event.getState();
        // Event states 8 and 4 and unknown values go to state 2. State 2 resets and blanks or
        // zeroes the text, and states 1, 5 and 6 re-check the connection.
        if (state == 8){
            showConnState(2);
        }else if (state == 2){
            resetCountdown();
            updateCountdownText();
        }else if (state == 3){
            // state 3 leaves the current display unchanged
        }else if (state == 4){
            showConnState(2);
        }else if (state == 1 || state == 5 || state == 6){
            notifyUserConnected();
        }else {
            showConnState(2);
        }
    }

    /**
     * Any earlier timer is cancelled first so that only one runs; the argument is in seconds.
     */
    public void startCountDownService(long countdownSeconds) {
        cancelCountDownService();
        countDownTimer = new PaperBoxCountDownTimer(countdownSeconds * 1000L, 100L);
        countDownTimer.start();
    }

    public void startCountdown(long countdownSeconds) {
        startCountDownService(countdownSeconds);
    }

    private class PaperBoxCountDownTimer extends CountDownTimer {
        public PaperBoxCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.d("倒计时开始：" + millisInFuture);
        }

        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            updateCountdownText();
        }

        /**
         * remainingMillis is 0 after the reset, so a type 9 peripheral shows 00:00.
         */
        public void onFinish() {
            Logger.d("倒计时结束了");
            resetCountdown();
            updateCountdownText();
        }
    }
}

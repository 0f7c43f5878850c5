/*
 * Shows a status badge for a paper box device and, in one state, a mm:ss countdown in it.
 * showDeviceBoxData and notifyUserConnected turn an event state or the device data stored in
 * UserInfoManager into a display code. showConnState applies that code: it sets visibility and
 * background, and for code 3 it starts a ServiceCountDownTimer that writes remainingMillis every
 * 100 ms and calls updateCountdownText. stateText is bound in onFinishInflate; before that,
 * showConnState, notifyUserConnected and updateCountdownText return early.
 */
package com.jalnolor.shecare.common.floatview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxLdDataEvent;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

public class PaperBoxFloatingView extends PaperFloatingMagnetView {
    private final static int CLICK_TIMEOUT = 150;
    private ServiceCountDownTimer countDownTimer;
    /**
     * Milliseconds left on the running countdown; above 0, showConnState(3) does not start a new
     * timer, and only stopCountDown sets it back to 0.
     */
    private long remainingMillis = 0;
    private TextView stateText;
    private long lastTouchTime;

    public PaperBoxFloatingView(@NonNull Context context) {
        super(context, null);
    }

    public PaperBoxFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperBoxFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void stopCountDown() {
        cancelCountDownService();
        remainingMillis = 0;
    }

    /**
     * Bluetooth counts as ready when BLE is enabled or the stored Bluetooth flag is set; either
     * one is enough.
     */
    private boolean isBluetoothReady() {
        boolean bluetoothState = UserInfoManager.getInstance().isBluetoothState();
        return BleTools.checkBleEnable() || bluetoothState;
    }

    private PaperBoxData fetchPaperBoxData() {
        return UserInfoManager.getInstance().getPaperBoxData();
    }

    private boolean isPaperBoxConnected() {
        return UserInfoManager.getInstance().isPaperBoxState();
    }

    /**
     * Formats remainingMillis as minutes and seconds within the hour: 3,725,000 ms is 3725 s,
     * which is 125 s into the hour, giving 02:05, and hours are dropped. The time is written only
     * for a connected peripheral of device type 9; otherwise the text is blanked.
     */
    private void updateCountdownText() {
        if (stateText == null) {
            cancelCountDownService();
            return;
        }
        long remainingSeconds = remainingMillis / 1000;
        long minutes = remainingSeconds % 3600 / 60;
        long seconds = remainingSeconds % 60;
        String time = String.format("%02d:%02d", minutes, seconds);
        PaperBoxData paperBoxData = fetchPaperBoxData();
        if (paperBoxData == null || paperBoxData.getConnectScPeripheral() == null
                || paperBoxData.getConnectScPeripheral().getDeviceType() != 9) {
            stateText.setText("");
            return;
        }
        stateText.setText(time);
    }

    public void startCountdown(long countTime) {
        startCountDownService(countTime);
    }

    public void cancelCountDownService() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Maps an event state to an action: 1, 5 and 6 re-read stored data through
     * notifyUserConnected; 2 stops the countdown and refreshes the text; 3 changes nothing; every
     * other state, including 4 and 8, shows code 2.
     */
    public void showDeviceBoxData(AutoUploadPaperBoxLdDataEvent paperBoxLdDataEvent) {
        if (paperBoxLdDataEvent == null) {
            return;
        }
        int state = paperBoxLdDataEvent.getState();
        if (state == 8) {
            showConnState(2);
        } else if (state == 2) {
            stopCountDown();
            updateCountdownText();
        } else if (state == 4) {
            showConnState(2);
        } else if (state == 1 || state == 5 || state == 6) {
            notifyUserConnected();
        } else if (state != 3) { // 状态 3 不更新显示
            showConnState(2);
        }
    }

    /**
     * Hides the view unless the paper box is connected and Bluetooth is ready. Then a box state of
     * 1 gives code 3 when paper box info exists, otherwise code 2; another state with history
     * above 0 gives code 4; anything else, including missing box info, gives code 2.
     */
    public void notifyUserConnected() {
        if (stateText == null) {
            return;
        }
        PaperBoxData paperBoxData = fetchPaperBoxData();
        boolean bluetoothEnable = isBluetoothReady();
        boolean paperBoxInit = isPaperBoxConnected();
        boolean isOpenPower = paperBoxInit && bluetoothEnable;
        boolean isPaperBox = paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null;
        if (isOpenPower) {
            if (isPaperBox && paperBoxData.getDeviceBoxInfo().getState() == 1) {
                if (paperBoxData.getPaperBoxInfo() == null) {
                    showConnState(2);
                } else {
                    showConnState(3);
                }
            } else if (isPaperBox && paperBoxData.getDeviceBoxInfo().getHasHistory() > 0) {
                //等待上传状态
                showConnState(4);
            } else {
                showConnState(2);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Cancels any previous timer first so only one ticks; countTime is in seconds, so 90 gives a
     * 90,000 ms timer ticking every 100 ms.
     */
    public void startCountDownService(long countTime) {
        cancelCountDownService();
        countDownTimer = new ServiceCountDownTimer(countTime * 1000L, 100L);
        countDownTimer.start();
    }

    /**
     * Stopping on detach keeps the timer from ticking on a view that is no longer on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateText = findViewById(R.id.paper_box_device_state);
    }

    /**
     * True when under 150 ms have passed since the ACTION_DOWN time recorded in onTouchEvent.
     */
    @Override
    protected boolean isQuickTap() {
        if (System.currentTimeMillis() - lastTouchTime < CLICK_TIMEOUT) {
            return true;
        }
        return false;
    }

    /**
     * The superclass handles the event first; the down time is then stored for isQuickTap, and the
     * event is always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchTime = System.currentTimeMillis();
            }
        }
        return true;
    }

    /**
     * Codes other than 3 stop any countdown and clear the text, so only code 3 keeps a timer
     * running. The view is visible only for codes 2, 3 and 4, and only when the stored data has
     * device type 11.
     */
    public void showConnState(int state) {
        Logger.d("showConnState:" + state);
        PaperBoxData paperBoxData = fetchPaperBoxData();
        if (stateText == null) {
            return;
        }
        if (state != 3) {
            stopCountDown();
            stateText.setText("");
        }
        if (paperBoxData == null || paperBoxData.getDeviceType() != 11
                || !(state == 3 || state == 2 || state == 4)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        if (state == 3) {
            if (paperBoxData == null || paperBoxData.getDeviceBoxInfo() == null) {
                return;
            }
            // A leftTime of 0 falls back to code 2; a positive one starts a countdown of that many
            // seconds unless one is running, using the countdown background only for a type 9
            // peripheral, the same check that decides whether the time is shown.
            int countSecond = paperBoxData.getDeviceBoxInfo().getLeftTime();
            if (countSecond == 0) {
                showConnState(2);
            } else if (remainingMillis <= 0) {
                if (paperBoxData.getConnectScPeripheral() != null
                        && paperBoxData.getConnectScPeripheral().getDeviceType() == 9) {
                    stateText.setBackgroundResource(R.drawable.paper_box_countdown_bg);
                } else {
                    stateText.setBackgroundResource(R.drawable.paper_box_connected);
                }
                startCountdown(countSecond);
            }
        } else if (state == 2) {
            stateText.setBackgroundResource(R.drawable.paper_box_connected);
        } else if (state == 4) {
            stateText.setBackgroundResource(R.drawable.paper_box_wait_upload);
        } else {
            stateText.setBackgroundResource(R.drawable.paper_box_not_connect);
        }
    }


    /**
     * Each tick stores the time left and redraws the text; at finish remainingMillis is zeroed, so
     * a type 9 peripheral shows 00:00.
     */
    private class ServiceCountDownTimer extends CountDownTimer {

        public ServiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.d("倒计时开始：" + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            updateCountdownText();
        }

        @Override
        public void onFinish() {
            Logger.d("倒计时结束了");
            stopCountDown();
            updateCountdownText();
        }
    }
}

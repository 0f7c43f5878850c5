package com.obnovio.sdk.utils;

import android.os.Handler;
import android.os.Message;

public abstract class ExpendableCountDownTimer {

    /**
     * Millis since epoch when alarm should stop.
     */
    public long stopTime;
    public long startTime;

    public boolean mCancelled = false;
    public static final int MSG = 1;

    /**
     * 持续时间
     */
    public long duration;

    /**
     * The interval in millis that the user receives callbacks
     */
    public final long interval;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public ExpendableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.duration = millisInFuture;
        this.interval = countDownInterval;
    }

    public long offset = 0;

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public final synchronized void start() {
        startAt(0);
    }

    /**
     * Start the countdown.
     */
    public final synchronized void startAt(long offset) {
        if (offset < 0) {
            offset = 0;
        }
        this.offset = offset;
        mCancelled = false;
        long millisLeft = duration - offset;
        if (millisLeft <= 0) {
            onFinish();

        } else {
            startTime = System.currentTimeMillis() - offset;
            stopTime = System.currentTimeMillis() + duration - offset;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            onStart(startTime);
        }
    }
    public synchronized void extra(long extraTime) {
        duration += extraTime;
        stopTime = startTime + duration;
        onExtra(duration, extraTime, stopTime);
    }

    public void restart() {
        cancel();
        onRestart();
        start();
    }

    public long getConsumedTime() {
        if (startTime != 0) {
            long consumedTime = System.currentTimeMillis() - startTime;
            if (consumedTime < 0) {
                consumedTime = 0;
            }
            return consumedTime;
        }
        return 0;
    }

    public abstract void onExtra(long totalTime, long extraTime, long stopTime);

    public abstract void onStart(long startTime);

    public abstract void onRestart();

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (ExpendableCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = stopTime - System.currentTimeMillis();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < interval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = System.currentTimeMillis();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + interval - System.currentTimeMillis();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += interval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public long getStopTime() {
        return stopTime;
    }

    public long getOffset() {
        return offset;
    }

    public long getDuration() {
        return duration;
    }

    public long getInterval() {
        return interval;
    }

    public long getStartTime() {
        return startTime;
    }
}

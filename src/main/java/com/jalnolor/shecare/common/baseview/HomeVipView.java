/*
 * Home-screen VIP banner whose text, button label and tap action come from a config entry chosen
 * by the user's VIP state. initData picks one entry, copies its content and button text into the
 * two text views, and routes taps to JpushActionHandler. When the VIP ends within three days, a
 * CountDownTimer ticking every 100ms rewrites the content with the remaining time on each tick.
 * When it finishes, remainMillis goes back to 0. The text views come from onFinishInflate, so
 * initData must run after inflation.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;

public class HomeVipView extends ConstraintLayout {
    private TextView        contentView;
    private TextView        tipsView;

    private Activity        activity;
    private String          content;
    private String          button;
    private AppUiConfigResp.VipConfigData  vipConfigData;
    private AppUiConfigResp.VipConfig vipConfig;
    private VipCountDownTimer       countDownTimer;

    /**
     * The last remaining time in milliseconds from the timer; 0 means no tick has stored a time or
     * the countdown has finished, and initData then shows the static content.
     */
    private long remainMillis = 0;

    public HomeVipView(@NonNull Context context) {
        super(context);
    }

    public HomeVipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeVipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 取消计时器，并重置remainMillis
     */
    private void resetCountdown() {
        cancelCountDownService();
        //重置remainMillis
        remainMillis = 0;
    }

    /**
     * 刷新Content显示倒计时
     */
    private void refreshCountdownText() {
        // Called from a tick: without the text view there is nothing to update, so the timer is
        // stopped.
        if (contentView == null) {
            cancelCountDownService();
            return;
        }
        //取1/100秒，移位以保持统一位数
        long centisecond = remainMillis % 1000 / 10;
        //总共秒数
        long totalSeconds  = remainMillis / 1000;
        //取小时
        long hour = totalSeconds  / 3600;
        //取分钟
        long minute = totalSeconds  % 3600 / 60;
        //秒
        long second = totalSeconds  % 60;
        //取天数
        long day = totalSeconds / (3600 * 24);
        // Each part is zero-padded to two digits, and content is a format string that takes the
        // time text and the day count. E.g. 3,723,450 ms is 3723 s, which gives 01:02:03 with day
        // 0, so there is no day prefix.
        String strHour = String.format("%02d", hour);
        String strMinute = String.format("%02d", minute);
        String strSecond = String.format("%02d", second);
        String strCentisecond = String.format("%02d", centisecond);
        //显示content，替换时间
        contentView.setText(String.format(content, (day > 0 ? day + "天 " : "") + strHour + ":" + strMinute + ":" + strSecond, "" + day));
    }

    /**
     * 取消计时器
     */
    public void cancelCountDownService() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * vip配置
     * @return vip配置
     */
    public AppUiConfigResp.VipConfig getVipConfig() {
        return vipConfig;
    }

    /**
     * 初始化数据
     * @param activity activity，用于执行vipConfigData #handleJpushContextBean
     * @param vipConfig vip配置
     */
    public void initData(Activity activity, AppUiConfigResp.VipConfig vipConfig) {
        // vipConfigData is replaced only when vipConfig is non-null; on null it keeps the value
        // from an earlier call.
        this.activity = activity;
        this.vipConfig = vipConfig;
        //先取消已有的倒计时
        cancelCountDownService();
        // Both views are cleared first, so old text does not remain when no entry is found.
        contentView.setText(null);
        tipsView.setText(null);
        if (vipConfig != null) {
            if (UserInfoManager.getInstance().isForeverNewVip1()) {
                vipConfigData = vipConfig.getHomeVipForever();
            } else if (UserInfoManager.getInstance().isNewVip1()) {
                long end = UserInfoManager.getInstance().getNewVip1EndTime();
                // The end time and now are both in seconds. E.g. 2 days left is 172800, which is
                // below 259200, so the expiring entry and the countdown are used.
                long endResidue = end - (System.currentTimeMillis() / 1000);
                //3天内的显示剩余天数
                if (endResidue > 0 && endResidue < 3 * 24 * 60 * 60) {
                    vipConfigData = vipConfig.getHomeVipExpire();
                    if (vipConfigData != null) {
                        this.content = vipConfigData.getContent();
                        //启动计时器对content进行倒计时刷新
                        startCountdown(endResidue);
                    }
                } else {
                    vipConfigData = vipConfig.getHomeVipUpgrade();
                }
            } else {
                // For a non-VIP, an end time in the past selects the renew entry, while no end
                // time (0) selects the no-VIP entry.
                long end = UserInfoManager.getInstance().getNewVip1EndTime();
                long endResidue = 0;
                if (end > 0) {
                    long now = System.currentTimeMillis() / 1000;
                    endResidue = now - end;
                }
                if (endResidue > 0) {
                    vipConfigData = vipConfig.getHomeVipRenew();
                    if (vipConfigData.getContent().contains("%s")) {
                        // The first %s is filled with whole days since expiry plus one, so 90000 s
                        // gives 1+1=2. This writes into the config object itself, so a later call
                        // on the same object sees the already filled text.
                        vipConfigData.setContent(String.format(vipConfigData.getContent(), (endResidue / (24 * 60 * 60) + 1) + ""));
                    }
                } else {
                    vipConfigData = vipConfig.getHomeVipNo();
                }
            }
        }
        if (vipConfigData != null) {
            this.content = vipConfigData.getContent();
            this.button = vipConfigData.getButton();
            // The listener reads the vipConfigData field at tap time, and each initData call
            // replaces the listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vipConfigData != null) {
                        JpushActionHandler.handleJpushContextBean(HomeVipView.this.activity, vipConfigData, vipConfig.getSource());
                    }
                }
            });
            // While a countdown has a stored remaining time, the ticks own the content text.
            if (remainMillis == 0) {
                contentView.setText(content);
            }
            tipsView.setText(button);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.vip_buy_content_tv);
        tipsView = (TextView) findViewById(R.id.vip_buy_tips_tv);
    }

    /**
     * 启动倒计时
     * @param remainSeconds 剩余秒数
     */
    public void startCountDownService(long remainSeconds) {
        // Any running timer is stopped first so only one ticks at a time; seconds are converted to
        // milliseconds, with a 100ms tick.
        cancelCountDownService();
        countDownTimer = new VipCountDownTimer(remainSeconds * 1000, 100);
        countDownTimer.start();
    }

    public void startCountdown(long remainSeconds) {
        startCountDownService(remainSeconds);
    }

    /**
     * 自定义计时器
     */
    private class VipCountDownTimer extends CountDownTimer {
        public VipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.d("倒计时开始：" + millisInFuture);
        }

        /**
         * 计时结束后，转换到重置状态
         */
        @Override
        public void onFinish() {
            Logger.d("倒计时结束了");
            // This also cancels the timer; the text keeps the last tick's value.
            resetCountdown();
        }

        /**
         * 间隔时间，刷新倒计时
         * @param millisUntilFinished 剩余毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Store the time, then redraw; each tick formats the text from the stored value.
            remainMillis = millisUntilFinished;
            refreshCountdownText();
        }
    }

}

/*
 * Shows a splash advertisement described by a CoopenResp.DataBean passed as the "object" extra,
 * loading its image with Glide and running a per-second countdown on the skip label. Every exit
 * path goes through launchMainActivity, which starts MainActivity and finishes this screen.
 * Tapping the image hands MainActivity a JPushContextBean describing where the ad should lead,
 * tapping the skip label or the countdown ending opens it with no extra, and a failed image load
 * also skips straight on. Show, click and skip events are reported through StatisticsReporter.
 */
package com.jalnolor.shecare.activity.welcome;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.CoopenResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.StatisticsReporter;

import java.io.Serializable;

/**
 * 广告界面
 */
@Route(path = "/app/ad")
public class AdActivity extends BaseActivity {

    private ImageView adImageView;
    private TextView adTimeTextView;
    /**
     * Set only once valid ad data is present; both click handlers use it being non-null as the
     * condition for leaving the screen.
     */
    private SkipCountDownTimer countDownTimer;
    private CoopenResp.DataBean adData;

    /**
     * Must run after the views are looked up in onCreate, since it attaches listeners to them and
     * loads the image into adImageView.
     */
    private void initAdData() {
        Serializable data = getIntent().getSerializableExtra("object");
        // instanceof is false for a missing extra as well, so a null extra also falls through to
        // skipToMain.
        if(data instanceof CoopenResp.DataBean){
            adData = (CoopenResp.DataBean) data;
        }else{
            skipToMain();
            return;
        }
        if (adData == null) { // 如果广告数据不存在
            skipToMain();
            return;
        }
        if (adImageView != null) {
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled before navigating so its onFinish can't start
                    // MainActivity a second time.
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                        JPushContextBean jPushContextBean=null;
                        try {
                            jPushContextBean = new JPushContextBean();
                            // openWay maps as: "webView" to "web", "mall" to "shecare_market",
                            // "video-v2" and any other non-empty value passed through with mpId
                            // (video-v2 also carries data), and a null or empty value to
                            // "browser"; each case carries the redirect URL.
                            if (TextUtils.equals(adData.getOpenWay(), "webView")) {
                                jPushContextBean.setSwitchToView("web");
                                jPushContextBean.setUrl(adData.getRedirect());
                            } else if (TextUtils.equals(adData.getOpenWay(), "mall")) {
                                jPushContextBean.setSwitchToView("shecare_market");
                                jPushContextBean.setUrl(adData.getRedirect());
                            } else if (TextUtils.equals(adData.getOpenWay(), "video-v2")) {
                                jPushContextBean.setSwitchToView(adData.getOpenWay());
                                jPushContextBean.setMpId(adData.getMpId());
                                jPushContextBean.setUrl(adData.getRedirect());
                                jPushContextBean.setData(adData.getData());
                            } else if(!TextUtils.isEmpty(adData.getOpenWay())){
                                jPushContextBean.setSwitchToView(adData.getOpenWay());
                                jPushContextBean.setMpId(adData.getMpId());
                                jPushContextBean.setUrl(adData.getRedirect());
                            }else{ // 直接用内置浏览器打开
                                jPushContextBean.setSwitchToView("browser");
                                jPushContextBean.setUrl(adData.getRedirect());
                            }
                        }catch (Exception e){
                            // If building the bean throws, MainActivity is still launched, just
                            // with no target extra.
                            jPushContextBean = null;
                            Logger.e(String.format("用户点击广告出现异常:%s",e.getMessage()));
                        }
                        launchMainActivity(jPushContextBean);
                    }
                    // Reported on every image tap, even when no navigation happens.
                    StatisticsReporter.statisticsCommon(String.format("coopen_%d", adData.getId()));
                }
            });
        }
        int countDown = adData.getCountDown();
        String imageUrl = adData.getImageUrl();
        if (adImageView != null) {
            // The image bypasses the memory cache but is stored on disk; the countdown below
            // starts without waiting for the load.
            Glide.with(AdActivity.this)
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load cancels the countdown so MainActivity isn't started
                            // twice.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            skipToMain();
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            adImageView.setImageDrawable(resource);
                        }
                    });
        }
        // countDown is in seconds; a value of 5 gives 5000 ms with a tick each second, and a value
        // of 0 or less makes the timer finish at once.
        countDownTimer = new SkipCountDownTimer(countDown*1000,1000);
        countDownTimer.start();
        StatisticsReporter.statisticsCommon("COOPEN_SHOW_"+adData.getId());
    }

    private void skipToMain() {
        launchMainActivity(null);
    }

    /**
     * finish() removes the ad from the back stack, so returning from MainActivity doesn't show it
     * again.
     */
    private void launchMainActivity(JPushContextBean jPushContextBean){
        Intent intent = new Intent(this, MainActivity.class);
        if(jPushContextBean!=null){
            intent.putExtra("object",jPushContextBean);
        }
        startActivity(intent);
        finish();
    }

    /**
     * second+1 offsets the truncated tick value: with 4999 ms left, onTick passes 4 and the label
     * shows 5, and onFinish's 0 shows 1.
     */
    private void updateSkipText(long second){
        String text = String.format(getString(R.string.skip_ad), second+1);
        if(adTimeTextView!=null) {
            adTimeTextView.setText(text);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        adImageView = findViewById(R.id.ad);
        adTimeTextView = findViewById(R.id.adTime);
        if(adTimeTextView!=null){
            adTimeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a started timer the tap doesn't navigate; only the skip event below
                    // is attempted.
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                        skipToMain();
                    }
                    // adData is null when the extra wasn't a DataBean, so the report is guarded to
                    // keep the tap from crashing.
                    try {
                        StatisticsReporter.statisticsCommon(String.format("coopen_skip_%d", adData.getId()));
                    }catch (Exception e){
                        Logger.e(String.format("用户点击跳过广告出现异常:%s",e.getMessage()));
                    }
                }
            });
        }
        initAdData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from launching MainActivity after this activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each tick refreshes the skip label, and finishing opens MainActivity with no extra.
     */
    private class SkipCountDownTimer extends CountDownTimer{
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            updateSkipText(0);
            skipToMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms becomes 4.
            long second = millisUntilFinished/1000;
            updateSkipText(second);
        }
    }
}

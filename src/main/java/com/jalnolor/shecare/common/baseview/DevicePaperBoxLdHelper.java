/*
 * Renders the screens of a paper-strip test box as one LinearLayout: Bluetooth prompt, connecting,
 * connection failure, strip-insertion guide, test countdown, results and the pending-history
 * upload. Child views are looked up once in onFinishInflate, so every public method needs the
 * layout inflated first. Most screen methods begin with resetAllViews, which stops the guide
 * video, cancels the countdown and hides all content panels before showing their own. A private
 * CountDownTimer writes leftTimeMillis and redraws four countdown digits, then posts an
 * auto-upload event on the default EventBus when it runs out. Result-screen button taps go out
 * through PaperBoxListener.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no data model of its own; the caller drives it by calling one screen method at a time, and
 * each call rebuilds the visible state from scratch rather than patching the previous screen.
 */
public class DevicePaperBoxLdHelper extends LinearLayout {

    /**
     * Stored by setDeviceType; only the value 9 changes any text, and nothing else in this class
     * reads it.
     */
    private int                  deviceType;
    private ImageView            progressBar;
    private LinearLayout         lhTipsView;
    private LinearLayout         hcgTipsView;
    private ImageView            videoBgImage;
    private VideoView            guideVideoView;
    private View                 videoPlayView;
    private View                 bleView;
    private View                 connectingView;
    private View                 failView;
    private View                 connectView;
    private View                 batteryLowView;
    private LinearLayout         mulResultView;
    private TextView             paperInfoTv;

    private View                 countdownView;
    private TextView             tipsTv;
    private TextView             countdownMinuteTv1;
    private TextView             countdownMinuteTv2;
    private TextView             countdownSecondTv1;
    private TextView             countdownSecondTv2;

    private TextView             deviceNameTv;
    private View                 resultView;
    private View                 oneResultView;
    private TextView             resultTypeTv;
    private TextView             resultValueTv;
    private TextView             resultNumTv;
    private TextView             oneResultTv;

    private View                 resultTipsTitleTv;
    private TextView             resultTipsTv;

    private View                 resultWarmTitle;
    private TextView             resultWarmTv;

    private TextView             resultLeftBtn;
    private TextView             resultMiddleBtn;
    private TextView             resultRightBtn;
    private View                 hcgChartView;
    private View                 hcgValueInfoView;
    private View                 hcgValueStandardView;

    private View                 waitUploadView;
    private View                 waitUploadNumView;
    private TextView             waitUploadNumTv;
    private TextView             waitUploadTipsTv;
    private TextView             waitUploadDiluteView;
    private TextView             waitUploadBtn;

    private TextView             testDiluteView;

    /**
     * Remaining countdown time in milliseconds, written on every timer tick and set to 0 by
     * resetState; refreshCountdownDisplay and getLeftTime both read it.
     */
    private long                 leftTimeMillis;
    /**
     * At most one timer runs, because startCountDownService cancels this one before replacing it.
     */
    private ResultCountDownTimer countDownTimer;

    private TextView             bleTv;

    private TextView             hintTv;
    /**
     * Id of the result currently shown, set by sendDataSuccess; showAnalysisPaperResult shows its
     * tips only when its own id equals this one.
     */
    public String              paperId;

    public DevicePaperBoxLdHelper(Context context) {
        super(context);
        init();
    }

    public DevicePaperBoxLdHelper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicePaperBoxLdHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Intentionally empty: every child view reference is bound later in onFinishInflate, because
     * the children do not exist yet when a constructor runs.
     */
    private void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each field below stays null until this method runs, so calling a screen method on a view
        // built in code without inflating its children would throw.
        progressBar = findViewById(R.id.deviceProgressBar);
        bleView = findViewById(R.id.device_box_ble_view);
        connectingView = findViewById(R.id.device_box_connecting_view);
        failView = findViewById(R.id.device_box_fail_view);
        connectView = findViewById(R.id.device_box_connect_view);
        batteryLowView = findViewById(R.id.paper_box_battery_low_view);
        lhTipsView = findViewById(R.id.paper_box_lh_tips_view);
        TextView guideHcgTv2 = findViewById(R.id.paper_box_guide_hcg2);
        TextView guideHcgTv3 = findViewById(R.id.paper_box_guide_hcg3);
        // The two guide texts hold HTML markup in their layout strings; re-setting them through
        // Html.fromHtml turns that markup into styled text. The null checks let layouts without
        // these views inflate.
        if (guideHcgTv2 != null) {
            guideHcgTv2.setText(Html.fromHtml(guideHcgTv2.getText().toString()));
        }
        if (guideHcgTv3 != null) {
            guideHcgTv3.setText(Html.fromHtml(guideHcgTv3.getText().toString()));
        }
        hcgTipsView = findViewById(R.id.paper_box_hcg_tips_view);
        videoBgImage = findViewById(R.id.paper_box_guide_hcg_video_bg);
        guideVideoView = findViewById(R.id.paper_box_guide_hcg_video);
        videoPlayView = findViewById(R.id.paper_box_guide_hcg_video_play);
        countdownView = findViewById(R.id.paper_box_countdown_view);
        tipsTv = findViewById(R.id.paper_box_countdown_tips_tv);
        paperInfoTv = findViewById(R.id.paper_box_countdown_paper_info_tv);
        countdownMinuteTv1 = findViewById(R.id.countdown_minute_tv1);
        countdownMinuteTv2 = findViewById(R.id.countdown_minute_tv2);
        countdownSecondTv1 = findViewById(R.id.countdown_second_tv1);
        countdownSecondTv2 = findViewById(R.id.countdown_second_tv2);
        deviceNameTv = findViewById(R.id.device_box_name_tv);
        resultView = findViewById(R.id.paper_box_result_view);
        oneResultView = findViewById(R.id.paper_box_one_result_view);
        resultTypeTv = findViewById(R.id.paper_box_result_type_tv);
        resultValueTv = findViewById(R.id.paper_box_result_value_tv);
        resultNumTv = findViewById(R.id.paper_box_result_num_tv);
        oneResultTv = findViewById(R.id.paper_box_one_result_tv);
        mulResultView = findViewById(R.id.paper_box_mul_result_view);
        resultTipsTitleTv = findViewById(R.id.paper_box_result_tips_title_tv);
        resultTipsTv = findViewById(R.id.paper_box_result_tips_tv);
        resultWarmTitle = findViewById(R.id.paper_box_result_warm_title);
        resultWarmTv = findViewById(R.id.paper_box_result_warm_tv);
        resultLeftBtn = findViewById(R.id.paper_box_result_left_btn);
        resultMiddleBtn = findViewById(R.id.paper_box_result_middle_btn);
        resultRightBtn = findViewById(R.id.paper_box_result_right_btn);
        hcgChartView = findViewById(R.id.paper_box_hcg_chart_view);
        hcgValueInfoView = findViewById(R.id.paper_box_hcg_value_info_view);
        hcgValueStandardView = findViewById(R.id.paper_box_hcg_value_standard_view);
        waitUploadView = findViewById(R.id.paper_box_result_wait_upload_view);
        waitUploadNumView = findViewById(R.id.paper_box_result_wait_upload_num_view);
        waitUploadNumTv = findViewById(R.id.paper_box_result_wait_upload_num_tv);
        waitUploadTipsTv = findViewById(R.id.paper_box_result_wait_upload_tips_tv);
        waitUploadDiluteView = findViewById(R.id.paper_box_result_wait_upload_dilute_view);
        waitUploadBtn = findViewById(R.id.paper_box_result_wait_upload_btn);
        testDiluteView = findViewById(R.id.paper_box_test_dilute_view);
        bleTv = findViewById(R.id.device_box_ble_tv);
        // tipsTv was first bound to the countdown tips text above; this second lookup wins. From
        // here on, setDeviceType writes to the connecting text.
        tipsTv = findViewById(R.id.device_box_connecting_tv);
    }

    private void resetAllViews() {
        // initView hides connectView along with the other connection panels, so the next line has
        // to show it again for the connected screen.
        initView();
        setBackgroundResource(R.drawable.device_box_connected_bg);
        connectView.setVisibility(View.VISIBLE);
        lhTipsView.setVisibility(View.GONE);
        hcgTipsView.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        waitUploadView.setVisibility(View.GONE);
        // The dilution row is hidden here, so showTestDilute has to be called after
        // sendDataSuccess, not before, or the row disappears again.
        testDiluteView.setVisibility(GONE);
        // Cancelling the timer here means switching to any other screen stops the countdown, and
        // its onFinish auto-upload event is never posted.
        resetState();
    }

    private void resetState() {
        cancelCountDownService();
        // Zeroing the time makes a later refreshCountdownDisplay show 00:00, which
        // waitTestResultEnd relies on.
        leftTimeMillis = 0;
        countdownView.setVisibility(View.GONE);
    }

    public int getLeftTime() {
        // Truncates to whole seconds: 1999 ms gives 1, and anything under 1000 ms gives 0.
        return (int) (leftTimeMillis / 1000);
    }

    /**
     * 刷新倒计时显示
     */
    private void refreshCountdownDisplay() {
        // Guards against a tick arriving before inflation bound the views; the timer is stopped
        // instead of drawing.
        if (countdownView == null) {
            cancelCountDownService();
            return;
        }
        long totalSeconds = leftTimeMillis / 1000;
        // Hours are dropped, not shown: 3725 s gives minutes 2 and seconds 5, the same digits as
        // 125 s. Each digit goes in its own TextView, so 125 s renders as 0, 2, 0, 5.
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String minuteTv1 = String.format("%01d", minutes / 10);
        String minuteTv2 = String.format("%01d", minutes % 10);
        String secondTv1 = String.format("%01d", seconds / 10);
        String secondTv2 = String.format("%01d", seconds % 10);

        countdownMinuteTv1.setText(minuteTv1);
        countdownMinuteTv2.setText(minuteTv2);
        countdownSecondTv1.setText(secondTv1);
        countdownSecondTv2.setText(secondTv2);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDownService() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 开启新的倒计时
     *
     * @param leftTimeMillis 剩余时间（秒）
     */
    public void startCountDownService(long leftTimeMillis) {
        cancelCountDownService();
        // The argument is in seconds and is turned into milliseconds here, so passing 300 runs a
        // five-minute countdown; ticks every 100 ms keep the seconds digit from lagging behind.
        countDownTimer = new ResultCountDownTimer(leftTimeMillis * 1000L, 100);
        countDownTimer.start();
    }

    /**
     * 连接设备
     */
    public void connect() {
        Logger.i("试纸盒子设备连接中");
        initView();
        // Connecting has its own background and does not go through resetAllViews, so result or
        // upload panels shown earlier are not hidden by this call.
        setBackgroundResource(R.drawable.device_box_connecting_bg);
        connectingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // The loading animation keeps running until onDetachedFromWindow clears it; initView does
        // not stop it.
        progressBar.startAnimation(animation);
    }

    /**
     * 展示试纸数据发送成功后的结果
     */
    public void sendDataSuccess(final boolean canDilute, String id, List<ScPeripheralData> resultList, String paperUrlTips, final PaperBoxListener listener) {
        Logger.i("试纸盒子发送数据成功");
        // Stops any countdown and clears the result panels first, so earlier result rows and tips
        // never mix with this one.
        resetAllViews();
        // Re-enabling the upload button here lets a later uploadHistory call through after an
        // earlier upload tap disabled it.
        waitUploadBtn.setEnabled(true);
        resultView.setVisibility(View.VISIBLE);
        paperId = id;
        // The last element decides whether the whole screen is treated as HCG and which strip flag
        // openList receives; an empty list throws IndexOutOfBoundsException here, so callers must
        // pass at least one result.
        ScPeripheralData scPeripheralData = resultList.get(resultList.size() - 1);
        final int paperStripFlag = scPeripheralData.getPaperResult().getStripFlag();
        // The code treats strip flag 5 as HCG and every other flag as LH, here and in the type
        // labels below.
        boolean isHcg = paperStripFlag == 5;
        if (resultList.size() == 1) { // 展示单个试纸结果
            int code = scPeripheralData.getPaperResult().getCode();
            String date = scPeripheralData.getDate();
            String result = PaperRatioUtils.formatRatioStr(scPeripheralData.getPaperResult().getResult());
            // A non-zero code means the strip failed; the formatted ratio is replaced by the
            // failure text, so a failed strip never shows a number.
            if (code != 0) {
                result = getContext().getString(R.string.paper_box_result_fail);
            }
            String pregnancyWeek = null;
            String yuejingTime = null;
            if (isHcg) {
                // HCG results also show the pregnancy week derived from the test time and the
                // user's last confirmed period start; LH results leave both null and use a format
                // that has no slots for them.
                pregnancyWeek = PregnancyWeekUtils.formatPregnancyWeek(getContext(), DateUtils2.getSimpleDate(DateUtils2.getStringToDate(date)));
                yuejingTime = DateUtils2.getSimpleDate(UserInfoManager.getInstance().getLastConfirmMens());
            }
            // Cuts everything from the last colon, dropping the seconds: a time ending in 08:30:15
            // becomes 08:30. A value with no colon, or one only at index 0, is kept whole.
            int index = date.lastIndexOf(":");
            if (index > 0) {
                date = date.substring(0, index);
            }
            String infoTips = isHcg ? String.format(getResources().getString(R.string.paper_box_result_tips_hcg), date, String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), result), pregnancyWeek, yuejingTime)
                    : String.format(getResources().getString(R.string.paper_box_result_tips_lh), date, String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), result));
            String type = scPeripheralData.getPaperResult().getStripFlag() == 5 ? "HCG" : "LH";
            oneResultView.setVisibility(View.VISIBLE);
            resultTypeTv.setText(type);
            resultValueTv.setText(result);
            resultNumTv.setText(getResources().getString(R.string.paper_box_result_upload_success));
            oneResultTv.setVisibility(View.VISIBLE);
            mulResultView.setVisibility(GONE);
            oneResultTv.setText(infoTips);
        } else { // 展示结果列表
            oneResultView.setVisibility(View.GONE);
            // With several results the single-result panel is hidden and the header shows the
            // count, e.g. 3 results fill the format with "3".
            resultNumTv.setText(String.format(getResources().getString(R.string.paper_box_result_upload_mul_success), resultList.size() + ""));
            oneResultTv.setVisibility(View.GONE);
            mulResultView.setVisibility(VISIBLE);
            // Rows from an earlier call are removed so repeated results do not pile up.
            mulResultView.removeAllViews();
            boolean allIsSuccess = true;
            for (int i = 0; i < resultList.size(); i++) {
                ScPeripheralData peripheralData = resultList.get(i);
                int code = peripheralData.getPaperResult().getCode();
                String date = peripheralData.getDate();
                int index = date.lastIndexOf(":");
                if (index > 0) {
                    date = date.substring(0, index);
                }
                String result = PaperRatioUtils.formatRatioStr(peripheralData.getPaperResult().getResult());
                String type = peripheralData.getPaperResult().getStripFlag() == 5 ? "HCG" : "LH";
                // Once set to false it is never reset, so the success icon shows only when every
                // strip has code 0. It shows the fail icon when any code is non-zero.
                if (allIsSuccess) {
                    if (code == 0) {
                        allIsSuccess = true;
                    } else {
                        allIsSuccess = false;
                    }
                }
                if (code != 0) {
                    result = getContext().getString(R.string.paper_box_result_fail);
                }
                // Inflated without a parent, so the row's root layout attributes from XML are not
                // applied, and addView gives it default LinearLayout params.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.paper_box_result_item_layout_ld, null);
                TextView resultItemTv = view.findViewById(R.id.paper_box_result_item_tv);
                resultItemTv.setText(String.format(getResources().getString(R.string.paper_box_result_item_tips), date, type, String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), result)));

                mulResultView.addView(view);
            }
            // The icon goes above the count text, the second of the four drawable slots.
            resultNumTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, allIsSuccess ? R.drawable.success : R.drawable.fail, 0, 0);
        }
        // 先隐藏提示
        resultTipsTitleTv.setVisibility(GONE);
        resultTipsTv.setVisibility(GONE);
        // 先隐藏按钮
        resultLeftBtn.setVisibility(GONE);
        resultMiddleBtn.setVisibility(GONE);
        resultRightBtn.setVisibility(GONE);
        // The HCG branch shows the warning text and the reference-standard link, and wires three
        // buttons. The dilution button appears only when canDilute is true and, like the LH retry
        // button, calls retryTest.
        if (isHcg) { // hcg
            hcgValueStandardView.setVisibility(View.VISIBLE);
            resultWarmTitle.setVisibility(View.VISIBLE);
            resultWarmTv.setVisibility(View.VISIBLE);
            resultLeftBtn.setVisibility(canDilute ? VISIBLE : GONE);
            resultMiddleBtn.setVisibility(View.VISIBLE);
            resultRightBtn.setVisibility(View.VISIBLE);
            resultLeftBtn.setText(getResources().getString(R.string.dilute_test));
            resultMiddleBtn.setText(getResources().getString(R.string.see_chart));
            resultRightBtn.setText(getResources().getString(R.string.consult_pregnancy_specialist));
            // Each call installs fresh click listeners that replace the previous ones, so taps
            // always use the listener and strip flag from the latest result. A null listener makes
            // the buttons do nothing.
            resultLeftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.retryTest();
                    }
                }
            });
            resultMiddleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openChart();
                    }
                }
            });
            resultRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openPregnancyMaster();
                    }
                }
            });
            // These help views open fixed web pages through the router and do not involve the
            // listener.
            hcgChartView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.openWeb(WebUrls.hcgBoxChartDescHelpUrl);
                }
            });
            hcgValueInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.openWeb(WebUrls.hcgBoxValueInfoHelpUrl);
                }
            });
            hcgValueStandardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.openWeb(WebUrls.hcgReferenceStandardHelpUrl);
                }
            });
        } else {
            // The LH branch hides all HCG-only help views and the warning, so they do not remain
            // from an earlier HCG result.
            hcgChartView.setVisibility(View.GONE);
            hcgValueInfoView.setVisibility(View.GONE);
            hcgValueStandardView.setVisibility(View.GONE);
            resultWarmTitle.setVisibility(View.GONE);
            resultWarmTv.setVisibility(View.GONE);
            // The retry button appears only for several results; a single LH result shows just the
            // list button, though its text and listener are still set.
            if (resultList.size() > 1) { // 展示重测按钮
                resultMiddleBtn.setVisibility(View.VISIBLE);
            }
            resultRightBtn.setVisibility(View.VISIBLE);
            resultMiddleBtn.setText(getResources().getString(R.string.retry_test));
            resultRightBtn.setText(getResources().getString(R.string.open_paper_list));
            resultMiddleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.retryTest();
                    }
                }
            });
            resultRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openList(paperStripFlag);
                    }
                }
            });
        }
    }

    /**
     * 展示本次测试稀释情况
     *
     * @param success
     */
    public void showTestDilute(boolean success) {
        // Uses the same success and fail icons as the history dilution row, placed at the start of
        // the text.
        testDiluteView.setVisibility(View.VISIBLE);
        testDiluteView.setCompoundDrawablesRelativeWithIntrinsicBounds(success ? R.drawable.device_box_success_icon : R.drawable.device_box_fail_icon, 0, 0, 0);
        testDiluteView.setText(getResources().getString(success ? R.string.paper_box_test_has_dilute : R.string.paper_box_test_no_dilute));
    }

    /**
     * 设备连接失败
     */
    public void connectFail() {
        Logger.i("试纸盒子连接失败");
        // Unlike the other screen methods this does not call initView, so the background stays
        // whatever connect set and the result panels are left as they were.
        bleView.setVisibility(View.GONE);
        connectingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        connectView.setVisibility(View.GONE);
    }

    public void connectOpenBle() {
        // Clears the other connection panels first, so only the Bluetooth prompt is visible among
        // them.
        initView();
        bleView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化view
     */
    public void initView() {
        // Stopping the guide video here means any screen change through this method or
        // resetAllViews ends playback.
        setBackgroundResource(R.drawable.device_box_connect_bg);
        bleView.setVisibility(View.GONE);
        connectingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        connectView.setVisibility(View.GONE);
        guideVideoView.stopPlayback();
    }

    /**
     * 开始倒计时
     *
     * @param leftTimeMillis 剩余时间
     */
    public void startCountdown(long leftTimeMillis) {
        // Takes seconds, like startCountDownService, despite the parameter name.
        startCountDownService(leftTimeMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears both loading animations and cancels the timer, so no ticks or EventBus posts
        // happen after the view leaves the window.
        progressBar.clearAnimation();
        waitUploadNumView.clearAnimation();
        resetState();
    }

    private class ResultCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时时长
         * @param countDownInterval 倒计时更新间隔
         */
        public ResultCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.d("倒计时开始：" + millisInFuture);
        }

        @Override
        public void onFinish() {
            // When the timer ends, leftTimeMillis keeps its last tick value, since no final tick
            // to zero is guaranteed.
            Logger.d("倒计时结束了");
            // 发送自动上传请求
            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(2));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The timer is an inner class, so it writes the outer view's field directly, and the
            // display reads that value straight away.
            leftTimeMillis = millisUntilFinished;
            refreshCountdownDisplay();
        }
    }

    /**
     * 展示测试中
     *
     * @param totalTime 总时长
     * @param leftTime  剩余时间（秒）
     */
    public void waitTestResult(long totalTime, long leftTime) {
        // Both arguments are in seconds; totalTime is not read, only leftTime starts the timer.
        resetAllViews();
        countdownView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.paper_box_countdown_tips_tv)).setText(getResources().getString(R.string.paper_box_countdown_tips));
        startCountdown(leftTime);
    }

    /**
     * 倒计时结束后的展示
     */
    public void waitTestResultEnd() {
        resetAllViews();
        // The second reset repeats what resetAllViews already did; the effect is leftTimeMillis 0,
        // so the countdown panel shows 00:00 with no timer running.
        resetState();
        countdownView.setVisibility(View.VISIBLE);
        refreshCountdownDisplay();
    }

    /**
     * 上传历史数据
     */
    public void uploadHistory(int haveNumber, final OnClickListener clickListener) {
        // 按钮已禁用时直接返回
        if (!waitUploadBtn.isEnabled()) {
            return;
        }
        resetAllViews();
        waitUploadView.setVisibility(View.VISIBLE);
        waitUploadNumTv.setText(haveNumber + "");
        // Stops the spinning that uploadHistoryIng started on the count badge.
        waitUploadNumView.clearAnimation();
        waitUploadTipsTv.setText(String.format(getResources().getString(R.string.paper_box_result_wait_upload_tips), haveNumber + ""));
        waitUploadDiluteView.setVisibility(View.GONE);
        waitUploadBtn.setBackgroundResource(R.drawable.app_button_login);
        waitUploadBtn.setText(getResources().getString(R.string.upload_data));
        waitUploadBtn.setEnabled(true);
        waitUploadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the callback runs, so quick repeated taps reach clickListener
                // only once.
                waitUploadBtn.setEnabled(false);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 上传历史数据中
     */
    public void uploadHistoryIng(int haveNumber) {
        // Shows the same count as uploadHistory, but with the badge spinning and the button
        // restyled as in progress; it does not change the button's enabled state.
        resetAllViews();
        waitUploadView.setVisibility(View.VISIBLE);
        waitUploadNumTv.setText(haveNumber + "");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        waitUploadNumView.startAnimation(animation);
        waitUploadTipsTv.setText(String.format(getResources().getString(R.string.paper_box_result_wait_upload_tips), haveNumber + ""));
        waitUploadBtn.setText(getResources().getString(R.string.data_uploading));
        waitUploadBtn.setBackgroundResource(R.drawable.app_button_login_unenable);
    }

    /**
     * 普通等待试纸
     */
    public void waitPaper(boolean isLh) {
        resetAllViews();
        // A true flag shows the HCG guide with images and the video; false shows the LH tips panel
        // and stops any playback.
        if (isLh) {
            hcgTipsView.setVisibility(View.VISIBLE);
            guideVideoView.setVisibility(View.VISIBLE);
            videoPlayView.setVisibility(View.VISIBLE);
            videoBgImage.setVisibility(View.VISIBLE);
            // The images are added only while the panel still has its 3 layout children, so
            // repeated calls do not add them again. They are inserted from index 1, between the
            // first child and the rest.
            if (hcgTipsView.getChildCount() == 3) {
                String[] imageUrls = WebUrls.paperBoxGuideHcgImageUrls;
                for (int i = 0, size = imageUrls.length; i < size; i++) {
                    String imageUrl = imageUrls[i];
                    ResizableImageView imageView = new ResizableImageView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 15 dp top margin is turned into pixels for the current screen density.
                    lp.topMargin = DensityUtils.dip2px(getContext(), 15.0F);
                    imageView.setLayoutParams(lp);
                    hcgTipsView.addView(imageView, 1 + i);
                    Glide.with(this).load(imageUrl).into(imageView);
                }
            }
            Glide.with(this).load("https://files.example/cutom/369c7af3-c901-49de-9237-f890e7e3756c_paper_box_guide_video_bg.png").into(videoBgImage);
            guideVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Get the video's width and height
                    int mVideoWidth = mp.getVideoWidth();
                    int mVideoHeight = mp.getVideoHeight();

                    // Get the width of the surface view
                    int screenWidth = guideVideoView.getWidth();
                    int screenHeight = guideVideoView.getHeight();

                    // Calculate the scale factor
                    float widthRatio = (float) screenWidth / mVideoWidth;
                    float heightRatio = (float) screenHeight / mVideoHeight;
                    // Taking the larger ratio makes the video cover the view and overflow on one
                    // side. Example: a 1080x600 view and a 1920x1080 video give ratios 0.5625 and
                    // 0.5556, so scale 0.5625 and a 1080x607 size.
                    float scale = Math.max(widthRatio, heightRatio);

                    // Set the new width and height
                    android.view.ViewGroup.LayoutParams params = guideVideoView.getLayoutParams();
                    params.width = (int) (mVideoWidth * scale);
                    params.height = (int) (mVideoHeight * scale);
                    guideVideoView.setLayoutParams(params);
                    // Looping is set once the player is ready, so the guide repeats until playback
                    // stops.
                    mp.setLooping(true);
                }
            });
            // Setting the path starts preparing; playback waits for the play tap below.
            guideVideoView.setVideoPath("https://files.example/app/video/thermometer4/Temperature4_measurement_learning_step1.mp4");
            videoPlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting playback also hides the play button and poster image; they come
                    // back only on the next waitPaper call.
                    guideVideoView.start();
                    videoPlayView.setVisibility(View.GONE);
                    videoBgImage.setVisibility(View.GONE);
                }
            });
        } else {
            lhTipsView.setVisibility(View.VISIBLE);
            guideVideoView.stopPlayback();
        }
    }

    /**
     * 展示电池容量低
     */
    public void showBatteryLowView() {
        // No other method here hides this view; resetAllViews and initView leave it visible once
        // shown.
        batteryLowView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示设备名称
     *
     * @param deviceName
     */
    public void showDeviceName(String deviceName) {
        if (deviceNameTv != null) {
            // Null-checked because a layout may not contain the name view; the label prefix is
            // added here.
            deviceNameTv.setText("检测仪：" + deviceName);
        }
    }

    /**
     * 展示历史数据稀释情况
     *
     * @param hasDilute
     */
    public void showHistoryDilute(boolean hasDilute) {
        // Must follow uploadHistory, which hides this row; uses the same success and fail icons as
        // showTestDilute.
        waitUploadDiluteView.setVisibility(VISIBLE);
        waitUploadDiluteView.setCompoundDrawablesRelativeWithIntrinsicBounds(hasDilute ? R.drawable.device_box_success_icon : R.drawable.device_box_fail_icon, 0, 0, 0);
        waitUploadDiluteView.setText(getResources().getString(hasDilute ? R.string.paper_box_history_has_dilute : R.string.paper_box_history_no_dilute));
    }

    /**
     * 展示单次试纸分析提示
     */
    public void showAnalysisPaperResult(String paperId, String paperDataList, long expireTime) {
        // Tips show only when the id matches the result on screen, expireTime (epoch seconds) is
        // still in the future and the text is not empty; otherwise any earlier tips are cleared
        // and hidden.
        if (TextUtils.equals(this.paperId, paperId) && expireTime > System.currentTimeMillis() / 1000L && !TextUtils.isEmpty(paperDataList)) {
            resultTipsTv.setText(paperDataList);
            resultTipsTitleTv.setVisibility(View.VISIBLE);
            resultTipsTv.setVisibility(View.VISIBLE);
        } else {
            resultTipsTv.setText("");
            resultTipsTitleTv.setVisibility(View.GONE);
            resultTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * 展示试纸盒子信息
     */
    public void paperDetail(PaperDetailResp.Data paperDetailRespData) {
        // Nothing changes when the response or its production date is missing, so earlier paper
        // info text stays.
        if (paperDetailRespData != null && !TextUtils.isEmpty(paperDetailRespData.getProdDate())) {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");         //年月日
            Date date = new Date();
            try {
                // If parsing fails, date keeps the current time, so the expiry is counted from
                // today.
                date = df.parse(paperDetailRespData.getProdDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A period of exactly 99999999 days is replaced by 365 before the expiry is worked
            // out.
            if (paperDetailRespData.getPeriod() == 99999999) {
                paperDetailRespData.setPeriod(365);
            }
            // Holds epoch seconds despite its name: production seconds plus period days times
            // 86400, e.g. a 30-day period adds 2,592,000. The 24L keeps the product in long
            // arithmetic.
            long expireMillisec = (date.getTime() / 1000) + paperDetailRespData.getPeriod() * 24L * 60 * 60;
            String expireTime = DateUtils2.getSimpleDate(expireMillisec);
            // Flag 5 selects the HCG title, any other flag the LH title.
            int type = paperDetailRespData.getStripFlag() == 5 ? R.string.box_hcg_title : R.string.box_lh_title;
            paperInfoTv.setText(String.format(getResources().getString(R.string.paper_box_countdown_paper_info_tips), getResources().getString(type), expireTime));
        }
    }

    /**
     * 展示设备类型
     */
    public void setDeviceType(int deviceTypeTmp) {
        deviceType = deviceTypeTmp;
        // Only type 9 rewrites the Bluetooth and connecting texts; other values keep the layout
        // texts, and nothing resets them when the type changes later.
        if (deviceType == 9) {
            bleTv.setText("连接时请确保智能检测仪、手机蓝牙均是打开状态并且手机蓝牙授权示例APP");
            tipsTv.setText("请确保智能检测仪已打开");
        }
    }


    /**
     * Callbacks for the result buttons; each is called from a click listener wired in
     * sendDataSuccess, and openList gets the strip flag of the last result in that call.
     */
    public interface PaperBoxListener {

        /**
         * 打开图表
         */
        void openChart();

        /**
         * 打开孕管家
         */
        void openPregnancyMaster();

        /**
         * 打开详情列表
         *
         * @param stripType
         */
        void openList(int stripType);

        /**
         * 重新测试
         */
        void retryTest();

    }


}

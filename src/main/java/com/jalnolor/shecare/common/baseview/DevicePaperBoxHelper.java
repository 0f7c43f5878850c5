/*
 * Custom LinearLayout that drives the screens for a Bluetooth test-strip box. It shows a local
 * HTML guide page for each connection state, a countdown while a strip develops, the readings the
 * box sent, and a panel for uploading stored history. Child views are looked up in
 * onFinishInflate, so methods that touch the panels need inflation to have finished first. Most
 * screen switches go through resetResultViews, which hides every panel and cancels the countdown
 * before the caller shows its own panel. The timer writes leftTime on each tick and redraws four
 * digit views, and when it runs out it posts an auto-upload event on the default EventBus.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.common.dialog.PaperBoxActionSheetDialog;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.jalnolor.shecare.base.utils.RouteNavigator;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view references below stay null until onFinishInflate binds them by id. After that,
 * tipsWebView, connectView and batteryLowView are used without null checks.
 */
public class DevicePaperBoxHelper extends LinearLayout {

    /**
     * These state codes are read only by loadPaperPage, which passes them to the guide page as its
     * page query value; for example, STATE_CONNECTING gives page=6.
     */
    private final static int STATE_GUIDE = 1; // 引导
    private final static int STATE_CONNECTING = 6; // 连接中
    private final static int STATE_CONNECT_FAIL = 7; // 连接失败
    private final static int STATE_OPEN_BLE = 8; // 请求打开蓝牙
    private final static int STATE_STOP = 9; // 停止

    /**
     * Written by the timer's onTick and zeroed by resetCountdown; getLeftTime and
     * updateCountdownView convert it to seconds.
     */
    private long leftTime; // 离到测试结束的剩余时间（毫秒）
    /**
     * Set by refreshTestPlanTime and appended as test_time only to newly loaded guide URLs when
     * paperType is 12.
     */
    private long testPlanTime;

    /**
     * The first slot takes the page name derived from paperType and the second the state code;
     * paperType 9 with STATE_GUIDE gives paper_box/hcg.html?page=1 under the app assets.
     */
    private String urlFormat = "file:///android_asset/paper_box/%s.html?page=%s"; // 引导页地址格式
    /**
     * Kept so loadPaperPage can add ble_connect to newly loaded pages; a page that is already open
     * learns of changes through the script call in refreshConnect.
     */
    private boolean bleConnected; // 设备蓝牙连接状态

    /**
     * Uses the guide-page code space: 9 selects hcg, 12 selects fsh and any other value selects
     * lh. Readings use a separate stripFlag space, where 2 is HCG and 3 is FSH.
     */
    private int paperType; // 纸条种类

    /**
     * At most one timer runs, because startCountDownService cancels this one before replacing it.
     */
    private CountdownTimer countdownTimer;
    /**
     * Set by sendDataSuccess. showAnalysisPaperResult drops analysis whose id differs, so a late
     * reply for an earlier strip is not shown.
     */
    public String paperId;

    private View deviceInfoView;
    private TextView deviceNameTv;
    private TextView deviceBleTv;
    private ProgressWebView tipsWebView;
    private View connectView;
    private TextView batteryLowView;
    private View countdownView;
    private View countdownContentView;
    private TextView countdownTipsTv;
    private TextView countdownPaperInfoTv;
    private TextView countdownMinuteTv1;
    private TextView countdownMinuteTv2;
    private TextView countdownSecondTv1;
    private TextView countdownSecondTv2;

    private View resultView;
    private View oneResultView;
    private TextView oneResultTv;
    private TextView resultTypeTv;
    private TextView resultValueTv;
    private TextView resultNumTv;
    private LinearLayout mulResultView;
    private View mulResultLineView;
    private View resultTipsLineView;
    private View resultTipsTitleTv;
    private TextView resultTipsTv;
    private View resultWarmLine;
    private View resultWarmTitle;
    private TextView resultWarmTv;

    private TextView resultLeftBtn;
    private TextView resultMiddleBtn;
    private TextView resultRightBtn;

    private View hcgChartView;
    private View hcgValueInfoView;
    private View hcgValueStandardView;

    private View resultWaitUploadView;
    private View resultWaitUploadNumView;
    private TextView resultWaitUploadNumTv;
    private TextView resultWaitUploadTipsTv;
    private TextView resultWaitUploadDiluteView; // 历史纸条是否稀释
    /**
     * Its enabled flag also acts as a latch: sendDataSuccess enables it and uploadHistory disables
     * it after drawing the panel. Any further uploadHistory calls before the next result are
     * therefore ignored.
     */
    private TextView resultWaitUploadBtn;

    private TextView testDiluteView; // 测试纸条是否稀释

    private View resultValueDiluteTv;

    public DevicePaperBoxHelper(Context context) {
        super(context);
        init();
    }

    public DevicePaperBoxHelper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicePaperBoxHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Only stops the timer; unlike resetCountdown, it leaves leftTime and the countdown panel at
     * their last values.
     */
    public void cancelCountDownService() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Hides the web view and the connect panel, then loadPaperPage makes the web view visible
     * again with the connecting page.
     */
    public void connect() {
        Logger.i("试纸盒子设备连接中");
        initView();
        loadPaperPage(STATE_CONNECTING);
    }

    /**
     * Unlike connect, this does not call initView. The connect panel is hidden after the page
     * request because loadPaperPage never touches it.
     */
    public void connectFail() {
        Logger.i("试纸盒子连接失败");
        loadPaperPage(STATE_CONNECT_FAIL);
        connectView.setVisibility(GONE);
    }

    public void connectOpenBle() {
        initView();
        loadPaperPage(STATE_OPEN_BLE);
    }

    /**
     * Truncates to whole seconds, so 59,950 ms remaining reports 59.
     */
    public int getLeftTime() {
        return (int) (leftTime / 1000);
    }

    public void guide() {
        Logger.i("试纸盒子设引导");
        initView();
        loadPaperPage(STATE_GUIDE);
    }

    /**
     * Hides only the guide web view and the connect panel; the countdown, result and upload panels
     * keep their visibility.
     */
    public void initView() {
        tipsWebView.setVisibility(GONE);
        connectView.setVisibility(GONE);
    }

    /**
     * Cancelling the timer here stops onTick from redrawing detached views and keeps onFinish from
     * posting the auto-upload event after the view leaves the window. The spinning upload icon is
     * cleared as well.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (resultWaitUploadNumView != null) {
            resultWaitUploadNumView.clearAnimation();
        }
        resetCountdown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deviceInfoView = findViewById(R.id.device_box_info_view);
        tipsWebView = (ProgressWebView) findViewById(R.id.paper_box_tips_view);
        connectView = findViewById(R.id.device_box_connect_view);

        batteryLowView = (TextView) findViewById(R.id.paper_box_battery_low_view);
        // Tapping the battery warning opens an action sheet dialog built on this view's context.
        batteryLowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PaperBoxActionSheetDialog(getContext()).builder().show();
            }
        });

        countdownView = findViewById(R.id.paper_box_countdown_view);
        countdownContentView = findViewById(R.id.paper_box_countdown_content_view);
        countdownTipsTv = (TextView) findViewById(R.id.paper_box_countdown_tips_tv);
        // The hint starts with 5 in its format slot until waitTestResult fills in the planned
        // minutes.
        countdownTipsTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.paper_box_countdown_tips1), "5")));
        countdownPaperInfoTv = (TextView) findViewById(R.id.paper_box_countdown_paper_info_tv);
        countdownMinuteTv1 = (TextView) findViewById(R.id.countdown_minute_tv1);
        countdownMinuteTv2 = (TextView) findViewById(R.id.countdown_minute_tv2);
        countdownSecondTv1 = (TextView) findViewById(R.id.countdown_second_tv1);
        countdownSecondTv2 = (TextView) findViewById(R.id.countdown_second_tv2);

        deviceNameTv = (TextView) findViewById(R.id.device_box_name_tv);

        resultView = findViewById(R.id.paper_box_result_view);
        oneResultView = findViewById(R.id.paper_box_one_result_view);
        resultTypeTv = (TextView) findViewById(R.id.paper_box_result_type_tv);
        resultValueTv = (TextView) findViewById(R.id.paper_box_result_value_tv);
        resultNumTv = (TextView) findViewById(R.id.paper_box_result_num_tv);
        oneResultTv = (TextView) findViewById(R.id.paper_box_one_result_tv);
        mulResultView = (LinearLayout) findViewById(R.id.paper_box_mul_result_view);
        mulResultLineView = findViewById(R.id.paper_box_mul_result_line_view);
        resultTipsLineView = findViewById(R.id.paper_box_result_tips_line_view);

        resultWarmLine = findViewById(R.id.paper_box_result_warm_line);
        resultTipsTitleTv = findViewById(R.id.paper_box_result_tips_title_tv);
        resultTipsTv = (TextView) findViewById(R.id.paper_box_result_tips_tv);
        resultWarmTitle = findViewById(R.id.paper_box_result_warm_title);
        resultWarmTv = (TextView) findViewById(R.id.paper_box_result_warm_tv);

        resultLeftBtn = (TextView) findViewById(R.id.paper_box_result_left_btn);
        resultMiddleBtn = (TextView) findViewById(R.id.paper_box_result_middle_btn);
        resultRightBtn = (TextView) findViewById(R.id.paper_box_result_right_btn);

        hcgChartView = findViewById(R.id.paper_box_hcg_chart_view);
        hcgValueInfoView = findViewById(R.id.paper_box_hcg_value_info_view);
        hcgValueStandardView = findViewById(R.id.paper_box_hcg_value_standard_view);

        resultWaitUploadView = findViewById(R.id.paper_box_result_wait_upload_view);
        resultWaitUploadNumView = findViewById(R.id.paper_box_result_wait_upload_num_view);
        resultWaitUploadNumTv = (TextView) findViewById(R.id.paper_box_result_wait_upload_num_tv);
        resultWaitUploadTipsTv = (TextView) findViewById(R.id.paper_box_result_wait_upload_tips_tv);
        resultWaitUploadDiluteView = (TextView) findViewById(R.id.paper_box_result_wait_upload_dilute_view);
        resultWaitUploadBtn = (TextView) findViewById(R.id.paper_box_result_wait_upload_btn);

        testDiluteView = (TextView) findViewById(R.id.paper_box_test_dilute_view);

        resultValueDiluteTv = findViewById(R.id.paper_box_result_value_dilute_tv);

        deviceBleTv = (TextView) findViewById(R.id.device_box_ble_tv);

    }

    /**
     * Cancels any countdown, resets the battery text and builds the guide URL. It then loads that
     * URL unless the web view already shows one starting with the same base.
     */
    private void loadPaperPage(int state) {
        resetCountdown();
        batteryLowView.setText(R.string.paper_box_battery_low_tips1);
        String paperTypeStr;
        if (paperType == 9) {
            paperTypeStr = "hcg";
        } else if (paperType == 12) {
            paperTypeStr = "fsh";
        } else {
            paperTypeStr = "lh";
        }
        // For example, paperType 12 with STATE_STOP gives fsh.html?page=9.
        String path = String.format(urlFormat, paperTypeStr, state + "");

        if (paperType == 9) {
            // HCG pages get dilute=1 only when the user status is 3 and the showDiluteTips
            // preference is 1; in every other case they get dilute=0.
            boolean showDiluteTips = UserInfoManager.getInstance().getStatus() == 3
                    && UserInfoManager.getInstance().getIntUserPreference("showDiluteTips", 0) == 1;
            path += "&dilute=" + (showDiluteTips ? "1" : "0");
        }

        String oldPath = tipsWebView.getUrl();
        tipsWebView.setVisibility(VISIBLE);
        // The prefix check runs before ble_connect and test_time are appended. A page that differs
        // only in those values is therefore not reloaded, and refreshConnect and
        // refreshTestPlanTime push the values through script calls instead.
        if (!TextUtils.isEmpty(oldPath) && oldPath.startsWith(path)) { // 已打开相同的引导页，不重复加载
            Logger.d("重复打开引导:" + oldPath);
            return;
        }

        path += "&ble_connect=" + (bleConnected ? "1" : "0");

        if (paperType == 12) {
            path += "&test_time=" + testPlanTime;
        }

        Logger.d("打开引导:" + path);
        tipsWebView.loadUrl(path);
    }

    /**
     * Common reset before a single panel is shown: the connect panel becomes visible, everything
     * else is hidden, and the timer is cancelled with leftTime zeroed.
     */
    private void resetResultViews() {
        initView();
        connectView.setVisibility(VISIBLE);
        countdownView.setVisibility(GONE);
        resultView.setVisibility(GONE);
        resultWaitUploadView.setVisibility(GONE);
        testDiluteView.setVisibility(GONE);
        resetCountdown();
    }

    /**
     * Cancels the timer, zeroes leftTime so getLeftTime reports 0, and hides the countdown panel.
     */
    private void resetCountdown() {
        cancelCountDownService();
        leftTime = 0L; // 重置时间
        countdownView.setVisibility(GONE);
    }

    /**
     * Positions the countdown content and fills in the strip info line. Without a detail object or
     * production date, the info line is hidden and the content sits 50dp from the top, centred
     * horizontally; otherwise the content is centred in its parent with no top margin.
     */
    public void paperDetail(PaperDetailResp.Data paperDetailData) {
        if (paperDetailData == null || TextUtils.isEmpty(paperDetailData.getProdDate())) {
            countdownPaperInfoTv.setVisibility(GONE);

            RelativeLayout.LayoutParams countdownContentViewParams = (RelativeLayout.LayoutParams) countdownContentView.getLayoutParams();
            countdownContentViewParams.topMargin = DensityUtils.dip2px(getContext(), 50);
            // Removing the opposite centring rule before adding the new one keeps both rules from
            // being active after repeated calls.
            countdownContentViewParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            countdownContentViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            countdownPaperInfoTv.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams countdownContentViewParams = (RelativeLayout.LayoutParams) countdownContentView.getLayoutParams();
            countdownContentViewParams.topMargin = 0;
            countdownContentViewParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            countdownContentViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // If parsing fails, date stays at the current time, so the expiry is counted from now.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();
            try {
                date = format.parse(paperDetailData.getProdDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The 365-day substitute is written into the caller's object, so later readers of that
            // object also see 365.
            if (paperDetailData.getPeriod() == 99999999) {
                paperDetailData.setPeriod(365); // 99999999天效期，手机端按365天显示
            }
            // Expiry in epoch seconds is the production seconds plus the period in days times
            // 86,400; the long literals keep the product in long arithmetic. A 365-day period adds
            // 31,536,000 seconds.
            String endTime = DateUtils2.getSimpleDate(date.getTime() / 1000 + paperDetailData.getPeriod() * 24l * 3600l);
            int hormoneRes;
            // The hormone label follows the strip's stripFlag (2 HCG, 3 FSH, else LH), not the
            // paperType field.
            if (paperDetailData.getStripFlag() == 2) {
                hormoneRes = R.string.box_hcg_title;
            } else if (paperDetailData.getStripFlag() == 3) {
                hormoneRes = R.string.box_fsh_title;
            } else {
                hormoneRes = R.string.box_lh_title;
            }
            String paperInfoStr = String.format(getResources().getString(R.string.paper_box_countdown_paper_info_tips),
                    getResources().getString(hormoneRes), endTime);
            countdownPaperInfoTv.setText(paperInfoStr);
        }
    }

    /**
     * Stores the flag for the next URL build, shows device info only while connected, and calls
     * window.refreshBle with 1 or 0 in the loaded page.
     */
    public void refreshConnect(boolean bleConnected) {
        this.bleConnected = bleConnected;
        deviceInfoView.setVisibility(bleConnected ? VISIBLE : GONE);
        tipsWebView.loadUrl("javascript:window.refreshBle(" + (bleConnected ? 1 : 0) + ");");
    }

    /**
     * Stored for later fsh guide URLs and passed to the current page through
     * window.refreshTestTime.
     */
    public void refreshTestPlanTime(long time) {
        this.testPlanTime = time;
        tipsWebView.loadUrl("javascript:window.refreshTestTime(" + time + ");");
    }

    /**
     * Shows the result panel for the readings the box sent. The list must hold at least one entry,
     * and its last entry decides the HCG or other layout and the flag later given to openList. A
     * single reading fills the one-result row; several readings each get an inflated row. stop
     * selects the fuller HCG button set.
     */
    public void sendDataSuccess(boolean stop, final String paperId, List<ScPeripheralData> scPeripheralDataList,
                                String from, final PaperBoxListener paperBoxListener) {
        Logger.i("试纸盒子发送数据成功");
        resetResultViews();
        batteryLowView.setText(R.string.paper_box_battery_low_tips2);
        // Re-enables the upload latch so that the next uploadHistory call takes effect.
        resultWaitUploadBtn.setEnabled(true);

        resultView.setVisibility(VISIBLE);

        this.paperId = paperId;

        ScPeripheralData scPeripheralData = scPeripheralDataList.get(scPeripheralDataList.size() - 1);
        final int stripFlag = scPeripheralData.getPaperResult().getStripFlag();
        boolean isHcg = stripFlag == 2;

        if (scPeripheralDataList.size() == 1) {
            int code = scPeripheralData.getPaperResult().getCode();
            String time = scPeripheralData.getDate();
            double value = scPeripheralData.getPaperResult().getResult();
            int times = 1;
            // HCG values are multiplied by 60 when the user uses dilute data, so a raw 12.5
            // becomes 750 before formatting.
            if (isHcg && UserInfoManager.getInstance().isUseDiluteData()) {
                times = 60;
            }
            String resultValue = PaperRatioUtils.formatRatioStr(value * times);
            // Code -10 shows the network-error text and any other nonzero code shows the failure
            // text; only code 0 keeps the number.
            if (code == -10) {
                resultValue = getContext().getString(R.string.code_net_error);
            } else if (code != 0) {
                resultValue = getContext().getString(R.string.paper_box_result_fail);
            }

            if (isHcg) {
                PregnancyWeekUtils.formatPregnancyWeek(getContext(), DateUtils2.getSimpleDate(DateUtils2.getStringToDate(time)));
                DateUtils2.getSimpleDate(UserInfoManager.getInstance().getLastConfirmMens());
            }

            // The device time string is converted to milliseconds, then divided by 1000 to give
            // seconds for the month-day-time formatter.
            time = DateUtils2.getDateFormatMDHMSS(DateUtils2.getStringToLong(time) / 1000);

            String hormone = "LH";
            if (scPeripheralData.getPaperResult().getStripFlag() == 2) {
                hormone = "HCG";
            } else if (scPeripheralData.getPaperResult().getStripFlag() == 3) {
                hormone = "FSH";
            }
            // Clears any icon left by an earlier multi-reading call and switches to 15sp text.
            resultNumTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            resultNumTv.setTextSize(15);
            resultNumTv.setText(getResources().getString(R.string.paper_box_result_upload_success));

            oneResultView.setVisibility(VISIBLE);
            resultTypeTv.setText(hormone);
            resultValueTv.setText(resultValue);

            oneResultTv.setVisibility(VISIBLE);
            oneResultTv.setText(time);
            mulResultView.setVisibility(GONE);
            mulResultLineView.setVisibility(GONE);
        } else {
            oneResultView.setVisibility(GONE);
            resultNumTv.setTextSize(18);
            // The count is wrapped in a colour format string and parsed as HTML, so three readings
            // insert a coloured 3 into the success text.
            String resultNumStr = String.format(getResources().getString(R.string.paper_box_result_upload_mul_success),
                    String.format(getResources().getString(R.string.format_font_FF7486), scPeripheralDataList.size() + ""));
            resultNumTv.setText(Html.fromHtml(resultNumStr));

            oneResultTv.setVisibility(GONE);
            mulResultView.setVisibility(VISIBLE);
            mulResultLineView.setVisibility(VISIBLE);
            // Removes rows from a previous call so they do not pile up.
            mulResultView.removeAllViews();
            boolean success = false;
            for (int i = 0; i < scPeripheralDataList.size(); i++) {
                ScPeripheralData itemData = scPeripheralDataList.get(i);
                int code = itemData.getPaperResult().getCode();
                String time = itemData.getDate();
                double value = itemData.getPaperResult().getResult();

                int times = 1;
                if (itemData.getPaperResult().getStripFlag() == 2 && UserInfoManager.getInstance().isUseDiluteData()) {
                    times = 60;
                }
                String resultValue = PaperRatioUtils.formatRatioStr(value * times);

                String hormone = "LH";
                if (itemData.getPaperResult().getStripFlag() == 2) {
                    hormone = "HCG";
                } else if (itemData.getPaperResult().getStripFlag() == 3) {
                    hormone = "FSH";
                }

                // Once any reading has code 0 this stays true. The header gets the done icon if at
                // least one reading succeeded and the fail icon only when all failed.
                if (!success) {
                    success = code == 0;
                }

                if (code == -10) {
                    resultValue = getContext().getString(R.string.code_net_error);
                } else if (code != 0) {
                    resultValue = getContext().getString(R.string.paper_box_result_fail);
                }

                // Each row is 40dp tall with 4dp margins above and below. It is inflated without a
                // parent, so these params take effect when the row is added.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.paper_box_result_item_layout, null);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 40));
                params.topMargin = DensityUtils.dip2px(getContext(), 4);
                params.bottomMargin = DensityUtils.dip2px(getContext(), 4);

                TextView timeTv = (TextView) itemView.findViewById(R.id.paper_box_result_item_time_tv);
                TextView typeTv = (TextView) itemView.findViewById(R.id.paper_box_result_item_type_tv);
                TextView valueTv = (TextView) itemView.findViewById(R.id.paper_box_result_item_value_tv);
                timeTv.setText(DateUtils2.getDateFormatMDHMSS(DateUtils2.getStringToLong(time) / 1000));
                typeTv.setText(hormone);
                valueTv.setText(resultValue);

                mulResultView.addView(itemView, params);
            }
            resultNumTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, success ? R.drawable.test_temp_done : R.drawable.fail, 0, 0);
        }

        // Analysis tips start hidden, and showAnalysisPaperResult reveals them when matching text
        // arrives.
        resultTipsTitleTv.setVisibility(GONE);
        resultTipsTv.setVisibility(GONE);

        resultLeftBtn.setVisibility(GONE);
        resultMiddleBtn.setVisibility(GONE);
        resultRightBtn.setVisibility(GONE);

        if (isHcg) { // HCG纸条展示
            hcgChartView.setVisibility(VISIBLE);
            hcgValueInfoView.setVisibility(VISIBLE);
            hcgValueStandardView.setVisibility(GONE);
            resultWarmLine.setVisibility(VISIBLE);
            resultWarmTitle.setVisibility(VISIBLE);
            resultWarmTv.setVisibility(VISIBLE);

            // When stop is true, HCG shows three buttons: dilute test (retryTest), chart and
            // specialist consult. Otherwise only the right button shows, and it opens the chart.
            resultLeftBtn.setVisibility(stop ? VISIBLE : GONE);
            resultMiddleBtn.setVisibility(stop ? VISIBLE : GONE);
            resultValueDiluteTv.setVisibility(GONE);
            resultRightBtn.setVisibility(VISIBLE);
            resultLeftBtn.setText(getResources().getString(R.string.dilute_test));
            if (stop) {
                // The dilute note under the value appears only on a stopped HCG result when dilute
                // data is not in use.
                resultValueDiluteTv.setVisibility(UserInfoManager.getInstance().isUseDiluteData() ? GONE : VISIBLE);
                resultMiddleBtn.setText(getResources().getString(R.string.see_chart));
                resultRightBtn.setText(getResources().getString(R.string.consult_pregnancy_specialist));
                resultLeftBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paperBoxListener != null) {
                            paperBoxListener.retryTest();
                        }
                    }
                });
                resultMiddleBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paperBoxListener != null) {
                            paperBoxListener.openChart();
                        }
                    }
                });
                resultRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paperBoxListener != null) {
                            paperBoxListener.openPregnancyMaster();
                        }
                    }
                });
            } else {
                resultRightBtn.setText(getResources().getString(R.string.see_chart));
                resultRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paperBoxListener != null) {
                            paperBoxListener.openChart();
                        }
                    }
                });
            }

            // Each HCG help area opens its own help page through the router's web route.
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
            hcgChartView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.openWeb(WebUrls.hcgBoxChartDescHelpUrl);
                }
            });
        } else { // 其他纸条展示
            hcgChartView.setVisibility(GONE);
            hcgValueInfoView.setVisibility(GONE);
            hcgValueStandardView.setVisibility(GONE);
            resultWarmTitle.setVisibility(GONE);
            resultWarmLine.setVisibility(GONE);
            resultWarmTv.setVisibility(GONE);

            // Other strips get a retry button and a list button; the list button passes the
            // stripFlag captured from the last reading.
            resultMiddleBtn.setVisibility(VISIBLE);
            resultRightBtn.setVisibility(VISIBLE);

            resultMiddleBtn.setText(getResources().getString(R.string.retry_test));
            resultRightBtn.setText(getResources().getString(R.string.open_paper_list));

            resultMiddleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paperBoxListener != null) {
                        paperBoxListener.retryTest();
                    }
                }
            });

            resultRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paperBoxListener != null) {
                        paperBoxListener.openList(stripFlag);
                    }
                }
            });
        }
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    /**
     * With urlData present, the highlight text is appended to the analysis and styled as a bold,
     * coloured, underlined link.
     */
    public void showAnalysisPaperResult(String paperId, String analysisStr, final PaperCyclesAnalysisResp.UrlData urlData, long time) { // 实时数据分析
        // Clears and hides the tips when paperId differs from the id stored by sendDataSuccess,
        // when time in epoch seconds is not after now, or when the text is empty. A time equal to
        // now also clears, e.g. time 1000 at now 1000.
        if (!TextUtils.equals(this.paperId, paperId) || time <= System.currentTimeMillis() / 1000 || TextUtils.isEmpty(analysisStr)) {
            resultTipsTv.setText("");
            resultTipsLineView.setVisibility(GONE);
            resultTipsTitleTv.setVisibility(GONE);
            resultTipsTv.setVisibility(GONE);
            return;
        }
        resultTipsLineView.setVisibility(VISIBLE);

        if (urlData != null) {
            final int color = ContextCompat.getColor(getContext(), R.color.color_FF7486);
            String highlightText = urlData.getHighlightTest(); // 需要高亮文字
            String content = analysisStr + highlightText;
            SpannableString ss = new SpannableString(content);
            UnderlineSpan underlineSpan = new UnderlineSpan(); // 使ss带下划线
            // The underline and click spans run from the first index of highlightText to the end
            // of content. INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it.
            ss.setSpan(underlineSpan, content.indexOf(highlightText), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setFakeBoldText(true);
                    ds.setColor(color);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // An empty switchToView sends the url to the in-app web route. Otherwise
                    // urlData is serialised with fastjson, read back with Gson as a push context
                    // bean, given its resolved target activity, and dispatched.
                    if (TextUtils.isEmpty(urlData.getSwitchToView())) { // 跳转到网页
                        RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                    } else {
                        JPushContextBean jPushContextBean = new Gson().fromJson(JSON.toJSONString(urlData), JPushContextBean.class);
                        jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean)); // 解析对应的Activity
                        JpushActionHandler.handleJpushContextBean(getContext(), jPushContextBean);
                    }
                }
            };
            ss.setSpan(clickableSpan, content.indexOf(highlightText), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resultTipsTv.setHighlightColor(0x00000000); // 点击后背景透明
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight avoids a tinted block after a tap.
            resultTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
            resultTipsTv.setText(ss);
        } else {
            resultTipsTv.setText(analysisStr);
        }
        resultTipsTitleTv.setVisibility(VISIBLE);
        resultTipsTv.setVisibility(VISIBLE);
    }

    /**
     * Nothing in this class hides the warning again; loadPaperPage, sendDataSuccess and
     * waitTestResult only switch its text between two messages.
     */
    public void showBatteryLowView() {
        batteryLowView.setVisibility(VISIBLE);
    }

    /**
     * The null check allows calls before inflation; the name is shown after a fixed monitor label.
     */
    public void showDeviceName(String deviceName) {
        if (deviceNameTv != null) {
            deviceNameTv.setText("监测仪：" + deviceName);
        }
    }

    /**
     * Shows a success or fail icon at the start of the text, with matching text; uploadHistory
     * hides this view again.
     */
    public void showHistoryDilute(boolean dilute) {
        resultWaitUploadDiluteView.setVisibility(VISIBLE);
        resultWaitUploadDiluteView.setCompoundDrawablesRelativeWithIntrinsicBounds(dilute ? R.drawable.device_box_success_icon : R.drawable.device_box_fail_icon, 0, 0, 0);
        resultWaitUploadDiluteView.setText(getResources().getString(dilute ? R.string.paper_box_history_has_dilute : R.string.paper_box_history_no_dilute));
    }

    /**
     * Uses the same icon-and-text pattern for the current strip; resetResultViews hides it.
     */
    public void showTestDilute(boolean dilute) {
        testDiluteView.setVisibility(VISIBLE);
        testDiluteView.setCompoundDrawablesRelativeWithIntrinsicBounds(dilute ? R.drawable.device_box_success_icon : R.drawable.device_box_fail_icon, 0, 0, 0);
        testDiluteView.setText(getResources().getString(dilute ? R.string.paper_box_test_has_dilute : R.string.paper_box_test_no_dilute));
    }

    /**
     * Converts seconds to milliseconds for the timer, which ticks about every 100 ms so the
     * seconds digits track real time closely. Any previous timer is cancelled first so that two
     * timers never both write leftTime.
     */
    public void startCountDownService(long seconds) { // seconds倒计时时间（秒）
        cancelCountDownService();
        countdownTimer = new CountdownTimer(seconds * 1000, 100);
        countdownTimer.start();
    }

    public void startCountdown(long seconds) {
        startCountDownService(seconds);
    }

    /**
     * Loads the stop page and hides the connect panel, without calling initView first.
     */
    public void stop() {
        Logger.i("试纸盒子拔卡停止测试");
        loadPaperPage(STATE_STOP);
        connectView.setVisibility(GONE);
    }

    /**
     * Runs only while the upload button is enabled, then disables it, so the pending-history panel
     * is drawn once per result. When time is false and a listener is given, the listener is called
     * at once with the button, as if it had been tapped.
     */
    public void uploadHistory(boolean time, int paperCount, final View.OnClickListener onClickListener) {
        if (resultWaitUploadBtn.isEnabled()) {
            resetResultViews();

            resultWaitUploadView.setVisibility(VISIBLE);
            resultWaitUploadNumTv.setText(paperCount + "");
            // Stops any spinning started by uploadHistoryIng and restores the normal button
            // background.
            resultWaitUploadNumView.clearAnimation();
            resultWaitUploadTipsTv.setText(String.format(getResources().getString(R.string.paper_box_result_wait_upload_tips), paperCount + ""));
            resultWaitUploadDiluteView.setVisibility(GONE);
            resultWaitUploadBtn.setBackgroundResource(R.drawable.app_button_login);
            resultWaitUploadBtn.setText(getResources().getString(R.string.upload_data));
            resultWaitUploadBtn.setEnabled(false);
            if (!time && onClickListener != null) {
                onClickListener.onClick(resultWaitUploadBtn);
            }
        }
    }

    /**
     * Shows the uploading state: the same panel with the count icon spinning and a
     * disabled-looking background. The button's enabled flag is left unchanged.
     */
    public void uploadHistoryIng(int paperCount) {
        resetResultViews();

        resultWaitUploadView.setVisibility(VISIBLE);
        resultWaitUploadNumTv.setText(paperCount + "");
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        resultWaitUploadNumView.startAnimation(rotateAnimation);
        resultWaitUploadTipsTv.setText(String.format(getResources().getString(R.string.paper_box_result_wait_upload_tips), paperCount + ""));
        resultWaitUploadBtn.setText(getResources().getString(R.string.data_uploading));
        resultWaitUploadBtn.setBackgroundResource(R.drawable.app_button_login_unenable);
    }

    /**
     * @param originalTime 设置时长（秒）
     * @param leftTime     剩余时间（秒）
     */
    public void waitTestResult(long originalTime, long leftTime) {
        // resetResultViews hides the countdown panel, so it is shown again after the hint is set.
        // Integer division gives whole minutes (330 s shows 5), and leftTime in seconds starts the
        // timer.
        resetResultViews();
        countdownTipsTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.paper_box_countdown_tips1), originalTime / 60 + "")));
        countdownView.setVisibility(VISIBLE);
        batteryLowView.setText(R.string.paper_box_battery_low_tips2);
        startCountdown(leftTime);
    }

    /**
     * Shows the countdown panel at 00:00: resetCountdown zeroes leftTime and the digits are then
     * drawn from it.
     */
    public void waitTestResultEnd() {
        resetResultViews();
        resetCountdown();
        countdownView.setVisibility(VISIBLE);

        updateCountdownView();
    }

    /**
     * Redraws the four digits from leftTime, or cancels the timer if the panel is missing.
     */
    private void updateCountdownView() {
        if (countdownView == null) {
            cancelCountDownService();
            return;
        }

        // Despite its name, this holds whole seconds, and % 3600 drops hours. For example, 754,300
        // ms gives 754 s, which is 12 minutes 34 seconds, drawn as 1 2 3 4; 3,700 s would show
        // 01:40.
        long millisLeft = leftTime / 1000;
        long minuteLeft = millisLeft % 3600 / 60;
        long secondLeft = millisLeft % 60;

        String minute1Str = String.format("%01d", minuteLeft / 10);
        String minute2Str = String.format("%01d", minuteLeft % 10);
        String second1Str = String.format("%01d", secondLeft / 10);
        String second2Str = String.format("%01d", secondLeft % 10);

        countdownMinuteTv1.setText(minute1Str);
        countdownMinuteTv2.setText(minute2Str);
        countdownSecondTv1.setText(second1Str);
        countdownSecondTv2.setText(second2Str);
    }

    /**
     * Inner timer whose ticks store the remaining milliseconds in the outer leftTime and redraw
     * the digits.
     */
    private class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 传入总时间，精度（每隔countDownInterval毫秒回调一次）
            Logger.d("倒计时开始：" + millisInFuture);
        }

        @Override
        public void onFinish() {
            Logger.d("倒计时结束了");
            // Posts the event with argument 2 to subscribers of the default EventBus. onFinish
            // leaves leftTime and the digits at their last tick values.
            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(2));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            updateCountdownView();
        }
    }

    /**
     * Callbacks for the result buttons; every click handler checks the listener for null first.
     * openList receives the last reading's stripFlag, despite its parameter name.
     */
    public interface PaperBoxListener {
        void openList(int paperType);

        void openChart();

        void openPregnancyMaster();

        void retryTest();
    }
}

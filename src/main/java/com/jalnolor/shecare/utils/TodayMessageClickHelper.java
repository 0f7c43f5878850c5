/*
 * Puts a reminder message's description into a TextView. When the message has both a highlight
 * phrase and an action key, and the phrase occurs in the text, the phrase is coloured and the view
 * becomes clickable. A click first notifies the optional listener and then dispatches on the
 * action key stored in the item's url. Most keys open a route through RouteNavigator, some post a
 * ChangeTabEvent on EventBus to switch a main tab, and others hand off to coach, mini-program or
 * web helpers, often also recording an analytics event.
 */
package com.jalnolor.shecare.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.shecare.activity.bbt.StudyTestTempActivity;
import com.jalnolor.shecare.activity.message.TodayRemindMessageActivity;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;
import reactive.RxConsumer;
import hardware.HardwareInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import message.MessageItemBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodayMessageClickHelper {
    /**
     * Rewrites the text, click listener and movement method on every call, so it can be called
     * again for the same view as items change. The activity is used as navigation host, analytics
     * context and source of the main looper for delayed work.
     */
    public static void handleClick(final Activity activity, TextView messageText, final MessageItemBase item, TodayMessageAdapter.RemindListener listener){
        String messageDesc = item.getMessageDesc();
        // Drops any listener left from an earlier item, so a TextView reused for plain text is not
        // still clickable.
        messageText.setOnClickListener(null);
        messageText.setMovementMethod(null);
        // Both the highlight phrase and the action key are needed for a link; if either is null or
        // empty, the description is shown as plain text with no click handling.
        if(TextUtils.isEmpty(item.getHighlightText()) || TextUtils.isEmpty(item.getUrl())){
            //设置文字，有或没有超链统一设置
            messageText.setText(messageDesc);
        } else {
            //设置文字，根据具体接口协议设置
            if(messageDesc.contains(item.getHighlightText())){
                SpannableString sb = new SpannableString(messageDesc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
                // indexOf finds only the first occurrence: for "Tap here" with highlight "here",
                // start is 4 and end is 4 + 4 = 8, and a later "here" stays uncoloured.
                int startIndex = messageDesc.indexOf(item.getHighlightText());
                int endIndex = startIndex + item.getHighlightText().length();
                // The listener goes on the whole TextView, not just the coloured range, so a tap
                // anywhere in the text runs it.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before any action, even for an action key that matches
                        // no branch below.
                        if (listener != null) {
                            listener.click();
                        }
                        // Keys up to "hcgPaperAction" are compared case-sensitively; from
                        // "studyTestTempAction" on, case is ignored. An unmatched key does nothing
                        // beyond the callback.
                        if("webAction".equals(item.getUrl())){
                            //活动,跳转指定url
                            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 500 ms after the click on the activity's main looper,
                                    // while the analytics event below is recorded right away.
                                    RouteNavigator.go("/app/jpush/web","url",item.getProductUrl(), "open_share",false);
                                }
                            }, 500);
                            MobclickAgent.onEvent(activity,"UM_MESSAGE_WebView");
                        } else if ("analysisAction".equals(item.getUrl())){
                            //排卵试纸智能分析
                            RouteNavigator.go("/app/test/paper/help", "testPaperType", "intelligent_analysis");
                            MobclickAgent.onEvent(activity, "UM_Message_Remind_Analysis");
                        } else if ("measureTemperatureHelpAction".equals(item.getUrl())){
                            //测量体温教程
                            RouteNavigator.go("/app/test/paper/help", "testPaperType", "BBTHelp");
                            MobclickAgent.onEvent(activity, "UM_Message_Remind_Measure_Temperature");
                        } else if ("recordMensAction".equals(item.getUrl())){
                            //月经未标记
                            RouteNavigator.go("/app/record/mens", "date", DateUtils2.getSimpleDate());
                            MobclickAgent.onEvent(activity, "UM_Message_Remind_Log_Period");
                            // Only when the host is TodayRemindMessageActivity is it closed after
                            // the period record for today's date is opened.
                            if(activity instanceof TodayRemindMessageActivity){
                                ((TodayRemindMessageActivity)activity).finish();
                            }
                        } else if("consultAction".equals(item.getUrl())) {
                            //联系了解更多
                            String type = null;
                            // Message id "1057" alone selects the "ovulationException" consult
                            // type; for every other id the type stays null.
                            if (TextUtils.equals(item.getMessageId(), "1057")) {
                                type = "ovulationException";
                            }
                            CoachHelper.getInstance(activity).checkCoach(null, type, null);
                        }else if("callPregnancyMasterAction".equals(item.getUrl())){
                                UserInfoResolve.openPregnancyMaster(activity, "APP_REMIND_PREGNANCY_MASTER", "APP_REMIND_CONSULT_PREGNANCY_SPECIALIST");
                        } else if ("healthAction".equals(item.getUrl())){
                            //健康档案
                            RouteNavigator.go("/app/health/record");
                            MobclickAgent.onEvent(activity, "UM_Message_Remind_Health");
                        } else if("shopPaperAction".equals(item.getUrl()) || "pregnantCampAction".equals(item.getUrl())){
                            String ssMarketUrl = item.getProductUrl();
                            // With no product url the market tab opens at its default; otherwise
                            // the url travels in the event.
                            if(TextUtils.isEmpty(ssMarketUrl)) {
                                EventBus.getDefault().post(new ChangeTabEvent("shecare_market"));
                            } else {
                                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", ssMarketUrl));
                            }
                        } else if ("bindWxChatAction".equals(item.getUrl())){
                            //绑定微信
                            RouteNavigator.go("/app/my/info","go_source","upload_temperature_guide_wx");
                        } else if("testPaperAction".equals(item.getUrl())){
                            //排卵试纸
                            EventBus.getDefault().post(new ChangeTabEvent("test_strip", 0));
                        } else if("hcgPaperAction".equals(item.getUrl())){
                            //早孕试纸
                            EventBus.getDefault().post(new ChangeTabEvent("test_strip", 4));
                        } else if("studyTestTempAction".equalsIgnoreCase(item.getUrl())){
                            //前往学习测温页面
                            RouteNavigator.go("/app/bbt/study_test_temp","test_temp_from",StudyTestTempActivity.TEST_TEMP_FROM_TODAY_MESSAGE);
                        } else if("chartAction".equalsIgnoreCase(item.getUrl())){
                            //分析
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                        } else if ("setAction".equalsIgnoreCase(item.getUrl())){
                            //设置
                            RouteNavigator.go("/app/user/set");
                        } else if ("testTempAction".equalsIgnoreCase(item.getUrl())){
                            //立即测温
                            HardwareManager.obtainThermometerObservable(activity)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxConsumer<List<HardwareInfo>>() {
                                        // The thermometer lookup is subscribed on an io thread and
                                        // observed on the main thread, so both consumers navigate
                                        // from the UI thread.
                                        @Override
                                        public void accept(List<HardwareInfo> hardwareInfos) throws Exception {
                                            // An empty list means no bound thermometer, so the
                                            // record detail opens; with one or more devices the
                                            // record page opens for manual measuring.
                                            if (hardwareInfos.isEmpty()) {
                                                //无绑定设备，直接进入好体温详情
                                                RouteNavigator.go("/app/bbt/record/detail");
                                            } else {
                                                //有绑定设备，请手动测温
                                                RouteNavigator.go("/app/bbt/record");
                                            }
                                        }
                                    }, new RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A failed lookup is logged and then handled the same
                                            // way as having no bound device.
                                            Logger.info("绑定设备列表出现异常:" + throwable.getMessage());
                                            //无绑定设备，直接进入好体温详情
                                            RouteNavigator.go("/app/bbt/record/detail");
                                        }
                                    });
                        } else if ("joinTestTempClockAction".equalsIgnoreCase(item.getUrl())){
                            //立即加入打卡行动
                            UserInfoResolve.openTestTempClockWeb(activity, "APP_HOME_REMINDER_PLAN", null);
                        } else if ("markBbtException".equalsIgnoreCase(item.getUrl())){
                            //标记体温异常
                            RouteNavigator.go("/app/bbt/record", "dateRecord",DateUtils2.getSimpleDate());
                        } else if ("testTempRemindAction".equalsIgnoreCase(item.getUrl())){
                            //测温闹钟提醒
                            RouteNavigator.go("/app/bbt/set_remind");
                        } else if("openCSQRCodeWithUnionIdAction".equalsIgnoreCase(item.getUrl())){
                            //带unionid跳转小程序
                            JpushActionHandler.handleUnionIdOpenMiniProgram(activity, item.getProductUrl(), item.getMpId());
                        } else if("openCSQRCodeAction".equalsIgnoreCase(item.getUrl())) {
                            //跳转小程序
                            UserInfoResolve.openMiniProgram(activity, item.getProductUrl(), item.getMpId());
                        }
                    }
                };
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the
                // range would not take the colour.
                sb.setSpan(colorSpan, startIndex, endIndex, 33);
                messageText.setText(sb);
                // The span only sets colour; no ClickableSpan is used, so the tap is caught by
                // this view-level listener.
                messageText.setOnClickListener(clickListener);
            } else {
                // If the phrase does not occur in the description, the text is shown plain and
                // stays unclickable.
                messageText.setText(messageDesc);
            }
        }
    }
}

/*
 * Turns push payloads, home-config image clicks and VIP config entries into in-app navigation.
 * Each input becomes a JPushContextBean, either by re-parsing JSON with Gson or by a
 * fastjson-to-Gson round trip. parseJpushAcitivtyBean then rebuilds the bean's activity/android
 * path from switchToView. handleJpushContextBean reports the bean's event, runs the large
 * handleMainJpushContextBean dispatcher keyed on the path's extra, and only if that returns false
 * starts the activity class named by the path. The VIP-gated helpers store a replay bean in
 * AppSessionState.showBackViewData, which the "vipPaySuccess" branch later re-dispatches and
 * clears; many other branches act through EventBus ChangeTabEvent posts or RouteNavigator routes.
 */
package com.jalnolor.shecare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.MessageActivity;
import com.jalnolor.shecare.activity.preganecy.ExpectedDateUpdateActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.SwitchViewEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.HorizonHealthActivity;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.ShopActivity;
import com.jalnolor.shecare.personal.TestPaperHelpActivity;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.WechatServiceApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import contract.ThirdPartyAccountContract;
import date.DateUtils2;
import hardware.HardwareInfo;
import reactive.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stateless utility: every member is static and works only on its arguments plus the shared
 * AppSessionState, EventBus and RouteNavigator singletons.
 */
public class JpushActionHandler {

    /**
     * Same as the four-argument form with no interceptor, so every click is routed.
     */
    public static void handleConfigClick(final Activity activity, ImageView imageView, final AppConfigResp.JsonData jsonData) {
        handleConfigClick(activity, imageView, jsonData, null);
    }

    /**
     * Does nothing at all when the activity, the target view or the config entry is null: no image
     * is loaded and no listener is set.
     */
    public static void handleConfigClick(final Activity activity, ImageView imageView, final AppConfigResp.JsonData jsonData, final ClickInterceptor clickInterceptor) {
        if (activity == null || imageView == null || jsonData == null) {
            return;
        }
        // The image is bound now, but the bean is built inside the listener, so routing uses the
        // config object's field values as they are at click time.
        Glide.with(activity).load(jsonData.getImageUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An interceptor that returns true consumes the click and no routing happens;
                // returning false, or having none, continues.
                if (clickInterceptor == null || !clickInterceptor.onClick()) {
                    // Serializing with fastjson and parsing with Gson carries across only the
                    // fields whose JSON names match JPushContextBean; anything else in the config
                    // entry is dropped.
                    JPushContextBean jPushContextBean = new Gson().fromJson(JSON.toJSONString(jsonData),
                            JPushContextBean.class);
                    // Overwrites any activity that came from the JSON; parseJpushAcitivtyBean can
                    // return null, which leaves pathBean null and forces the else branch below.
                    jPushContextBean.setActivity(parseJpushAcitivtyBean(jPushContextBean));
                    JPushContextBean.PathBean pathBean = jPushContextBean.getActivity() == null ? null : jPushContextBean.getActivity().getAndroid();
                    // The pop is shown in place only when the host is MainActivity, the bean
                    // allows pops and the path type is "pop"; any other combination goes through
                    // the full dispatcher.
                    if (activity instanceof MainActivity && jPushContextBean.isAllowPop() && pathBean != null && "pop".equals(pathBean.getType())) {
                        // The event is reported here because this branch skips
                        // handleJpushContextBean, which is where the event is reported on the
                        // other path.
                        if (!TextUtils.isEmpty(jPushContextBean.getEvent())) {
                            StatisticsReporter.statisticsCommon(jPushContextBean.getEvent());
                        }
                        ((MainActivity) activity).showPopInfo(jPushContextBean);
                    } else {
                        // Reports the event itself, then dispatches or falls back to starting the
                        // activity class by name.
                        handleJpushContextBean(activity, jPushContextBean);
                    }
                }
            }
        });
    }

    /**
     * Builds the statistics event as key + "_" + statisticsKey, e.g. key "vipA" with statisticsKey
     * "MY" gives "vipA_MY". The event is stored as the source, reported, and added to the url as
     * parameter s. vipConfigData must be non-null; a null key skips all of this and the entry is
     * routed unchanged.
     */
    public static void handleJpushContextBean(final Activity activity, AppUiConfigResp.VipConfigData vipConfigData, String statisticsKey) {
        if (!TextUtils.isEmpty(vipConfigData.getKey())) {
            String event = vipConfigData.getKey() + "_" + statisticsKey;
            vipConfigData.setSource(event);
            StatisticsReporter.statisticsCommon(event);
            // Leaves the url alone when it already has an "s=" substring, so an existing source
            // parameter is not replaced.
            if (!TextUtils.isEmpty(vipConfigData.getUrl()) && !vipConfigData.getUrl().contains("s=")) {
                vipConfigData.setUrl(WebUrls.setValueByName(vipConfigData.getUrl(), "s", event));
            }
        }
        // Same fastjson-to-Gson conversion as the config click path; the activity path is rebuilt
        // from switchToView before dispatch.
        String json = JSON.toJSONString(vipConfigData);
        JPushContextBean jPushContextBean = new Gson().fromJson(json, JPushContextBean.class);
        jPushContextBean.setActivity(parseJpushAcitivtyBean(jPushContextBean));
        handleJpushContextBean(activity, jPushContextBean);
    }

    /**
     * Entry for a raw JSON payload string: parse, rebuild the path from switchToView, then
     * dispatch.
     */
    public static void handleJpushContextBean(final Activity activity, String content) {
        JPushContextBean jPushContextBean = new Gson().fromJson(content, JPushContextBean.class);
        jPushContextBean.setActivity(parseJpushAcitivtyBean(jPushContextBean));
        handleJpushContextBean(activity, jPushContextBean);
    }

    /**
     * Central dispatcher. It reports the event first, then gives handleMainJpushContextBean the
     * first chance. Only when that returns false does it start the Activity whose fully qualified
     * class name is the path's path field.
     */
    public static void handleJpushContextBean(final Context context, final JPushContextBean jPushContextBean) {
        if (!TextUtils.isEmpty(jPushContextBean.getEvent())) {
            StatisticsReporter.statisticsCommon(jPushContextBean.getEvent());
        }
        if (!handleMainJpushContextBean(context, jPushContextBean)) {
            JPushContextBean.ActivityBean activityBean = jPushContextBean.getActivity();
            JPushContextBean.PathBean pathBean;
            // No activity or android path means there is nothing to launch, so an unhandled bean
            // with no path ends silently.
            if (activityBean == null || (pathBean = activityBean.getAndroid()) == null) {
                return;
            }
            String extra = pathBean.getExtra();
            String pathString = pathBean.getPath();
            String type = pathBean.getType();
            try {
                // Class.forName throws for an unknown or null class name; the catch below swallows
                // it, so a bad path simply means no navigation.
                Class clazz = Class.forName(pathString);
                Intent intent = new Intent(context, clazz);
                // The whole bean travels to the target screen under the "object" extra, so the
                // target reads the payload from there.
                intent.putExtra("object", jPushContextBean);
                // NEW_TASK is required because the caller may pass a non-Activity Context;
                // CLEAR_TOP brings an existing instance forward and finishes the activities above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook for handleConfigClick: return true to swallow the click before any conversion or
     * routing.
     */
    public interface ClickInterceptor {
        boolean onClick();
    }

    /**
     * 跳转类型为web，browser，其他跳转需要由jpushactivity选择对应的页面进行跳转
     *
     * @param context
     * @param jPushContextBean
     * @return 是否已处理
     */
    public static boolean handleMainJpushContextBean(final Context context, final JPushContextBean jPushContextBean) {
        // Collects the routing inputs first. The android path's extra, path, type and non-empty
        // mpId take priority, with switchToView standing in for an empty extra and path standing
        // in for an empty url. When the extra is still empty no branch runs and the method returns
        // true, so the caller never tries the reflective launch. Any exception is logged and
        // yields false, which does let the caller fall back.
        try {
            String url = jPushContextBean.getUrl();
            final String imageUrl = jPushContextBean.getImageUrl();
            final String messageId = jPushContextBean.getMessageId();
            // A few branches further down match on switchToView rather than on the resolved extra;
            // they are reached only when the extra is non-empty and no earlier branch matched it.
            final String switchToView = jPushContextBean.getSwitchToView();
            String switchPathType = null;
            String switchPathExtra = null;
            String switchPathPath = null;
            String mpId = jPushContextBean.getMpId();
            final String expectedDate = jPushContextBean.getExpectedDate();
            final String fetalHeartMessage = jPushContextBean.getFetalHeartMessage();
            String data = jPushContextBean.getData();
            JPushContextBean.ActivityBean activity = jPushContextBean.getActivity();
            if (activity != null) {
                JPushContextBean.PathBean pathBean = activity.getAndroid();
                if (pathBean != null) {
                    switchPathExtra = pathBean.getExtra();
                    switchPathPath = pathBean.getPath();
                    switchPathType = pathBean.getType();
                    // The path-level mini-program id wins over the bean-level one only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(pathBean.getMpId())) {
                        mpId = pathBean.getMpId();
                    }
                }
            }
            // Example: a bean with no activity but switchToView "test_strip" ends up with extra
            // "test_strip" and reaches the test_strip branch further down.
            if (TextUtils.isEmpty(switchPathExtra)) {
                switchPathExtra = switchToView;
            }
            if (TextUtils.isEmpty(url)) {
                url = switchPathPath;
            }
            // type 为pop的时候，在消息中心不做消息更新
            if (!("pop".equals(switchPathType) && jPushContextBean.isAllowPop()) && !TextUtils.isEmpty(messageId)) {
                ServerMessageManager.updateMessageInfoToServer(context, jPushContextBean.getMessageId(), 0, true);
            }
            if (!TextUtils.isEmpty(switchPathExtra)) {
                // The pop test comes before every extra value, so a poppable pop goes to
                // MainActivity whatever its extra says, e.g. extra "browser" with type "pop".
                if ("pop".equals(switchPathType) && jPushContextBean.isAllowPop()) {
                    // MainActivity is loaded by name and receives the bean under "object", with
                    // the same flags as the reflective fallback.
                    Class clazz = Class.forName("com.jalnolor.shecare.main.MainActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.putExtra("object", jPushContextBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if ("web".equals(switchPathExtra)) {
                    if (!TextUtils.isEmpty(url)) {
                        int result = ShopUtil.handleUrl(url);
                        // Any ShopUtil.handleUrl result from 1 to 5 hands the url to
                        // ShopUtil.handleShop; other results fall through to the prefix checks.
                        if (result == 1 || result == 2 || result == 3 || result == 4 || result == 5) {
                            ShopUtil.handleShop(context, url);
                        } else if (url.contains(WebUrls.getShopPreUrl())) {// 商城连接
                            // Shop urls switch the main screen's market tab. If the message list
                            // is the host it is closed so the tab change is visible.
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                            if (context instanceof MessageActivity) ((MessageActivity) context).finish();
                        } else if (url.contains("renderKnowledgeLabelList")) {// 知识列表
                            // This branch and the final else make the same call, so the
                            // knowledge-list check does not change the outcome here.
                            RouteNavigator.go("/app/jpush/web", "url", url, "messageId", messageId);
                        } else {
                            RouteNavigator.go("/app/jpush/web", "url", url, "messageId", messageId);
                        }
                    }
                } else if ("knowledge".equals(switchPathExtra) ||
                        "knowledge_login".equals(switchPathExtra) || "knowledge_login_10_cycles".equals(switchPathExtra)) {// 资讯
                    if (!TextUtils.isEmpty(url)) {
                        if ("knowledge_login".equals(switchPathExtra) || "knowledge_login_10_cycles".equals(switchPathExtra)) {
                            url = WebUrls.setValueByName(url, "authToken", AppSessionState.getInstance().getRealAuthToken());
                        }
                        // The auth token is added before the shop check, so shop urls in login
                        // variants also carry it.
                        int result = ShopUtil.handleUrl(url);//拦截商城连接
                        if (result == 1 || result == 2 || result == 3 || result == 4 || result == 5) {
                            ShopUtil.handleShop(context, url);
                            return true;
                        } else if (url.contains(WebUrls.getShopPreUrl())) {// 商城连接
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                            if (context instanceof MessageActivity) ((MessageActivity) context).finish();
                            return true;
                        } else if (url.contains("renderKnowledgeLabelList")) {// 知识列表
                            // Knowledge-list and forum urls open with sharing turned off; other
                            // urls use the route's default.
                            RouteNavigator.go("/app/jpush/web", "url", url, "messageId", messageId, "open_share", false);
                            return true;
                        } else if (url.contains(WebUrls.getBbsUrl())) {
                            RouteNavigator.go("/app/jpush/web", "url", url, "messageId", messageId, "open_share", false);
                        } else {
                            RouteNavigator.go("/app/jpush/web", "url", url, "messageId", messageId);
                        }
                    }
                } else if ("browser".equals(switchPathExtra)) {// 内部浏览器跳转
                    // Unlike "web", the url goes to ShopUtil.handleShop directly, without the
                    // handleUrl code check.
                    ShopUtil.handleShop(context, url);
                } else if ("shecare_market".equals(switchPathExtra)) {// 商城
                    // Scans the app's tracked activities for one whose local class name ends with
                    // "MainActivity".
                    boolean isMain = false;
                    for (int i = 0; i < SheCareApp.activityList.size(); i++) {
                        if (!TextUtils.isEmpty(SheCareApp.activityList.get(i).getLocalClassName()) && SheCareApp.activityList.get(i).getLocalClassName().endsWith("MainActivity")) {
                            isMain = true;
                            break;
                        }
                    }
                    // If the main screen is alive, the tab event lets it show the market.
                    // Otherwise non-shop urls go to the shop handler and shop-prefixed or empty
                    // urls open the buy route.
                    if (isMain) {
                        EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                    } else {
                        if (!TextUtils.isEmpty(url) && !url.contains(WebUrls.getShopPreUrl())) {
                            try {
                                ShopUtil.handleShop(context, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            RouteNavigator.go("/app/shop/buy", "url", url);
                        }
                    }
                    // The message list is closed whenever it is the host, whichever route was
                    // taken above.
                    if (context instanceof MessageActivity) ((MessageActivity) context).finish();
                    return true;
                } else if ("take_photo".equals(switchPathExtra)) {// 测纸－试纸检测
                    // Each take_photo variant opens the smart paper route with its own paperType,
                    // paperTabType and paperTabMode arguments, then closes a hosting
                    // WebPageActivity or TestPaperHelpActivity so that page does not stay beneath
                    // it.
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 1);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_card".equals(switchPathExtra)) {// 测纸－LH加卡片
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 1, "paperTabMode", true);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_hcg".equals(switchPathExtra)) {// 测纸－HCG检测
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 2, "paperTabType", 4);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_hcg_mul_card".equals(switchPathExtra)) {// 测纸－hcg卡片
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 2, "paperTabType", 5);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_hcg_other".equals(switchPathExtra)) {// 测纸－HCG检测-其它试纸
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 2, "paperTabType", 6);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_other".equals(switchPathExtra)) {// 测纸－其它试纸
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 1, "paperTabType", 1);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if ("take_photo_jx".equals(switchPathExtra)) {
                    RouteNavigator.go("/app/auto/smart/paper", "paperType", 1, "paperTabType", 2, "paperTabMode", true);
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).finish();
                    } else if (context instanceof TestPaperHelpActivity) {
                        ((TestPaperHelpActivity) context).finish();
                    }
                } else if (TextUtils.equals(switchPathExtra, "vipMall")) { // 跳转vip商城
                    // Shows the market tab like "shecare_market", but without the main-screen
                    // check or the shop fallbacks.
                    EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                } else if (TextUtils.equals(switchPathExtra, "vipAnalysis")) {// 跳转VIP智能分析
                    RouteNavigator.go("/app/test/paper/help", "testPaperType", "intelligent_analysis");
                } else if (TextUtils.equals(switchPathExtra, "vipTemLine")) {// 跳转高级体温曲线
                    EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                } else if (TextUtils.equals(switchPathExtra, "vipPopWechat")) {
                    // "vipPopWechat" and "vipCoachVideo" make the same call: the husband share
                    // page with the push's imageUrl and the open animation.
                    RouteNavigator.goWithAnim(context, "/app/share/husband", "imageUrl", imageUrl, R.anim.activity_open, R.anim.activity_self_anim);
                } else if (TextUtils.equals(switchPathExtra, "vipPopHusband")) {// 跳转老公分享页面
                    // With no cached husband ad, navigation and the hint reset happen only after
                    // the WeChat QR observable emits; the emitted value is not used here.
                    if (TextUtils.isEmpty(AppSessionState.getInstance().getHusbandAd())) {
                        WechatServiceApi.qrObservable().subscribe(new RxConsumer<String>() {
                            @Override
                            public void accept(String husbandAd) throws Exception {
                                RouteNavigator.goWithAnim(context, "/app/share/husband", R.anim.activity_open, R.anim.activity_self_anim);
                                HintHelper.resetHintState(true);
                            }
                        });
                    } else {
                        RouteNavigator.goWithAnim(context, "/app/share/husband", R.anim.activity_open, R.anim.activity_self_anim);
                        HintHelper.resetHintState(true);
                    }
                } else if (TextUtils.equals(switchPathExtra, "vipCoachVideo")) {
                    RouteNavigator.goWithAnim(context, "/app/share/husband", "imageUrl", imageUrl, R.anim.activity_open, R.anim.activity_self_anim);
                } else if (TextUtils.equals(switchPathExtra, "feedback_10_cycles")) {// 跳转十月保贝意见反馈
                    RouteNavigator.go("/app/about/feedback", "fromFlag", "十月保贝");
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_bind")) {// 跳转胎心绑定
                    RouteNavigator.go("/app/device/choose/device_txy", "targetDeviceType", 6);
                } else if (TextUtils.equals(switchPathExtra, "thermometer_bind")) {// 跳转体温绑定
                    RouteNavigator.go("/app/device/choose", "type", "bindThermometer");
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_guide")) {// 跳转胎心指导页面
                    // Uses the home calendar's current day of cycle and treats missing details or
                    // day 0 as day 1. For example dayOfCycle 0 gives 1 and 17 gives 17; the day is
                    // formatted into the guide url template.
                    CalendarDay.DayDetails dayDetails = CalendarResolve.homeCalendarModel(context).getDetailsData();//当前日
                    int day = 1;
                    if (dayDetails != null) {
                        day = dayDetails.dayOfCycle;
                        if (day == 0) {
                            day = 1;
                        }
                    }
                    RouteNavigator.go("/app/txy/guide", "url", String.format(WebUrls.fetal_heart_guide(), day + ""));
                } else if (TextUtils.equals(switchPathExtra, "hcg_test")) {// hcg检测页面
                    RouteNavigator.go("/app/hcg_blood_test");
                } else if (TextUtils.equals(switchPathExtra, "back_home")) {// 返回首页
                    // Posts the home tab event, then routes to the main screen.
                    EventBus.getDefault().post(new ChangeTabEvent("home"));
                    RouteNavigator.go("/app/main");
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_record")) {// 记录单次胎心数据
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).supportFinishAfterTransition();
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_record_list")) {// 胎心历史列表
                    // Routes to main first, so the history list opens on top of it.
                    RouteNavigator.go("/app/main");
                    RouteNavigator.go("/app/txy/history_list");
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_share")) {// 分享胎心
                    // Forwards the push's switchToView through SwitchViewEventBus; the subscriber
                    // decides what to show.
                    SwitchViewEventBus switchViewEventBus = new SwitchViewEventBus();
                    switchViewEventBus.setSwitchView(jPushContextBean.getSwitchToView());
                    EventBus.getDefault().post(switchViewEventBus);
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_start") || TextUtils.equals(switchPathExtra, "fetal_heart_end")) {// 胎心开始/结束
                    // Start/end forward the switchToView plus the audio, continued and signal
                    // times and the max/min values taken from the push.
                    SwitchViewEventBus switchViewEventBus = new SwitchViewEventBus();
                    switchViewEventBus.setSwitchView(jPushContextBean.getSwitchToView());
                    switchViewEventBus.setFetalHeartAudioTime(jPushContextBean.getFetalHeartAudioTime());
                    switchViewEventBus.setFetalHeartContinuedTime(jPushContextBean.getFetalHeartContinuedTime());
                    switchViewEventBus.setFetalHeartSignalTime(jPushContextBean.getFetalHeartSignalTime());
                    switchViewEventBus.setFetalHeartMax(jPushContextBean.getFetalHeartMax());
                    switchViewEventBus.setFetalHeartMin(jPushContextBean.getFetalHeartMin());
                    EventBus.getDefault().post(switchViewEventBus);
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_expected_date")) {// 修改预产期
                    // Fetches pregnancy info on the io scheduler, then builds the ExpectedDateCalc
                    // range on the main thread from session values. Times are treated as seconds,
                    // 86400 per day.
                    ShecareServerHelper.expectedObservable(context).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new RxConsumer<PregnancyInfo>() {
                                @Override
                                public void accept(PregnancyInfo item) throws Exception {
                                    ExpectedDateUpdateActivity.ExpectedDateCalc expectedDateCalc = new ExpectedDateUpdateActivity.ExpectedDateCalc();
                                    long lastMen = AppSessionState.getInstance().getLastConfirmMens();
                                    long expectTime = AppSessionState.getInstance().getPreProductEndTime();
                                    int pregStatus = AppSessionState.getInstance().getPregAlStatus();
                                    // Status 0 path: the due date is the last confirmed period
                                    // plus average period length + 251 days. For example an
                                    // average of 28 gives 279 days after the last period. The
                                    // picker range is 1 to 279 with default 251.
                                    if (pregStatus == 0) {    //孕前
                                        long daySec = AppSessionState.getInstance().getAveragePeriodLen() + 251; //平均周期天数+251
                                        expectTime = lastMen + (daySec * 86400); //预产期
                                        // Both arms set the same range; the last confirmed period
                                        // is stored on the calc only when it is positive.
                                        if (lastMen > 0) {  //有完全生理期
                                            expectedDateCalc.setStartValue(1);
                                            expectedDateCalc.setEndValue(279);
                                            expectedDateCalc.setDefaultValue(251);
                                            expectedDateCalc.setLastConfirmMensToSecond(lastMen);  //最后一次确认月经期
                                        } else {
                                            expectedDateCalc.setStartValue(1);
                                            expectedDateCalc.setEndValue(279);
                                            expectedDateCalc.setDefaultValue(251);
                                        }
                                        if (expectTime > 0) {  //预产期
                                            expectedDateCalc.setPreProductDate(DateUtils2.getSimpleDate(expectTime));
                                        }
                                    } else {                      //怀孕后
                                        // Any non-zero status path. With no stored due date, the
                                        // range end grows by the days elapsed since the last
                                        // period while that period plus 279 days is still more
                                        // than one day ahead. Example: a last period 30 days ago
                                        // gives endValue 279 + 30 = 309 and a due date 279 days
                                        // after that period.
                                        long today = DateUtils2.getToday12Sec();

                                        int defaultValue = 279;
                                        int endValue = 279;
                                        if (expectTime <= 0) {
                                            long startDate = lastMen;
                                            if (startDate > 0 && startDate + (279 * 86400) > today + 86400) {
                                                endValue = 279 + (int) (Math.abs(today - startDate) / 86400);
                                            } else {
                                                startDate = today;
                                            }
                                            expectTime = startDate + (279 * 86400);    //预产期
                                        } else {
                                            // A stored due date sets the default to its distance
                                            // from today in whole days, e.g. 100 days ahead gives
                                            // 100.
                                            defaultValue = (int) (Math.abs(expectTime - today) / 86400);
                                        }
                                        expectedDateCalc.setStartValue(1);
                                        expectedDateCalc.setEndValue(endValue);
                                        expectedDateCalc.setDefaultValue(defaultValue);
                                        if (expectTime > 0) {  //预产期
                                            expectedDateCalc.setPreProductDate(DateUtils2.getSimpleDate(expectTime));
                                        }
                                    }

                                    // saveExpectedDate replaces the preProductDate computed above
                                    // with the push's expectedDate string before sending.
                                    saveExpectedDate(context, expectedDate, expectedDateCalc);
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    Logger.i("出现异常:" + t.getMessage());
                                }
                            });
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_monitor")) {// 胎心监测
                    // Closes a hosting web page with its shared-element transition, then switches
                    // to the home_txy tab.
                    if (context instanceof WebPageActivity) {
                        ((WebPageActivity) context).supportFinishAfterTransition();
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_record_monitor")) {// 记录监测
                    // If the session's monitor service status is not 1, the status is refreshed
                    // first; MainActivity starts and the home_fhm tab event is posted only once
                    // that call emits. Errors are logged and nothing opens.
                    if (AppSessionState.getInstance().getMonitorServiceStatus() != 1) {
                        UserInfoResolve.appMonitorInfoStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean isMonitorSericeFlag) throws Exception {
                                context.startActivity(new Intent(context, MainActivity.class));
                                EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.i("出现异常:" + throwable.getMessage());
                            }
                        });
                    } else {
                        context.startActivity(new Intent(context, MainActivity.class));
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    }
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_skip")) {// 不绑定跳过
                    // Confirmation dialog: cancel only closes a hosting web page, while confirm
                    // closes it and also saves the "fetal_heart_skip" preference as true.
                    new AlertDialogBuilder(context).builder()
                            .setTitle(context.getString(R.string.warm_prompt))
                            .setMsg(context.getString(R.string.fetal_heart_skip_hint))
                            .setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context instanceof WebPageActivity) {
                                        ((WebPageActivity) context).supportFinishAfterTransition();
                                    }
                                }
                            })
                            .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context instanceof WebPageActivity) {
                                        ((WebPageActivity) context).supportFinishAfterTransition();
                                    }
                                    AppSessionState.getInstance().saveUserPreference("fetal_heart_skip", true);
                                }
                            }).show();
                } else if (TextUtils.equals(switchPathExtra, "fetal_heart_log")) {// logger显示
                    // Only writes the push's fetal heart message to the debug log.
                    Logger.d(fetalHeartMessage);
                } else if (TextUtils.equals(switchPathExtra, "openCSQRCode")) {// 打开客服二维码
                    // Because url already defaults to the path, preferring the path here matters
                    // only when both are set and differ.
                    UserInfoResolve.openMiniProgram(context, TextUtils.isEmpty(switchPathPath) ? url : switchPathPath, mpId);
                } else if (TextUtils.equals(switchPathExtra, "openCSQRCodeWithUnionId")) {// 打开客服二维码
                    // Same target choice as "openCSQRCode", but goes through the union-id check
                    // and optional confirmation dialog.
                    handleUnionIdOpenMiniProgram(context, TextUtils.isEmpty(switchPathPath) ? url : switchPathPath, mpId);
                } else if (TextUtils.equals(switchPathExtra, "testTempClock") || TextUtils.equals(switchPathExtra, "testTempClockReplace")) {// 打开测温闹钟
                    // Both clock variants pass the url's "s" parameter as the source.
                    UserInfoResolve.openTestTempClock(context, WebUrls.getValueByName(url, "s"), null);
                } else if ("pregnant_in_9_cycles".equals(switchPathExtra) || "pregnant_in_10_cycles".equals(switchPathExtra)) {
                    EventBus.getDefault().post(new ChangeTabEvent("pregnant_in_9_cycles"));
                } else if ("callPregnancyMaster".equals(switchPathExtra)) { //召唤大师
                    String masterSource = jPushContextBean.getSource();
                    // An empty source falls back to "H5".
                    UserInfoResolve.openPregnancyMaster(context, TextUtils.isEmpty(masterSource) ? "H5" : masterSource, null);
                } else if (TextUtils.equals(switchPathExtra, "openVipDetail")) {   //会员详情
                    String source = jPushContextBean.getSource();
                    // An empty source falls back to "MY".
                    RouteNavigator.openWeb(WebUrls.getVipDetail(TextUtils.isEmpty(source) ? "MY" : source));
                } else if (TextUtils.equals(switchPathExtra, "openVipScan")) {//扫码开通vip
                    RouteNavigator.go("/app/vip/scan_vip_code");
                } else if (TextUtils.equals(switchPathExtra, "record_bbt")) {// 记录体温
                    // Loads the bound thermometers off the main thread. An empty list opens manual
                    // entry and a non-empty one opens the measurement record; a failure also opens
                    // manual entry.
                    HardwareManager.obtainThermometerObservable(context).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new RxConsumer<List<HardwareInfo>>() {
                                @Override
                                public void accept(List<HardwareInfo> list) throws Exception {
                                    if (list.isEmpty()) {
                                        // 跳转手动记录页
                                        RouteNavigator.go("/app/bbt/record/detail");
                                    } else { // 跳转测量记录页
                                        RouteNavigator.go("/app/bbt/record");
                                    }
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.i("绑定设备列表出现异常:" + throwable.getMessage());
                                    RouteNavigator.go("/app/bbt/record/detail");// 跳转手动记录页
                                }
                            });
                } else if (TextUtils.equals(switchPathExtra, "record_baby_heart")) {// 记录胎心
                    RouteNavigator.go("/app/b_ultra/baby_heart");
                    // Closes the host only when it is a WebPageActivity or TestPaperHelpActivity;
                    // the same rule follows each route and tab post below.
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if (TextUtils.equals(switchPathExtra, "open_invite_friends")) {// 我的-邀请好友
                    RouteNavigator.go("/app/my/invite");
                } else if (TextUtils.equals(switchPathExtra, "invite_friends")) {// 跳转邀请好友活动页面
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.inviteActivityRuleUrl, "open_share", false);
                } else if (TextUtils.equals("pregnant_guide_course", switchToView)) {// 孕教课程
                    RouteNavigator.go("/app/course/pregnant_guide");
                } else if (TextUtils.equals("coachPregnancy", switchToView) || TextUtils.equals("consultAction", switchToView)) { // 点击咨询跳转小程序
                    handleUnionIdOpenMiniProgram(context, WebUrls.getKefuPath());
                } else if (TextUtils.equals(switchPathExtra, "record_yunnang")) {   // b超 记录孕囊
                    RouteNavigator.go("/app/b_ultra/yunnang");
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_lh_other".equals(switchPathExtra)) { // 测纸 lh
                    // Each test-strip extra posts its own ChangeTabEvent name and numeric code for
                    // the main screen to interpret, except the FSH paper-box case, which opens its
                    // route directly.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 1));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_hcg_other".equals(switchPathExtra)) { // 测纸 hcg
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 6));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("addOtherLH".equals(switchPathExtra)) {
                    EventBus.getDefault().post(new ChangeTabEvent("addOtherLH", 1));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_hcg_paper_box".equals(switchPathExtra)) { // 测纸 接试纸盒 hcg
                    EventBus.getDefault().post(new ChangeTabEvent("switch_test_strip", 11));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_lh_paper_box".equals(switchPathExtra)) { // 测纸 接试纸盒 lh
                    EventBus.getDefault().post(new ChangeTabEvent("switch_test_strip", 8));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_fsh_paper_box".equals(switchPathExtra)) { // 测纸 接试纸盒 fsh
                    RouteNavigator.goWithAnim(context, "/app/connect/paper_box", "paperTabType", Integer.valueOf(12), R.anim.activity_open, R.anim.activity_self_anim);
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_hcg_paper_box_jjjj".equals(switchPathExtra)) { // 测纸 接试纸盒
                    EventBus.getDefault().post(new ChangeTabEvent("switch_test_strip", 9));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("test_strip_fsh_paper".equals(switchPathExtra)) {   // Fsh
                    EventBus.getDefault().post(new ChangeTabEvent("switch_test_strip", 7));
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity) {
                        ((Activity) context).finish();
                    }
                } else if ("shecare_charts".equals(switchToView)) { // 图表页面
                    EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                } else if ("shecare_charts_doctor".equals(switchToView)) { // 医生图表页面
                    openChartsDoctor(null);
                } else if ("test_strip".equals(switchToView)) { // 试纸页面
                    // Session status 3 sends the test_strip tab event with code 5; any other
                    // status sends it with no code.
                    int status = AppSessionState.getInstance().getStatus();
                    if (status == 3) {
                        EventBus.getDefault().post(new ChangeTabEvent("test_strip", 5));
                    } else {
                        EventBus.getDefault().post(new ChangeTabEvent("test_strip"));
                    }
                } else if (TextUtils.equals(switchPathExtra, "openKnowledge")) {   // 打开更多知识
                    RouteNavigator.go("/app/more_content");
                } else if (TextUtils.equals(switchPathExtra, "openBaike")) {   // 打开百科
                    RouteNavigator.go("/app/baike_content");
                } else if (TextUtils.equals(switchPathExtra, "openTool")) {   // 打开工具
                    RouteNavigator.go("/app/tool_content");
                } else if (TextUtils.equals(switchPathExtra, "openAmh")) {// 打开AMH页面
                    RouteNavigator.go("/app/amh/list");
                } else if (TextUtils.equals(switchPathExtra, "openBUltra")) {// 打开B超
                    RouteNavigator.go("/app/b_ultra");
                } else if (TextUtils.equals(switchPathExtra, "openSexHormone")) {// 打开性激素
                    RouteNavigator.go("/app/hormone");
                } else if (TextUtils.equals(switchPathExtra, "openSperm")) {// 打开精子列表
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 14));
                } else if (TextUtils.equals(switchPathExtra, "openMensAnalysis")) {// 经期分析报告
                    // Opens the analysis gate for today's date.
                    openMensAnalysis(context, DateUtils2.getSimpleDate());
                } else if (TextUtils.equals(switchPathExtra, "video-v2") || TextUtils.equals(switchPathExtra, "video")) {// 视频
                    // The push's data field is parsed as a forum article; a parse failure is
                    // printed and leaves the bean null.
                    ShowArticleInfo.ForumsBean articeBean = null;
                    try {
                        articeBean = new Gson().fromJson(data, ShowArticleInfo.ForumsBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A url from the push wins; the article's url is used only when the push url
                    // is empty.
                    if (TextUtils.isEmpty(url)) {
                        if (articeBean != null) {
                            url = articeBean.getUrl();
                        }
                    }
                    // Starts WebPageActivity directly with the url, sharing off and the article
                    // bean, without going through RouteNavigator.
                    Intent shareIntent = new Intent(context, WebPageActivity.class);
                    shareIntent.putExtra("url", url);
                    shareIntent.putExtra("open_share", false);
                    shareIntent.putExtra("bean", articeBean);
                    context.startActivity(shareIntent);
                } else if (TextUtils.equals(switchPathExtra, "shecare_charts_doctor_share")) { // 医生分析分享
                    shareChartsDoctor(false);
                } else if (TextUtils.equals(switchPathExtra, "shecare_charts_doctor_hor_share")) {
                    shareChartsDoctor(true);
                } else if (TextUtils.equals(switchPathExtra, "vipPaySuccess")) { //vip支付成功
                    // Replays the action stored by a VIP-gated helper before payment. If the
                    // session is not yet VIP, the user status is refreshed first so the replayed
                    // action passes its VIP check. The replay runs the full handleJpushContextBean
                    // path, and the stored bean is then cleared so it cannot repeat.
                    final JPushContextBean backBean = AppSessionState.getInstance().getShowBackViewData();
                    if (backBean != null) {
                        if (!AppSessionState.getInstance().isNewVip1()) {
                            UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
                                @Override
                                public void accept(AppConfigInfoResp item) throws Exception {
                                    RouteNavigator.go("/app/main");
                                    handleJpushContextBean(context, backBean);
                                    AppSessionState.getInstance().setShowBackViewData(null);
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    Logger.i("出现异常:" + t.getMessage());
                                }
                            });
                        } else {
                            RouteNavigator.go("/app/main");
                            handleJpushContextBean(context, backBean);
                            AppSessionState.getInstance().setShowBackViewData(null);
                        }
                    }
                    // The hosting web, help or shop page closes whether or not there was anything
                    // to replay.
                    if (context instanceof WebPageActivity || context instanceof TestPaperHelpActivity || context instanceof ShopActivity) {
                        ((Activity) context).finish();
                    }
                } else if (TextUtils.equals(switchPathExtra, "recordMens")) { // 记录月经跳转
                    RouteNavigator.go("/app/record/mens", "date", DateUtils2.getSimpleDate());
                } else if (TextUtils.equals(switchPathExtra, "skipExchange")) {//跳过排卵日确认
                    // The three exchange extras only post their own ChangeTabEvent; the subscriber
                    // performs the action.
                    EventBus.getDefault().post(new ChangeTabEvent("skipExchange"));
                } else if (TextUtils.equals(switchPathExtra, "successExchange")) {//切换排卵日确认为当前日期
                    EventBus.getDefault().post(new ChangeTabEvent("successExchange"));
                } else if (TextUtils.equals(switchPathExtra, "kefuExchange")) {//跳转到客服
                    EventBus.getDefault().post(new ChangeTabEvent("kefuExchange"));
                } else if (TextUtils.equals(switchPathExtra, "openReproductiveReport")) {  // 跳转生殖健康报告
                    RouteNavigator.go("/app/record/reproductive");
                } else if (TextUtils.equals(switchPathExtra, "openCustomerServiceChat")) {  // 客服聊天窗口
                    UserInfoResolve.openCustomerServiceChat(context, url);
                } else {

                    // No extra matched, so the caller may start the path's activity by class name.
                    return false;
                }
            }
            // Reached by every matched branch and also when the extra is empty.
            return true;
        } catch (Exception e) {
            // Any exception in routing is logged and reported as unhandled.
            Logger.i("出现异常:" + e.getMessage());
        }
        return false;
    }

    /**
     * 跳转经期分析报告
     *
     * @param context
     * @param date
     */
    public static void openMensAnalysis(final Context context, final String date) {
        // Non-VIP users see the example page, and a replay bean with extra "openMensAnalysis" is
        // stored so a later "vipPaySuccess" reopens this check.
        if (!AppSessionState.getInstance().isNewVip1()) {    //非会员
            RouteNavigator.openWeb(WebUrls.getVipExample(5, "APP_MENS_ANALYSIS_REPORT"));
            AppSessionState.getInstance().setShowBackViewData(new JPushContextBean("openMensAnalysis"));
        } else {
            // Loads the cycle data for the session's user and copies every cycle into a list. The
            // no-period flag clears only if at least one cycle has type 1.
            CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
            ArrayList<CycleData.CyclesBean> list = new ArrayList<>();
            boolean isNoMens = true;
            if (null != cycleData && null != cycleData.getCycles() && !cycleData.getCycles().isEmpty()) {
                List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                for (int i = 0; i < cycles.size(); i++) {
                    CycleData.CyclesBean cyclesBean = cycles.get(i);
                    list.add(cyclesBean);
                    if (cyclesBean.getType() == 1) {
                        isNoMens = false;
                    }
                }
            }
            // With no such cycle, a dialog is shown: cancel does nothing, while confirm opens
            // period recording at the given date and sends an analytics event.
            if (isNoMens) {// 无月经数据
                new AlertDialogBuilder(context).builder()
                        .setTitle(context.getString(R.string.warm_prompt))
                        .setMsg(context.getString(R.string.analysis_no_mens_tips), 3)
                        .setNegativeButton(context.getString(R.string.cancel), context.getResources().getColor
                                (R.color.color_999999), R.drawable.left_operate_bg, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(context.getString(R.string.go_record_mens), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RouteNavigator.go("/app/record/mens", "date", date);
                                MobclickAgent.onEvent(context, "kAppMethod_UM_CRMensAdd");
                            }
                        }).show();
            } else {
                // ArrayList is Serializable, so the copied cycles can travel as the "bean"
                // argument.
                RouteNavigator.go("/app/record/mens_analysis", "bean", (Serializable) list);
            }
        }
    }

    /**
     * Puts perProductDate into the calc, then sends the calc's confinement start and due date with
     * the session's pregnancy status and 1 to the server. Success is ignored and errors are only
     * logged.
     */
    private static void saveExpectedDate(final Context context, String perProductDate, final ExpectedDateUpdateActivity.ExpectedDateCalc expectedDateCalc) {
        if (expectedDateCalc != null) {
            expectedDateCalc.setPreProductDate(perProductDate);
        }
        Logger.d("修改孕期时间:" + DateUtils2.getSimpleDate(0) + "-" + perProductDate);
        ShecareServerHelper.saveExpectedDateInfo(context, expectedDateCalc.getConfinementStart(), expectedDateCalc.getPreProductDate(), AppSessionState.getInstance().getPregAlStatus(), 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean item) throws Exception {

            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                Logger.i("出现异常:" + t.getMessage());
            }
        });
    }

    /**
     * Non-VIP users get the example page and a stored replay bean for "shecare_charts_doctor"; VIP
     * users open the horizontal chart route with chart_type 2. The statistic is reported only for
     * a non-empty event, so the dispatcher's call with null reports nothing.
     */
    public static void openChartsDoctor(String statisticsEvent) {
        if (!AppSessionState.getInstance().isNewVip1()) {
            RouteNavigator.openWeb(WebUrls.getVipExample(2, "APP_SHARE_CHART_DOCTOR"));
            AppSessionState.getInstance().setShowBackViewData(new JPushContextBean("shecare_charts_doctor"));
        } else {
            RouteNavigator.go("/app/horizontal/health", "chart_type", 2);
        }
        if (!TextUtils.isEmpty(statisticsEvent)) {
            StatisticsReporter.statisticsCommon(statisticsEvent);
        }
    }

    /**
     * The non-VIP replay bean uses extra "knowledge" with the report list url, so after payment
     * the dispatcher's knowledge branch opens the same list a VIP user gets. The source is
     * reported in both cases.
     */
    public static void openVipReport(String source) {
        if (!AppSessionState.getInstance().isNewVip1()) {    //非会员
            RouteNavigator.openWeb(WebUrls.getVipExample(0, source));
            AppSessionState.getInstance().setShowBackViewData(new JPushContextBean("knowledge", WebUrls.getVipReportListUrl(0, source)));
        } else {
            RouteNavigator.openWeb(WebUrls.getVipReportListUrl(0, source));
        }
        StatisticsReporter.statisticsCommon(source);
    }

    /**
     * Non-VIP users get the example page and a replay bean naming the matching share extra. VIP
     * users are brought to the chart: horizontal opens the horizontal health screen unless it is
     * already in the foreground, and vertical switches to the charts tab.
     */
    public static void shareChartsDoctor(final boolean isHor) {
        if (!AppSessionState.getInstance().isNewVip1()) {
            RouteNavigator.openWeb(WebUrls.getVipExample(2, "APP_SHARE_CHART_DOCTOR"));
            AppSessionState.getInstance().setShowBackViewData(new JPushContextBean(isHor ?
                    "shecare_charts_doctor_hor_share" : "shecare_charts_doctor_share"));
        } else {
            if (isHor) {
                Activity topActivity = App.getInstance().getForegroundActivity();
                // With no foreground activity reported, the horizontal route is not opened.
                if (topActivity != null && !(topActivity instanceof HorizonHealthActivity)) {
                    RouteNavigator.go("/app/horizontal/health", "chart_type", 2);
                }
            } else {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
            // The share event is posted 500 ms later through a Handler on the calling thread's
            // looper, after the navigation above has been issued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new BackTypeEventBus(2));
                }
            }, 500);
        }
        StatisticsReporter.statisticsCommon("APP_SHARE_CHART_DOCTOR");
    }

    /**
     * Delegates with an empty mini-program id, so the confirmation-dialog path can apply.
     */
    public static void handleUnionIdOpenMiniProgram(Context context, String url) {
        handleUnionIdOpenMiniProgram(context, url, "");
    }

    /**
     * The confirmation path applies only for an Activity host, an empty or placeholder
     * mini-program id, and a url under the customer-service QR page. Everything else goes straight
     * to the union-id check.
     */
    public static void handleUnionIdOpenMiniProgram(Context context, String url, String mpId) {
        if (context instanceof Activity && (TextUtils.isEmpty(mpId) || TextUtils.equals(mpId, "YOUR_MINI_PROGRAM_ID")) &&
                !TextUtils.isEmpty(url) && url.startsWith("/paper/pages/csqrcode/main?")) {
            handleMaster((Activity) context, url, mpId);
        } else {
            checkUnionIdOpenMiniProgram(context, url, mpId);
        }
    }

    /**
     * When the url is the customer-service QR page, friend flag 0 together with master type 2
     * opens the chat window directly and shows no dialog.
     */
    public static void handleMaster(final Activity activity, final String url, final String mpId) {
        boolean isConfirm = false; // true 按钮显示"去咨询"，false 显示"去添加"
        if (!TextUtils.isEmpty(url) && url.contains("paper/pages/csqrcode/main")) {
            if (AppSessionState.getInstance().getQwFriendFlag() == 0 && AppSessionState.getInstance().getMasterType() == 2) {
                UserInfoResolve.openCustomerServiceChat(activity, null);
                return;
            }
        }
        // The flag only changes the dialog's button label; confirming always continues to the
        // union-id check, and cancel does nothing.
        if (AppSessionState.getInstance().getQwFriendFlag() == 1 || (url.contains("type=kefu") && AppSessionState.getInstance().getKefuFlag() == 1)) {
            isConfirm = true;
        }
        AlertDialogBuilder.showConfirmDialog(activity, activity.getString(R.string.warm_prompt), "即将打开晴禾官方小程序，\n请放心添加，晴禾官方企业微信",
                isConfirm ? "去咨询" : "去添加", activity.getString(R.string.cancel), new AlertDialogBuilder.ConfirmCallback() {

                    @Override
                    public void ok() {
                        checkUnionIdOpenMiniProgram(activity, url, mpId);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * With no stored WeChat union id and an Activity host, WeChat binding runs first and the mini
     * program opens only on success. A non-Activity host, or an existing union id, opens it
     * directly.
     */
    public static void checkUnionIdOpenMiniProgram(final Context context, final String url, final String mpId) {
        if (TextUtils.isEmpty(AppSessionState.getInstance().getWeChatUnionId()) && (context instanceof Activity)) { //校验有没有绑定UnionId
            UserInfoResolve.doBind((Activity) context, SHARE_MEDIA.WEIXIN, new ThirdPartyAccountContract.ThirdPartyAccountView() {
                @Override
                public void onSuccess(int code) {
                    UserInfoResolve.openMiniProgram(context, url, mpId);
                }

                @Override
                public void showError(int errorCode) {
                    // Error code 276 shows the bind-failure text; other codes show ResultCode's
                    // message.
                    if (errorCode == 276) {
                        ToastUtils2.show(context, context.getString(R.string.bind_wx_fail));
                    } else {
                        ToastUtils2.show(context, ResultCode.getMessage(errorCode));
                    }
                }
            });
        } else {
            UserInfoResolve.openMiniProgram(context, url, mpId);
        }
    }

    /**
     * Builds the android path from switchToView alone, replacing whatever path the payload had.
     * Unknown values produce a path only when there is a url or image url, and otherwise return
     * null.
     */
    public static JPushContextBean.ActivityBean parseJpushAcitivtyBean(final JPushContextBean jPushContextBean) {
        JPushContextBean.ActivityBean activityBean = null;
        final String switchToView = jPushContextBean.getSwitchToView();
        // "browser", "pop" and "shecare_market" all get type "pop", so a bean that allows pops is
        // sent to MainActivity by the dispatcher before its extra is examined.
        if ("browser".equals(switchToView)) {// 内部浏览器跳转
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
            pathBean.setType("pop");
            pathBean.setExtra("browser");
            activityBean.setAndroid(pathBean);
        } else if ("pop".equals(switchToView)) {// 弹窗
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.personal.WebPageActivity");
            pathBean.setType("pop");
            pathBean.setExtra("web");
            activityBean.setAndroid(pathBean);
        } else if ("shecare_market".equals(switchToView)) {// 商城
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
            pathBean.setExtra("shecare_market");
            pathBean.setType("pop");
            activityBean.setAndroid(pathBean);
        } else if ("knowledge".equals(switchToView)) {
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.personal.WebPageActivity");
            pathBean.setExtra("web");
            activityBean.setAndroid(pathBean);
        } else if ("notify".equals(switchToView)) { // 跳转公告页面
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.activity.message.MessageActivity");
            pathBean.setExtra("notify");
            activityBean.setAndroid(pathBean);
        } else if ("paperRemind".equals(switchToView) || "paperRemindHcg".equals(switchToView)) { // 推送测纸提醒
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
            if ("paperRemindHcg".equals(switchToView)) {
                pathBean.setExtra("paper_remind_hcg");
            } else {
                pathBean.setExtra("paper_remind");
            }
            activityBean.setAndroid(pathBean);
        } else if ("im_chat".equals(switchToView)) {//客服聊天窗口
            activityBean = new JPushContextBean.ActivityBean();
            JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
            pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
            pathBean.setExtra("im_chat");
            activityBean.setAndroid(pathBean);
        } else {
            // Fallback for other values. For example a url starting with http and switchToView
            // "web" gives WebPageActivity as the path and extra "web". An image url starting with
            // http adds type "pop", and a null switchToView leaves the extra empty, which the
            // dispatcher treats as handled with no navigation.
            if (!TextUtils.isEmpty(jPushContextBean.getUrl()) || !TextUtils.isEmpty(jPushContextBean.getImageUrl())) {
                activityBean = new JPushContextBean.ActivityBean();
                JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
                if (!TextUtils.isEmpty(jPushContextBean.getUrl()) && jPushContextBean.getUrl().startsWith("http")) {
                    pathBean.setPath("com.jalnolor.shecare.personal.WebPageActivity");
                }
                if (!TextUtils.isEmpty(jPushContextBean.getImageUrl()) && jPushContextBean.getImageUrl().startsWith("http")) {
                    pathBean.setType("pop");
                }
                pathBean.setExtra(switchToView);
                activityBean.setAndroid(pathBean);
            }
        }
        return activityBean;
    }
}

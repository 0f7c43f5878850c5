/*
 * Turns push payloads and tab-change events into page selections on the main screen or into
 * standalone routes. handleIntent pulls a JPushContextBean out of an Intent and passes it to
 * handlePushContext, which shows a popup, hands the bean back to the host, or builds a
 * ChangeTabEvent and gives it to the host to publish. dispatch switches on the event's tab name,
 * selects pages through the MainTabHost, falls back to RouteNavigator routes, and logs analytics.
 * Most helpers return false once they have opened a guard page, and dispatch then skips its final
 * full-screen reset. The only state it owns is a CompositeDisposable, which destroy releases.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import babyheart.HeartInfo;

import com.alibaba.fastjson.JSON;
import com.obnovio.sdk.ui.activity.ConnectBleActivity;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.MonitorServiceInputDialog;
import com.jalnolor.shecare.common.util.ScreenUtil;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.personal.device.MyDeviceVersionFhmActivity;
import com.jalnolor.shecare.personal.device.BleFeatureChecker;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.TestStripConfigStore;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/** Single entry for JPush push-context and push-popup tab selection. */
public final class MainTabDispatcher {

    /** Main Activity surface exposed to the dispatcher. */
    public interface MainTabHost {
        boolean isReady();
        void selectHome();
        /**
         * Returns false when no page of that type exists, and callers then route to a standalone
         * page instead.
         */
        boolean selectPageTab(int type);
        /**
         * Callers treat -1 as "no such page".
         */
        int getPageTabIndex(int type);
        void showPageAt(int position);
        void recheckBleFeatures();
        boolean checkBleFeatures();
        void enterOtherBlePage();
        /**
         * May return null, so callers check it before comparing weeks.
         */
        Integer getPregnancyHomeWeek();
        void setPaperTab(int tabFlag);
        void refreshPaperTab();
        void addPaperRecord();
        void showPopInfo(JPushContextBean jPushContextBean);
        void publishTabEvent(ChangeTabEvent event);
        void handleExternalPush(JPushContextBean bean);
        void showPackGiftView();
        /**
         * Used by the shop branch to defer ShopUtil by 500 ms.
         */
        void postDelayed(Runnable runnable, long delayMillis);
    }

    private final Activity activity;
    private final MainTabHost host;
    /**
     * Holds the config request started by the buy button of the paper box dialog.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MainTabDispatcher(Activity activity, MainTabHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void destroy() {
        // Disposing cancels a pending config request so its callbacks stop; under RxJava, later
        // adds to a disposed composite are disposed at once, so the dispatcher should not be
        // reused after this.
        disposables.dispose();
    }

    public void handleIntent(Intent intent) {
        // Intents without extras, or whose "object" extra is not a JPushContextBean, are ignored.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Serializable serializable = intent.getExtras().getSerializable("object");
        if (serializable instanceof JPushContextBean) {
            handlePushContext((JPushContextBean) serializable);
        }
    }

    /**
     * Dispatch a {@link ChangeTabEvent} to the matching page / route.
     */
    public void dispatch(ChangeTabEvent event) {
        if (event == null) {
            return;
        }
        final String tabName = event.getTabName();
        // Events that arrive before the host is ready are dropped, not queued.
        if (TextUtils.isEmpty(tabName) || !host.isReady()) {
            return;
        }

        // The home, calendar and personal branches select a page, then also route to /app/main
        // when UserInfoManager reports the main activity as being in the background.
        if ("home".equals(tabName)) {
            host.selectHome();
            if (UserInfoManager.getInstance().isMainActivityInBg()) {
                RouteNavigator.go("/app/main");
            }
        } else if ("calendar".equals(tabName)) {
            host.selectPageTab(1);
            if (UserInfoManager.getInstance().isMainActivityInBg()) {
                RouteNavigator.go("/app/main");
            }
        } else if ("shecare_market".equals(tabName)) {
            handleShopTab(event);
        } else if ("knowledge".equals(tabName)) {
            RouteNavigator.go("/app/jpush/web", "url", WebUrls.knowledgeRootUrl);
            MobclickAgent.onEvent(activity, "UM_Knowledge");
        } else if ("test_strip".equals(tabName) || "switch_test_strip".equals(tabName) || "addOtherLH".equals(tabName)) {
            // Every early return skips the setFullScreen call at the end.
            if (!handlePaperTab(event, tabName)) {
                return;
            }
        } else if ("paper_remind".equals(tabName) || "paper_remind_hcg".equals(tabName)) {
            handlePaperRemindTab(tabName);
        } else if ("personal".equals(tabName)) {
            host.selectPageTab(6);
            if (UserInfoManager.getInstance().isMainActivityInBg()) {
                RouteNavigator.go("/app/main");
            }
            MobclickAgent.onEvent(activity.getApplicationContext(), "UM_My");
        } else if ("shecare_charts".equals(tabName)) {
            // The charts page is type 3; when the host has no such page, the standalone
            // /app/health route opens instead.
            if (host.selectPageTab(3)) {
                if (UserInfoManager.getInstance().isMainActivityInBg()) {
                    RouteNavigator.go("/app/main");
                }
            } else {
                RouteNavigator.go("/app/health");
            }
        } else if ("im_chat".equals(tabName)) {
            CoachHelper.getInstance(activity).checkCoach();
            MobclickAgent.onEvent(activity, "UM_Message_Remind_Coach");
        } else if ("home_txy".equals(tabName)) {
            if (!handleTxyTab()) {
                return;
            }
        } else if ("home_fhm".equals(tabName)) {
            if (!handleFhmTab()) {
                return;
            }
        } else if ("pregnant_in_9_cycles".equals(tabName)) {
            // The route runs before the gift view is shown.
            RouteNavigator.go("/app/main");
            host.showPackGiftView();
        } else if ("tab_more".equals(tabName)) {
            RouteNavigator.go("/app/more_content");
        } else if (TextUtils.equals("take_device_paper_box_hcg_ld", tabName)) {
            if (!handlePaperBoxLdTab()) {
                return;
            }
        } else if (TextUtils.equals("take_device_paper_box", tabName)
                || TextUtils.equals("take_device_paper_box_lh", tabName)
                || TextUtils.equals("take_device_paper_box_hcg", tabName)
                || TextUtils.equals("take_device_paper_box_fsh", tabName)) {
            if (!handlePaperBoxTab(tabName)) {
                return;
            }
        }

        // Reached by every branch that does not return early, including tab names that match no
        // branch.
        ScreenUtil.setFullScreen(activity, false);
    }

    /**
     * Only shecare_market keeps the push URL; nine other names give an event without one. Any
     * other value, null included, gives null. For example, an extra of "home_fhm" returns null, so
     * that push goes to handleExternalPush instead.
     */
    private static ChangeTabEvent buildTabEvent(String pushAction, String pushUrl) {
        if ("shecare_market".equals(pushAction)) {
            return new ChangeTabEvent(pushAction, pushUrl);
        }
        if ("home".equals(pushAction) || "calendar".equals(pushAction) || "knowledge".equals(pushAction) || "test_strip".equals(pushAction) || "paper_remind".equals(pushAction) || "paper_remind_hcg".equals(pushAction) || "im_chat".equals(pushAction) || "personal".equals(pushAction) || "tab_more".equals(pushAction)) {
            return new ChangeTabEvent(pushAction);
        }
        return null;
    }

    // region push

    void handlePushContext(JPushContextBean jPushContextBean) {
        // A null bean is ignored, while a bean without an activity section goes back to the host
        // as an external push.
        if (jPushContextBean == null) {
            return;
        }
        JPushContextBean.ActivityBean activityBean = jPushContextBean.getActivity();
        if (activityBean == null) {
            host.handleExternalPush(jPushContextBean);
            return;
        }
        JPushContextBean.PathBean androidPath = activityBean.getAndroid();
        // A bean whose activity section has no Android path is dropped without any callback.
        if (androidPath == null) {
            return;
        }
        // A popup needs both isAllowPop and the path type "pop"; if either is missing, the path's
        // extra decides the tab.
        if (jPushContextBean.isAllowPop() && "pop".equals(androidPath.getType())) {
            host.showPopInfo(jPushContextBean);
            return;
        }
        String pushAction = androidPath.getExtra();
        String pushUrl = jPushContextBean.getUrl();
        ChangeTabEvent event = buildTabEvent(pushAction, pushUrl);
        if (event == null) {
            host.handleExternalPush(jPushContextBean);
            return;
        }
        // The event goes to the host rather than straight to dispatch.
        host.publishTabEvent(event);
    }

    // endregion

    // region dispatch helpers

    /** @return false when a guard redirected (caller should stop processing) */
    private boolean handleTxyTab() {
        HeartInfo heartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
        // Guard: with status 3, a known pregnancy week below 8, and no heart record or a record
        // flagged 0, the help page opens instead. For example, status 3, week 6 and no record go
        // to help; week 8 passes the guard.
        if (UserInfoManager.getInstance().getStatus() == 3
                && host.getPregnancyHomeWeek() != null && host.getPregnancyHomeWeek() < 8
                && (heartInfo == null || heartInfo.getBabyHeartFlag() == 0)) {
            RouteNavigator.go("/app/test/paper/help", "url", WebUrls.babyHeartHelpUrl);
            return false;
        }
        // Tries page type 5 first, then the index of page type 8. Only when neither exists does
        // the standalone /app/txy/monitor route open.
        boolean isBabyHeart = host.selectPageTab(5);
        if (!isBabyHeart) {
            int babyHeartPosition = host.getPageTabIndex(8);
            if (babyHeartPosition > -1) {
                host.showPageAt(babyHeartPosition);
                isBabyHeart = true;
            }
        }
        if (isBabyHeart) {
            if (UserInfoManager.getInstance().isMainActivityInBg()) {
                RouteNavigator.go("/app/main");
            }
        } else {
            RouteNavigator.go("/app/txy/monitor");
        }
        // Logged on both the page path and the standalone path, but not after the guard redirect.
        MobclickAgent.onEvent(activity, "UM_TXY");
        return true;
    }

    /** @return false when a guard redirected */
    private boolean handleFhmTab() {
        // Rechecks BLE features before reading device state.
        host.recheckBleFeatures();
        MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
        // Without a bound device or monitor device info, the device version screen opens and the
        // method returns false.
        if (HardwareManager.isBindFhrmDevice(activity) && monitorDeviceInfo != null) {
            // A missing phone or birthday opens an input dialog. Its event posts a fresh home_fhm
            // ChangeTabEvent on the default EventBus, so the flow can run again after input.
            if (TextUtils.isEmpty(monitorDeviceInfo.getTel()) || TextUtils.isEmpty(monitorDeviceInfo.getBirthday())) {
                MonitorServiceInputDialog monitorServiceInputDialog = new MonitorServiceInputDialog(activity, monitorDeviceInfo);
                monitorServiceInputDialog.setEvent(() -> EventBus.getDefault().post(new ChangeTabEvent("home_fhm")))
                        .builder().show();
                return false;
            }
            // Checked in order: status 1 opens the protocol page, status 2 the deposit page, a
            // service status other than 1 the service list. Only then is BLE checked, and a failed
            // BLE check does nothing but still returns true.
            if (monitorDeviceInfo.getStatus() == 1) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmProtocolUrl, "open_share", false);
            } else if (monitorDeviceInfo.getStatus() == 2) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmDepositUrl, "open_share", false);
            } else if (UserInfoManager.getInstance().getMonitorServiceStatus() != 1) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmServiceListUrl, "open_share", false);
            } else if (host.checkBleFeatures()) {
                host.enterOtherBlePage();
                // Starts the connect screen with the device's phone number and the monitoring
                // minutes from UserInfoManager.
                ConnectBleActivity.startActivity(activity, monitorDeviceInfo.getTel(), UserInfoManager.getInstance().getMonitorDeviceMinute());
            }
        } else {
            activity.startActivity(new Intent(activity, MyDeviceVersionFhmActivity.class));
            return false;
        }
        return true;
    }

    /** @return false when a guard redirected */
    private boolean handlePaperBoxLdTab() {
        // The bind check uses the foreground activity, not the activity this dispatcher holds.
        if (!HardwareManager.isBindBoxDeviceLd(App.getInstance().getForegroundActivity())) {
            AlertDialogBuilder ruMaiDialog = new AlertDialogBuilder(activity).builder().setTitle(activity.getString(R.string.warm_prompt)).setMsg(activity.getString(R.string.paper_box_bind_tips))
                    .showCloseButton()
                    .setNegativeButton(activity.getString(R.string.goto_bind), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Device type 11 is passed to the device chooser here, and again to
                            // the connect route below.
                            RouteNavigator.go("/app/device/choose/device_paper_box_ld", "targetDeviceType", 11);
                        }
                    })
                    .setPositiveButton(activity.getString(R.string.go_to_buy), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For MainActivity, beginInteraction returns a runnable that doFinally
                            // runs on success, error or disposal; other activities get a no-op.
                            Runnable r;
                            if (activity instanceof MainActivity) {
                                r = ((MainActivity) activity).getPopupCoordinator().beginInteraction();
                            } else {
                                r = () -> {
                                };
                            }
                            // observeOn moves the result to the main thread so the handler can
                            // start UI from the activity.
                            disposables.add(UserInfoResolve.configJsonObservable("paper_box_shop_cart_config")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(r::run)
                                    .subscribe(new reactive.RxConsumer<AppConfigResp.JsonData>() {
                                        @Override
                                        public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                                            // Only a non-null config with enable set to 1 acts;
                                            // the config is serialized back to a JSON string for
                                            // JpushActionHandler and then reported.
                                            if (jsonData != null && jsonData.getEnable() == 1) {
                                                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(jsonData));
                                                StatisticsReporter.statisticsCommon("APP_PAPER_BOX_LD_SHOP_CART_");
                                            }
                                        }
                                    }, new reactive.RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    }));
                        }
                    });
            ruMaiDialog.show();
            return false;
        }
        // A failed BLE feature check stops here without opening the connect page.
        if (!BleFeatureChecker.checkBleFeatures(App.getInstance().getForegroundActivity())) {
            return false;
        }
        RouteNavigator.goWithAnim(activity, "/app/connect/paper_box_ld", "targetDeviceType", 11, R.anim.activity_open, R.anim.activity_self_anim);
        return true;
    }

    private void handleShopTab(ChangeTabEvent event) {
        String url = event.getUrl();
        // A non-empty URL outside the shop prefix goes to ShopUtil after a 500 ms delay through
        // the host. Any other URL, including an empty one, opens /app/shop/buy with that URL.
        if (!TextUtils.isEmpty(url) && !url.contains(WebUrls.getShopPreUrl())) {
            host.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShopUtil.handleShop(activity, url);
                    } catch (Exception e) {
                        // Failures from ShopUtil are printed and do not reach the caller.
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            RouteNavigator.go("/app/shop/buy", "url", event.getUrl());
        }
        // The shop event is logged on both paths.
        MobclickAgent.onEvent(activity, "UM_Shop");
    }

    /** @return false when the tab flag is not visible and a standalone page was opened */
    private boolean handlePaperTab(ChangeTabEvent event, String tabName) {
        int tabFlag = event.getTabFlag();
        // A flag the strip config does not show opens a standalone page: 14 opens the sperm
        // record, 13 the tmzp record, and any other flag /app/paper with that flag.
        if (!TestStripConfigStore.isVisible(activity, tabFlag)) {
            if (tabFlag == 14) {
                RouteNavigator.go("/app/record/sperm");
            } else if (tabFlag == 13) {
                RouteNavigator.go("/app/record/tmzp");
            } else {
                RouteNavigator.go("/app/paper", "tabFlag", tabFlag);
            }
            return false;
        }
        // When page type 2 exists, the flag is set before refreshPaperTab runs; otherwise
        // /app/paper opens with the same flag.
        if (host.selectPageTab(2)) {
            host.setPaperTab(tabFlag);
            host.refreshPaperTab();
            if ("addOtherLH".equals(tabName)) {
                host.addPaperRecord();
            }
            if (UserInfoManager.getInstance().isMainActivityInBg()) {
                RouteNavigator.go("/app/main");
            }
        } else {
            RouteNavigator.go("/app/paper", "tabFlag", tabFlag);
        }
        return true;
    }

    /** @return false when a guard redirected or the FSH box entry was handled */
    private boolean handlePaperBoxTab(String tabName) {
        // Without a bound box device, the guide opens and the method returns false.
        if (!HardwareManager.isBindBoxDevice(App.getInstance().getForegroundActivity())) {
            RouteNavigator.go("/app/connect/paper_box_guide");
            return false;
        }
        if (!BleFeatureChecker.checkBleFeatures(App.getInstance().getForegroundActivity())) {
            return false;
        }
        // For FSH, the connect page with type 12 opens only when box data and box info exist,
        // hasPaper is 1 and the paper time left is positive. Otherwise the help web page opens.
        // Both paths return false.
        if (TextUtils.equals("take_device_paper_box_fsh", tabName)) {
            if (UserInfoManager.getInstance().getPaperBoxData() == null || UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() == null
                    || UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().getHasPaper() != 1 || UserInfoManager.getInstance().getPaperBoxData().getPaperLeftTime() <= 0) {
                RouteNavigator.openWeb(WebUrls.fshBoxPlanHelpUrl);
            } else {
                RouteNavigator.goWithAnim(activity, "/app/connect/paper_box", "paperTabType", 12, R.anim.activity_open, R.anim.activity_self_anim);
            }
            return false;
        }
        // take_device_paper_box and take_device_paper_box_lh both keep type 8, and the hcg name
        // switches to 9.
        int paperTabType = 8;
        if (TextUtils.equals("take_device_paper_box_hcg", tabName)) {
            paperTabType = 9;
        }
        if (TextUtils.equals("take_device_paper_box_fsh", tabName)) {
            paperTabType = 12;
        }
        RouteNavigator.goWithAnim(activity, "/app/connect/paper_box", "paperTabType", paperTabType, R.anim.activity_open, R.anim.activity_self_anim);
        return true;
    }

    private void handlePaperRemindTab(String tabName) {
        // The result of selectPageTab is ignored, so the flag is set even when page type 2 is
        // absent.
        host.selectPageTab(2);
        if ("paper_remind_hcg".equals(tabName)) {
            // The hcg reminder sets flag 4 and does nothing more; every other reminder sets flag 0
            // and then opens the analysis help page.
            host.setPaperTab(4);
        } else {
            host.setPaperTab(0);
        }
        if (!"paper_remind_hcg".equals(tabName)) {
            // Opens the help page with paperType 1 and reports the LH guide statistic.
            RouteNavigator.go(activity, "/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl(), "paperType", 1, 100);
            StatisticsReporter.statisticsCommon("APP_PAPER_TITLE_MENU_TEST_GUIDE_LH");
        }
    }

    // endregion
}

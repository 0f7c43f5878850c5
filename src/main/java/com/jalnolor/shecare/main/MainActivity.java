/*
 * Hosts the bottom-tab shell of the app: it builds one fragment per page and shows them through a
 * non-swiping ViewPager that is driven by a TabLayout. It also reacts to EventBus messages about
 * device connection, uploads, identity changes and popups. The list of pages comes from
 * computePageTabs, which depends on the user status, and rebuildTabs turns that list into tabs,
 * fragments and the pager adapter. currentPage stores a page id, not a tab position, and
 * getPageTab/getPageTabIndex convert between the two through pageList. Bluetooth work goes to
 * bleController, dialogs to popupManager and popupCoordinator, and routing of intents and
 * ChangeTabEvents to intentRouter through MainPageCallback. onCreate must call initView before
 * initData, because the tab listeners need the views and the top bar to exist already.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.obnovio.sdk.service.ShareBroadcastReceiver;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.activity.txy.fragment.MonitorBLEFragment;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.AlgLoadingEventBus;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxLdDataEvent;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.BottomIndicateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.ForceDismissAllOverlayEventBus;
import com.jalnolor.shecare.base.eventbus.ForegroundEvent;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.base.eventbus.OvulationChangeEventBus;
import com.jalnolor.shecare.base.eventbus.PregMessageRemindEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import com.jalnolor.shecare.base.eventbus.VipResultEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.AlarmService;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.dialog.TempGuideDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseDate;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordChange;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForUnbindMsg;
import com.jalnolor.shecare.common.floatview.PaperBoxFloatingView;
import com.jalnolor.shecare.common.floatview.PaperFloatingMagnetView;
import com.jalnolor.shecare.common.util.ResponseStatus;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.ShareResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.contract.BleContract;
import com.jalnolor.shecare.main.contract.HomePopupContract;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.server.LogUploadHelper;
import com.jalnolor.shecare.server.PregRemindManager;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ShareServerHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.WechatServiceApi;
import com.jalnolor.shecare.service.CourseAudioService;
import com.jalnolor.shecare.stickycalendar.fragment.CalendarRecordFragment;
import com.jalnolor.shecare.stickycalendar.model.TemperatureDataHandler;
import com.jalnolor.shecare.teststrip.TestStripFragment;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;

import app.db.RecordDao2;
import date.DateUtils2;
import hardware.BabyHeartInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/main")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes checked in onActivityResult; BABY_HEART_HAVE and YUNNANG_HAVE trigger a config
     * refresh and a tab recheck when the result is RESULT_OK.
     */
    public static final int PACK_SCAN_VIP = 1001;
    public static final int BABY_HEART_HAVE = 1002;
    public static final int YUNNANG_HAVE = 1003;

    private Button temperatureTestButton;
    private Button uploadAllButton;
    private TabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    private MainFragmentPagerAdapter pagerAdapter;
    private List<Fragment> pageFragments = new ArrayList<>();
    private RecordDao2 dbManager;
    /**
     * Page ids used as tab tags and passed to selectPageTab. They are not pager positions; the
     * position of a page depends on the current pageList.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_CALENDAR = 1;
    public static final int PAGE_TEST_STRIP = 2;
    public static final int PAGE_KNOWLEDGE = 3;
    public static final int PAGE_SHOP = 4;
    public static final int PAGE_TXY = 5;
    public static final int PAGE_ME = 6;
    public static final int PAGE_MORE = 7;
    public static final int PAGE_FHRM = 8;
    public static final int PAGE_HOME_PREGNANCY = 9;
    public static final int PAGE_HOME_BIYUN = 10;
    /**
     * Holds the page id of the selected tab, such as PAGE_CALENDAR, not its index. The title
     * listeners and the top bar read it to decide whether an update applies.
     */
    public int currentPage;
    /**
     * 0 after a disconnect, 1 after a connect, and 2 when no MAC address is stored (see
     * initTopView and onEventConnectStateAction). Toasts fire only when this value changes.
     */
    private int connectionState;
    /**
     * Set in onStart. When true, onResume restarts the scan instead of starting it, and it
     * refetches the app config.
     */
    private boolean resumedBefore;
    private View meHintView;
    /**
     * Upload result collected while in the foreground. It is shown and then cleared by
     * onEventCalendarRefreshComplete.
     */
    private TemperUploadMsg pendingTemperUpload;
    /**
     * Upload result collected while in the background. It is shown once the app is in the
     * foreground again and the calendar refresh completes.
     */
    private TemperUploadMsg backgroundTemperUpload;
    private BeiyunHomeFragment beiyunHomeFragment;
    PregnancyHomeFragment pregnancyHomeFragment;
    private BiyunHomeFragment biyunHomeFragment;
    private CalendarRecordFragment calendarFragment;
    TestStripFragment testStripFragment;
    private HealthFragment healthFragment;
    private PersonalFragment personalFragment;
    private MonitorBLEFragment monitorFragment;
    BleContract.Presenter bleController;
    private HomePopupContract.PopupPresenterContract popupManager;
    private boolean registerFlow;
    /**
     * MainActivity是否已完成初始化加载
     */
    private boolean configLoaded;
    /**
     * Set when a pregnant user arrives from registration or changes identity. onResume consumes it
     * to open the fetal heart publicity popup once.
     */
    private boolean pendingFetalHeartPop;
    private PaperBoxFloatingView paperBoxFloatView;
    Handler uiHandler = new Handler();
    /**
     * Keys of push messages already shown as popups. showAutomaticPopInfo checks them so the same
     * message is not queued twice.
     */
    private final Set<String> shownPopMessages = new HashSet<>();
    private PopupScheduler popupCoordinator;
    /**
     * Gives HomeTopBarController read access to the page state and lets it call back into the
     * fragments and this activity.
     */
    private final HomeTopBarController.PageActions topViewListener = new HomeTopBarController.PageActions() {
        @Override
        public int getCurrentPage() {
            return currentPage;
        }

        @Override
        public int getConnectionState() {
            return connectionState;
        }

        @Override
        public String getPageTitle(int page) {
            // The pregnancy, contraception and monitor pages use their own fragment titles.
            // PAGE_ME and every other page fall through to the preparing-stage home title.
            switch (page) {
            case PAGE_HOME_PREGNANCY:
                return pregnancyHomeFragment.getTopTitle();
            case PAGE_HOME_BIYUN:
                return biyunHomeFragment.getTopTitle();
            case PAGE_TXY:
            case PAGE_FHRM:
                return monitorFragment.getTopTitle();
            case PAGE_ME:
                break;
            }
            return beiyunHomeFragment.getTopTitle();
        }

        @Override
        public boolean isCalendarTodayVisible() {
            return calendarFragment.isShowToday();
        }

        @Override
        public String getCalendarDate() {
            return calendarFragment.getDateRecord();
        }

        @Override
        public void openCalendarYear() {
            // yearBeans stays null when the calendar fragment has not been created, and the route
            // then receives a null "bean" extra.
            ArrayList yearBeans = null;
            if (calendarFragment != null) {
                yearBeans = calendarFragment.getYearCellBeans();
            }

            RouteNavigator.goWithAnim(MainActivity.this,
                    "/app/record/calendar_year",
                    "bean",
                    yearBeans,
                    "dateRecord",
                    calendarFragment.getDateRecord(),
                    R.anim.activity_open,
                    R.anim.activity_self_anim);
        }

        @Override
        public void goCalendarToday() {
            if (calendarFragment != null) {
                calendarFragment.goToday();
            }
        }

        @Override
        public void refreshIndicators() {
            // Reuses the EventBus handler so the message badge and the bottom indicator refresh
            // the same way they do for a posted event.
            onEventShowBottomIndicate(new BottomIndicateEventBus());
        }

        @Override
        public void showPackGiftView() {
            MainActivity.this.showPackGiftView(false, null);
        }

        @Override
        public void updateStatusBar(int page) {
            // The personal page sets its own status bar color; all other pages use a white bar.
            if (page == PAGE_ME) {
                personalFragment.resetStatusBarColor();
            } else {
                StatusBarCompat.setStatusBarColor(MainActivity.this, Color.WHITE);
            }
        }

        @Override
        public void recheckBleFeatures() {
            bleController.reCheckBleFeatures();
        }
    };
    /**
     * Bridge object through which MainTabDispatcher selects tabs and reaches fragments without
     * holding the private fields itself.
     */
    private final MainTabDispatcher.MainTabHost tabCallback = new MainPageCallback(this);
    private MainTabDispatcher intentRouter;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private HomeTopBarController homeTopView;
    /**
     * Shares the value 3 with PAGE_KNOWLEDGE, so a tab tagged 3 is built as the charts tab and
     * backed by healthFragment.
     */
    public static final int PAGE_CHARTS = 3;
    /**
     * Calendar fragment callbacks. They are ignored unless the calendar tab is current, so a
     * hidden calendar cannot overwrite another page's top bar.
     */
    private CalendarTitleListener calendarTitleListener = new CalendarTitleListener() {
        @Override
        public void titleChange(String data) {
            if (currentPage != PAGE_CALENDAR) {
                return;
            }
            homeTopView.setCalendarDate(data);
        }

        @Override
        public void showToday(boolean showFlag) {
            if (currentPage != PAGE_CALENDAR) {
                return;
            }
            homeTopView.showCalendarToday(showFlag);
        }
    };
    /**
     * Count of tab rebuilds, printed only in the trace logs.
     */
    private int rebuildCount;
    /**
     * Incremented on every dumpTrace call so log lines from a single dump share one sequence
     * number.
     */
    private int traceSeq;
    /**
     * Prints the state once more after changes have settled. traceEvent reposts it on every event,
     * so a burst of events within 300 ms produces only one settled dump.
     */
    private final Runnable settleRunnable = () -> dumpTrace("settled-300ms");
    /**
     * Starts empty, so getPageTab returns PAGE_HOME and getPageTabIndex returns -1 until the first
     * rebuild.
     */
    private List<Integer> pageList = Collections.emptyList();
    private View bottomIndicatorView;
    private TitleChangeListener homeTitleListener = new TitleChangeListener() {
        @Override
        public void titleChange(String data) {
            // Any of the three home variants may update the title. Other pages keep their own.
            if (currentPage != PAGE_HOME && currentPage != PAGE_HOME_PREGNANCY && currentPage != PAGE_HOME_BIYUN) {
                return;
            }
            homeTopView.setTitle(data);
        }
    };
    private TitleChangeListener monitorTitleListener = new TitleChangeListener() {
        @Override
        public void titleChange(String data) {
            // The monitor title is shown only when the status is 3 and the monitor tab is current.
            if (AppSessionState.getInstance().getStatus() == 3 && currentPage == PAGE_TXY) {
                homeTopView.setTitle(data);
            }
        }
    };
    /**
     * Receives the "share" broadcast and opens the share sheet with the received URL on the
     * current activity instance.
     */
    private ShareBroadcastReceiver shareReceiver = new ShareBroadcastReceiver(new ShareBroadcastReceiver.shareListenser() {
        @Override
        public void listener(String url) {
            ShareHelper.share(App.getInstance().activityInstance, "胎心监护-监测详情", "让每个宝宝把心跳与妈妈分享~", url);
        }
    });

    private void reloadTabs() {
        // Recomputes the page list from the current status and always rebuilds, even when the list
        // has not changed.
        rebuildTabs(computePageTabs());
    }

    /**
     * Replaces every tab, the fragment list and the adapter for a new page list, and always ends
     * with the first page selected.
     */
    private void rebuildTabs(List<Integer> pageTabs) {
        rebuildCount++;
        traceEvent("rebuild-begin target=" + pageTabs);
        // The listeners are detached while tabs are removed and added, so those changes do not
        // fire tab-selection logic or statistics.
        mViewPager.removeOnPageChangeListener(pageChangeListener);
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.removeAllTabs();
        // Must be assigned before the loop, because createTab reads pageList.get(0) to name the
        // test strip tab.
        pageList = pageTabs;
        pageFragments = new ArrayList<>();
        for (final Integer page : pageList) {
            pageFragments.add(getPageFragment(page));
            TabLayout.Tab tab = createTab(page);
            tabLayout.addTab(tab);
            setupTabView(tab);
        }
        // Keeps every page alive off screen, so switching tabs never destroys a fragment's view.
        mViewPager.setOffscreenPageLimit(pageFragments.size());
        pagerAdapter = new MainFragmentPagerAdapter(this, getSupportFragmentManager(), pageFragments);
        mViewPager.setAdapter(pagerAdapter);
        // After a rebuild the first page is current. A user on the calendar tab, for example,
        // lands back on the home page.
        currentPage = pageList.get(0);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The first added tab may already be selected, in which case select() only reaches
        // onTabReselected, which does nothing while the pager is at position 0. The explicit
        // onPageSelected(0) call makes sure the top bar is rendered.
        selectPageTab(currentPage);
        pageChangeListener.onPageSelected(0);
        traceEvent("rebuild-end");
    }

    /**
     * Reports the notification permission state only when it differs from the last saved value. -1
     * means nothing has been saved yet. Example: saved 1, now disabled, so 0 is saved and
     * "APP_HOME_PUSH_NOTIFICATION_SWITCH_0" is reported.
     */
    private void reportNotificationSwitch() {
        int status = NotificationHelper.isNotificationEnable(this) ? 1 : 0;
        int savedStatus = AppSessionState.getInstance().getIntUserPreference("lastPushNotificationsSwitchStatus", -1);
        if (savedStatus == -1 || savedStatus != status) {
            AppSessionState.getInstance().saveUserPreference("lastPushNotificationsSwitchStatus", status);
            StatisticsReporter.statisticsCommon("APP_HOME_PUSH_NOTIFICATION_SWITCH_" + status);
        }
    }

    private void refreshConnectionState() {
        if (homeTopView != null) {
            homeTopView.showConnectionState(connectionState);
        }
    }

    /**
     * Builds a tab tagged with its page id. Unknown ids throw, so every id returned by
     * MainPageRegistry must have a case here and in getPageFragment.
     */
    private TabLayout.Tab createTab(int page) {
        int iconRes;
        int nameRes;
        switch (page) {
        case PAGE_HOME:
        case PAGE_HOME_PREGNANCY:
        case PAGE_HOME_BIYUN:
            iconRes = R.drawable.app_moudle_button_home;
            nameRes = R.string.bottom_home;
            break;

        case PAGE_CALENDAR:
            iconRes = R.drawable.app_moudle_button_calendar;
            nameRes = R.string.bottom_record;
            break;

        case PAGE_TEST_STRIP:
            // When the list starts with the pregnancy home page, the test strip tab uses the
            // bottom_hcg label instead of the generic strip label.
            if (pageList.get(0) == PAGE_HOME_PREGNANCY) {
                nameRes = R.string.bottom_hcg;
            } else {
                nameRes = R.string.main_teststrip;
            }
            iconRes = R.drawable.app_moudle_button_test_strip;
            break;

        case PAGE_CHARTS:
            iconRes = R.drawable.app_moudle_button_charts;
            nameRes = R.string.bottom_curve;
            break;

        case PAGE_TXY:
        case PAGE_FHRM:
            // TXY and FHRM share one icon and the monitor fragment, but have different labels.
            nameRes = PAGE_TXY == page ? R.string.main_txy : R.string.main_fhrm;
            iconRes = R.drawable.app_moudle_button_txy;
            break;

        case PAGE_ME:
            iconRes = R.drawable.app_moudle_button_me;
            nameRes = R.string.bottom_personal;
            break;

        default:
            throw new IllegalArgumentException("Unknown main page: " + page);
        }
        return tabLayout.newTab().setTag(page).setIcon(iconRes).setText(getString(nameRes));
    }

    /**
     * Returns the fragment instances created in initData, so they must exist before the first
     * rebuild. TXY and FHRM map to the same monitor fragment.
     */
    private Fragment getPageFragment(int page) {
        switch (page) {
        case PAGE_HOME:
            return beiyunHomeFragment;

        case PAGE_CALENDAR:
            return calendarFragment;

        case PAGE_TEST_STRIP:
            return testStripFragment;

        case PAGE_CHARTS:
            return healthFragment;

        case PAGE_HOME_PREGNANCY:
            return pregnancyHomeFragment;

        case PAGE_HOME_BIYUN:
            return biyunHomeFragment;

        case PAGE_TXY:
        case PAGE_FHRM:
            return monitorFragment;

        case PAGE_ME:
            return personalFragment;

        default:
            throw new IllegalArgumentException("Unknown main page: " + page);
        }
    }

    /**
     * Used as the extra argument of tab statistics. It is null unless the status is 3 and the
     * pregnancy fragment exists.
     */
    private String getPregnancyWeekText() {
        return AppSessionState.getInstance().getStatus() == 3 && pregnancyHomeFragment != null
                ? pregnancyHomeFragment.getHomePageWeek() + "" : null;
    }

    public View getTxyCurveCoach() {
        if (homeTopView == null) {
            return null;
        }
        return homeTopView.getTxyCurveCoach();
    }

    private void handleIntent(Intent intent) {
        intentRouter.handleIntent(intent);
    }

    private void initTabListeners() {
        // Pager selections are converted to page ids through pageList and rendered by the top bar.
        // The cycles view is refreshed on every change.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected position:" + position);
                traceEvent("page-selected position=" + position);
                int page = getPageTab(position);
                homeTopView.renderPage(page);
                refreshCyclesView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the page id set in createTab, so the cast to int holds for every tab
                // built here.
                int subject = (int) tab.getTag();
                traceEvent("tab-selected page=" + subject + " position=" + tab.getPosition());
                // currentPage is changed before the switch. A nested selectPageTab(lastPage) below
                // runs this method again and resets currentPage to the old page.
                int lastPage = currentPage;
                currentPage = subject;
                switch (subject) {
                case PAGE_HOME:
                case PAGE_HOME_PREGNANCY:
                case PAGE_HOME_BIYUN:
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    StatisticsReporter.statisticsCommon("APP_TAB_HOME", getPregnancyWeekText());
                    MobclickAgent.onEvent(getApplicationContext(), "UM_Homepage");
                    break;

                case PAGE_CALENDAR:
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    StatisticsReporter.statisticsCommon("APP_TAB_RECORD", getPregnancyWeekText());
                    MobclickAgent.onEvent(getApplicationContext(), "UM_Calendar");
                    break;

                case PAGE_TEST_STRIP:
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    StatisticsReporter.statisticsCommon("APP_TAB_PAPER", getPregnancyWeekText());
                    MobclickAgent.onEvent(getApplicationContext(), "UM_Test_Strip");
                    break;

                case PAGE_CHARTS:
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    StatisticsReporter.statisticsCommon("APP_TAB_CHARTS", getPregnancyWeekText());
                    MobclickAgent.onEvent(getApplicationContext(), "UM_Charts");
                    break;

                case PAGE_ME:
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    StatisticsReporter.statisticsCommon("APP_TAB_ME", getPregnancyWeekText());
                    MobclickAgent.onEvent(getApplicationContext(), "UM_My");
                    showPregnancyGroupPop();
                    break;

                case PAGE_TXY:
                    // Before week 8, and without a recorded baby heart flag, the tab reverts to
                    // the previous page and a help page opens. From week 8 on, or when the flag is
                    // non-zero, the monitor page is shown.
                    BabyHeartInfo babyHeartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
                    if (pregnancyHomeFragment != null && pregnancyHomeFragment.getHomePageWeek() < 8
                            && (babyHeartInfo == null || babyHeartInfo.getBabyHeartFlag() == 0)) {
                        selectPageTab(lastPage);
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.babyHeartHelpUrl);
                    } else {
                        mViewPager.setCurrentItem(tab.getPosition(), false);
                        StatisticsReporter.statisticsCommon("APP_TAB_FH", getPregnancyWeekText());
                        MobclickAgent.onEvent(MainActivity.this, "UM_TXY");
                    }
                    break;

                case PAGE_FHRM:
                    // The FHRM tab never stays selected here. It reverts at once and either posts
                    // "home_fhm" for intentRouter when a device is bound and device info exists,
                    // or opens the help page.
                    selectPageTab(lastPage);
                    MonitorInfoResp.DeviceInfo deviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                    if (HardwareManager.isBindFhrmDevice(MainActivity.this) && deviceInfo != null) {
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    } else {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fhrmHelpUrl);
                    }
                    StatisticsReporter.statisticsCommon("APP_TAB_FHRM", getPregnancyWeekText());
                    MobclickAgent.onEvent(MainActivity.this, "UM_FHRM");
                    break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {
                traceEvent("tab-reselected position=" + arg0.getPosition());
                // Re-runs the selection only when the pager position has drifted from the tab, for
                // example after a reverted selection.
                if (arg0.getPosition() != mViewPager.getCurrentItem()) {
                    onTabSelected(arg0);
                }
            }
        };
        reloadTabs();
    }

    /**
     * 设置推送别名
     */
    private void setupPush() {
        // No alias is registered when the user name is empty.
        String userName = AppSessionState.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // The alias is a double MD5 of the user name plus a fixed suffix. The server is notified
        // only after the push SDK reports success.
        String alias = PushRegisterUtil.MD5(PushRegisterUtil.MD5(userName + "jalnolor_push"));
        PushAgent.getInstance(this).setAlias(alias, "shecare", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.i("推送设置别名：" + isSuccess + " " + message);
                if (isSuccess) {
                    PushRegisterUtil.notifyServer();
                }
            }
        });
        //bugly上报
        CrashReport.setUserId(this, userName);
    }

    private void reloadHeader() {
        if (homeTopView != null) {
            homeTopView.loadHeaderActivity();
        }
    }

    /**
     * Runs at most once per saved flag: the flag is cleared before the request, so a failed
     * request is not retried.
     */
    private void showPregnancyGroupPop() {
        if (AppSessionState.getInstance().getStatus() == 3 && AppSessionState.getInstance().getBooleanUserPreference("waitPregnancyGroupPop", false)) {
            AppSessionState.getInstance().saveUserPreference("waitPregnancyGroupPop", false);
            compositeDisposable.add(
                    ShareServerHelper.shareObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new RxConsumer<ShareResp>() {
                                        @Override
                                        public void accept(ShareResp resp) throws Exception {
                                            // Navigation happens only for code 200 with a non-null
                                            // data payload. Failures are only logged.
                                            if (resp != null && resp.getCode() == 200) {
                                                ShareResp.DataBean data = resp.getData();
                                                if (data != null){
                                                    RouteNavigator.go("/app/jpush/web", "url", data.getUrl(), "open_share", false);
                                                }
                                            }
                                        }
                                    },
                                    new RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) throws Exception {
                                            Logger.i("出现异常:" + e.getMessage());
                                        }
                                    }
                            )
            );
        }
    }

    /**
     * Rebuilds only when the computed list differs from the current one, so refreshes that change
     * nothing keep the user's selected tab.
     */
    private void refreshPregnancyTabs() {
        if (AppSessionState.getInstance().getStatus() == 3) {
            List<Integer> expectedTabs = computePageTabs();
            dumpTrace("pregnancy-tabs expected=" + expectedTabs);
            if (!pageList.equals(expectedTabs)) {
                rebuildTabs(expectedTabs);
            }
        }
    }

    /**
     * Status 3 maps to PREGNANT, using the pregnancy week, whether the last baby heart flag is
     * non-zero, and whether a fetal heart device is bound. Status 1 maps to CONTRACEPTION and any
     * other value to PREPARING, with week 0 and both flags false.
     */
    private List<Integer> computePageTabs() {
        int status = AppSessionState.getInstance().getStatus();
        if (status == 3) {
            BabyHeartInfo babyHeartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
            return MainPageRegistry.create(
                    MainPageRegistry.Stage.PREGNANT,
                    PregnancyWeekUtils.getPregnancyWeek(MainActivity.this),
                    babyHeartInfo != null && babyHeartInfo.getBabyHeartFlag() != 0,
                    HardwareManager.isBindFetalHeartDevice(MainActivity.this));
        }
        return MainPageRegistry.create(
                status == 1 ? MainPageRegistry.Stage.CONTRACEPTION : MainPageRegistry.Stage.PREPARING,
                0,
                false,
                false);
    }

    /**
     * Replaces the default tab view with a custom layout that copies the tab's text and icon. The
     * test strip tab gets a fixed view id so it can be found by that id.
     */
    private void setupTabView(TabLayout.Tab tab) {
        final View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_title);
        tv.setText(tab.getText());
        ImageView img = (ImageView) view.findViewById(R.id.tab_icon);
        img.setImageDrawable(tab.getIcon());
        tab.setCustomView(view);
        int tab_tag = (int) tab.getTag();
        if (tab_tag == PAGE_TEST_STRIP) {
            view.setId(R.id.id_indicator_four);
        }
    }

    private void disablePermanentMenuKey() {
        try {
            // Sets the private sHasPermanentMenuKey flag of ViewConfiguration to false via
            // reflection on SDK 28 and below, so the view config reports no hardware menu key.
            // Reflection failures are printed and ignored.
            if (Build.VERSION.SDK_INT <= 28) {
                ViewConfiguration mconfig = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(mconfig, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCyclesView() {
        if (homeTopView != null) {
            // Skipped until initTopView has created the top bar controller.
            homeTopView.show9CyclesView();
        }
    }

    private void showTempGuideDialog() {
        TempGuideDialog dialog = new TempGuideDialog(this).builder().show();
        // Registers the dialog's showing state with the popup scheduler so later queued popups can
        // take it into account.
        popupCoordinator.watch(dialog::showing);
    }

    /**
     * Builds a one-line snapshot of a fragment's identity, attachment, visibility and lifecycle,
     * used only by dumpTrace.
     */
    private String describeFragment(Fragment fragment) {
        return fragment.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(fragment))
                + " added=" + fragment.isAdded()
                + " detached=" + fragment.isDetached()
                + " hidden=" + fragment.isHidden()
                + " visibleHint=" + fragment.getUserVisibleHint()
                + " lifecycle=" + fragment.getLifecycle().getCurrentState()
                + " view=" + describeView(fragment.getView());
    }

    private void traceEvent(String event) {
        // Tracing is active only when the build type is "test". Other builds skip both the dump
        // and the delayed settled dump.
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            dumpTrace(event);
            // 300ms后再输出一次稳定后的状态
            uiHandler.removeCallbacks(settleRunnable);
            // No delayed dump is scheduled once the activity is finishing or destroyed. onDestroy
            // also clears the handler.
            if (!isFinishing() && !isDestroyed()) {
                uiHandler.postDelayed(settleRunnable, 300L);
            }
        }
    }

    /**
     * 仅测试包输出主页Tab与Fragment的诊断日志
     */
    private void dumpTrace(String event) {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            // The prefix is built once per dump, so the summary line and every fragment line share
            // one seq value.
            String prefix = "MainHomeTrace activity=" + Integer.toHexString(System.identityHashCode(this))
                    + " seq=" + ++traceSeq
                    + " rebuild=" + rebuildCount;
            Logger.i(prefix
                    + " event=" + event
                    + " lifecycle=" + getLifecycle().getCurrentState()
                    + " finishing=" + isFinishing()
                    + " destroyed=" + isDestroyed()
                    + " stateSaved=" + getSupportFragmentManager().isStateSaved()
                    + " pages=" + pageList
                    + " currentPage=" + currentPage
                    + " selectedTab=" + (tabLayout == null ? -1 : tabLayout.getSelectedTabPosition())
                    + " pagerItem=" + (mViewPager == null ? -1 : mViewPager.getCurrentItem())
                    + " adapterMatches=" + (mViewPager != null && pagerAdapter != null && mViewPager.getAdapter() == pagerAdapter)
                    + " pager=" + describeView(mViewPager)
                    + " children=" + (mViewPager == null ? -1 : mViewPager.getChildCount()));
            // One line per slot of the current fragment list. A slot past the end of pageList logs
            // page -1.
            for (int i = 0; i < pageFragments.size(); i++) {
                Fragment fragment = pageFragments.get(i);
                Logger.i(prefix
                        + " slot=" + i
                        + " page=" + (i < pageList.size() ? pageList.get(i) : -1)
                        + " host=" + describeFragment(fragment));
            }
            // Lists the fragments the FragmentManager holds in the pager container, with their
            // index in pageFragments. -1 there means the manager still holds a fragment that is
            // not in the current list.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (mViewPager != null && fragment.getId() == mViewPager.getId()) {
                    Logger.i(prefix + " managerSlot=" + pageFragments.indexOf(fragment) + " actual=" + describeFragment(fragment));
                }
            }
        }
    }

    /**
     * Returns "null" for a missing view, otherwise its identity hash with visibility, size and
     * attachment flags.
     */
    private String describeView(View view) {
        if (view == null) {
            return "null";
        }
        return Integer.toHexString(System.identityHashCode(view))
                + "[visibility=" + view.getVisibility()
                + ",shown=" + view.isShown()
                + ",alpha=" + view.getAlpha()
                + ",size=" + view.getWidth() + "x" + view.getHeight()
                + ",attached=" + view.isAttachedToWindow()
                + ",parent=" + (view.getParent() != null)
                + ",layoutRequested=" + view.isLayoutRequested()
                + "]";
    }

    /**
     * Creates every page fragment once and wires the title listeners before initTabListeners
     * builds the first tabs. Later rebuilds reuse these same instances.
     */
    private void initData() {
        pageFragments = new ArrayList<>();
        pregnancyHomeFragment = new PregnancyHomeFragment();
        pregnancyHomeFragment.setTitleChangeListenner(homeTitleListener);
        beiyunHomeFragment = new BeiyunHomeFragment();
        beiyunHomeFragment.setTitleChangeListenner(homeTitleListener);
        biyunHomeFragment = new BiyunHomeFragment();
        biyunHomeFragment.setTitleChangeListenner(homeTitleListener);
        calendarFragment = new CalendarRecordFragment();
        calendarFragment.setTitleChangeListenner(calendarTitleListener);
        testStripFragment = new TestStripFragment();
        // Default strip tab: 11 for status 3 with a box-Ld device bound, 5 for status 3 without
        // one, and 0 otherwise. A saved "last_lh_paper_table" value other than -1 wins. Example:
        // saved 5 with a box now bound still gives 5.
        int defaultTabFlag = AppSessionState.getInstance().getStatus() == 3
                ? (HardwareManager.isBindBoxDeviceLd(this) ? 11 : 5) : 0;
        int savedTabFlag = AppSessionState.getInstance().getIntUserPreference("last_lh_paper_table", -1);
        int tabFlag = savedTabFlag != -1 ? savedTabFlag : defaultTabFlag;
        testStripFragment.setTabFlag(tabFlag);
        healthFragment = new HealthFragment();
        monitorFragment = new MonitorBLEFragment();
        monitorFragment.setTitleChange(monitorTitleListener);
        personalFragment = new PersonalFragment();
        // Needs the fragments above and the views from initView, because it ends with reloadTabs.
        initTabListeners();
        if (temperatureTestButton != null) {
            temperatureTestButton.setOnClickListener(this);
        }
        if (uploadAllButton != null) {
            uploadAllButton.setOnClickListener(this);
        }
        refreshConnectionState();
        bleController = new BleContract.BlePresenter(this, new BleContract.View2() {
            @Override
            public void freshStripTabData(int markIdForTable) {
                // The presenter may ask for a strip tab change, but only 11 is applied here.
                if (markIdForTable == 11 && testStripFragment != null) {
                    testStripFragment.setTabFlag(markIdForTable);
                    testStripFragment.freshTabView();
                }
            }
        });
        popupManager = new HomePopupContract.DefaultPopupPresenter(this, new HomePopupContract.PopupHostView() {
            @Override
            public int getCurrentPage() {
                return currentPage;
            }

            @Override
            public void showPopInfoEnd() {
                // Signals that the push popup has finished, so the pregnancy home page stops
                // waiting to show its banner.
                pregnancyHomeFragment.setWaitShowHomeBannerView(false);
            }
        });
    }

    private void initView() {
        // The router is created before initTopView, and onCreate calls handleIntent only after
        // initData, so it routes into a fully built activity.
        intentRouter = new MainTabDispatcher(this, tabCallback);
        // Must run before initData: the first rebuild calls pageChangeListener.onPageSelected,
        // which uses homeTopView.
        initTopView();
        disablePermanentMenuKey();
        mViewPager = (NoScrollViewPager) findViewById(R.id.fragmentContent);
        temperatureTestButton = (Button) findViewById(R.id.testTemperature);
        uploadAllButton = (Button) findViewById(R.id.uploadAllTemperature);
        tabLayout = (TabLayout) findViewById(R.id.main_tab);
        // The pager does not respond to swipes, so pages change only through tab selection and
        // setCurrentItem.
        mViewPager.setNoScroll(true);
        paperBoxFloatView = (PaperBoxFloatingView) findViewById(R.id.paper_box_device_state_float_view);
        paperBoxFloatView.setMagnetViewListener(new PaperFloatingMagnetView.MagnetViewListener() {
            @Override
            public void onClick(PaperFloatingMagnetView magnetView) {
                // Tapping the floating paper box posts a ChangeTabEvent that intentRouter handles.
                EventBus.getDefault().post(new ChangeTabEvent("take_device_paper_box_hcg_ld"));
                StatisticsReporter.statisticsCommon("APP_PAPER_ADD_PAPER_BOX_FLOAT");
            }

            @Override
            public void onRemove(PaperFloatingMagnetView magnetView) {
            }
        });
    }

    /**
     * Switches the top bar watermark between the double-chart and single-chart drawables.
     */
    public void changeDoubleChartTag(boolean isDouble) {
        if (isDouble) {
            homeTopView.setWatermark(R.drawable.yc_aruco_02);
            return;
        }
        homeTopView.setWatermark(R.drawable.yc_aruco_01);
    }

    public void changePaperAruco(int resId) {
        homeTopView.setWatermark(resId);
    }

    /**
     * After the request succeeds, each existing home fragment refreshes its ten-cycles view and
     * the top bar redraws its cycles view. The Boolean result itself is not read.
     */
    public void checkPregnantIn10CyclesInfo() {
        compositeDisposable.add(
                UserInfoResolve.appPregnantIn10CyclesInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new RxConsumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean result) throws Exception {
                                        if (beiyunHomeFragment != null) {
                                            beiyunHomeFragment.checkPregnantIn10CyclesInfoView();
                                        }
                                        if (pregnancyHomeFragment != null) {
                                            pregnancyHomeFragment.checkPregnantIn10CyclesInfoView();
                                        }
                                        if (biyunHomeFragment != null) {
                                            biyunHomeFragment.checkPregnantIn10CyclesInfoView();
                                        }
                                        refreshCyclesView();
                                    }
                                },
                                new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        Logger.i("出现异常:" + e.getMessage());
                                    }
                                }
                        )
        );
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAvatarImageMsg(ResponseStatus responseStatus) {
        // Only response code 2 produces a log line; other codes are ignored.
        if (responseStatus.getRespCode() == 2) {
            Logger.i("set profile image.");
        }
    }

    /**
     * Get tab type according to given tab position.
     * 根据选中的位置获取tab类型
     */
    public int getPageTab(int position) {
        // Positions outside the list return 0, which is PAGE_HOME.
        return position >= 0 && position < pageList.size() ? pageList.get(position) : 0;
    }

    public int getPageTabIndex(int page) {
        // Returns -1 when the page is not in the current tab list.
        return pageList.indexOf(page);
    }

    public PopupScheduler getPopupCoordinator() {
        return popupCoordinator;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppConfig(AppConfigEventBus appConfigEventBus) {
        reloadHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(BluetoothStateEventBus stateEventBus) {
        // Refreshes the monitor connect view only for status 3 with the TXY tab current. The pager
        // check keeps this from running before initView.
        if (AppSessionState.getInstance().getStatus() == 3) {
            if (mViewPager != null && currentPage == PAGE_TXY) {
                monitorFragment.refreshConnectView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleForeground(ForegroundEvent event) {
        // Record sync runs only after onCreate has finished its first load.
        if (configLoaded) {
            RecordSyncCoordinator.request();
        }
        // With a background upload pending, loading type 0 is sent now and type 1 one second
        // later, so the popup manager goes through a load cycle that can show the queued result.
        if (null != backgroundTemperUpload) {
            onEventAlgLoadingChange(new AlgLoadingEventBus(0));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onEventAlgLoadingChange(new AlgLoadingEventBus(1));
                }
            }, 1000);
        }
    }

    public void initTopView() {
        meHintView = findViewById(R.id.main_tab_me_hint);
        // 2 when no MAC address is stored, 0 otherwise, the same rule onEventConnectStateAction
        // applies for code 2.
        connectionState = AppSessionState.getInstance().getMacAddressList().isEmpty() ? 2 : 0;

        homeTopView = new HomeTopBarController(this, topViewListener);
        homeTopView.bind();
    }

    public boolean isIdentityHomeVisible() {
        // True when the current page is the home variant for the status: pregnancy home for 3,
        // contraception home for 1, and the preparing home otherwise.
        int status = AppSessionState.getInstance().getStatus();
        return currentPage == (status == 3 ? PAGE_HOME_PREGNANCY
                : status == 1 ? PAGE_HOME_BIYUN : PAGE_HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshNotify(LHRefreshUtilMsg lhRefreshUtilMsg) {
        if (popupManager != null) {
            popupManager.lhRefreshNotify(lhRefreshUtilMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK, the BLE presenter and the popup presenter,
        // before the request-specific branches below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (bleController != null) {
            bleController.onActivityResult(requestCode, resultCode, data);
        }
        if (popupManager != null) {
            popupManager.onActivityResult(requestCode, resultCode, data);
        }

        // Code 100 reaches the test strip fragment only with RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (null != testStripFragment) {
                testStripFragment.onActivityResult(requestCode,resultCode,data);
            }
        } else if (requestCode == BABY_HEART_HAVE) {
            if (resultCode == Activity.RESULT_OK) {
                //知道胎心音的用户显示TAB
                if (null != pregnancyHomeFragment) {
                    // Refetches the config and re-evaluates the pregnancy period, then rebuilds
                    // the tabs if the new state changes the page list.
                    UserInfoResolve.handleAppConfig(MainActivity.this);
                    pregnancyHomeFragment.handlePeriod();
                }
                refreshPregnancyTabs();
            }
        } else if (requestCode == YUNNANG_HAVE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != pregnancyHomeFragment) {
                    UserInfoResolve.handleAppConfig(MainActivity.this);
                    pregnancyHomeFragment.handlePeriod();
                }
                refreshPregnancyTabs();
            }
        }
    }

    /*点击后退按键时识别*/
    @Override
    public void onBackPressed() {
        // If the selected tab and the pager position disagree, back realigns the pager. Otherwise
        // the task moves to the background and the activity is not finished.
        if (null != tabLayout &&
                tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getPosition() !=
                        mViewPager.getCurrentItem()) {
            tabSelectedListener.onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == temperatureTestButton) {
            // Saves one fixed temperature reading through TemperatureDataHandler.
            TemperatureDataHandler handler = new TemperatureDataHandler(null);
            List<ScPeripheralData> lists = new ArrayList<>();
            lists.add(new ScPeripheralData("2022-12-07 00:27:43",36.99));
            handler.saveData(lists);
        }
        if (arg0 == uploadAllButton) {
            // Starts a full record sync.
            ShecareServerHelper.syncAllRecords(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the tracked activity stack before this activity initializes.
        SheCareApp.clearActivitys();
        Logger.i("LifeCycle get in MainActivity onCreate!");
        super.onCreate(savedInstanceState);
        // Created before either early return, so onResume, onPause and onDestroy can use it even
        // after a restart to the welcome page.
        popupCoordinator = new PopupScheduler(this);
        // Only a fresh launch is built here. Any restored instance state sends the user back
        // through the welcome screen.
        if (null == savedInstanceState) {
            Logger.i("MainActivity savedInstanceState is null!");
            AppSessionState.getInstance().setCurrentLanguate(this.getString(R.string.app_language));
            /** shecare is killed by Android OS! now begin onCreate */
            if (AppSessionState.pendingFlag == -1) { // something wrong happened!!!
                Logger.i("shecare is killed by Android OS! now begin onCreate!");
                restartToWelcome();
                return;
            }
            Logger.i("shecare normally onCreate!");
            setContentView(R.layout.activity_main);
            dbManager = DbProvider.getInstance(App.getInstance()).getDBManager(); // 初始化DB操作类
            initView();
            initData();
            registerShareReceiver();
            LogUploadHelper.handleLogConfig(3);
            handleIntent(getIntent());
            ReminderManager.getInstance(this).init();
            PregRemindManager.getInstance(this).init();
            // Subscribes once to trigger QR initialization. Only the first emission is taken,
            // successes are ignored, and errors are logged by class name.
            compositeDisposable.add(WechatServiceApi.qrObservable()
                    .take(1)
                    .subscribe(
                            qr -> {},
                            e -> Logger.e("QR initialization failed: " + e.getClass().getSimpleName())
                    ));
            setupPush();
            // A registration launch combined with status 3 queues the fetal heart popup.
            // Otherwise, for status 3, the home banner waits for popups.
            registerFlow = getIntent().getBooleanExtra("register", false);
            UserInfoResolve.handleAppUiConfig(MainActivity.this);
            UserInfoResolve.handleAppConfig(MainActivity.this); // 获取用户信息配置
            UserInfoResolve.checkAppVersion(this, true);
            if (registerFlow && AppSessionState.getInstance().getStatus() == 3) {
                pendingFetalHeartPop = true;
            }
            if (!registerFlow && AppSessionState.getInstance().getStatus() == 3) {
                pregnancyHomeFragment.setWaitShowHomeBannerView(true);
            }
            reportNotificationSwitch();
            // Set last, so foreground and stop events start record syncs only after this setup.
            configLoaded = true;
            RecordSyncCoordinator.request();
        } else { // something wrong happened when memoy is not enough
            Logger.i("MainActivity savedInstanceState is NOT null!");
            restartToWelcome();
        }
    }

    /**
     * Carries a JPushContextBean "object" extra over to the welcome page, so push content survives
     * the restart.
     */
    protected void restartToWelcome() {
        Intent restartIntent = new Intent(this, WelcomeActivity.class);
        restartIntent.putExtra("appKilled", true);
        Serializable object = getIntent().getSerializableExtra("object");
        if (null != object && object instanceof JPushContextBean) {
            restartIntent.putExtra("object", (JPushContextBean) object);
        }
        startActivity(restartIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Trace and delayed callbacks are stopped before super.onDestroy so no posted Runnable
        // reaches a destroyed activity.
        dumpTrace("destroy");
        if (popupCoordinator != null) {
            popupCoordinator.destroy();
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (homeTopView != null) {
            homeTopView.destroy();
        }
        if (intentRouter != null) {
            intentRouter.destroy();
        }
        super.onDestroy();
        Logger.i("LifeCycle MainActivity onDestroy");
        unRegisterShareReceiver();
        if (bleController != null) {
            bleController.destroy();
        }
        if (popupManager != null) {
            popupManager.destroy();
        }
        try {
            Intent backServiceIntent = new Intent(this, AlarmService.class);
            stopService(backServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The audio service receives its stop action through a start call. From SDK 26 on this
        // must be startForegroundService.
        try {    // 停止后台闹钟音频提醒服务
            Intent courseAudioServiceIntent = new Intent(this, CourseAudioService.class);
            courseAudioServiceIntent.setAction("com.jalnolor.ble.app_foreground_stop_service");
            if (26 <= Build.VERSION.SDK_INT) { // 适配8.0及以上，使用startForegroundService启动
                startForegroundService(courseAudioServiceIntent);
            } else {
                startService(courseAudioServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading状态更新
     *
     * @param alo 算法更新回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAlgLoadingChange(final AlgLoadingEventBus alo) {
        // Whether a background upload is pending is passed on, so the popup manager can treat the
        // loading cycle from handleForeground differently.
        traceEvent("algorithm-loading type=" + alo.getType());
        Logger.d("收到Loading状态更新 " + alo.getType());
        if (popupManager != null) {
            popupManager.onEventAlgLoadingChange(alo, backgroundTemperUpload != null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCalendarMsg(ChooseDate msg) {
        // Switches to the calendar tab, then posts the chosen date as a RecordChange for the
        // calendar to show.
        selectPageTab(PAGE_CALENDAR);
        RecordChange recordChange = new RecordChange();
        recordChange.setString(msg.getChooseDate());
        EventBus.getDefault().post(recordChange);
    }

    /**
     * 日历刷新完成，判断页面跳转
     *
     * @param loadingCompleteEventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCalendarRefreshComplete(AlgLoadingCompleteEventBus loadingCompleteEventBus) {
        traceEvent("algorithm-complete-begin");
        if (popupManager != null) {
            popupManager.onEventCalendarRefreshComplete();
        }

        // 体温测量结果
        if (null != pendingTemperUpload) {
            RouteNavigator.goWithAnim(
                    (Context) this,
                    "/app/bbt/upload_temp_result",
                    "upload_temp_list",
                    (Serializable) pendingTemperUpload.getTemperatureInfoList(),
                    R.anim.activity_open,
                    R.anim.activity_self_anim);
            pendingTemperUpload = null;
        } else if (App.getInstance().isForeground()
            && null != backgroundTemperUpload) {
            RouteNavigator.goWithAnim(
                    (Context) this,
                    "/app/bbt/upload_temp_result",
                    "upload_temp_list",
                    (Serializable) backgroundTemperUpload.getTemperatureInfoList(),
                    R.anim.activity_open,
                    R.anim.activity_self_anim);
            backgroundTemperUpload = null;
        }

        // After a calendar refresh, pregnancy tabs may change, for example once a baby heart flag
        // has been recorded.
        if (AppSessionState.getInstance().getStatus() == 3) {
            refreshPregnancyTabs();
        }

        traceEvent("algorithm-complete-end");
    }

    /**
     * 根据身分更新状态
     *
     * @param chooseStateMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeState(final ChooseStateMsg chooseStateMsg) {
        traceEvent("identity-begin old=" + chooseStateMsg.getOldState() + " new=" + chooseStateMsg.getState());

        Logger.d("state:" + chooseStateMsg.getState() + " oldState:" + chooseStateMsg.getOldState());

        // Nothing happens when the identity did not change.
        if (chooseStateMsg.getOldState() != chooseStateMsg.getState()) {

            int markIdForTable;
            // The same strip tab rule as in initData. The new value is saved, so later launches
            // use it instead of the default.
            if (AppSessionState.getInstance().getStatus() == 3) {
                if (HardwareManager.isBindBoxDeviceLd(MainActivity.this)) {
                    markIdForTable = 11;
                } else {
                    markIdForTable = 5;
                }

                pendingFetalHeartPop = true;
            } else {
                markIdForTable = 0;
                pendingFetalHeartPop = false;
            }
            if (null != testStripFragment) {
                testStripFragment.setTabFlag(markIdForTable);
            }
            AppSessionState.getInstance().saveUserPreference("last_lh_paper_table", markIdForTable);
            reloadTabs();
            UserInfoResolve.handleAppUiConfig(MainActivity.this);
            UserInfoResolve.handleAppConfig(MainActivity.this); // 获取用户信息配置
            // Disconnects BLE after the identity change and the tab rebuild.
            bleController.disConnectBle();
        }
        traceEvent("identity-end");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeTab(ChangeTabEvent changeTabEvent) {
        if (intentRouter != null) {
            intentRouter.dispatch(changeTabEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg connectStateMsg) {
        // A disconnect toast also needs at least one stored MAC address and no device, bind, OAD
        // or fetal-heart-guide screen active. The state becomes 0 either way.
        if (connectStateMsg.getRespCode() == 0) { // disconnected
            if (connectionState != 0 &&
                    !AppSessionState.getInstance().isDeviceConnectActive() && // 设备连接相关界面不做断开连接toast提醒
                    !connectStateMsg.isComefromBindPage() && // bindPage has no Toast notice
                    !AppSessionState.getInstance().isOADConnectActive() &&  //oad升级特殊处理
                    !AppSessionState.getInstance().isFetalHeartGuide() &&    //胎心功能的向导过程中不弹吐丝
                    !AppSessionState.getInstance().isBindActivityActive() && // 绑定页面不弹出提醒
                    !AppSessionState.getInstance().getMacAddressList().isEmpty() &&
                    App.getInstance().isForeground()
                ) {
                ToastUtils2.show(AppSessionState.getInstance().getContext(), getString(R.string.temperture_conn_fail));
            }
            connectionState = 0;
        } else if (connectStateMsg.getRespCode() == 1) { // connected
            // The connect toast fires only on a change to 1, under the same screen checks but
            // without the MAC list check.
            if (connectionState != 1 &&
                    !AppSessionState.getInstance().isDeviceConnectActive() && // 设备连接相关界面不做断开连接toast提醒
                    !connectStateMsg.isComefromBindPage() && // bindPage has no Toast notice
                    !AppSessionState.getInstance().isOADConnectActive() &&  //oad升级特殊处理
                    !AppSessionState.getInstance().isFetalHeartGuide() &&    //胎心功能的向导过程中不弹吐丝
                    !AppSessionState.getInstance().isBindActivityActive() && // 绑定页面不弹出提醒
                    App.getInstance().isForeground()
                ) {
                ToastUtils2.show(AppSessionState.getInstance().getContext(), getString(R.string.temperture_conn_success));
            }
            connectionState = 1;
        } else if (connectStateMsg.getRespCode() == 2) {
            if (AppSessionState.getInstance().getMacAddressList().isEmpty()) {
                connectionState = 2;
            } else {
                connectionState = 0;
            }
        }
        // Every code, including unknown ones, ends with a top bar refresh.
        refreshConnectionState();
    }

    /**
     * 强制关闭所有全局弹框
     *
     * @param forceDismissAllOverlayEventBus 强制关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForceDismissAllOverlay(ForceDismissAllOverlayEventBus forceDismissAllOverlayEventBus) {
        Logger.d("收到强制关闭所有全局弹框");
        if (popupManager != null) {
            popupManager.onEventForceDismissAllOverlay(forceDismissAllOverlayEventBus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInOtherBLEActivityMsg(InOtherBLEActivityMsg inOtherBLEActivityMsg){
        Logger.i("发现从其它蓝牙页面打开");
        // Scanning stops and the connection drops so another Bluetooth page can use the device.
        bleController.stopScan();
        bleController.disConnectBle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageRemind(MessageRemindEvent messageRemindEvent) {
        ReminderManager.getInstance(this).obtainTodayMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOvulationChange(final OvulationChangeEventBus obe) {
        Logger.d("收到排卵日变更消息：" + DateUtils2.getDateTimeStr2bitZHOrOtherYMD(obe.getOvulationTime()));
        if (popupManager != null) {
            popupManager.onEventOvulationChange(obe);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPaperBox(AutoUploadPaperBoxDataEvent lhReportDataEvent) {
        // State 11 carries batch info and state 12 a list of peripheral data. Other states are
        // ignored.
        if (lhReportDataEvent.getState() == 11) {
            Logger.i("更新试纸盒子批次数据");
            bleController.updateBatch(lhReportDataEvent.getBatchInfo());
        } else if (lhReportDataEvent.getState() == 12) {
            Logger.i("更新试纸盒子历史数据");
            bleController.updateDeviceData(lhReportDataEvent.getScPeripheralDataList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRecordDateToChangeRecordMsg(RecordInfo recordInfo) throws ParseException {
        Logger.e("setRecordDateToChangeRecordMsg:" + recordInfo.getDate());
        // The record date is only logged; the handler itself just switches to the calendar tab.
        selectPageTab(PAGE_CALENDAR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRestartScan(TemperatureBleScanEventBus temperatureBleScanEventBus) {
        bleController.restartScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowBottomIndicate(BottomIndicateEventBus bottomIndicateChangeEvent) {
        if (homeTopView != null) {
            homeTopView.refreshMessageBadge();
        }
        if (bottomIndicatorView != null) {
            // Visible when a bottom hint is pending or either message count is above 0. Example:
            // no hint and counts 0 and 0 give INVISIBLE.
            bottomIndicatorView.setVisibility(!HintHelper.hintBottomIndicate() && HintHelper.messageCount() <= 0 && HintHelper.serviceMessageCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 通知该MAC解绑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSyncMACAddressForUnbind(SyncMACAddressForUnbindMsg syncMACAddressForUnbind) {
        Logger.i("发现从其它蓝牙页面解绑");
        bleController.disConnectBle();
    }

    /**
     * 监测设备上传完成
     * @param temperUploadMsg 体温测量记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTemperUploadMsg(TemperUploadMsg temperUploadMsg){
        // Only response codes 200 and 500 are handled. Others are dropped.
        if (temperUploadMsg.getRespCode() != 200 && temperUploadMsg.getRespCode() != 500) {
            return;
        }
        if (App.getInstance().isForeground()) {
            // Uploads received while in the foreground are merged into the first message's list.
            // Example: lists of 2 and then 3 readings leave one pending message with 5.
            if (null != pendingTemperUpload && null != pendingTemperUpload.getTemperatureInfoList()) {
                pendingTemperUpload.getTemperatureInfoList().addAll(temperUploadMsg.getTemperatureInfoList());
            } else {
                pendingTemperUpload = temperUploadMsg;
            }
            // The two buffers are exclusive: filling one clears the other.
            backgroundTemperUpload = null;
        } else {
            if (null != backgroundTemperUpload && null != backgroundTemperUpload.getTemperatureInfoList()) {
                backgroundTemperUpload.getTemperatureInfoList().addAll(temperUploadMsg.getTemperatureInfoList());
            } else {
                backgroundTemperUpload = temperUploadMsg;
            }
            pendingTemperUpload = null;
            // In the background, each upload also produces a BLE notification.
            bleController.sendBleNotification(temperUploadMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVipResultEventBus(VipResultEventBus vipResultEventBus) {
        Logger.d("收到VIP状态 " + vipResultEventBus.getState());
        if (popupManager != null) {
            popupManager.onEventVipResultEventBus(vipResultEventBus);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Only the class named "MenuBuilder" is changed, by calling its private
            // setOptionalIconsVisible(true) through reflection. Failures are swallowed and the
            // menu opens as usual.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tab and popup routing for a reused instance goes through the same router as onCreate.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        if (popupCoordinator != null) {
            // Marks the scheduler as paused before super.onPause, so queued popups do not try to
            // show while the activity pauses.
            popupCoordinator.setResumed(false);
        }
        super.onPause();
        Logger.i("onPause");
        AppSessionState.getInstance().setMainActivityInBg(true);
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (popupCoordinator != null) {
            popupCoordinator.setResumed(true);
        }
        Logger.i("LifeCycle MainActivity onResume!");
        traceEvent("resume");
        AppSessionState.getInstance().setMainActivityInBg(false);

        // Skipped when finish() is already pending.
        if (!MainActivity.this.isFinishing()) {
            // The background scan started in onStop is stopped before the foreground scan begins.
            // No scan starts while the thermometer state is active.
            bleController.stopBackgroundScanService();
            if (!AppSessionState.getInstance().isThermometerState()) {
                if (resumedBefore) {
                    bleController.restartScan();
                } else {
                    bleController.startScan();
                }
            }
            StatisticsReporter.activityDay(); //上传当日APP打开统计数据
            onEventShowBottomIndicate(new BottomIndicateEventBus()); //刷新消息
            checkPregnantIn10CyclesInfo();
            refreshUserStatus();
            // When the date has changed since the top bar was created, a loading page opens and
            // this activity finishes, so the whole main screen is rebuilt for the new day.
            if (null != homeTopView) {//切换日期的情况下
                String initialDate = homeTopView.getInitialDate();
                if (!TextUtils.isEmpty(initialDate) && !initialDate.equals(DateUtils2.getSimpleDate())) {
                    RouteNavigator.go("/app/loading/main");
                    finish();
                }
            }
            //VIP界面显示逻辑
            if (AppSessionState.getInstance().isShowVipView() && AppSessionState.getInstance().getStatus() != 3) {
                AppSessionState.getInstance().setShowVipView(false);
            }

            if (AppSessionState.getInstance().isCycleGuideFinish()) {
                homeTopView.hideStudyBubble();
            }

            // Popup choices apply only when no popup dialog is showing. A pending fetal heart
            // popup runs once. Otherwise, outside the registration flow, the pregnancy banner
            // waits; inside it the banner does not wait.
            if (null != popupManager && !popupManager.isShowPopDialog()) {
                if (pendingFetalHeartPop) {
                    pendingFetalHeartPop = false;
                    pregnancyHomeFragment.setWaitShowHomeBannerView(false);
                    popupManager.openFetalHeartPublicityPop();
                } else if (!registerFlow) {
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        pregnancyHomeFragment.setWaitShowHomeBannerView(true);
                    }
                } else {
                    pregnancyHomeFragment.setWaitShowHomeBannerView(false);
                }
            }
            AppSessionState.getInstance().setShowBackViewData(null);
            // The config is refetched only when returning from the background, since onCreate
            // already fetched it.
            if (resumedBefore){
                UserInfoResolve.handleAppConfig(MainActivity.this); // 获取用户信息配置
            }
        }
    }

    /**
     * FUNC:保存对象.
     *
     * @param outState 需要保存的对象
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restarts to the welcome screen for any non-null saved state, so this flag is
        // not read back here.
        outState.putBoolean("bgFlag", true);
        Logger.i("LifeCycle MainActivity onSaveInstanceState!");
    }

    @Override
    protected void onStart() {
        // Read before super.onStart(), so it reflects whether the app was in the background before
        // this start.
        resumedBefore = !App.getInstance().isForeground();
        super.onStart();
        Logger.i("MainActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("MainActivity onStop");
        if (popupManager != null) {
            popupManager.stop();
        }
        // Registration-specific behavior in onResume applies only until the first stop.
        registerFlow = false;
        if (configLoaded) {
            RecordSyncCoordinator.request();
        }
        // A background scan starts only when the whole app has left the foreground, not when
        // another activity of it covers this one.
        if (!App.getInstance().isForeground()) {
            if (bleController != null) {
                bleController.startBackgroundScan();
            }
        }
    }

    /**
     * 窗口焦点状态发生改变的回调。
     *
     * @param hasFocus 布尔型。如果代表窗口现在有焦点，则为true，否则为false。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (popupCoordinator != null) {
            // Lets the scheduler re-check whether a queued popup can be shown now that window
            // focus changed.
            popupCoordinator.changed();
        }
    }

    public void openRecordMore() {
        // Passes the calendar's week cells when the calendar fragment exists, otherwise null,
        // along with today's date.
        RouteNavigator.go(
                "/app/record/more",
                "bean",
                calendarFragment != null ? calendarFragment.getWeekCellBeans() : null,
                "date",
                DateUtils2.getSimpleDate());
        MobclickAgent.onEvent(this, "UM_Homepage_More");
    }

    /**
     * 刷新用户状态
     */
    public void refreshUserStatus() {
        compositeDisposable.add(
                UserInfoResolve.refreshUserStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new RxConsumer<AppConfigInfoResp>() {
                                    @Override
                                    public void accept(AppConfigInfoResp resp) throws Exception {
                                        // Status 3 always hides the profile hint. Other statuses
                                        // hide it when either master flag is 1 and show it
                                        // otherwise.
                                        if (AppSessionState.getInstance().getStatus() == 3) {
                                            //孕期不显示
                                            meHintView.setVisibility(View.GONE);
                                        } else {
                                            if (AppSessionState.getInstance().getMasterFlag() == 1 ||
                                                    AppSessionState.getInstance().getBaseMasterFlag() == 1) {
                                                meHintView.setVisibility(View.GONE);
                                            } else {
                                                meHintView.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    }
                                },
                                new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        Logger.i("出现异常:" + e.getMessage());
                                    }
                                }
                        )
        );

        // These two requests are run only for their side effects; their results are ignored and
        // errors are logged.
        compositeDisposable.add(
                UserInfoResolve.userInfoByAuthTokenObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new RxConsumer<LoginInfoResp>() {
                                    @Override
                                    public void accept(LoginInfoResp resp) throws Exception {
                                    }
                                },
                                new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        Logger.i("出现异常:" + e.getMessage());
                                    }
                                }
                        )
        );

        compositeDisposable.add(
                UserInfoResolve.appMultySignupStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new RxConsumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean resp) throws Exception {
                                    }
                                },
                                new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        Logger.i("出现异常:" + e.getMessage());
                                    }
                                }
                        )
        );

        // The status is captured before the request, so a reply that arrives after an identity
        // change is dropped.
        final int status = AppSessionState.getInstance().getStatus();
        compositeDisposable.add(
                UserInfoResolve.appMonitorInfoStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new RxConsumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean resp) throws Exception {
                                        if (!resp) {
                                            return;
                                        }
                                        if (status != AppSessionState.getInstance().getStatus()) {
                                            return;
                                        }
                                        // A popup needs device status 4 and no "popAppMonitor"
                                        // mark for today. Service status 2 with a near due date
                                        // shows the due-near dialog, and 3 shows the due dialog.
                                        if (AppSessionState.getInstance().getMonitorDeviceStatus() != 4) {
                                            return;
                                        }
                                        String dateStr = DateUtils2.getSimpleDate();
                                        if (AppSessionState.getInstance().isDailyMarked("popAppMonitor", dateStr)) {
                                            return;
                                        }
                                        int serviceStatus = AppSessionState.getInstance().getMonitorServiceStatus();
                                        if (serviceStatus == 2
                                                && AppSessionState.getInstance().isMonitorServiceDueNear()) {
                                            if (popupManager != null) {
                                                popupManager.showMonitorServiceDueNearDialog();
                                            }
                                        } else if (serviceStatus == 3) {
                                            if (popupManager != null) {
                                                popupManager.showMonitorServiceDueDialog();
                                            }
                                        }
                                    }
                                },
                                new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        Logger.i("出现异常:" + e.getMessage());
                                    }
                                }
                        )
        );
    }

    public void registerShareReceiver() {
        IntentFilter weChatIntentFilter = new IntentFilter();
        weChatIntentFilter.addAction("share");
        // On Android O and later the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(shareReceiver, weChatIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, weChatIntentFilter);
        }
    }

    /**
     * @param page 页面类型
     */
    public boolean selectPageTab(int page) {
        // Returns false before initView has run, or when the page is not in the current tab list.
        // Example: PAGE_TXY on a preparing-stage list gives index -1 and false.
        if (null == tabLayout) return false;

        int index = getPageTabIndex(page);

        // Selecting a tab goes through the tab listener, which moves the pager and records
        // statistics.
        if (index >= 0 && index < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            tab.select();
            return true;
        }

        return false;
    }

    public void showAutomaticPopInfo(final JPushContextBean jPushContextBean) {
        if (jPushContextBean == null) {
            return;
        }
        if (popupCoordinator == null) {
            return;
        }
        // The dedupe key is the message id, or, when there is none, image URL, URL and the JSON of
        // the activity joined by colons.
        final String messageKey =
            "message:"
                + (!TextUtils.isEmpty(jPushContextBean.getMessageId())
            ? jPushContextBean.getMessageId()
            : jPushContextBean.getImageUrl() + ":" + jPushContextBean.getUrl() + ":" + JSON.toJSONString(jPushContextBean.getActivity()));
        if (shownPopMessages.contains(messageKey)) {
            return;
        }
        // Queued under that key with 40 and false and an always-true condition. The checks inside
        // run only when the scheduler shows the popup.
        popupCoordinator.enqueue(
            messageKey,
            40,
            false,
            () -> true,
            () -> {
                // Checked again at show time, because an earlier queued copy may have been shown
                // in the meantime.
                if (!jPushContextBean.isAllowPop() || shownPopMessages.contains(messageKey)) {
                    return;
                }
                // An expired message, or an expire time that cannot be parsed, is skipped without
                // showing.
                if (!TextUtils.isEmpty(jPushContextBean.getExpireTime())) {
                    try {
                        if (System.currentTimeMillis() > DateUtils2.getStringToLong(jPushContextBean.getExpireTime())) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        return;
                    }
                }
                showPopInfo(jPushContextBean);
                // The key is remembered only when a dialog actually opened, so a message that
                // could not be shown may be queued again later.
                if (popupManager != null && popupManager.isShowPopDialog()) {
                    shownPopMessages.add(messageKey);
                }
            }
        );
    }

    /**
     * 处理返回类型事件
     *
     * @param backTypeEventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackTypeView(BackTypeEventBus backTypeEventBus) {
        // Acts only while this activity is in the foreground and the health fragment is the
        // visible page.
        if (AppSessionState.getInstance().isMainActivityInBg()) {
            return;
        }
        if (healthFragment == null || !healthFragment.getUserVisibleHint()) {
            return;
        }
        if (backTypeEventBus == null) {
            return;
        }

        // Types 1 and 2 open the chart share dialog with that type. Type 4 calls the personal
        // fragment's handler with true. Other types do nothing.
        if (backTypeEventBus.getExampleType() == 1) {
            if (healthFragment != null) {
                healthFragment.showShareChartDialog(1);
            }
        } else if (backTypeEventBus.getExampleType() == 2) {
            if (healthFragment != null) {
                healthFragment.showShareChartDialog(2);
            }
        } else if (backTypeEventBus.getExampleType() == 4) {
            if (personalFragment != null) {
                personalFragment.handleWechatHusband(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxLdDataEvent autoUploadPaperBoxLdDataEvent) {
        paperBoxFloatView.showDeviceBoxData(autoUploadPaperBoxLdDataEvent);
    }

    public void showPackGiftView(boolean isTest, final String bindPackCode) {
        if (popupManager != null) {
            popupManager.showPackGiftView(isTest, bindPackCode);
        }
    }

    /**
     * pop info
     *
     * @param jPushContextBean JPushContextBean
     */
    public void showPopInfo(JPushContextBean jPushContextBean) {
        if (popupManager != null) {
            popupManager.showPopInfoDialog(jPushContextBean);
        }
    }

    /**
     * 蓝牙状态发生变化
     *
     * @param bluetoothStateEventBus 蓝牙状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(final BluetoothStateEventBus bluetoothStateEventBus) {
        // Both Bluetooth state events refresh the floating paper box's connection display.
        paperBoxFloatView.notifyUserConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus bleStateEventBus) {
        paperBoxFloatView.notifyUserConnected();
    }

    public void unRegisterShareReceiver() {
        // Unregistering twice, or unregistering a receiver that was never registered, throws; the
        // exception is printed and ignored.
        if (null != shareReceiver) {
            try {
                unregisterReceiver(shareReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageRemind(PregMessageRemindEvent pregMessageRemindEvent) {
        // Loads today's pregnancy reminder messages; the non-pregnancy overload above uses
        // ReminderManager.
        PregRemindManager.getInstance(this).obtainTodayMessage();
    }

    /**
     * Callback through which home and monitor fragments push a new top bar title.
     */
    public interface TitleChangeListener {
        void titleChange(String data);
    }

    /**
     * Calendar variant that can also show or hide the "today" shortcut.
     */
    public interface CalendarTitleListener extends TitleChangeListener {
        void showToday(boolean showFlag);
    }
}

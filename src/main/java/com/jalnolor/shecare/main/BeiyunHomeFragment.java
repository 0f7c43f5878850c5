/*
 * Runs a home screen for session status 0: it inflates the layout, wires the record shortcuts and
 * builds a CalendarLoader whose two observable factories produce CalendarState values, which
 * handleCycleInfo turns into header animations, titles, reminders and queued popups. EventBus
 * handlers run on the main thread and reload remote configuration (cards, float icon, master
 * banner, VIP panel), today's reminder, the BBT hint and paper box data, and most of them do
 * nothing unless the status is 0. Popups go through the host MainActivity's popup coordinator,
 * each with readiness predicates, so only one shows at a time and stale results are dropped.
 * onCreateView must run initView, then initCalendarController, then initData, because initData
 * starts a load through calendarController and resetHealthAnalysis needs rootView. onDestroyView
 * disposes the loaders and nulls every view field, so callbacks that arrive later check those
 * fields for null before using them.
 */
package com.jalnolor.shecare.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaText;
import com.jalnolor.shecare.base.widget.HealthStateView;
import com.jalnolor.shecare.base.widget.HomeOvulationCurveLayout;
import com.jalnolor.shecare.base.widget.NoPeriodView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.HomePaperBoxView;
import com.jalnolor.shecare.common.ParentClickMovementMethod;
import com.jalnolor.shecare.common.baseview.HomeVipView;
import com.jalnolor.shecare.common.baseview.HomeGuideManager;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.AppScoreDialog;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.RemindMessageNumEventBus;
import com.jalnolor.shecare.common.floatview.FloatingIconListener;
import com.jalnolor.shecare.common.floatview.FloatingMagnetView;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.TodayMessageClickHelper;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

import reactive.RxConsumer;

import hardware.HardwareInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View fields are assigned in initView and set to null in onDestroyView, so code that can run
 * after the view is gone checks them for null first.
 */
public class BeiyunHomeFragment extends BaseFragment {

    /** 是否从注册页进入 */
    private boolean registerFromIntent;
    /** 首页内容View */
    private View rootView;
    /** 标题 */
    private String topTitle;
    /** 标题变化监听 */
    private MainActivity.TitleChangeListener titleChangeListener;
    /**
     * Header container whose centre content is swapped through handleAnimView; it is also the
     * anchor handed to the floating icon controller.
     */
    private HealthStateView healthStateView;
    /** 记录经期 */
    private AlphaText recordPeriodView;
    /** 记录体温 */
    private AlphaText recordBbtView;
    /** 测一测 */
    private View recordLhView;
    /** 纸盒最新数据View */
    private HomePaperBoxView paperBoxView;
    /** 记录性生活 */
    private AlphaText recordSexView;
    /** 更多 */
    private AlphaText recordMoreView;
    /** 孕学知识标题 */
    private TextView pregnantKnowledgeTitle;
    /** 孕学知识背景 */
    private View pregnantKnowledgeLayout;
    /** 百科 */
    private ViewPager baikePager;
    /**
     * Knowledge card pager filled from the card config's masterList.
     */
    private ViewPager masterPager;
    /** 活动 */
    private ViewPager activityPager;
    /** 生活工具 */
    private ViewPager toolsPager;
    /** 自动轮播的banner */
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin> bannerHelper;
    /**
     * Auto-scroll helpers for the baike, master and activity pagers; each gets an adapter in
     * loadBannerItems and is detached in releasePagers.
     */
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin> baikeHelper;
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin> masterHelper;
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin> activityHelper;

    /**
     * Today-reminder row; it is shown or hidden only by showHomeRemindMessage and
     * showNoPeriodState.
     */
    private View remindView;
    /**
     * Reminder text, either plain or a clickable highlight handled by TodayMessageClickHelper.
     */
    private TextView remindContentView;
    /**
     * Unread badge, shown only when the unread count is above zero.
     */
    private TextView remindMsgNumView;

    /**
     * Master banner image; when the config is missing it is hidden and cleared so no old image or
     * click action stays behind.
     */
    private ImageView masterBannerView;
    /**
     * Shown when the day details report isPaperAndBUltraSex or the day is a confirmed ovulation
     * day; preliminary results always make it INVISIBLE.
     */
    private View ovulationView;

    /**
     * VIP purchase panel; its loaded VipConfig also gates the first-user VIP guide.
     */
    private HomeVipView vipBuyView;
    /**
     * Anchor view passed to HomeGuideManager when the guide is built.
     */
    private View contentView;
    /**
     * Shown while the latest BBT hint is empty.
     */
    private View noBbtView;
    /**
     * Shown for periodConfirm 3 or 4 when the calendar carries no popup.
     */
    private View noPaperView;

    /**
     * Owns the draggable floating activity icon placed over the root FrameLayout.
     */
    private FloatingIconController floatViewHelper;

    /** 新用户VIP引导 */
    private HomeGuideManager firstUserGuideView;

    /**
     * Last hint reported by the BBT loader; it lives on the fragment, not the view, so a recreated
     * view seeds its new loader with it.
     */
    private String lastBbtHint;
    /**
     * Created anew in each onCreateView and also added to disposables, so it is disposed along
     * with the fragment's other subscriptions.
     */
    private LatestValueLoader bbtTaskController;
    /**
     * Loads CalendarState; created in initCalendarController and disposed first in onDestroyView.
     */
    private CalendarLoader calendarController;

    /**
     * Screen density read in onCreateView and also saved to preferences.
     */
    private float density;
    /** 注册后待显示VIP引导 */
    private boolean pendingVipGuide;
    /**
     * True while a ServerMessageManager.obtain call is pending; the completion callback clears it,
     * so a second check started before then is skipped.
     */
    private boolean messageChecking;
    /**
     * Counts global layout passes since the last resetHealthAnalysis; the listener removes itself
     * when the count reaches 4.
     */
    private int refreshCount = 0;

    /**
     * Repositions the floating icon on the first four layout passes after each header reset.
     * Trace: passes one to three raise the count to 1, 2 and 3; pass four reaches 4, resets it to
     * 0 and removes the listener, and that pass still refreshes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // rootView is null after onDestroyView, so a late layout pass does nothing.
                    if (rootView == null) {
                        return;
                    }
                    refreshCount++;
                    if (refreshCount >= 4) {
                        refreshCount = 0;
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                    // Runs on every pass, including the one that removed the listener.
                    refreshCurveLayout();
                }
            };

    /**
     * Looks up every view, builds the floating icon controller and the four scroll helpers, then
     * wires the clicks; every later method that touches these fields depends on this running
     * first.
     */
    private void initView(View view) {
        contentView = view.findViewById(com.jalnolor.shecare.R.id.home_content_view);

        healthStateView = (HealthStateView) view.findViewById(com.jalnolor.shecare.R.id.healthStateView);
        // The root view is cast to FrameLayout, so the inflated layout's root must be one or this
        // throws ClassCastException.
        floatViewHelper = new FloatingIconController((FrameLayout) view, healthStateView);

        // Analytics event sent each time the view is created.
        MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_ShowToday");
        recordPeriodView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_period);
        recordLhView = view.findViewById(com.jalnolor.shecare.R.id.home_record_lh);
        paperBoxView = view.findViewById(com.jalnolor.shecare.R.id.home_record_lh_item2);
        recordBbtView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_bbt);
        recordSexView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_sex);
        recordMoreView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_more);
        noBbtView = view.findViewById(com.jalnolor.shecare.R.id.no_record_bbt_view);
        noPaperView = view.findViewById(com.jalnolor.shecare.R.id.no_record_paper_view);

        pregnantKnowledgeTitle = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeTitleView);
        pregnantKnowledgeLayout = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeView);

        baikePager = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeBaikeView);
        masterPager = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeMasterView);
        activityPager = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeActivityView);
        toolsPager = view.findViewById(com.jalnolor.shecare.R.id.pregnantKnowledgeToolsView);

        // bannerHelper drives the tools pager and its own dot indicator; the same pager is passed
        // as both of the first two arguments.
        bannerHelper = new ViewPagerAutoScroller<>(toolsPager, toolsPager, (LinearLayout) view.findViewById(
                com.jalnolor.shecare.R.id.home_banner_viewpager_dot),
                view.findViewById(com.jalnolor.shecare.R.id.home_banner_viewpager_dot_red));
        baikeHelper = new ViewPagerAutoScroller<>(baikePager, baikePager,
                (LinearLayout) view.findViewById(com.jalnolor.shecare.R.id.pregnant_baike_dots),
                view.findViewById(com.jalnolor.shecare.R.id.pregnant_baike_selected_dot));
        masterHelper = new ViewPagerAutoScroller<>(masterPager, masterPager,
                (LinearLayout) view.findViewById(com.jalnolor.shecare.R.id.pregnant_master_dots),
                view.findViewById(com.jalnolor.shecare.R.id.pregnant_master_selected_dot));
        activityHelper = new ViewPagerAutoScroller<>(activityPager, activityPager,
                (LinearLayout) view.findViewById(com.jalnolor.shecare.R.id.pregnant_activity_dots),
                view.findViewById(com.jalnolor.shecare.R.id.pregnant_activity_selected_dot));

        remindView = view.findViewById(com.jalnolor.shecare.R.id.home_health_remind_view_beiyun);
        remindContentView = view.findViewById(com.jalnolor.shecare.R.id.home_health_remind_view_beiyun_content);
        remindMsgNumView = view.findViewById(com.jalnolor.shecare.R.id.home_health_remind_view_msg_num_tv);

        // The header's analysis button opens the cycle report through the push action handler.
        healthStateView.setHealthAnalysis(new HealthStateView.ClickAction() {
            @Override
            public void click() {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT");
            }
        });

        ovulationView = view.findViewById(com.jalnolor.shecare.R.id.today_ovulation_view);
        masterBannerView = view.findViewById(com.jalnolor.shecare.R.id.home_master_banner_view);
        vipBuyView = view.findViewById(com.jalnolor.shecare.R.id.home_vip_buy_view);

        // These click setups read the record view fields, so they must follow the lookups above.
        setupRecordClicks();
        setupBbtClick();
        initToolMoreClick();
    }

    /** 初始化工具更多View点击 */
    private void initToolMoreClick() {

        // Opens the record-more screen only when the host is MainActivity; the statistic is
        // reported either way.
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).openRecordMore();
                }
                StatisticsReporter.statisticsCommon("APP_HOME_TOOL_MORE");
            }
        };
        recordMoreView.setOnClickListener(moreClickListener);
    }

    /**
     * Detaches all four helpers; it is called on view teardown and when the card config
     * disappears, and the null checks cover helpers that were never built.
     */
    private void releasePagers() {
        if (bannerHelper != null) {
            bannerHelper.detach();
        }
        if (baikeHelper != null) {
            baikeHelper.detach();
        }
        if (masterHelper != null) {
            masterHelper.detach();
        }
        if (activityHelper != null) {
            activityHelper.detach();
        }
    }

    /**
     * Cancels any pending Glide load for the view, then drops its drawable and click listener so a
     * hidden banner keeps neither an old image nor an old action.
     */
    private void clearImage(ImageView view) {
        Glide.with(this).clear(view);
        view.setImageDrawable(null);
        view.setOnClickListener(null);
    }

    /**
     * A null or empty list detaches the helper and stops there. Otherwise a new adapter is built
     * on every call and attached with the item count; a tapped item is serialised with fastjson
     * and handed to the push action handler.
     */
    private void loadBannerItems(ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin> auto,
                                 List<AppConfigResp.JsonData> jsonDatas) {
        if (jsonDatas == null || jsonDatas.isEmpty()) {
            auto.detach();
            return;
        }

        DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin adapter = new DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin(getContext(), jsonDatas);
        adapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapterNoMargin.OnItemClickListener() {
            @Override
            public void clickItem(int index, AppConfigResp.JsonData json) {
                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(json));
            }
        });
        auto.attach(adapter, jsonDatas.size());
    }

    /**
     * Sets the pager parent's height so it keeps the item aspect ratio: height = parentWidth *
     * childHeight / childWidth. Example: parent width 1080 and item 750x300 give 1080 / 750 * 300
     * = 432. The caller skips zero sizes, so there is no division by zero.
     */
    private void adjustAspectRatio(View childView, int childwidth, int childHeight) {
        // Returns early when the view has no parent or the parent's parent is not a View.
        if (childView.getParent() == null || !(childView.getParent().getParent() instanceof View)) {
            return;
        }

        View bannerParent = (View) childView.getParent();
        // A width of 0 means the parent has not been laid out yet; the height is left unchanged
        // rather than set to 0.
        if (bannerParent == null || bannerParent.getWidth() == 0) {
            return;
        }

        ViewGroup.LayoutParams lp = bannerParent.getLayoutParams();
        // The 1f forces float maths; plain int division would make 1080 / 750 equal 1 and give 300
        // instead of 432.
        lp.height = (int) (bannerParent.getWidth() * 1f / childwidth * childHeight);
        bannerParent.setLayoutParams(lp);
    }

    /**
     * Passes the shared subscription, the status predicate, the regular and preliminary observable
     * factories, the result handler and an error logger to the loader. It must run before
     * initData, whose handlePeriod calls calendarController.refresh().
     */
    private void initCalendarController() {
        calendarController = new CalendarLoader(
                subscription, this::isNormalStatus, this::createCalendarObservable, this::createPreProductObservable,
                this::handleCycleInfo,
                e -> Logger.i("出现异常:" + e.getMessage())
        );
    }

    private void setupRecordClicks() {
        recordPeriodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens period recording for today's date.
                RouteNavigator.go("/app/record/mens", "date", DateUtils2.getDateByCalendar(Calendar.getInstance()));
                StatisticsReporter.statisticsCommon("APP_HOME_HEADER_RECORD_PERIOD");
            }
        });
        recordLhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab index sent with the test_strip tab change; 0 is used when no rule below sets
                // another value.
                int switcher = 0;
                // 纸盒已连接并且有纸盒信息
                if (AppSessionState.getInstance().getPaperBoxData() != null
                        && AppSessionState.getInstance().getPaperBoxData().getDeviceType() == 9
                        && AppSessionState.getInstance().getPaperBoxData().getConnectScPeripheral() != null
                        && AppSessionState.getInstance().getPaperBoxData().getPaperBoxInfo() != null) {
                    // With a connected type-9 paper box and box info present, stripFlag 2 selects
                    // tab 9, stripFlag 3 selects tab 12, and any other flag keeps 0.
                    if (AppSessionState.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 2) {
                        switcher = 9;
                    } else if (AppSessionState.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 3) {
                        switcher = 12;
                    }

                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", switcher));
                    StatisticsReporter.statisticsCommon("APP_HOME_TOOL_PAPER_BOX");
                } else {// 否则打开上次使用的试纸页
                    // Without a box, the last stored strip tab is reopened; the default -1 means
                    // nothing was stored and becomes 0. Example: a stored 5 gives 5, no entry
                    // gives 0.
                    int type = AppSessionState.getInstance().getIntUserPreference("last_lh_paper_table", -1);
                    switcher = type == -1 ? 0 : type;

                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", switcher));
                    StatisticsReporter.statisticsCommon("APP_HOME_TOOL_LH");
                }
            }
        });
        recordSexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.go("/app/record/sex");

                StatisticsReporter.statisticsCommon("APP_HOME_TOOL_SEX");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_Intercourse");
            }
        });
    }

    /**
     * Sends a tap on the BBT shortcut to one of two screens, depending on the bound thermometers.
     */
    private void setupBbtClick() {
        View.OnClickListener bbtClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device list is added to disposables so it is cancelled along with the
                // fragment's subscriptions, and its result is handled on the main thread.
                HardwareManager.obtainThermometerObservable(getContext())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposables::add)
                        .subscribe(new RxConsumer<List<HardwareInfo>>() {
                            @Override
                            public void accept(List<HardwareInfo> hardwareInfos) throws Exception {
                                // No bound thermometer opens the detail page in home mode; one or
                                // more opens the record list.
                                if (hardwareInfos.isEmpty()) {
                                    RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                                } else {
                                    RouteNavigator.go("/app/bbt/record");
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // On error the handler falls back to the detail page, the same as
                                // an empty device list.
                                Logger.i("绑定设备列表出现异常:" + e.getMessage());
                                RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                            }
                        });
                // Statistics are sent as soon as the tap happens, before the device list arrives.
                StatisticsReporter.statisticsCommon("APP_HOME_TOOL_BBT");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_BBT");
            }
        };
        recordBbtView.setOnClickListener(bbtClick);
    }

    /**
     * Captures the application context, the activity and the loader's current CalendarState when
     * the observable is created; that snapshot is passed to CalendarState.create as the previous
     * state. requireContext() throws if the fragment is not attached.
     */
    protected Observable<CalendarState> createCalendarObservable() {
        Logger.i("处理当日周期信息开始");
        final Context app = requireContext().getApplicationContext();
        final Context activity = getActivity();
        final CalendarState current = calendarController.getCalendar();

        // switchMap keeps only the calendar stream for the latest expected-info emission;
        // concatMap converts each calendar in order on the io scheduler, and cache() makes each
        // conversion run once even if resubscribed.
        return ShecareServerHelper.expectedObservable(activity)
                .switchMap(info -> CalendarResolve.homeCalendarObservable(activity))
                .subscribeOn(Schedulers.io())
                .concatMap(it -> Observable.fromCallable(() -> CalendarState.create(app, it, current,
                        false, 0))
                        .subscribeOn(Schedulers.io()).cache());
    }

    /**
     * Same pipeline as createCalendarObservable but starting from the preliminary product check,
     * and it passes true to CalendarState.create.
     */
    protected Observable<CalendarState> createPreProductObservable() {
        final Context app = requireContext().getApplicationContext();
        final CalendarState current = calendarController.getCalendar();

        return CalendarResolve.checkPreProductObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .concatMap(it -> Observable.fromCallable(() -> CalendarState.create(app, it, current,
                        true, 0))
                        .subscribeOn(Schedulers.io()).cache());
    }

    /**
     * Status 0 is the state this screen serves; most event handlers below repeat the same check.
     */
    protected boolean isNormalStatus() {
        return AppSessionState.getInstance().getStatus() == 0;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * Views are updated before reminders and popups, so updateNoPaperView and the title already
     * reflect this result when a popup is queued.
     */
    private void handleCycleInfo(CalendarState calendar, boolean isPre) {
        if (!isPre) {
            Logger.i("处理当日周期信息结束");
        }
        applyCalendarState(calendar, isPre);
        refreshKnowledgeAndPopup(calendar, isPre);
    }

    /**
     * Returns true only when a CyclePhase could be built and the curve layout was inflated; on
     * false the caller falls back to the per-viewType layouts. The phase is computed for the
     * current time in epoch seconds.
     */
    private boolean showOvulationCurve(CalendarDay calendarDay, CalendarDay.DayDetails dayDetail, String viewType) {
        CyclePhase phase = CyclePhase.create(
                calendarDay.getHomeCurveCycleData(),
                viewType,
                dayDetail.isPaperAndBUltraSex(),
                System.currentTimeMillis() / 1000);
        if (phase == null) {
            return false;
        }
        // phaseKind 1 selects home_pic_top, 3 selects the yellow background, and any other value
        // selects the green one.
        healthStateView.setBackgroundResource(
                phase.phaseKind == 1 ? R.drawable.home_pic_top
                        : phase.phaseKind == 3 ? R.drawable.home_pic_top_yellow
                        : R.drawable.home_pic_top_green);
        View view = healthStateView.handleAnimView(R.layout.layout_home_ovulation_curve, true);
        if (view instanceof HomeOvulationCurveLayout) {
            HomeOvulationCurveLayout curveLayout = (HomeOvulationCurveLayout) view;
            curveLayout.setCycleData(phase.menstruationStart, phase.menstruationEnd,
                    phase.fertileStart, phase.ovulationDay, phase.nextMenstruation,
                    phase.date, phase.cycleNumber, phase.fertilityLevel, phase.phaseKind,
                    phase.ovulating, phase.phaseIndex);
            // The background is set before the layout type is checked, so a false result can leave
            // the new background for the fallback to replace.
            return true;
        }
        return false;
    }

    /**
     * Tries the ovulation curve first; only when that fails does it map the viewType string to a
     * background and an animation layout. Unknown types leave the header unchanged.
     */
    private void updateHealthViewType(CalendarDay calendarDay, CalendarDay.DayDetails dayDetail, String viewType) {

        if (showOvulationCurve(calendarDay, dayDetail, viewType)) {
            return;
        }

        if (viewType.equals("period")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top);
            // Some layouts are passed as raw resource ids rather than R constants.
            healthStateView.handleAnimView(2131493354, true);
        } else if (viewType.equals("follicular1")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            // The literal 高 is passed as the layout text only when isPaperAndBUltraSex is true;
            // otherwise the text is empty.
            healthStateView.handleAnimView(2131493356, true,
                    dayDetail.isPaperAndBUltraSex() ? "高" : "");
        } else if (viewType.equals("follicular2") || viewType.equals("ovulation_next_day")
                || viewType.equals("follicular")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_start, true);
        } else if (viewType.equals("ovulation") || viewType.equals("follicular3")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_end, true);
        } else if (viewType.equals("luteal1")) {
            // For luteal1, session status 1 uses the green ovulation-start layout; any other
            // status uses the yellow luteal layout.
            if (AppSessionState.getInstance().getStatus() == 1) {
                healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
                healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_start, true);
            } else {
                healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
                healthStateView.handleAnimView(2131493418, true,
                        dayDetail.isPaperAndBUltraSex() ? "高" : "");
            }
        } else if (viewType.equals("luteal2")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(2131493418, true,
                    dayDetail.isPaperAndBUltraSex() ? "高" : "");
        } else if (viewType.equals("luteal3") || viewType.equals("luteal4")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(2131493418, true,
                    dayDetail.isPaperAndBUltraSex() ? "高" : "");

        } else if (viewType.equals("pregnancy") || viewType.equals("pregnancy_period")) {
            // 怀孕期
        } else if (viewType.equals("lactation")) {
            // The pregnancy types above change nothing, so the header keeps whatever was shown
            // before.
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            String show = dayDetail != null ? dayDetail.getDesc() : "";
            healthStateView.handleAnimView(R.layout.layout_home_anim_recover, true, show);
        }
    }

    /**
     * Preliminary results never trigger reminders or popups. periodConfirm 60 or 55 loads the
     * period message; then status 0 refreshes knowledge and may queue the preference popup, while
     * any other status only loads the period message.
     */
    protected void refreshKnowledgeAndPopup(CalendarState calendar, boolean isPre) {
        if (isPre) {
            return;
        }
        CalendarDay day = calendar.calendar;
        if (calendar.hasDay()) {
            boolean isStart = day.getPeriodConfirm() == 60
                    || day.getPeriodConfirm() == 55;
            if (isStart) {
                ReminderManager.getInstance(getContext()).loadPeriodMessage(day);
            }
        }

        // 备孕状态刷新孕学知识并检查弹窗
        if (AppSessionState.getInstance().getStatus() == 0) {
            refreshBeiyunKnowledge(day);
            showPreferenceGuide(calendar);
        } else {
            ReminderManager.getInstance(getContext()).loadPeriodMessage(day);
        }
    }

    /**
     * 状态切换后刷新首页
     * @param event 状态设置成功后的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg event) {
        // The new state is stored before the check, so every status check that follows sees it;
        // only a switch into status 0 reloads the calendar.
        AppSessionState.getInstance().setStatus(event.getState());
        if (AppSessionState.getInstance().getStatus() != 0) {
            return;
        }
        handlePeriod();
    }

    /**
     * 检查消息
     */
    public void checkMessage() {
        // Skipped entirely for the god build type.
        if (AppSessionState.getInstance().getBuildType().equals("god")) {
            return;
        }

        // 上次检查尚未完成时跳过
        if (!messageChecking) {
            // Set before the call and cleared in the completion callback, whether or not it
            // succeeded; the unread count is then requested with the application instance, not the
            // fragment context.
            messageChecking = true;
            ServerMessageManager.obtain(getContext(), registerFromIntent, new ServerMessageManager.CompletionCallback() {
                @Override
                public void complete(boolean success) {
                    messageChecking = false;
                    ServerMessageManager.obtainUnReadMessageCount(App.getInstance());
                }
            });
        }
    }

    /**
     * 播放健康分析动画
     */
    public void checkPregnantIn10CyclesInfoView() {
        // Does nothing once the view is destroyed.
        if (healthStateView != null) {
            healthStateView.startHealthAnalysisAnimation();
        }
    }

    protected void hideFloatView() {
        if (floatViewHelper != null) {
            floatViewHelper.dismiss();
        }
    }

    /**
     * Shows the no-period header: red background, analysis button hidden, and a tap that opens
     * period recording for today. The reminder row is hidden as well.
     */
    private void showNoPeriodState(CalendarDay day) {
        updateTitle(day);
        if (healthStateView != null) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top);
            resetHealthAnalysis(false);
            // The click is bound only if the returned layout really is a NoPeriodView.
            View animView = healthStateView.handleAnimView(R.layout.layout_anim_no_period, false);
            if (animView != null && animView instanceof NoPeriodView) {
                ((NoPeriodView) animView).setClickEvent(new NoPeriodView.ClickEvent() {
                    @Override
                    public void click() {
                        // 点击进入月经记录
                        RouteNavigator.go("/app/record/mens", "date", DateUtils2.getSimpleDate());
                    }
                });
            }
        }
        remindView.setVisibility(View.GONE);
    }

    /**
     * With an empty day string the title is the month-day date; otherwise it is the day value, a
     * space, then the detail title, or the state when there are no details. The listener is told
     * of each change, and getTopTitle returns the same value.
     */
    private void updateTitle(CalendarDay calendarDay) {
        if (TextUtils.isEmpty(calendarDay.getDay())) {
            topTitle = DateUtils2.getDateMD();
        } else {
            CalendarDay.DayDetails dayDetail = calendarDay.getDetailsData();
            topTitle = calendarDay.getDay() + " " + (dayDetail == null ? calendarDay.getState() : dayDetail.getTitle());
        }
        if (titleChangeListener != null) {
            titleChangeListener.titleChange(topTitle);
        }
    }

    private void updateNoPaperView(CalendarState calendar) {
        if (noPaperView == null) {
            return;
        }

        CalendarDay day = calendar.calendar;
        // The hint shows for periodConfirm 3 or 4, unless this calendar also carries a popup.
        boolean needShowNoPaperView = day.getPeriodConfirm() == 3
                || day.getPeriodConfirm() == 4;
        noPaperView.setVisibility(needShowNoPaperView && !calendar.hasPopup ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the tips view inside the animation layout currently in the header; layouts without
     * it get no click. The dialog's confirm button only closes it.
     */
    private void showPregnancyIndexTips() {
        View pregnancyIndexTips = healthStateView.findViewById(R.id.homePregnancyIndexTips);
        if (pregnancyIndexTips != null) {
            pregnancyIndexTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog(new AlertDialogBuilder(getContext()))
                            .builder()
                            .setTitle(getString(com.jalnolor.shecare.R.string.pregnancy_index))
                            .setMsg(getString(com.jalnolor.shecare.R.string.pregnancy_index_instruction), Gravity.LEFT)
                            .setPositiveButton(getString(com.jalnolor.shecare.R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Loads the three home config keys, builds a HomeConfigBundle in map, and applies it. The
     * event argument is never read; onResume calls this with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppConfig(AppConfigEventBus event) {

        if (AppSessionState.getInstance().getStatus() != 0) {
            // 非备孕状态
            return;
        }

        UserInfoResolve.configJsonObservable(
                new String[] {
                        "app_float_activity_config",
                        "beiyun_home_card_config",
                        "beiyun_home_master_config"
                })
                .observeOn(Schedulers.io())
                .map(data -> HomeConfigBundle.create(data, 0, false))
                .compose(subscription.latest("homeConfig"))
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<HomeConfigBundle>() {
                    @Override
                    public void accept(HomeConfigBundle homeSetting) throws Exception {
                        BeiyunHomeFragment.this.applyHomeConfig(homeSetting);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * A null knowledge layout means the view has been destroyed, so the result is dropped. Order:
     * master banner, float icon, cards, then the score-dialog check that leads to checkMessage.
     */
    private void applyHomeConfig(HomeConfigBundle homeSetting) {
        // 页面已销毁时不处理
        if (pregnantKnowledgeLayout == null) {
            return;
        }
        applyMasterBanner(homeSetting.beiyunMasterConfig);
        showOrHideFloat(homeSetting.floatActivity);
        applyCardConfig(homeSetting);
        refreshPopHomeActivityBanner();
    }

    /**
     * A non-null config shows the banner and lets the push action handler bind its image and
     * click; a null config hides and clears it.
     */
    private void applyMasterBanner(AppConfigResp.JsonData masterBannerConfig) {
        if (masterBannerConfig != null) {
            masterBannerView.setVisibility(View.VISIBLE);
            JpushActionHandler.handleConfigClick(getActivity(), masterBannerView, masterBannerConfig);
        } else {
            masterBannerView.setVisibility(View.GONE);
            clearImage(masterBannerView);
        }
    }

    /**
     * A missing card config releases all pagers and hides the section. Otherwise auto-scroll is
     * stopped before new adapters are attached, and updatePagersVisible restarts it only when the
     * fragment is resumed and visible.
     */
    private void applyCardConfig(HomeConfigBundle homeSetting) {
        HomeConfigBundle.BeiyunCardConfig config = homeSetting.beiyunCard;
        if (config != null) {
            pregnantKnowledgeTitle.setText(config.title);
            pregnantKnowledgeLayout.setVisibility(View.VISIBLE);

            if (baikeHelper != null) {
                baikeHelper.stopAutoScroll();
            }
            if (masterHelper != null) {
                masterHelper.stopAutoScroll();
            }
            if (activityHelper != null) {
                activityHelper.stopAutoScroll();
            }
            if (bannerHelper != null) {
                bannerHelper.stopAutoScroll();
            }

            // 调整banner比例
            if (config.toolList != null && !config.toolList.isEmpty()) {
                // Only the first tool item sets the ratio, and it is applied to all four pagers; a
                // zero width or height skips resizing.
                AppConfigResp.JsonData firstJson = config.toolList.get(0);
                if (firstJson.getWidth() != 0 && firstJson.getHeight() != 0) {
                    adjustAspectRatio(baikePager, firstJson.getWidth(), firstJson.getHeight());
                    adjustAspectRatio(masterPager, firstJson.getWidth(), firstJson.getHeight());
                    adjustAspectRatio(activityPager, firstJson.getWidth(), firstJson.getHeight());
                    adjustAspectRatio(toolsPager, firstJson.getWidth(), firstJson.getHeight());
                }
            }

            loadBannerItems(baikeHelper, config.baikeList);
            loadBannerItems(masterHelper, config.masterList);
            loadBannerItems(activityHelper, config.activityList);
            loadBannerItems(bannerHelper, config.toolList);
            updatePagersVisible();
        } else {
            releasePagers();
            pregnantKnowledgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null float config shows the icon; null removes it.
     */
    private void showOrHideFloat(AppConfigResp.JsonData homeFloatJson) {
        if (homeFloatJson != null) {
            showFloatView(homeFloatJson);
        } else {
            hideFloatView();
        }
    }

    /**
     * Tapping the icon opens the config through the push action handler and reports a statistic
     * whose name ends with the config title. Removal needs no handling.
     */
    public void showFloatView(final AppConfigResp.JsonData config) {
        if (floatViewHelper == null) {
            return;
        }

        floatViewHelper.show(config.getImageUrl(), new FloatingIconListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(config));
                StatisticsReporter.statisticsCommon("APP_HOME_FLOAT_VIEW_" + config.getTitle());
            }

            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }
        });
    }

    /**
     * Keeps the floating icon placed correctly after the header changes size.
     */
    private void refreshCurveLayout() {
        if (floatViewHelper != null) {
            floatViewHelper.updatePosition();
        }
    }

    /**
     * Skipped when the vipConfig key is absent or getNewVip1Status is -1; in that case a pending
     * guide is not attempted here either. With data, masterType 3 still hides the panel.
     */
    private void applyVipConfig(HashMap<String, Object> config) {
        if (!config.containsKey("vipConfig") || AppSessionState.getInstance().getNewVip1Status() == -1) {
            return;
        }

        AppUiConfigResp.VipConfig vipData = (AppUiConfigResp.VipConfig) config.get("vipConfig");
        if (vipData != null && vipBuyView != null) {
            vipBuyView.initData(getActivity(), vipData);
            vipBuyView.setVisibility(AppSessionState.getInstance()
                    .getMasterType() != 3 ? View.VISIBLE : View.GONE);
        } else if (vipBuyView != null) {
            vipBuyView.setVisibility(View.GONE);
        }

        // The guide needs the VIP config the panel just received, so it is tried only after the
        // panel is filled.
        if (pendingVipGuide) {
            showFirstVipGuide();
        }
    }

    /**
     * Queues the guide under a fixed id with priority 0. The predicate requires an attached,
     * resumed and visible fragment on page 0 of the same activity, with the VIP config loaded.
     */
    private void showFirstVipGuide() {
        if (!(getActivity() instanceof MainActivity)
                || !pendingVipGuide
                || AppSessionState.getInstance().getStatus() != 0) {
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        activity.getPopupCoordinator().enqueue("first-user-vip-guide",
                0, true,
                () -> isAdded() && isResumed() && getView() != null
                        && getActivity() == activity && getUserVisibleHint()
                        && activity.currentPage == 0
                        && vipBuyView != null && vipBuyView.getVipConfig() != null,
                () -> {
                    // Checked again because the state may have changed while queued.
                    // pendingVipGuide is cleared only after the guide is shown, so a missing
                    // config or content view leaves it set for the next try.
                    if (pendingVipGuide && !isFirstUserGuideShowing()) {
                        AppUiConfigResp.VipConfig vipConfig = vipBuyView.getVipConfig();
                        if (vipConfig != null && contentView != null) {
                            HomeGuideManager manager = new HomeGuideManager();
                            manager.initData(activity, contentView, vipConfig);
                            firstUserGuideView = manager;
                            manager.showRegisterVipView();
                            // The coordinator watches the guide's showing state, so other popups
                            // wait while it is up.
                            activity.getPopupCoordinator().watch(manager::isShowFirstUserGuide);
                            pendingVipGuide = false;
                        }
                    }
                });
    }

    private boolean isFirstUserGuideShowing() {
        return firstUserGuideView != null && firstUserGuideView.isShowFirstUserGuide();
    }

    /**
     * Reloads the BBT hint for status 0. push receives whether an event object was supplied;
     * initData passes a fresh one, so that call passes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBBTTask(BBTEventBus event) {
        if (AppSessionState.getInstance().getStatus() != 0) {
            return;
        }
        if (bbtTaskController != null) {
            bbtTaskController.push(event != null);
        }
    }

    /**
     * Queues the preference popup at most once per key: it is skipped when the stored flag for
     * popup.key is already true or the host is not MainActivity.
     */
    private void showPreferenceGuide(CalendarState calendar) {
        CalendarState.PopupInfo popup = calendar.popup;
        if (popup == null
                || AppSessionState.getInstance().getBooleanUserPreference(popup.key, false)
                || !(getActivity() instanceof MainActivity)) {
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        // The loader is captured locally because calendarController is nulled in onDestroyView.
        final CalendarLoader loader = calendarController;
        activity.getPopupCoordinator().enqueue(
                popup.key, 20, true,
                () -> !loader.isDisposed()
                        && loader.getState() == CalendarLoader.LoadState.READY
                        && loader.getCalendar() == calendar,
                () -> isAdded() && !isHidden()
                        && activity.currentPage == 0,
                () -> {
                    // The flag is checked again at show time because another queued popup may have
                    // set it.
                    if (AppSessionState.getInstance().getBooleanUserPreference(popup.key, false)) {
                        return;
                    }
                    if (popup.autoShow) {
                        showBuyDialog();
                    } else {
                        showConsultDialog();
                    }
                    // The flag is saved after either dialog opens, so the popup never repeats for
                    // this key.
                    AppSessionState.getInstance().saveUserPreference(popup.key, true);
                });
    }

    /**
     * Auto-play runs only when the fragment is both resumed and visible to the user; it is called
     * from onResume, setUserVisibleHint and after new cards load.
     */
    private void updatePagersVisible() {
        if (bannerHelper != null) {
            bannerHelper.setAutoPlayEnabled(isResumed() && getUserVisibleHint());
        }
        if (baikeHelper != null) {
            baikeHelper.setAutoPlayEnabled(isResumed() && getUserVisibleHint());
        }
        if (masterHelper != null) {
            masterHelper.setAutoPlayEnabled(isResumed() && getUserVisibleHint());
        }
        if (activityHelper != null) {
            activityHelper.setAutoPlayEnabled(isResumed() && getUserVisibleHint());
        }
    }

    /**
     * Shown when popup.autoShow is true: cancel does nothing and the buy button opens the shop
     * cart. The cast relies on showPreferenceGuide having checked the host is MainActivity.
     */
    private void showBuyDialog() {
        AlertDialogBuilder dialogController = addDialog(new AlertDialogBuilder(getContext()))
                .builder()
                .setTitle(getContext().getString(com.jalnolor.shecare.R.string.warm_prompt))
                .setMsg(Html.fromHtml(getString(com.jalnolor.shecare.R.string.fsh_cycle_tips)), Gravity.LEFT)
                .setNegativeButton(getString(com.jalnolor.shecare.R.string.cancel),
                        getResources().getColor(com.jalnolor.shecare.R.color.app_primary_dark_color),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setPositiveButton(getString(com.jalnolor.shecare.R.string.go_to_buy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToShopCart();
                    }
                })
                .show();
        ((MainActivity) getActivity()).getPopupCoordinator().watch(dialogController::showing);
    }

    /**
     * Shown when popup.autoShow is false: the negative button opens the shop cart and the positive
     * one opens consultation.
     */
    private void showConsultDialog() {
        AlertDialogBuilder dialogController = addDialog(new AlertDialogBuilder(getContext()))
                .builder()
                .setTitle(getContext().getString(com.jalnolor.shecare.R.string.warm_prompt))
                .setMsg(Html.fromHtml(getString(com.jalnolor.shecare.R.string.fsh_pos_tips)), Gravity.LEFT)
                .setNegativeButton(getString(com.jalnolor.shecare.R.string.go_to_buy),
                        getResources().getColor(com.jalnolor.shecare.R.color.app_primary_dark_color),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToShopCart();
                            }
                        })
                .setPositiveButton(getString(com.jalnolor.shecare.R.string.to_consult), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoResolve.openPregnancyMaster(
                                getContext(), "APP_FSH_POS_PREGNANCY_MASTER", "APP_FSH_POS_PREGNANCY_MASTER");
                    }
                })
                .show();
        ((MainActivity) getActivity()).getPopupCoordinator().watch(dialogController::showing);
    }

    /**
     * beginInteraction returns a completion task, and doFinally runs it on completion, error or
     * disposal, so the coordinator is always released. Only the first config value is used, an
     * enable flag of 1 is required to open it, and errors are ignored.
     */
    private void jumpToShopCart() {
        Runnable completeTask = ((MainActivity) getActivity()).getPopupCoordinator()
                .beginInteraction();
        UserInfoResolve.configJsonObservable("fsh_shop_cart_config")
                .take(1) // 只取第一次结果
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(completeTask::run)
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(AppConfigResp.JsonData fshConfig) throws Exception {
                        if (fshConfig != null && fshConfig.getEnable() == 1) {
                            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(fshConfig));
                            StatisticsReporter.statisticsCommon("APP_FSH_LIST_SHOP_CART");
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                    }
                });
    }

    /**
     * 加载刷新孕学知识
     */
    public void refreshBeiyunKnowledge(CalendarDay day) {
        // Delegates entirely to the period message load; nothing else is refreshed here.
        ReminderManager.getInstance(getContext()).loadPeriodMessage(day);
    }

    /**
     * Fetches the reminder for status 0 and fills the reminder row; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeRemindMessage(RemindMessageNumEventBus event) {
        if (AppSessionState.getInstance().getStatus() != 0 || event == null) {
            return;
        }
        ReminderManager.getInstance(getContext())
                .messageRemindObservable()
                .compose(subscription.latest("homeRemind"))
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<MessageRemind>() {
                    @Override
                    public void accept(MessageRemind message) throws Exception {
                        CalendarState calendar = calendarController == null ? null : calendarController.getCalendar();
                        CalendarDay day = calendar == null ? null : calendar.calendar;
                        // Checked again on arrival because the status or the view may have
                        // changed; without a current calendar day with a non-empty day string
                        // nothing is updated.
                        if (AppSessionState.getInstance().getStatus() != 0
                                || remindContentView == null || day == null || TextUtils.isEmpty(day.getDay())) {
                            return;
                        }
                        RemindSelection selection = RemindSelection.select(message);
                        MessageRemind.DataBean.MessagesBean todayMessage = selection.message;
                        int unReadCount = selection.unreadCount;
                        if (todayMessage != null) {
                            String todayMessageText = todayMessage.getMessageDesc();
                            // Plain text is used when there is no highlight text or isClicked is
                            // false; only a clicked message with highlight text gets the span
                            // handling and ParentClickMovementMethod.
                            if (TextUtils.isEmpty(todayMessage.getHighlightText()) || !todayMessage.isClicked()) {
                                remindContentView.setOnClickListener(null);
                                remindContentView.setMovementMethod(null);
                                remindContentView.setText(todayMessageText);
                            } else {
                                TodayMessageAdapter.TodayMessage msg = new TodayMessageAdapter.TodayMessage();
                                TodayMessageAdapter.TodayMessage.toTodayMessageBean(msg, todayMessage);
                                TodayMessageClickHelper.handleClick(getActivity(), remindContentView, msg,
                                        new TodayMessageAdapter.RemindListener() {
                                            @Override
                                            public void show() {
                                            }
                                            @Override
                                            public void dissmiss() {
                                            }
                                            @Override
                                            public void click() {
                                            }
                                        });
                                remindContentView.setMovementMethod(ParentClickMovementMethod.getInstance());
                            }
                            // A plain-text row opens the reminder list on tap; with a movement
                            // method the listener is removed and the movement method handles the
                            // tap.
                            if (remindContentView.getMovementMethod() == null) {
                                remindContentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RouteNavigator.go("/app/today/remindmessage");
                                    }
                                });
                            } else {
                                remindContentView.setOnClickListener(null);
                            }
                            // The parent row always opens the reminder list, whichever text mode
                            // is used.
                            if (remindContentView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) remindContentView.getParent()).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RouteNavigator.go("/app/today/remindmessage");
                                    }
                                });
                            }

                            if (remindView != null) {
                                remindView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            remindView.setVisibility(View.GONE);
                        }

                        // 重置今日消息记录
                        String lastTodayMessageKey =
                                "lastTodayMessageKey_" + DateUtils2.getSimpleDate();
                        // Writes an empty string under a key suffixed with today's simple date,
                        // such as lastTodayMessageKey_ followed by that date.
                        AppSessionState.getInstance().saveUserPreference(lastTodayMessageKey, "");

                        if (remindMsgNumView != null) {
                            if (unReadCount > 0) {
                                remindMsgNumView.setText(unReadCount + "");
                                remindMsgNumView.setVisibility(View.VISIBLE);
                            } else {
                                remindMsgNumView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        Logger.i("出现异常:" + t.getMessage());
                    }
                });
    }

    /**
     * Only for status 0 under MainActivity: queues the app-score check with a page-visibility
     * predicate and passes checkMessage as its callback.
     */
    public void refreshPopHomeActivityBanner() {
        if (getActivity() instanceof MainActivity && AppSessionState.getInstance().getStatus() == 0) {
            MainActivity activity = (MainActivity) getActivity();
            AppScoreDialog.enqueueHomeCheck(
                    activity,
                    () -> isAdded() && isResumed() && getView() != null && getActivity() == activity
                            && getUserVisibleHint()
                            && activity.currentPage == 0,
                    this::checkMessage);
        }
    }

    /**
     * Preliminary results hide the ovulation marker and show either the no-period state or a
     * generic header; final results with a day apply the title and details. The no-paper hint is
     * updated on every final result.
     */
    private void applyCalendarState(CalendarState calendar, boolean isPre) {
        CalendarDay day = calendar.calendar;
        if (isPre) {
            ovulationView.setVisibility(View.INVISIBLE);
            if (!calendar.hasDay()) {
                showNoPeriodState(day);
            } else {
                applyCycleDetails(day);
            }
        } else {
            if (calendar.hasDay()) {
                updateTitle(day);
                CalendarDay.DayDetails dayDetail = day.getDetailsData();
                if (dayDetail != null) {
                    applyDetailsData(day, dayDetail);
                }
            }
            updateNoPaperView(calendar);
        }
    }

    /**
     * Date and title come from the last and pre content fields; the viewType animation and the
     * index tips are applied only when viewType is non-empty.
     */
    private void applyDetailsData(CalendarDay day, CalendarDay.DayDetails dayDetail) {
        if (ovulationView != null) {
            ovulationView.setVisibility(
                    dayDetail.isPaperAndBUltraSex() || day.isConfirmOvulationDay()
                            ? View.VISIBLE : View.INVISIBLE);
        }

        if (healthStateView != null) {
            healthStateView.setHealthDate(dayDetail.getLastContent());
            healthStateView.setHealthTitle(dayDetail.getPreContent());
            resetHealthAnalysis(dayDetail.isShowAnalysisButton());
            String viewType = dayDetail.getViewType();
            if (!TextUtils.isEmpty(viewType)) {
                updateHealthViewType(day, dayDetail, viewType);
                showPregnancyIndexTips();
            }
        }
    }

    /**
     * The title is updated only while the header view exists; without details the header is left
     * unchanged.
     */
    private void applyCycleDetails(CalendarDay day) {
        if (healthStateView != null) {
            updateTitle(day);
            CalendarDay.DayDetails dayDetail = day.getDetailsData();
            if (dayDetail != null) {
                healthStateView.setHealthDate(dayDetail.getLastContent());
                healthStateView.setHealthTitle(dayDetail.getPreContent());
                resetHealthAnalysis(dayDetail.isShowAnalysisButton());
                healthStateView.handleAnimView(R.layout.layout_home_anim_other, true, "");
            }
        }
    }

    /**
     * rootView must be non-null. The listener is removed before it is added, so it is never
     * registered twice, and the counter restarts so the next four layout passes reposition the
     * floating icon.
     */
    private void resetHealthAnalysis(boolean showAnalysis) {
        refreshCount = 0;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        healthStateView.setBabyBornDateLayout(null, null, false, null);
        if (showAnalysis) {
            healthStateView.setHealthAnalysis(View.VISIBLE);
        } else {
            healthStateView.setHealthAnalysis(View.GONE);
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 初始化 View中其他属性 初始化经期预测
     */
    private void initData() {
        // Today's simple date stays the title until the first calendar result replaces it.
        topTitle = DateUtils2.getSimpleDate();
        if (healthStateView != null) {
            healthStateView.setRecordPeriodEvent(new HealthStateView.ClickAction() {
                @Override
                public void click() {
                    // 点击记录经期
                    RouteNavigator.go("/app/record/mens", "date", DateUtils2.getDateByCalendar(Calendar.getInstance()));
                    StatisticsReporter.statisticsCommon("APP_HOME_HEADER_RECORD_PERIOD");
                }
            });

            healthStateView.setHealthDate("");
            healthStateView.setHealthTitle("");
        }

        // The header is reset before the first load, and the BBT loader is triggered with a fresh
        // event, so push receives true.
        resetHealthAnalysis(false);
        handlePeriod();
        handleBBTTask(new BBTEventBus());
    }

    private void handlePeriod() {
        // 开始刷新首页数据
        if (rootView != null) {
            // rootView and calendarController are both set in onCreateView and cleared in
            // onDestroyView, so a non-null rootView means the loader exists.
            calendarController.refresh();
        }
    }

    /**
     * Loads the VIP UI config for status 0 on the io scheduler and applies it on the main thread;
     * on error the VIP panel is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUiConfig(AppUiConfigEventBus event) {
        if (AppSessionState.getInstance().getStatus() != 0) {
            return;
        }

        UserInfoResolve.appVipUiConfigObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(subscription.latest("homeVipConfig"))
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<HashMap<String, Object>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(HashMap<String, Object> config) throws Exception {
                        BeiyunHomeFragment.this.applyVipConfig(config);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        if (vipBuyView != null) {
                            vipBuyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 显示纸盒上传的检测数据
     * @param autoUploadPaperBoxDataEvent bleData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent autoUploadPaperBoxDataEvent) {
        // Only status 3 is excluded here, so statuses other than 0 still update the paper box
        // view.
        if (AppSessionState.getInstance().getStatus() == 3) {
            return;
        }
        paperBoxView.showDeviceBoxData(autoUploadPaperBoxDataEvent);
    }

    /**
     * Reloads the calendar after an algorithm update, with no status check; handlePeriod does
     * nothing without a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAlgorithm(AlgoUpdateMsg fromMsg) {
        // 算法更新后刷新首页
        handlePeriod();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus autoUploadPaperBoxDataEvent) {
        // Both Bluetooth state events only refresh the paper box connection state, and both skip
        // status 3.
        if (AppSessionState.getInstance().getStatus() == 3) {
            return;
        }
        paperBoxView.notifyUserConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus bleEventBus) {
        if (AppSessionState.getInstance().getStatus() == 3) {
            return;
        }
        paperBoxView.notifyUserConnected();
    }

    /***** 生命周期 ******/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before any loader or subscription below uses the shared subscription.
        this.resetSubscriptions();

        // Seeded with the last hint; fetches today's BBT info on the io scheduler and delivers it
        // on the main thread. The result updates the temperature reminder, and the remind binding
        // is made only when the second flag is true.
        this.bbtTaskController = new LatestValueLoader(
                lastBbtHint,
                () -> ShecareServerHelper.getBBTInfo(getContext(), DateUtils2.getSimpleDate()),
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                (bbtInfo, bluetooth) -> {
                    ReminderManager reminder = ReminderManager.getInstance(App.getInstance());
                    reminder.loadUploadTemperatureIMessage(bbtInfo);

                    if (bluetooth) {
                        reminder.bindWxRemind(true);
                    }
                },
                hint -> {
                    // The hint is saved so the next view's loader starts from it, and an empty
                    // hint shows noBbtView.
                    lastBbtHint = hint;
                    noBbtView.setVisibility(TextUtils.isEmpty(hint) ? View.VISIBLE : View.GONE);
                },
                e -> Logger.i("handleBBTTask: " + e.getMessage()));
        disposables.add(bbtTaskController);

        Logger.e("onCreateView--start");

        // The register extra comes from the host activity's intent; the VIP guide is queued only
        // when that extra is true and the status is 0.
        Boolean fromRegister = getActivity().getIntent().getBooleanExtra("register", false);
        registerFromIntent = fromRegister;
        if (registerFromIntent && AppSessionState.getInstance().getStatus() == 0) {
            // 注册后进入首页，显示VIP引导
            pendingVipGuide = true;
        }
        density = DensityUtils.density(getContext());
        // The stored density is truncated to an int; for example, 2.75 is stored as 2.
        AppSessionState.getInstance().savePreference("density", (int)density);

        rootView = inflater.inflate(com.jalnolor.shecare.R.layout.fragment_home_beiyun, container, false);
        // Order matters: views first, then the calendar loader, then initData, which starts the
        // first load.
        initView(rootView);
        initCalendarController();
        initData();

        Logger.e("onCreateView--end");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loader is disposed before the pagers are released and the fields are nulled.
        calendarController.dispose(); // always prevent leak

        releasePagers();

        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        super.onDestroyView();

        // bbtTaskController was added to disposables, so only the reference is dropped here.
        bbtTaskController = null;
        calendarController = null;
        hideFloatView();
        floatViewHelper = null;
        // The guide is destroyed before its reference is dropped.
        if (firstUserGuideView != null) {
            firstUserGuideView.destroy();
        }
        firstUserGuideView = null;

        baikeHelper = null;
        masterHelper = null;
        activityHelper = null;
        rootView = null;
        healthStateView = null;
        recordPeriodView = null;
        recordBbtView = null;
        recordSexView = null;
        recordMoreView = null;
        recordLhView = null;
        paperBoxView = null;
        pregnantKnowledgeLayout = null;
        baikePager = null;
        masterPager = null;
        activityPager = null;
        toolsPager = null;
        remindView = null;
        remindContentView = null;
        remindMsgNumView = null;
        masterBannerView = null;
        ovulationView = null;
        vipBuyView = null;
        contentView = null;
        noBbtView = null;
        noPaperView = null;
    }

    @Override
    public void onPause() {
        // Auto-play stops whenever the fragment pauses; onResume and updatePagersVisible restart
        // it.
        super.onPause();
        if (bannerHelper != null) {
            bannerHelper.setAutoPlayEnabled(false);
        }
        if (baikeHelper != null) {
            baikeHelper.setAutoPlayEnabled(false);
        }
        if (masterHelper != null) {
            masterHelper.setAutoPlayEnabled(false);
        }
        if (activityHelper != null) {
            activityHelper.setAutoPlayEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play restarts only when the fragment is also visible to the user.
        updatePagersVisible();

        if (AppSessionState.getInstance().getStatus() == 0 && getUserVisibleHint()) {
            // For status 0 while visible, the calendar reloads only if the loader reports it can
            // load.
            if (calendarController.canLoad()) {
                handlePeriod();
            }
            // While the first-user guide is up, neither the pending guide nor the config reload is
            // attempted.
            if (!isFirstUserGuideShowing()) {
                if (pendingVipGuide) {
                    showFirstVipGuide();
                }
                handleAppConfig(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears the register flag, so later checkMessage calls pass false to
        // ServerMessageManager.
        registerFromIntent = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists; the rootView check keeps the reload from
        // touching a null calendarController.
        super.setUserVisibleHint(isVisibleToUser);
        updatePagersVisible();

        if (isVisibleToUser && rootView != null) {
            if (calendarController.canLoad()) {
                handlePeriod();
            }
        }
        if (isVisibleToUser) {
            return;
        }
        // Hiding the page also clears the register flag.
        registerFromIntent = false;
    }

    /**
     * Returns the last title built by updateTitle, or today's simple date before the first result.
     */
    public String getTopTitle() {
        return topTitle;
    }

    /**
     * The listener receives every later title change made by updateTitle.
     */
    public void setTitleChangeListenner(MainActivity.TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

}

/*
 * Runs a home screen fragment whose refresh paths mostly run only when the shared session status
 * equals 1. It builds record shortcut buttons, an auto-scrolling banner pager, a knowledge card
 * list, a floating icon and a health-state header. onCreateView creates the BBT loader, wires
 * views in initView, builds the CalendarLoader and then calls initData, which starts the first
 * calendar refresh. The loader hands each CalendarState to handleDayState, which updates the
 * header, the title and period reminders. Remote config fetched in handleCoachCover becomes a
 * HomeConfigBundle on an IO thread and is applied by applyHomeBundle. EventBus handlers start
 * these refreshes again, and onDestroyView disposes the loaders and nulls the view fields so later
 * callbacks can detect a destroyed view.
 */
package com.jalnolor.shecare.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.widget.AlphaText;
import com.jalnolor.shecare.base.widget.HealthStateView;
import com.jalnolor.shecare.base.widget.NoPeriodView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.AppScoreDialog;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.floatview.FloatingIconListener;
import com.jalnolor.shecare.common.floatview.FloatingMagnetView;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigResp.JsonData;
import com.jalnolor.shecare.http.model.PregnancyKnowledgeInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.adapter.PregnancyHomeKnowledgeAdapter;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import hardware.HardwareInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view fields are null before onCreateView and after onDestroyView, so methods reachable from
 * EventBus or visibility callbacks check rootView, healthStateView or the controllers before they
 * use them.
 */
public class BiyunHomeFragment extends BaseFragment {

    private MainActivity.TitleChangeListener titleChangeListenner;
    private View rootView;
    private HealthStateView healthStateView;
    private GridLayout recordGrid;
    private AlphaText periodRecordView;
    private AlphaText lhRecordView;
    private AlphaText bbtRecordView;
    private AlphaText sexRecordView;
    private AlphaText moreRecordView;
    private LinearLayout knowledgeView;
    private RecyclerView knowledgeRecycler;
    private View remindView;
    private View homeBannerViews;
    /**
     * Owns the banner pager's adapter, auto-play and page-view reporting; it is created in
     * initView and set to null in onDestroyView.
     */
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> bannerScroller;
    private ViewPager bannerPager;
    private ImageView knowledgeGroupView;
    private String topTitle;
    private float density;
    /**
     * Counts global layout passes since resetHealthView last attached layoutListener; the listener
     * removes itself on the fourth pass.
     */
    private int refreshCount = 0;
    /**
     * Stays true while a server message request is in flight, so checkMessage does not start a
     * second request.
     */
    private boolean messageChecking;
    /**
     * Read from the activity intent's "register" extra in onCreateView and cleared in onStop or
     * when the page is hidden, so only checks made before then pass true to ServerMessageManager.
     */
    private boolean registerFromIntent;
    private FloatingIconController floatController;
    private CalendarLoader calendarLoader;
    private LatestValueLoader bbtLoader;
    /**
     * Kept across view recreation because onDestroyView does not clear it; it seeds each new
     * bbtLoader and is updated by that loader's value callback.
     */
    private String lastBbtDate;
    private View todayOvulationView;
    /**
     * Only used in onDestroyView, where its pending callbacks are removed.
     */
    private Handler handler = new Handler();

    /**
     * A null or empty list detaches the current banner adapter instead of attaching an empty one.
     */
    private void bindBanner(List<JsonData> banners) {
        if (banners == null || banners.isEmpty()) {
            detachBanner();
            return;
        }
        // A new adapter is built on every config update; each item click sends the item,
        // serialized to JSON, to JpushActionHandler and reports a statistic with the item title.
        DriveDataHomeFragment.DetailsPhotoPageAdapter bannerAdapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), banners);
        bannerAdapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position, JsonData jsonData) {
                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(jsonData));
                StatisticsReporter.statisticsCommon("APP_HOME_BANNER_CLICK_" + jsonData.getTitle());
            }
        });
        // Attaches the adapter together with the real banner count; then auto-play is turned on
        // only if the fragment is resumed and visible.
        bannerScroller.attach(bannerAdapter, banners.size());
        updateBannerScrollState();
    }

    /**
     * The click opens the record-more screen only when the host is a MainActivity, but the
     * statistic is reported in every case.
     */
    private void bindRecordMoreClick() {
        View.OnClickListener clickMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).openRecordMore();
                }
                StatisticsReporter.statisticsCommon("APP_HOME_TOOL_MORE");
            }
        };
        moreRecordView.setOnClickListener(clickMore);
    }

    /**
     * The tips view is searched inside healthStateView on each call, so the listener is bound to
     * whatever header layout is present at that moment; if none is found, nothing is bound.
     */
    private void bindPregnancyIndexTips() {
        View tips = healthStateView.findViewById(R.id.homePregnancyIndexTips);
        if (tips != null) {
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog(new AlertDialogBuilder(getContext()))
                            .builder()
                            .setTitle(getString(com.jalnolor.shecare.R.string.pregnancy_index))
                            .setMsg(getString(com.jalnolor.shecare.R.string.pregnancy_index_instruction), 3)
                            .setPositiveButton(getString(com.jalnolor.shecare.R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Binds three of the shortcuts: period opens the period record for today's date, LH posts a
     * ChangeTabEvent instead of routing, and sex opens the intercourse record.
     */
    private void bindRecordClicks() {
        periodRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/record/mens", "date", DateUtils2.getDateByCalendar(Calendar.getInstance()));
                StatisticsReporter.statisticsCommon("APP_HOME_HEADER_RECORD_PERIOD");
            }
        });
        lhRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent("test_strip", 8));
            }
        });
        sexRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/record/sex");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_Intercourse");
            }
        });
    }

    /**
     * On click, bound thermometers are looked up on an IO thread and the result is handled on the
     * main thread. A non-empty list opens the BBT record page; an empty list or an error opens the
     * detail page with isHome set to true.
     */
    private void bindBbtClick() {
        View.OnClickListener clickBbt = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the subscription to disposables ties it to the fragment's other
                // subscriptions, so the lookup can be disposed together with them.
                HardwareManager.obtainThermometerObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposables::add)
                        .subscribe(new RxConsumer<List<HardwareInfo>>() {
                    @Override
                    public void accept(List<HardwareInfo> bindInfos) throws Exception {
                        if (!bindInfos.isEmpty()) {
                            RouteNavigator.go("/app/bbt/record");
                        } else {
                            RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("绑定设备列表出现异常:" + throwable.getMessage());
                        RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                    }
                });
                // These statistics are reported right away on click, before the device lookup
                // finishes.
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_BBT");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_BBT");
            }
        };
        bbtRecordView.setOnClickListener(clickBbt);
    }

    /**
     * Null-checked because it runs from onDestroyView and from bindBanner, and bannerScroller may
     * already be gone.
     */
    private void detachBanner() {
        if (bannerScroller != null) bannerScroller.detach();
    }

    /**
     * Cancels any Glide request for the image, drops its drawable and removes its click listener,
     * so a hidden banner keeps no old picture and no old action.
     */
    private void clearImage(ImageView image) {
        Glide.with(this).clear(image);
        image.setImageDrawable(null);
        image.setOnClickListener(null);
    }

    /**
     * Must run after initView, because results go to handleDayState, which uses the views, and
     * before initData, because handlePeriod calls calendarLoader.refresh. isStatusActive serves as
     * the loader's gate, and the two factories build the normal and pre-product calendar streams.
     */
    private void createLoader() {
        calendarLoader = new CalendarLoader(subscription,
                this::isStatusActive,
                this::createCalendarObservable,
                this::createPreProductObservable,
                (state, preProduct) -> handleDayState(state, preProduct),
                e -> Logger.i("出现异常:" + e.getMessage()));
    }

    /**
     * removeAllViews comes first because Android refuses to add a child that still has a parent.
     * Re-adding fixes the shortcut order as period, BBT, LH, sex, more.
     */
    private void rebuildRecordGrid() {
        recordGrid.removeAllViews();
        recordGrid.addView(periodRecordView);
        recordGrid.addView(bbtRecordView);
        recordGrid.addView(lhRecordView);
        recordGrid.addView(sexRecordView);
        recordGrid.addView(moreRecordView);
    }

    /**
     * Both steps receive the preProduct flag; loadPeriod ignores pre-product states, so period
     * reminders come only from the normal calendar stream.
     */
    private void handleDayState(CalendarState state, boolean preProduct) {
        if (!preProduct)
            Logger.i("处理当日周期信息结束");

        applyCalendarState(state, preProduct);
        loadPeriod(state, preProduct);
    }

    private void updateFloatPosition() {
        if (floatController != null) floatController.updatePosition();
    }

    /**
     * Auto-scroll stops before the banner is rebound. When the config gives both banner
     * dimensions, the pager height keeps their ratio against the screen width: a 1080 px screen
     * with a 750 x 300 banner gives 1080 / 750 * 300 = 432 px.
     */
    private void applyHomeConfig(HomeConfigBundle config) {
        if (bannerScroller != null)
            bannerScroller.stopAutoScroll();

        if (config.parseFailed)
            Logger.i("出现异常:Invalid home banner config: BiyunHomeFragment");

        // If either dimension is 0, the pager keeps its current height and no division by zero
        // happens.
        if (config.bannerWidth != 0 && config.bannerHeight != 0) {
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            double width = AppSessionState.getInstance().getScreenWidth();
            double height = width * 1.0 / config.bannerWidth * config.bannerHeight;
            params.height = (int) height;
            bannerPager.setLayoutParams(params);
        }

        bindBanner(config.banners);
        // Runs after binding so the page-view check sees the new adapter's current item.
        statisticsBannerViewCount();
    }

    /**
     * Maps the day's view type name to a header background and an animation layout. Names not
     * listed here leave the header as it was.
     */
    private void applyDetailsStateView(CalendarDay calendarState, CalendarDay.DayDetails details, String stateName) {
        if (stateName.equals("period")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top);
            healthStateView.handleAnimView(R.layout.layout_home_anim_period, true);
        } else if (stateName.equals("follicular1")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            // Passes the fixed label only when details.isPaperAndBUltraSex() is true, and an empty
            // string otherwise; the luteal branches below do the same.
            healthStateView.handleAnimView(2131493356, true,
                    details.isPaperAndBUltraSex() ? "高" : "");
        } else if (stateName.equals("follicular2") || stateName.equals("ovulation_next_day")
                || stateName.equals("follicular")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_start, true);
        } else if (stateName.equals("ovulation") || stateName.equals("follicular3")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_end, true);
        } else if (stateName.equals("luteal1")) {
            // For "luteal1" the result depends on the global status: with status 1 it uses the
            // green ovulation-start look, otherwise the yellow luteal look.
            if (AppSessionState.getInstance().getStatus() == 1) {
                healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
                healthStateView.handleAnimView(R.layout.layout_home_anim_ovulation_start, true);
            } else {
                healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
                healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                        details.isPaperAndBUltraSex() ? "高" : "");
            }
        } else if (stateName.equals("luteal2")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                    details.isPaperAndBUltraSex() ? "高" : "");
        } else if (stateName.equals("luteal3") || stateName.equals("luteal4")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                    details.isPaperAndBUltraSex() ? "高" : "");
        } else if (stateName.equals("lactation")) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top_green);
            // For lactation the text is the details description, or empty when details is null.
            String day = "";
            if (details != null)
                day = details.getDesc();
            healthStateView.handleAnimView(R.layout.layout_home_anim_recover, true, day);
        }
    }

    /**
     * Pre-product states hide the ovulation marker and show either the no-period prompt (no day)
     * or the generic header, then stop. Normal states change the view only when a day exists,
     * updating the title and then the details.
     */
    private void applyCalendarState(CalendarState state, boolean preProduct) {
        CalendarDay calendarState = state.calendar;
        if (preProduct) {
            todayOvulationView.setVisibility(View.INVISIBLE);
            if (!state.hasDay())
                showNoPeriod(calendarState);
            else
                applyOtherState(calendarState);
            return;
        }

        if (state.hasDay()) {
            updateTitle(calendarState);

            CalendarDay.DayDetails details = calendarState.getDetailsData();
            if (details != null) {
                applyDetailsData(calendarState, details);
            }
        }
    }

    /**
     * The marker is shown when the paper/B-ultrasound flag is set or the day is a confirmed
     * ovulation day, and hidden otherwise.
     */
    private void applyDetailsData(CalendarDay calendarState, CalendarDay.DayDetails details) {
        if (todayOvulationView != null) {
            if (!details.isPaperAndBUltraSex() && !calendarState.isConfirmOvulationDay()) {
                todayOvulationView.setVisibility(View.INVISIBLE);
            } else {
                todayOvulationView.setVisibility(View.VISIBLE);
            }
        }
        if (healthStateView == null) {
            return;
        }

        // The header texts are set before resetHealthView, which changes the analysis button, the
        // reminder area and the grid but not these texts.
        healthStateView.setHealthDate(details.getLastContent());
        healthStateView.setHealthTitle(details.getPreContent());
        resetHealthView(details.isShowAnalysisButton());
        // resetHealthView hides the marker, so its visibility is applied again here.
        todayOvulationView.setVisibility(details.isPaperAndBUltraSex() || calendarState.isConfirmOvulationDay()
                ? View.VISIBLE : View.INVISIBLE);

        // An empty view type stops here: texts and marker are updated, but the animation and tips
        // binding are skipped.
        String stateName = details.getViewType();
        if (TextUtils.isEmpty(stateName)) {
            return;
        }

        applyDetailsStateView(calendarState, details, stateName);
        bindPregnancyIndexTips();
    }

    /**
     * Used for pre-product states that have a day: title, texts and analysis button come from the
     * details, and a generic animation layout is used; without details only the title changes.
     */
    private void applyOtherState(CalendarDay calendarState) {
        if (healthStateView == null) {
            return;
        }

        updateTitle(calendarState);
        CalendarDay.DayDetails details = calendarState.getDetailsData();
        if (details == null) {
            return;
        }

        healthStateView.setHealthDate(details.getLastContent());
        healthStateView.setHealthTitle(details.getPreContent());
        resetHealthView(details.isShowAnalysisButton());
        healthStateView.handleAnimView(R.layout.layout_home_anim_other, true, "");
    }

    /**
     * A missing float config removes any icon already shown, so a config update can take the icon
     * away.
     */
    private void applyFloatActivity(JsonData floatData) {
        if (floatData != null) {
            showFloatView(floatData);
        } else {
            dismissFloat();
        }
    }

    /**
     * Returns early once onDestroyView has cleared homeBannerViews, because the config stream can
     * deliver after the view is gone.
     */
    private void applyHomeBundle(HomeConfigBundle config) {
        if (homeBannerViews == null) return;

        applyHomeConfig(config);
        applyFloatActivity(config.floatActivity);
        bindKnowledge(config.knowledgeConfig);
        if (healthStateView != null) {
            healthStateView.setAudit(AppSessionState.getInstance().isAppAuditMode());
        }

        // The home pop-up check is queued only after the banner, float icon and knowledge card
        // have been applied.
        refreshPopHomeActivityBanner();
    }

    /**
     * With no knowledge config the title, list and group image are all cleared. Otherwise the
     * group image gets its event name before the click handler is bound, and a new adapter
     * replaces the list contents.
     */
    private void bindKnowledge(HomeConfigBundle.KnowledgeCardConfig knowledgeConfig) {
        TextView knowledgeTitle = (TextView) rootView.findViewById(com.jalnolor.shecare.R.id.pregnancyKnowledgeTitleView);

        if (knowledgeConfig == null) {
            knowledgeTitle.setText("");
            knowledgeRecycler.setAdapter(null);
            knowledgeGroupView.setVisibility(View.GONE);
            clearImage(knowledgeGroupView);
            return;
        }

        knowledgeTitle.setText(knowledgeConfig.title);

        JsonData groupBanner = knowledgeConfig.banner;
        if (groupBanner != null) {
            knowledgeGroupView.setVisibility(View.VISIBLE);
            groupBanner.setEvent("APP_PREGNANCY_HOME_KNOWLEDGE_GROUP_" + groupBanner.getTitle());
            JpushActionHandler.handleConfigClick(getActivity(), knowledgeGroupView, groupBanner);
        } else {
            knowledgeGroupView.setVisibility(View.GONE);
            clearImage(knowledgeGroupView);
        }

        ArrayList<PregnancyKnowledgeInfo> knowledgeList = knowledgeConfig.knowledgeList;
        PregnancyHomeKnowledgeAdapter mAdapter = new PregnancyHomeKnowledgeAdapter(getActivity(), knowledgeList);
        knowledgeRecycler.setAdapter(mAdapter);
    }

    /**
     * Shows the no-period animation with the analysis button off; tapping the prompt opens the
     * period record for today's simple date.
     */
    private void showNoPeriod(CalendarDay calendarState) {
        updateTitle(calendarState);
        if (healthStateView != null) {
            healthStateView.setBackgroundResource(R.drawable.home_pic_top);
            resetHealthView(false);
            View view = healthStateView.handleAnimView(R.layout.layout_anim_no_period, false);
            // The inflated view gets a click action only if it really is a NoPeriodView.
            if (view != null && view instanceof NoPeriodView) {
                ((NoPeriodView) view).setClickEvent(new NoPeriodView.ClickListener() {
                    @Override
                    public void click() {
                        RouteNavigator.go("/app/record/mens", "date", DateUtils2.getSimpleDate());
                    }
                });
            }
        }

        remindView.setVisibility(View.VISIBLE);
    }

    /**
     * Auto-play needs both isResumed() and the user-visible hint; onResume, setUserVisibleHint and
     * bindBanner all call this so the two checks stay in line.
     */
    private void updateBannerScrollState() {
        if (bannerScroller != null) {
            bannerScroller.setAutoPlayEnabled(isResumed() && getUserVisibleHint());
        }
    }

    // Resets the health views and re-attaches the layout listener that repositions the float view
    private void resetHealthView(boolean isShowAnalysisButton) {
        // Removing the listener before adding it again keeps it from being registered twice and
        // restarts the count of four layout passes.
        refreshCount = 0;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        // Hides the ovulation marker each time; applyDetailsData sets it again afterwards when the
        // day needs it.
        todayOvulationView.setVisibility(View.INVISIBLE);
        remindView.setVisibility(View.VISIBLE);
        // Clears the baby-born date layout and passes only the audit-mode flag.
        healthStateView.setBabyBornDateLayout(null, null,
                AppSessionState.getInstance().isAppAuditMode(), null);
        healthStateView.setHealthAnalysis(isShowAnalysisButton ? View.VISIBLE : View.GONE);

        knowledgeView.setVisibility(View.VISIBLE);
        knowledgeView.setBackgroundResource(com.jalnolor.shecare.R.drawable.pregnancy_knowledge_view_bg);

        recordGrid.setVisibility(View.VISIBLE);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * With no day text, the title is today's month-day date. Otherwise it is the day text, a
     * space, and the details title, or the raw state when there are no details. The result is kept
     * for getTopTitle and sent to the listener when one is set.
     */
    private void updateTitle(CalendarDay calendarState) {
        if (TextUtils.isEmpty(calendarState.getDay())) {
            topTitle = DateUtils2.getDateMD();
        } else {
            CalendarDay.DayDetails dayDetail = calendarState.getDetailsData();
            topTitle = calendarState.getDay() + " " + (dayDetail == null ? calendarState.getState() : dayDetail.getTitle());
        }
        if (titleChangeListenner != null)
            titleChangeListenner.titleChange(topTitle);
    }

    /**
     * Sets the first title, the header's period-record action and blank texts before the first
     * load. rootView is already set in onCreateView, so handlePeriod here really starts the
     * calendar refresh.
     */
    private void initData() {
        topTitle = DateUtils2.getSimpleDate();

        if (healthStateView != null) {
            healthStateView.setRecordPeriodEvent(new HealthStateView.ClickAction() {
                @Override
                public void click() {
                    RouteNavigator.go("/app/record/mens", "date", DateUtils2.getDateByCalendar(Calendar.getInstance()));
                    StatisticsReporter.statisticsCommon("APP_HOME_HEADER_RECORD_PERIOD");
                }
            });
            healthStateView.setHealthDate("");
            healthStateView.setHealthTitle("");
        }
        resetHealthView(false);
        handlePeriod();
    }

    private void initView(View view) {
        healthStateView = (HealthStateView) view.findViewById(com.jalnolor.shecare.R.id.healthStateView);
        // Casts the inflated root to FrameLayout, so the fragment layout's root must be a
        // FrameLayout.
        floatController = new FloatingIconController((FrameLayout) view, healthStateView);
        MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_ShowToday");

        homeBannerViews = view.findViewById(com.jalnolor.shecare.R.id.home_banner_views);
        bannerPager = (ViewPager) view.findViewById(com.jalnolor.shecare.R.id.home_banner_viewpager);
        bannerScroller = new ViewPagerAutoScroller<>(bannerPager, homeBannerViews,
                (LinearLayout) view.findViewById(com.jalnolor.shecare.R.id.home_banner_viewpager_dot),
                view.findViewById(com.jalnolor.shecare.R.id.home_banner_viewpager_dot_red));
        bannerScroller.setScrollDuration(500);
        // The first lambda describes the current page as the pager position modulo the data count,
        // plus title and image URLs; with 3 banners, position 7 becomes index 1. The second lambda
        // reports a page-view event named after the current title.
        bannerScroller.setValueListener(
                () -> {
                    DriveDataHomeFragment.DetailsPhotoPageAdapter adapter = bannerScroller.getAdapter();
                    JsonData itemData = adapter.getItemData(bannerPager.getCurrentItem());
                    return Arrays.asList(new Serializable[]{bannerPager.getCurrentItem() % adapter.getDataCount(),
                            itemData.getTitle(), itemData.getImageUrl(), itemData.getImageUrlEn()});
                },
                () -> {
                    JsonData itemData = bannerScroller.getAdapter().getItemData(bannerPager.getCurrentItem());
                    MobclickAgent.onEvent(getContext(), "UM_Homepage_Banner_View_" + itemData.getTitle());
                });

        recordGrid = (GridLayout) view.findViewById(com.jalnolor.shecare.R.id.home_record_view_biyun);
        periodRecordView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_period);
        lhRecordView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_lh);
        bbtRecordView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_bbt);
        sexRecordView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_sex);
        moreRecordView = (AlphaText) view.findViewById(com.jalnolor.shecare.R.id.home_record_more_biyun);

        knowledgeView = (LinearLayout) view.findViewById(com.jalnolor.shecare.R.id.pregnancyKnowledgeView);
        knowledgeRecycler = (RecyclerView) view.findViewById(com.jalnolor.shecare.R.id.pregnancyKnowledgeRecyclerView);
        // Knowledge cards use a vertical list.
        LinearLayoutManager linearRecyclerLayoutManager = new LinearLayoutManager(getContext());
        linearRecyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        knowledgeRecycler.setLayoutManager(linearRecyclerLayoutManager);
        knowledgeGroupView = (ImageView) view.findViewById(com.jalnolor.shecare.R.id.pregnancyKnowledgeGroupView);

        remindView = view.findViewById(com.jalnolor.shecare.R.id.home_health_remind_view_biyun);

        // The analysis button opens a VIP report under a fixed statistics key.
        healthStateView.setHealthAnalysis(new HealthStateView.ClickAction() {
            @Override
            public void click() {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT");
            }
        });
        todayOvulationView = view.findViewById(com.jalnolor.shecare.R.id.today_ovulation_view);
        // Click bindings run after all shortcut views are found, and the grid is rebuilt last so
        // every view is already set.
        bindRecordClicks();
        bindBbtClick();
        bindRecordMoreClick();
        rebuildRecordGrid();
    }

    /**
     * Reads the loader's previous CalendarState once, when the stream is built. It waits for
     * expectedObservable and then switches to the home calendar stream. concatMap turns each
     * CalendarDay into a non-pre-product CalendarState on an IO thread and keeps the order of
     * arrival.
     */
    protected Observable<CalendarState> createCalendarObservable() {
        Logger.i("处理当日周期信息开始");
        // The application context is captured for the background conversion; requireContext throws
        // if the fragment is not attached when the stream is built.
        Context appContext = requireContext().getApplicationContext();
        Context context = getActivity();
        CalendarState historyState = calendarLoader.getCalendar();
        return ShecareServerHelper.expectedObservable(context)
                .switchMap(info -> CalendarResolve.homeCalendarObservable(context))
                .subscribeOn(Schedulers.io())
                .concatMap(calendarDay -> Observable.fromCallable(() -> CalendarState.create(appContext, calendarDay, historyState, false, 1))
                        .subscribeOn(Schedulers.io())
                        .cache());
    }

    /**
     * Same shape as the normal calendar stream, but it starts from the pre-product check and
     * builds states with preProduct set to true.
     */
    protected Observable<CalendarState> createPreProductObservable() {
        Context appContext = requireContext().getApplicationContext();
        CalendarState historyState = calendarLoader.getCalendar();
        return CalendarResolve.checkPreProductObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .concatMap(calendarDay -> Observable.fromCallable(() -> CalendarState.create(appContext, calendarDay, historyState, true, 1))
                        .subscribeOn(Schedulers.io())
                        .cache());
    }

    /**
     * Used as the CalendarLoader gate and matches the status-1 checks found throughout this
     * fragment.
     */
    protected boolean isStatusActive() {
        return AppSessionState.getInstance().getStatus() == 1;
    }

    /**
     * Only normal calendar states reach the reminder manager.
     */
    protected void loadPeriod(CalendarState state, boolean preProduct) {
        if (preProduct) return;
        CalendarDay calendarState = state.calendar;
        ReminderManager.getInstance(getContext()).loadPeriodMessage(calendarState);
    }

    protected void dismissFloat() {
        if (floatController != null) floatController.dismiss();
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    /**
     * Writes the chosen status into the shared session. Only a switch to status 1 reloads the app
     * config and refreshes the calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        AppSessionState.getInstance().setStatus(msg.getState());
        if (AppSessionState.getInstance().getStatus() == 1) {
            UserInfoResolve.handleAppConfig(getContext());
            handlePeriod();
        }
    }

    /**
     * Moves the floating icon on each global layout pass until the fourth, when the counter resets
     * and the listener removes itself; the fourth pass still updates the position. resetHealthView
     * attaches it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            refreshCount++;
            if (refreshCount >= 4) {
                refreshCount = 0;
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            updateFloatPosition();
        }
    };

    /**
     * The in-flight flag is cleared only in the completion callback, which then refreshes the
     * unread count through the application context.
     */
    public void checkMessage() {
        if (!AppSessionState.getInstance().getBuildType().equals("god")) {
            if (messageChecking) return;
            messageChecking = true;

            ServerMessageManager.obtain(getContext(), registerFromIntent, new ServerMessageManager.CompletionCallback() {
                @Override
                public void complete(boolean changed) {
                    messageChecking = false;
                    ServerMessageManager.obtainUnReadMessageCount(App.getInstance());
                }
            });
        }
    }

    /**
     * Null-checked because it can be called while no view exists.
     */
    public void checkPregnantIn10CyclesInfoView() {
        if (healthStateView != null) {
            healthStateView.startHealthAnalysisAnimation();
        }
    }

    public String getTopTitle() {
        return topTitle;
    }

    /**
     * Works only with status 1 and a live loader. The flag is true for any real event and reaches
     * the loader's result callback as fromEvent, which decides whether the WeChat reminder is
     * bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBBTTask(BBTEventBus event) {
        if (AppSessionState.getInstance().getStatus() == 1 && bbtLoader != null) {
            bbtLoader.push(event != null);
        }
    }

    /**
     * onResume calls this with a null event to reload config. The three config keys are turned
     * into a HomeConfigBundle off the main thread, composed with subscription.latest under the
     * "homeConfig" key, and applied on success; on error the banner area is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCoachCover(AppConfigEventBus event) {
        if (AppSessionState.getInstance().getStatus() != 1) {
            return;
        }
        UserInfoResolve.configJsonObservable(new String[]{"home_banner_new_configs", "app_float_activity_config",
                        "home_knowledge_config"})
                .observeOn(Schedulers.io())
                .map(map -> HomeConfigBundle.create(map, 1, false))
                .compose(subscription.latest("homeConfig"))
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<HomeConfigBundle>() {
                    @Override
                    public void accept(HomeConfigBundle config) {
                        applyHomeBundle(config);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (homeBannerViews != null)
                            homeBannerViews.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * calendarLoader is created just after rootView is set and cleared along with it in
     * onDestroyView, so the rootView check also keeps calendarLoader from being null here.
     */
    public void handlePeriod() {
        if (rootView != null) //handlePeriod可能比onCreateView函数快，引起crash，添加此判断
            calendarLoader.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriptions are reset before any new loader or stream is registered for this view.
        resetSubscriptions();
        // The BBT loader starts from the date kept in lastBbtDate, fetches today's BBT info on an
        // IO thread, hands results to the reminder manager on the main thread, and stores each new
        // value back in lastBbtDate.
        bbtLoader = new LatestValueLoader(
                lastBbtDate,
                () -> ShecareServerHelper.getBBTInfo(getContext(), DateUtils2.getSimpleDate()),
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                (data, fromEvent) -> {
                    ReminderManager manager = ReminderManager.getInstance(App.getInstance());
                    manager.loadUploadTemperatureIMessage(data);
                    if (fromEvent) {
                        manager.bindWxRemind(true);
                    }
                },
                data -> lastBbtDate = data,
                e -> Logger.i("handleBBTTask: " + e.getMessage()));
        // Putting the loader in disposables lets it be disposed with the fragment's other
        // subscriptions.
        disposables.add(bbtLoader);

        Logger.e("onCreateView--start");

        registerFromIntent = getActivity().getIntent().getBooleanExtra("register", false);

        density = DensityUtils.density(getContext());
        // The density is stored as an int, so 2.75 becomes 2.
        AppSessionState.getInstance().savePreference("density", (int) density);

        // Order matters: views first, then the loader that uses them, then initData, which starts
        // the first load through the loader.
        rootView = inflater.inflate(com.jalnolor.shecare.R.layout.fragment_home_biyun, container, false);
        initView(rootView);
        createLoader();
        initData();

        Logger.e("onCreateView--end");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loader is disposed before its reference is cleared, so a late calendar result is not
        // sent into views that are about to be nulled.
        calendarLoader.dispose();
        detachBanner();

        // The layout listener is removed while rootView still exists; after the fields below are
        // nulled it could no longer be reached.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
        bbtLoader = null;
        calendarLoader = null;
        dismissFloat();
        floatController = null;
        handler.removeCallbacksAndMessages(null);

        bannerScroller = null;
        rootView = null;
        healthStateView = null;
        recordGrid = null;
        periodRecordView = null;
        lhRecordView = null;
        bbtRecordView = null;
        moreRecordView = null;
        sexRecordView = null;
        knowledgeView = null;
        knowledgeRecycler = null;
        remindView = null;
        knowledgeGroupView = null;
        homeBannerViews = null;
        bannerPager = null;
        todayOvulationView = null;
    }

    /**
     * Auto-play is turned off directly, because isResumed() may not be false yet when this
     * callback runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerScroller != null) bannerScroller.setAutoPlayEnabled(false);
    }

    /**
     * Auto-play is updated first. With status 1 and a visible page, it refreshes the calendar if
     * the loader allows, checks the banner view count and reloads the home config.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBannerScrollState();
        if (AppSessionState.getInstance().getStatus() == 1) {
            if (getUserVisibleHint()) {
                if (calendarLoader.canLoad()) handlePeriod();
                statisticsBannerViewCount();
                handleCoachCover(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        registerFromIntent = false;
    }

    /**
     * The condition is handed over as a lambda, so it reads the fragment's state when
     * AppScoreDialog checks it: still added and resumed, with a view, under the same activity,
     * visible, and with page 10 current. checkMessage is the action queued with it.
     */
    public void refreshPopHomeActivityBanner() {
        if (getActivity() instanceof MainActivity && AppSessionState.getInstance().getStatus() == 1) {
            MainActivity activity = (MainActivity) getActivity();
            AppScoreDialog.enqueueHomeCheck(activity,
                    () -> isAdded() && isResumed() && getView() != null
                            && getActivity() == activity && getUserVisibleHint() && activity.currentPage == 10,
                    this::checkMessage);
        }
    }

    public void setTitleChangeListenner(MainActivity.TitleChangeListener titleChangeListenner) {
        this.titleChangeListenner = titleChangeListenner;
    }

    /**
     * Visibility changes start and stop auto-play. Becoming visible with a view refreshes the
     * calendar when the loader allows and reports a banner view; becoming hidden clears
     * registerFromIntent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateBannerScrollState();
        if (isVisibleToUser && rootView != null) {//在onCreateView之前会调用
            if (calendarLoader.canLoad())
                handlePeriod();
        }

        if (isVisibleToUser) {
            statisticsBannerViewCount();
        } else {
            registerFromIntent = false;
        }
    }

    /**
     * Does nothing without a controller. A tap on the icon sends the config item as JSON to
     * JpushActionHandler and reports a statistic with its title.
     */
    public void showFloatView(JsonData jsonData) {
        if (floatController == null)
            return;
        floatController.show(jsonData.getImageUrl(), new FloatingIconListener() {
            @Override
            public void onRemove(FloatingMagnetView view) {
            }

            @Override
            public void onClick(FloatingMagnetView view) {
                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(jsonData));
                StatisticsReporter.statisticsCommon("APP_HOME_FLOAT_VIEW_" + jsonData.getTitle());
            }
        });
    }

    /**
     * Lets the banner scroller compare the current page description with the last one and report a
     * view when it changed.
     */
    public void statisticsBannerViewCount() {
        if (bannerScroller != null) {
            bannerScroller.checkValueChanged();
        }
    }

    /**
     * An algorithm update refreshes the calendar through handlePeriod, which does nothing if no
     * view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAlgorithm(AlgoUpdateMsg msg) {
        handlePeriod();//更新算法后，刷新页面
    }
}

/*
 * Runs the home screen for users whose status is 3, assembling a header, a record-tool grid, week
 * cards, a banner carousel, a knowledge list and reminder text from two sources. The first source
 * is the calendar: periodPresenter runs a pre-product observable and a cycle observable, and both
 * hand a CalendarState to handleDailyCycle, which updates the header, the grid and the card
 * images. The second is remote config: handleCoachCover turns four config keys into a
 * HomeConfigBundle, and applyHomeConfig pushes it into the banner, float icon, knowledge list and
 * cards, then may queue a week-range popup through the activity's popup coordinator. Setup must
 * run in the order initView, initPresenter, initData, because later steps read the views and
 * periodPresenter created by earlier ones. homePageWeek is shared state, appended as a label to
 * most statistics events. onDestroyView nulls every view field, so asynchronous callbacks check
 * those fields before touching them.
 */
package com.jalnolor.shecare.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.home.HomeBannerPregnancyActivity;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.HealthStateView;
import com.jalnolor.shecare.base.widget.NoPeriodView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.HomePaperBoxView;
import com.jalnolor.shecare.common.baseview.EllipsizeTextView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.DateDialogs;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.PregRemindMessageNumEventBus;
import com.jalnolor.shecare.common.floatview.FloatingIconListener;
import com.jalnolor.shecare.common.floatview.FloatingMagnetView;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.http.model.PregBabyRemindResp;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.model.PregnancyKnowledgeInfo;
import com.jalnolor.shecare.http.model.PregnancyMessageRemind;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogHandler;
import com.jalnolor.shecare.main.adapter.PregnancyHomeKnowledgeAdapter;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.PregRemindManager;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.UterineScanRecord;
import hardware.HardwareInfo;
import date.DateUtils2;
import reactive.RxConsumer;

// 孕期首页
public class PregnancyHomeFragment extends BaseFragment {

    /**
     * Request code for the week popup activity started in openPregnancyWeekActivity;
     * onActivityResult matches it to release the popup coordinator interaction held in
     * pendingRunnable.
     */
    private static final int PREGNANCY_BANNER_REQUEST_CODE = 4201;

    private ViewPager bannerPager;
    /**
     * Created in initView and set to null in onDestroyView, so every method that uses it first
     * copies it to a local and checks for null.
     */
    private ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> bannerCarousel;
    private GridLayout recordGrid;
    private View hcgBloodTestView;

    private EllipsizeTextView weekRemindText;
    private EllipsizeTextView babyRemindText;
    private EllipsizeTextView momRemindText;
    private TextView activityText;

    private View rootView;
    private float density;
    /**
     * Built in initPresenter. Its getCalendar() supplies the last CalendarState to click handlers,
     * to updateBabyBornDate and as oldState to both observable factories, and handlePeriod calls
     * its refresh().
     */
    private CalendarLoader periodPresenter;
    /**
     * Recreated in each onCreateView and added to disposables; handleBBTTask pushes events into it
     * while status is 3.
     */
    private LatestValueLoader bbtPresenter;
    private HealthStateView healthStateView;
    private ImageView knowledgeGroupIv;
    private HealthRecordsDialog popupDialog;
    /**
     * Passed into each new LatestValueLoader and updated through its tag callback; the field is
     * not cleared in onDestroyView, so the value carries over when the view is recreated.
     */
    private String bbtTaskTag;
    /**
     * Stays -1 until updateHeaderCycle stores a real week. It is appended to statistics events,
     * and onResume skips its page-view report while the value is still -1.
     */
    private int homePageWeek = -1;
    /**
     * Set to today's date in initData, replaced by updateTopTitle on each calendar result, and
     * read back through getTopTitle.
     */
    private String topTitle;
    /**
     * Keeps the APP_PREGNANCY_HOME event in reportCycleState to one report per fragment instance;
     * onDestroyView does not reset it.
     */
    private boolean statisticsReported;
    /**
     * First gate checked by getPopupData. changeState and setWaitShowHomeBannerView set it, and it
     * is cleared once the popup activity has launched.
     */
    private boolean waitShowBanner;
    private FloatingIconController floatViewController;
    private ImageView fhBannerIv;
    private View huaiyunRemindView;
    private View biyunRemindView;
    private View alimaView;
    private View alimaSellView;
    private View masterView;
    private View newGiftView;
    private View pregCheckView;
    private View weightView;
    private HomePaperBoxView paperBoxView;
    private LinearLayout knowledgeView;
    private RecyclerView knowledgeRecyclerView;
    private View before8View;
    private ImageView hcgBoxCardIv;
    private ImageView hcgPaperIv;
    private ImageView pregnancy28BeforeIv;
    private ImageView pregnancy28AfterIv;
    private ImageView middle8BeforeIv;
    private ImageView middle8AfterIv;
    private View after8View;
    private View bannerContainer;
    private ImageView banner8AfterIv;
    private ImageView alimaBannerIv;
    private MainActivity.TitleChangeListener titleChangeListener;
    /**
     * Read from the host intent's "register" extra in onCreateView and passed to
     * ServerMessageManager.obtain; cleared in onStop and when the fragment is hidden.
     */
    private boolean registerExtra;


    /**
     * A null config clears the title, detaches the list adapter and hides and clears the group
     * image. Otherwise the group image is shown only when a banner exists, and its click is handed
     * to JpushActionHandler. A new adapter is built on every call.
     */
    private void showKnowledge(HomeConfigBundle.KnowledgeCardConfig knowledge) {
        TextView pregnancyKnowlegeTitleView = rootView.findViewById(R.id.pregnancyKnowledgeTitleView);

        if (knowledge == null) {
            pregnancyKnowlegeTitleView.setText("");
            knowledgeRecyclerView.setAdapter(null);

            knowledgeGroupIv.setVisibility(View.GONE);
            clearImage(knowledgeGroupIv);

            return;
        }

        pregnancyKnowlegeTitleView.setText(knowledge.title);
        AppConfigResp.JsonData groupJson = knowledge.banner;
        if (groupJson != null) {
            knowledgeGroupIv.setVisibility(View.VISIBLE);
            // The event name is a fixed prefix plus the banner title, so a title "A" gives
            // APP_PREGNANCY_HOME_KNOWLEDGE_GROUP_A.
            groupJson.setEvent("APP_PREGNANCY_HOME_KNOWLEDGE_GROUP_" + groupJson.getTitle());
            JpushActionHandler.handleConfigClick(getActivity(), knowledgeGroupIv, groupJson);
        } else {
            knowledgeGroupIv.setVisibility(View.GONE);
            clearImage(knowledgeGroupIv);
        }

        ArrayList<PregnancyKnowledgeInfo> list = knowledge.knowledgeList;
        PregnancyHomeKnowledgeAdapter adapter = new PregnancyHomeKnowledgeAdapter(getActivity(), list);
        knowledgeRecyclerView.setAdapter(adapter);
    }

    /**
     * Picks at most one of three banner images, plus whether the after-8 card block is shown; the
     * first branch is tested first, so device flags are ignored before week 8 when there is no
     * baby heart. Example: week 30 with neither device flag leaves afterIv null and showAfter8
     * true, so all three banners are hidden and the after-8 block shows. Week 12 with the type-7
     * flag shows the alima banner and hides the block. Week 12 with no flags shows only
     * fhBannerIv.
     */
    private void updateRecordIcons(int weekOfPregnancy, boolean hasBabyHeart, boolean hasHcgDoublePos, boolean isType7Device, boolean isTxyDevice) {
        ImageView afterIv;
        boolean showAfter8;

        if (weekOfPregnancy < 8 && !hasBabyHeart) {
            if (hasHcgDoublePos) {
                afterIv = alimaBannerIv;
            } else {
                afterIv = banner8AfterIv;
            }
            showAfter8 = false;
        } else if (weekOfPregnancy >= 28 || isType7Device || isTxyDevice) {
            if (isType7Device) {
                afterIv = alimaBannerIv;
            } else {
                afterIv = null;
            }
            showAfter8 = !isType7Device;
        } else {
            afterIv = fhBannerIv;
            showAfter8 = false;
        }

        // Comparing each image with afterIv by identity keeps the three banners exclusive, and a
        // null afterIv hides all three.
        banner8AfterIv.setVisibility(afterIv == banner8AfterIv ? View.VISIBLE : View.GONE);
        alimaBannerIv.setVisibility(afterIv == alimaBannerIv ? View.VISIBLE : View.GONE);
        fhBannerIv.setVisibility(afterIv == fhBannerIv ? View.VISIBLE : View.GONE);

        after8View.setVisibility(showAfter8 ? View.VISIBLE : View.GONE);
        middle8AfterIv.setVisibility(showAfter8 ? View.VISIBLE : View.GONE);
        // The before-8 block and its middle image are hidden on every path through this method.
        before8View.setVisibility(View.GONE);
        middle8BeforeIv.setVisibility(View.GONE);
    }

    /**
     * Counts onGlobalLayout callbacks since updateHealthStateLayout last reset it;
     * globalLayoutListener removes itself when the count reaches 4.
     */
    private int layoutPassCount = 0;

    /**
     * Used for pre-product results that have no day. Sets the title and header background, resets
     * the layout, inflates the no-period animation and leaves the non-pregnancy reminder view
     * visible.
     */
    private void showNoPeriodState(CalendarDay calendarDay) {
        updateTopTitle(calendarDay);
        if (healthStateView != null) {
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top);

            updateHealthStateLayout(false, false);

            // handleAnimView returns the inflated view; the instanceof test also rejects null
            // before the cast.
            View noPeriodView = healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout
                    .layout_anim_no_period, false);
            if (noPeriodView != null && noPeriodView instanceof NoPeriodView) {
                ((NoPeriodView) noPeriodView).setClickEvent(new NoPeriodView.ClickEvent() {
                    @Override
                    public void click() {
                        // Opens the record screen with today's date as the "date" extra.
                        RouteNavigator.go("/app/record/mens", "date", DateUtils2.getSimpleDate());
                    }
                });
            }
        }

        biyunRemindView.setVisibility(View.VISIBLE);
        huaiyunRemindView.setVisibility(View.GONE);
    }

    /**
     * Header for the "pregnancy" and "pregnancy_period" view types. When desc is non-empty, the
     * date line is pre content plus last content and the title is desc with newlines removed.
     * Otherwise the date line is last content and the title is pre content.
     */
    private void showPregnancyState(CalendarDay.DayDetails dayDetails) {
        int pregnancyDay = dayDetails.getDayOfCycle();

        healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top);

        String title = dayDetails.getDesc();
        if (!TextUtils.isEmpty(title)) {
            healthStateView.setHealthDate(dayDetails.getPreContent() + dayDetails.getLastContent());
            healthStateView.setHealthTitle(title.replace("\n", ""), true);
        } else {
            healthStateView.setHealthDate(dayDetails.getLastContent());
            healthStateView.setHealthTitle(dayDetails.getPreContent());
        }
        updateHealthStateLayout(dayDetails.isShowAnalysisButton(), dayDetails.isShowBabyBornButton());
        healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_anim_pregnancy, true, "");

        // The week is capped at 39 and the image URL is formatted with week + 1. A computed week
        // of 45 therefore becomes 39 and requests image "40", and week 10 requests "11".
        int weekOfPregnancy = PregnancyWeekUtils.getPregnancyWeek(pregnancyDay);
        if (weekOfPregnancy > 39) {
            weekOfPregnancy = 39;
        }

        ImageView healthImg = healthStateView.findViewById(R.id.healthImg);
        if (healthImg != null) {
            String url = String.format(WebUrls.homePregnantWeekImageUrl, (weekOfPregnancy + 1) + "");
            Glide.with(getContext()).load(url).into(healthImg);
        }

        // Set after updateHealthStateLayout, which switches the reminders back to the
        // non-pregnancy view; reversing the order would hide the pregnancy reminder.
        biyunRemindView.setVisibility(View.GONE);
        huaiyunRemindView.setVisibility(View.VISIBLE);
    }

    /**
     * Installs the header click, clears the header text, resets the layout and starts the first
     * calendar load. It needs initView for the views and initPresenter for periodPresenter, which
     * updateHealthStateLayout and handlePeriod both read.
     */
    private void initData() {
        topTitle = DateUtils2.getSimpleDate();

        if (healthStateView != null) {
            healthStateView.setRecordPeriodEvent(new HealthStateView.ClickAction() {
                @Override
                public void click() {
                    // Status 3 opens the expected-date screen. Every other status opens period
                    // recording for the current date and reports an event.
                    if (UserInfoManager.getInstance().getStatus() == 3) {
                        RouteNavigator.go("/app/expected/date");
                    } else {
                        RouteNavigator.go("/app/record/mens", "date", DateUtils2.getDateByCalendar
                                (Calendar.getInstance()));
                        StatisticsReporter.statisticsCommon("APP_HOME_HEADER_RECORD_PERIOD");
                    }
                }
            });
            healthStateView.setHealthDate("");
            healthStateView.setHealthTitle("");
        }

        updateHealthStateLayout(false, false);
        handlePeriod();
    }

    /**
     * Loads the two middle card images with Glide, or clears each one when its config entry is
     * null. A null view is skipped.
     */
    private void showCardImages(HomeConfigBundle.PregnancyCardConfig pregnancyCard) {
        AppConfigResp.JsonData beforeMiddle = pregnancyCard.beforeMiddle;
        if (middle8BeforeIv != null) {
            if (beforeMiddle != null) {
                Glide.with(getContext()).load(beforeMiddle.getImageUrl()).into(middle8BeforeIv);
            } else {
                clearImage(middle8BeforeIv);
            }
        }

        AppConfigResp.JsonData afterMiddle = pregnancyCard.afterMiddle;
        if (middle8AfterIv != null) {
            if (afterMiddle != null) {
                Glide.with(getContext()).load(afterMiddle.getImageUrl()).into(middle8AfterIv);
            } else {
                clearImage(middle8AfterIv);
            }
        }
    }

    /**
     * Looks up every view, builds the float-icon controller and the banner carousel, and binds
     * click listeners. The root view is cast to FrameLayout, so the layout root must be one.
     */
    private void initView(View rootView) {
        healthStateView = rootView.findViewById(R.id.healthStateView);
        floatViewController = new FloatingIconController((FrameLayout) rootView, healthStateView);

        // Reports the home-shown event to Umeng each time the view is created.
        MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_ShowToday");

        bannerContainer = rootView.findViewById(R.id.home_banner_views);
        bannerPager = rootView.findViewById(R.id.home_banner_viewpager);
        // The carousel gets the pager, its container, the dot row and a highlighted dot view.
        bannerCarousel = new ViewPagerAutoScroller<>(bannerPager, bannerContainer, (LinearLayout) rootView.findViewById(R.id.home_banner_viewpager_dot), rootView.findViewById(R.id.home_banner_viewpager_dot_red));
        bannerCarousel.setScrollDuration(500);
        // The first lambda supplies the current banner's identity: the pager position reduced
        // modulo the data count, then title, image URL and English image URL. For example,
        // position 7 with 3 banners gives index 1. The second lambda sends a Umeng view event
        // named after the current banner's title.
        bannerCarousel.setValueListener(() -> {
            DriveDataHomeFragment.DetailsPhotoPageAdapter adapter = bannerCarousel.getAdapter();
            AppConfigResp.JsonData data = adapter.getItemData(bannerPager.getCurrentItem());
            return Arrays.asList(new Serializable[]{bannerPager.getCurrentItem() % adapter.getDataCount(),
                    data.getTitle(), data.getImageUrl(), data.getImageUrlEn()});
        }, () -> {
            AppConfigResp.JsonData data = bannerCarousel.getAdapter().getItemData(bannerPager.getCurrentItem());
            MobclickAgent.onEvent(getContext(), "UM_Homepage_Banner_View_" + data.getTitle());
        });

        recordGrid = rootView.findViewById(R.id.home_record_view_grid);
        pregCheckView = rootView.findViewById(R.id.home_record_preg_check);
        riskView = rootView.findViewById(R.id.home_record_risk);
        hcgBloodTestView = rootView.findViewById(R.id.home_record_hcg_blood_test);
        bbtView = rootView.findViewById(R.id.home_record_bbt);
        alimaView = rootView.findViewById(R.id.home_record_alima);
        alimaSellView = rootView.findViewById(R.id.home_record_alima_sell);
        masterView = rootView.findViewById(R.id.home_record_master);
        newGiftView = rootView.findViewById(R.id.home_record_new_gift);
        moreBeiyunView = rootView.findViewById(R.id.home_record_more_beiyun);

        weightView = rootView.findViewById(R.id.home_record_weight);
        hcgBoxView = rootView.findViewById(R.id.home_record_hcg_box);
        heartView = rootView.findViewById(R.id.home_record_heart);
        fhrmView = rootView.findViewById(R.id.home_record_fhrm);
        tmzpView = rootView.findViewById(R.id.home_record_tmzp);
        paperBoxView = rootView.findViewById(R.id.home_record_hcg_box2);

        before8View = rootView.findViewById(R.id.pregnancy8BeforeView);
        after8View = rootView.findViewById(R.id.pregnancy8AfterView);
        hcgBoxCardIv = rootView.findViewById(R.id.pregnancy8BeforeHcgBoxCardIv);
        hcgPaperIv = rootView.findViewById(R.id.pregnancy8BeforeHcgPaperIv);
        pregnancy28BeforeIv = rootView.findViewById(R.id.pregnancy28BeforeIv);
        pregnancy28AfterIv = rootView.findViewById(R.id.pregnancy28AfterIv);
        fhBannerIv = rootView.findViewById(R.id.pregnancy8AfterFhBannerView);
        banner8AfterIv = rootView.findViewById(R.id.pregnancy8AfterBannerView);
        middle8BeforeIv = rootView.findViewById(R.id.pregnancy8BeforeMiddleView);
        middle8AfterIv = rootView.findViewById(R.id.pregnancy8AfterMiddleView);
        alimaBannerIv = rootView.findViewById(R.id.pregnancyAlimaBannerView);
        knowledgeView = rootView.findViewById(R.id.pregnancyKnowledgeView);
        knowledgeRecyclerView = rootView.findViewById(R.id.pregnancyKnowledgeRecyclerView);
        // The knowledge list scrolls vertically in a plain linear layout.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        knowledgeRecyclerView.setLayoutManager(manager);
        knowledgeGroupIv = rootView.findViewById(R.id.pregnancyKnowledgeGroupView);

        huaiyunRemindView = rootView.findViewById(R.id.home_health_remind_view_huaiyun);
        biyunRemindView = rootView.findViewById(R.id.home_health_remind_view_biyun);
        activityText = rootView.findViewById(R.id.home_health_remind_view_pregnancy_activity);
        babyRemindText = rootView.findViewById(R.id
                .home_health_remind_view_pregnancy_content_baby);
        momRemindText = rootView.findViewById(R.id
                .home_health_remind_view_pregnancy_content_mom);
        weekRemindText = rootView.findViewById(R.id
                .home_health_remind_view_pregnancy_content_week);

        healthStateView.setHealthAnalysis(new HealthStateView.ClickAction() {
            @Override
            public void click() {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT");
            }
        });

        // Does nothing until a calendar exists. The week comes from the first stored
        // PregnancyInfo's start and end, or 42 when the list is empty. The bind flag is 1 or 0.
        // The web page opens with a shared-element transition from this view.
        huaiyunRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarState calendarState = periodPresenter == null ? null : periodPresenter
                        .getCalendar();
                if (calendarState == null) {
                    return;
                }
                int pregnancyDay = calendarState.cycleDay;
                List<PregnancyInfo> pregnancyInfoList = PregnancyInfoRepository.obtainPregnancyInfoData();
                PregnancyInfo pregnancyInfo = pregnancyInfoList.isEmpty() ? null :
                        pregnancyInfoList.get(0);
                int week = pregnancyInfo == null ? 42 : PregnancyWeekUtils.getPregnancyWeek(pregnancyInfo.getPregStart(), pregnancyInfo.getPregEnd());
                boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(getContext());
                String url = WebUrls.getPregnantWeeks(pregnancyDay, week, bindFetalHeartDevice ? 1 : 0);
                Intent intent = new Intent(getContext(), WebPageActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("open_share", false);

                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(),
                                huaiyunRemindView,
                                getString(R.string.transition_home_health_remind_view_beiyun));
                startActivity(intent, activityOptionsCompat.toBundle());
            }
        });

        // Looked up before the bind calls below; updateHealthStateLayout dereferences it, so it
        // must be set before initData runs.
        ovulationView = rootView.findViewById(R.id.today_ovulation_view);

        bindToolClicks();
        bindBbtClick();
        bindMoreClick();
        bindRecordClicks();
    }

    /**
     * The two observable factories are passed as method references, and each reads
     * periodPresenter.getCalendar() as oldState when it is called. The result callback casts the
     * second argument to boolean for handleDailyCycle, and errors are only logged.
     */
    private void initPresenter() {
        periodPresenter = new CalendarLoader(subscription, this::isPregnant, this::createCycleObservable,
                this::createPreProductObservable,
                (calendarState, preProducts) -> handleDailyCycle(calendarState, (boolean) preProducts),
                throwable -> LogHandler.i("出现异常:" + throwable.getMessage()));
    }

    /**
     * Holds the handle returned by the coordinator's beginInteraction; runPendingRunnable runs it
     * once and clears it.
     */
    private Runnable pendingRunnable;
    /**
     * Added by updateHealthStateLayout and repositions the float icon on each layout pass. Passes
     * 1 to 3 keep it attached; pass 4 resets the count to 0 and removes it, and that pass still
     * repositions the icon.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // rootView is null after onDestroyView, so a late callback exits here.
            if (rootView == null) {
                return;
            }

            // 布局稳定后停止监听
            layoutPassCount++;
            if (layoutPassCount >= 4) {
                layoutPassCount = 0;
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            refreshFloatView();
        }
    };

    /**
     * Receives each result from periodPresenter; the flag tells apart the quick pre-product result
     * and the full cycle result. The UI is updated before the statistics report runs.
     */
    private void handleDailyCycle(CalendarState calendarState, boolean preProducts) {
        if (!preProducts) {
            LogHandler.i("处理当日周期信息结束");
        }

        updateCycleInfo(calendarState, preProducts);

        reportCycleState(calendarState, preProducts);
    }

    /**
     * A pre-product result hides the ovulation marker and shows either the no-period state or the
     * pregnancy status, then returns without touching the grid. A full result updates the title
     * and ovulation header only when a day exists, and always refreshes the grid and icons.
     */
    private void updateCycleInfo(CalendarState calendarState, boolean preProducts) {
        CalendarDay calendarDay = calendarState.calendar;
        if (preProducts) {
            ovulationView.setVisibility(View.INVISIBLE);
            if (!calendarState.hasDay()) {
                showNoPeriodState(calendarDay);
            } else {
                updatePregnancyStatus(calendarState);
            }
            return;
        }

        if (calendarState.hasDay()) {
            updateTopTitle(calendarDay);
            if (calendarDay.getDetailsData() != null) {
                updateOvulationDetails(calendarDay, calendarDay.getDetailsData());
            }
        }
        updateHeaderCycle(calendarState);
    }

    /**
     * Returns the first configured banner only when every gate passes: waitShowBanner is set, the
     * tag equals the current week-range tag, the banner container is on screen, config is loaded,
     * the tag's preference is unset, the banner is started and not expired, and it has a popup
     * image for the current binding state. Otherwise it returns null. openPregnancyWeekActivity
     * calls it both when queuing and when the queued action runs, so all conditions are checked
     * again.
     */
    private AppConfigResp.JsonData getPopupData(String string) {
        if (waitShowBanner && !TextUtils.isEmpty(string) && TextUtils.equals(string, getPregnancyActivityTag())
                && bannerContainer != null && bannerContainer.isShown() && homeConfig != null) {
            if (!homeConfig.banners.isEmpty() && !UserInfoManager.getInstance().getBooleanUserPreference(string, false)) {
                AppConfigResp.JsonData bannerJson = homeConfig.banners.get(0);
                if (bannerJson != null && !bannerJson.isExpire() && bannerJson.isStart()) {
                    boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(getContext());
                    String imageUrl = bindFetalHeartDevice ? bannerJson.getPopImageUrlBound() : bannerJson.getPopImageUrlNoBind();
                    if (TextUtils.isEmpty(imageUrl)) {
                        return null;
                    }
                    return bannerJson;
                }
            }
        }
        return null;
    }

    /**
     * Checks run in order and must match the thresholds in updateRecordGrid. Week 4 without
     * yunnang gives the yunnang string, and week 6 with yunnang but no baby heart gives the
     * baby-heart string. Week 20 gives the heart string and week 28 or later gives the fhrm
     * string. leftClick in updateBabyBornDate compares these string values to choose its action,
     * so the four strings must differ.
     */
    private int getRecordTitleRes(int weekOfPregnancy, boolean hasYunnang, boolean hasBabyHeart) {
        if (weekOfPregnancy < 5 && !hasYunnang) {
            return R.string.record_yunnang;
        }

        if (weekOfPregnancy < 8 && !hasBabyHeart) {
            return R.string.home_record_baby_heart;
        }

        if (weekOfPregnancy < 28) {
            return R.string.home_record_heart;
        }

        return R.string.home_record_fhrm;
    }

    private void refreshFloatView() {
        FloatingIconController controller = floatViewController;
        if (controller != null) {
            controller.updatePosition();
        }
    }

    /**
     * Stores the week in homePageWeek before the grid and icons change, so clicks and reports made
     * after this refresh carry the new week.
     */
    private void updateHeaderCycle(CalendarState calendarState) {
        int weekOfPregnancy = calendarState.getPregnancyWeek();
        homePageWeek = weekOfPregnancy;

        updateRecordGrid(weekOfPregnancy, calendarState.hasYunnang, calendarState.hasBabyHeart);
        updateRecordIcons(weekOfPregnancy, calendarState.hasBabyHeart, calendarState
                .hasHcgCycle, calendarState.hasHardType7, calendarState.hasHardTypeTxy);
    }

    /**
     * Last applied config bundle, read by getPopupData; cleared in onDestroyView.
     */
    private HomeConfigBundle homeConfig;

    /**
     * Notifies the carousel of a value change first. A parse failure is only logged and the rest
     * still applies. Pager height follows the banner's aspect ratio: screen width / bannerWidth *
     * bannerHeight, so 1080 with 750 by 300 gives 432. A zero width or height keeps the current
     * height and avoids dividing by zero.
     */
    private void applyBannerConfig(HomeConfigBundle viewModel) {
        ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> carousel = bannerCarousel;
        if (carousel != null) {
            carousel.checkValueChanged();
        }

        if (viewModel.parseFailed) {
            LogHandler.i("出现异常:Invalid home banner config: PregnancyHomeFragment");
        }

        if (viewModel.bannerWidth != 0 && viewModel.bannerHeight != 0) {
            ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
            layoutParams.height = (int) ((double) UserInfoManager.getInstance().getScreenWidth() * 1.0 / (double) viewModel.bannerWidth * (double) viewModel.bannerHeight);
            bannerPager.setLayoutParams(layoutParams);
        }

        applyBannerItems(viewModel.banners);
        statisticsBannerViewCount();
    }

    /**
     * Null or empty banners detach the carousel. Otherwise a new adapter is attached with the
     * banner count, and refreshBanner then decides whether auto-play runs.
     */
    private void applyBannerItems(List<AppConfigResp.JsonData> banners) {
        if (banners == null || banners.isEmpty()) {
            hideBanner();
            return;
        }

        DriveDataHomeFragment.DetailsPhotoPageAdapter adapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), banners);
        adapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position, AppConfigResp.JsonData data) {
                // A banner with a URL whose switch target is "knowledge" opens the web route with
                // is_bind set to 1 or 0. Every other banner is serialized with fastjson and passed
                // to JpushActionHandler.
                if (!TextUtils.isEmpty(data.getUrl()) && TextUtils.equals(data.getSwitchToView(), "knowledge")) {
                    boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(getContext());
                    int bindValue = bindFetalHeartDevice ? 1 : 0;
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.setValueByName(data.getUrl(), "is_bind", bindValue + ""));
                } else {
                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                }
                StatisticsReporter.statisticsCommon("APP_HOME_BANNER_CLICK_" + data.getTitle());
            }
        });
        bannerCarousel.attach(adapter, banners.size());
        refreshBanner();
    }

    /**
     * Maps the day's view type string to a header background and animation layout. An unknown type
     * leaves the header unchanged. Where a label is passed, it is "高" when isPaperAndBUltraSex is
     * true and empty otherwise. luteal1 uses the ovulation animation only for status 1. lactation
     * passes the day description, or an empty string when details is null.
     */
    private void updateAnimByViewType(CalendarDay calendarDay, CalendarDay.DayDetails details,
                                      String viewType) {

        if (viewType.equals("period")) {      // 经期
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top);
            healthStateView.handleAnimView(R.layout.layout_anim_period, true);

        } else if (viewType.equals("follicular1")) { // 卵泡期1
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(2131493356, true,
                    details.isPaperAndBUltraSex() ? "高" : "");

        } else if (viewType.equals("follicular2") || viewType.equals("ovulation_next_day") || viewType.equals("follicular")) {
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_home_anim_ovulation_start, true);

        } else if ((viewType.equals("ovulation")) || (viewType.equals("follicular3"))) {
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_green);
            healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_home_anim_ovulation_end, true);

        } else if (viewType.equals("luteal1")) {
            if (UserInfoManager.getInstance().getStatus() == 1) {
                healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_green);
                healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_home_anim_ovulation_start, true);
            } else {
                healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_yellow);
                healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                        details.isPaperAndBUltraSex() ? "高" : "");
            }

        } else if (viewType.equals("luteal2")) {
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                    details.isPaperAndBUltraSex() ? "高" : "");

        } else if (viewType.equals("luteal3") || viewType.equals("luteal4")) { // 黄体期3,4
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_yellow);
            healthStateView.handleAnimView(R.layout.layout_home_anim_luteal, true,
                    details.isPaperAndBUltraSex() ? "高" : "");

        } else if (viewType.equals("pregnancy") || viewType.equals("pregnancy_period")) {
            // Pregnancy types get their own header, week image and reminder visibility, not just
            // an animation.
            showPregnancyState(details);

        } else if (viewType.equals("lactation")) {
            healthStateView.setBackgroundResource(com.jalnolor.shecare.base.R.drawable.home_pic_top_green);

            String detailsDes = "";
            if (details != null) {
                detailsDes = details.getDesc();
            }
            healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_home_anim_recover, true, detailsDes);
        }
    }

    /**
     * Maps the current week to one of three range tags: 8 to 11, 12 to 15 and 16 to 27. For
     * example, week 14 gives the 12_15 tag, while week 7 or 28 gives null, which getPopupData
     * rejects.
     */
    private String getPregnancyActivityTag() {
        int weekOfPregnancy = PregnancyWeekUtils.getPregnancyWeek(getContext());
        if (weekOfPregnancy >= 8 && weekOfPregnancy <= 11) {
            return "pregnancy_week_activity_8_11";

        } else if (weekOfPregnancy >= 12 && weekOfPregnancy <= 15) {
            return "pregnancy_week_activity_12_15";

        } else if (weekOfPregnancy >= 16 && weekOfPregnancy <= 27) {
            return "pregnancy_week_activity_16_27";
        }

        return null;
    }

    /**
     * Each tool view opens its screen or web page and mostly reports an event carrying
     * homePageWeek.
     */
    private void bindToolClicks() {
        alimaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/record/alima");
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_ALIMA", homePageWeek + "");
            }
        });

        alimaSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.setValueByName(WebUrls.hNurseParade, "s",
                        "record_alima"));
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_ALIMA_SELL", homePageWeek + "");
            }
        });

        masterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RouteNavigator.openWeb(WebUrls.pregnantMasterUrl);
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_PREGNANCY_MASTER", homePageWeek + "");
            }
        });

        newGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.setValueByName(WebUrls.newGiftUrl, "s", "hp"));
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_NEW_GIFT", homePageWeek + "");
            }
        });

        pregCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/record/preg_check");
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_PREG_CHECK", homePageWeek + "");
            }
        });

        riskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int registerStatus = UserInfoManager.getInstance().getRegisStatus();
                // Register status 3 selects the pregnant variant of the risk URL; both variants
                // get the "s" parameter hcg_risk.
                RouteNavigator.openWeb(WebUrls.setValueByName(registerStatus != 3 ? WebUrls.hcgRiskUrl : WebUrls.hcgRiskPregnantUrl, "s", "hcg_risk"));
            }
        });

        hcgBloodTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/hcg_blood_test");
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_HCG_BLOOD_TEST", homePageWeek + "");
                MobclickAgent.onEvent(PregnancyHomeFragment.this.getActivity(), "UM_Homepage_HCG_BLOOD");
            }
        });

        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight screen is opened through the request-code route with -1.
                RouteNavigator.goWithRequestCode(PregnancyHomeFragment.this.getActivity(), "/app/health/weight", -1);
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_WEIGHT", homePageWeek + "");
                MobclickAgent.onEvent(PregnancyHomeFragment.this.getActivity(), "UM_Homepage_Weight");
            }
        });
    }

    /**
     * Status 3 opens a help page. Any other status queries bound thermometers on an io thread and
     * handles the result on the main thread. No devices, or an error, opens the detail screen with
     * isHome; any device opens the record list. The statistics report runs right away, without
     * waiting for the query.
     */
    private void bindBbtClick() {
        bbtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = UserInfoManager.getInstance().getStatus();
                if (status == 3) {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.bbtHelpUrl);
                } else {
                    com.jalnolor.shecare.personal.model.HardwareManager.obtainThermometerObservable(getContext())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposables::add)
                            .subscribe(new RxConsumer<List<HardwareInfo>>() {
                                @Override
                                public void accept(List<HardwareInfo> hardwareInfos) throws Exception {
                                    if (hardwareInfos.isEmpty()) {
                                        RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                                    } else {
                                        RouteNavigator.go("/app/bbt/record");
                                    }
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    LogHandler.i("绑定设备列表出现异常:" + t.getMessage());
                                    RouteNavigator.go("/app/bbt/record/detail", "isHome", true);
                                }
                            });
                }
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_BBT", homePageWeek + "");
                MobclickAgent.onEvent(PregnancyHomeFragment.this.getActivity(), "UM_Homepage_BBT");
            }
        });
    }

    /**
     * Opens the record-more panel only when the host is MainActivity; the event is reported either
     * way.
     */
    private void bindMoreClick() {
        moreBeiyunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).openRecordMore();
                }
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_MORE", homePageWeek + "");
            }
        });
    }

    /**
     * The left button title comes from the current calendar's dayOfCycle through
     * getRecordTitleRes, and stays null with no calendar or no dayOfCycle. When hasBabyBornDate is
     * true, the layout is set a second time with a baby-born button that replaces the first one.
     * updateHealthStateLayout calls this on every header refresh.
     */
    private void updateBabyBornDate(boolean hasBabyBornDate) {
        CalendarState calendarState = periodPresenter.getCalendar();
        String recordTitle = null;
        if (calendarState != null) {
            Integer dayOfCycle = calendarState.dayOfCycle;
            if (dayOfCycle != null) {
                int recordTitleRes = getRecordTitleRes(PregnancyWeekUtils.getPregnancyWeek(dayOfCycle), calendarState.hasYunnang, calendarState.hasBabyHeart);
                recordTitle = getString(recordTitleRes);
            }
        }

        String birthTitle = getString(R.string.expected_date);
        // A final copy so the anonymous listener can compare against the title chosen at build
        // time.
        final String selectedTitle = recordTitle;
        healthStateView.setBabyBornDateLayout(birthTitle, recordTitle,
                UserInfoManager.getInstance().isAppAuditMode(), new HealthStateView.DualClickListener() {
                    @Override
                    public void leftClick() {
                        // A latest yunnang record with a non-zero flag opens the B-ultra yunnang
                        // screen with request code 1003; otherwise the yunnang help page opens.
                        if (TextUtils.equals(selectedTitle, getString(R.string.record_yunnang))) {
                            UterineScanRecord yunnangRecord = YunnangInfoHelper.obtainLastYunnangInfoData();
                            if (yunnangRecord != null && yunnangRecord.getYunnangFlag() != 0) {
                                RouteNavigator.goWithRequestCode(getActivity(), "/app/b_ultra/yunnang", 1003);
                                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_YUNNANG", homePageWeek + "");
                            } else {
                                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.yunnangHelpUrl);
                            }
                        } else if (TextUtils.equals(selectedTitle, getString(R.string.home_record_baby_heart))) {
                            RouteNavigator.goWithRequestCode(getActivity(), "/app/b_ultra/baby_heart", 1002);
                            StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_BABY_HEART", homePageWeek + "");
                        } else if (TextUtils.equals(selectedTitle, getString(R.string.home_record_heart))) {
                            // Without a bound fetal-heart device, the publicity page opens with
                            // sharing off; with one, the app switches to the device tab.
                            boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(getContext());
                            int bindValue = bindFetalHeartDevice ? 1 : 0;
                            if (bindValue == 0) {
                                RouteNavigator.go("/app/jpush/web", "url",
                                        WebUrls.getFetalHeartPublicity(bindValue, "home"), "open_share", false);
                                StatisticsReporter.statisticsCommon("APP_HOME_FETAL_HEART_PUBLICITY");
                            } else {
                                EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                            }
                        } else if (TextUtils.equals(selectedTitle, getString(R.string.home_record_fhrm))) {
                            // The device tab is used only when an fhrm device is bound and monitor
                            // info exists; otherwise the help page opens. Both paths report
                            // events.
                            MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
                            if (com.jalnolor.shecare.personal.model.HardwareManager.isBindFhrmDevice(getContext())
                                    && monitorDeviceInfo != null) {
                                EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));

                            } else {
                                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fhrmHelpUrl);
                            }
                            StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_FHRM", homePageWeek + "");
                            MobclickAgent.onEvent(PregnancyHomeFragment.this.getActivity(), "UM_Homepage_FHRM");
                        }
                    }

                    @Override
                    public void rightClick() {
                        RouteNavigator.go("/app/jpush/web", "url", "https://qm.jinhuill.cn/bbskexueqiming/index?channel=sw_5lsj_00001");
                        StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_BABY_NAME", homePageWeek + "");
                    }
                }
        );

        if (healthStateView != null) {
            if (hasBabyBornDate) {
                healthStateView.setBabyBornDateLayout(birthTitle, getString(R.string.baby_born),
                        UserInfoManager.getInstance().isAppAuditMode(), new HealthStateView.DualClickListener() {
                            @Override
                            public void leftClick() {
                                // Dismisses any earlier date dialog first, so popupDialog holds at
                                // most one; onDestroyView dismisses the one left.
                                if (popupDialog != null) {
                                    popupDialog.dismiss();
                                }
                                popupDialog = DateDialogs.showDateDialog(getActivity(), getString(R.string.baby_born),
                                        new DateDialogs.DateSelectListener() {
                                            @Override
                                            public void select(String date) {
                                                // The chosen date is sent to the server helper as
                                                // the birth date.
                                                ShecareServerHelper.confirmBabyBorn(date);
                                            }
                                        });
                            }

                            @Override
                            public void rightClick() {
                                RouteNavigator.go("/app/jpush/web", "url", "https://qm.jinhuill.cn/bbskexueqiming/index?channel=sw_5lsj_00001");
                                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_BABY_NAME", homePageWeek + "");
                            }
                        });
            }
        }
    }

    /**
     * A null config clears the image and removes its click listener, so a card removed from config
     * cannot still be clicked. Otherwise the click is handed to JpushActionHandler along with the
     * interceptor.
     */
    private void bindCardClick(ImageView iv, AppConfigResp.JsonData jsonData,
                               JpushActionHandler.ClickInterceptor interceptor) {

        if (jsonData == null) {
            clearImage(iv);
            return;
        }

        JpushActionHandler.handleConfigClick(getActivity(), iv, jsonData, interceptor);
    }

    /**
     * Chooses in order: a bound fetal-heart device switches tabs, a card with a popup image shows
     * that popup, and anything else goes to the generic handler. The event is reported in every
     * case.
     */
    private void handleCardJump(AppConfigResp.JsonData cardJson, String event) {
        boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(getContext());
        if (bindFetalHeartDevice) {
            EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
        } else if (!TextUtils.isEmpty(cardJson.getPopImageUrl())) {
            showJpushPopup(cardJson);
        } else {
            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(cardJson));
        }
        StatisticsReporter.statisticsCommon(event, homePageWeek + "");
    }

    /**
     * The interceptors here do their own navigation and return true. The fh banner and the left
     * card share handleCardJump but report different events.
     */
    private void bindCards(HomeConfigBundle.PregnancyCardConfig pregnancyCard) {
        AppConfigResp.JsonData afterRight = pregnancyCard.afterRight;
        AppConfigResp.JsonData afterLeft = pregnancyCard.afterLeft;
        AppConfigResp.JsonData afterFhBanner = pregnancyCard.afterFhBanner;

        AppConfigResp.JsonData cardJson = afterFhBanner;
        bindCardClick(fhBannerIv, cardJson, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                handleCardJump(cardJson, "APP_PREGNANCY_HOME_CARD_FH_BANNER");
                return true;
            }
        });

        AppConfigResp.JsonData cardJson1 = afterLeft;
        bindCardClick(pregnancy28BeforeIv, cardJson1, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                handleCardJump(cardJson1, "APP_PREGNANCY_HOME_CARD_FH");
                return true;
            }
        });

        AppConfigResp.JsonData cardJson2 = afterRight;
        bindCardClick(pregnancy28AfterIv, cardJson2, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                // The right card needs both a bound fhrm device and monitor info; it then shows
                // the popup if the card has one, or switches tabs. Without them the card goes to
                // the generic handler.
                MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
                if (com.jalnolor.shecare.personal.model.HardwareManager.isBindFhrmDevice(getContext())
                        && monitorDeviceInfo != null) {
                    if (!TextUtils.isEmpty(cardJson2.getPopImageUrl())) {
                        showJpushPopup(cardJson2);
                    } else {
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    }
                } else {
                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString
                            (cardJson2));
                }
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_CARD_FHRM", homePageWeek + "");
                return true;
            }
        });
    }

    /**
     * The tips view may be absent from the current header layout, so it is null-checked.
     * updateOvulationDetails calls this after each animation change.
     */
    private void bindTipsClick() {
        View tipsView = healthStateView.findViewById(com.jalnolor.shecare.base.R.id.homePregnancyIndexTips);
        if (tipsView != null) {
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is registered through addDialog; its confirm button has an empty
                    // listener, so pressing it only closes the dialog.
                    addDialog(new AlertDialogBuilder
                            (getContext()))
                            .builder()
                            .setTitle(getString(R.string.pregnancy_index))
                            .setMsg(getString(R.string.pregnancy_index_instruction), 3)
                            .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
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
     * Binds the four before-8 and banner cards. Each interceptor only reports an event and returns
     * false. The last two report the event name stored in their own config.
     */
    private void bindHcgCards(HomeConfigBundle.PregnancyCardConfig pregnancyCard) {
        AppConfigResp.JsonData b_hcg = pregnancyCard.beforeLeft;
        AppConfigResp.JsonData b_paper = pregnancyCard.beforeRight;
        AppConfigResp.JsonData c_hcg = pregnancyCard.beforeHcgBox;
        AppConfigResp.JsonData j_alima = pregnancyCard.alimaBanner;

        AppConfigResp.JsonData cardJson = b_hcg;
        bindCardClick(hcgBoxCardIv, cardJson, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_CARD_HCG_PAPER", homePageWeek + "");
                return false;
            }
        });

        AppConfigResp.JsonData cardJson1 = b_paper;
        bindCardClick(hcgPaperIv, cardJson1, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_CARD_HCG_BOX", homePageWeek + "");
                return false;
            }
        });

        AppConfigResp.JsonData cardJson2 = c_hcg;
        bindCardClick(banner8AfterIv, cardJson2, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                StatisticsReporter.statisticsCommon(cardJson2.getEvent(), homePageWeek + "");
                return false;
            }
        });

        AppConfigResp.JsonData cardJson3 = j_alima;
        bindCardClick(alimaBannerIv, cardJson3, new JpushActionHandler.ClickInterceptor() {
            @Override
            public boolean onClick() {
                StatisticsReporter.statisticsCommon(cardJson3.getEvent(), homePageWeek + "");
                return false;
            }
        });
    }

    /**
     * The transparent-strip view switches to the test_strip tab with index 13.
     */
    private void bindRecordClicks() {
        tmzpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangeTabEvent("test_strip", 13));
            }
        });
        hcgBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperBoxData paperBoxData = UserInfoManager.getInstance().getPaperBoxData();
                // The tab index starts at 9. It changes only for paper box data with device type
                // 9, a connected peripheral and box info: strip flag 1 gives 8 and flag 3 gives
                // 12. Any other flag keeps 9.
                int tabIndex = 9;
                if (paperBoxData != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceType() == 9
                        && UserInfoManager.getInstance().getPaperBoxData().getConnectScPeripheral() != null
                        && UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo() != null) {
                    if (UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 1) {
                        tabIndex = 8;
                    } else if (UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 3) {
                        tabIndex = 12;
                    }
                }
                EventBus.getDefault().post(new ChangeTabEvent("test_strip", tabIndex));
                StatisticsReporter.statisticsCommon("APP_HOME_TOOL_PAPER_BOX");
            }
        });

        heartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_FH", homePageWeek + "");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_Heart");
            }
        });

        fhrmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
                if (com.jalnolor.shecare.personal.model.HardwareManager.isBindFhrmDevice(getContext()) && monitorDeviceInfo != null) {
                    EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                } else {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fhrmHelpUrl);
                }
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME_FHRM", homePageWeek + "");
                MobclickAgent.onEvent(getActivity(), "UM_Homepage_FHRM");
            }
        });
    }

    /**
     * Fills six grid slots in the order title, leftRight, pregCheck, alima, leftRight2, more; only
     * three slots depend on the week. && binds tighter than ||, so the first branch holds when
     * week < 5 without yunnang or week < 8 without baby heart. Example: week 10 with both gives
     * heart, hcgBox, pregCheck, alima, bbt, more. Week 20 puts tmzp in that slot, and week 30
     * gives fhrm, heart, pregCheck, alima, weight, more.
     */
    private void updateRecordGrid(int weekOfPregnancy, boolean hasYunnang, boolean hasBabyHeart) {
        View titleView = null;
        View leftRightView = null;
        View leftRighyView2 = null;
        if (weekOfPregnancy < 5 && !hasYunnang || weekOfPregnancy < 8 && !hasBabyHeart) {
            titleView = hcgBloodTestView;
            leftRightView = hcgBoxView;
            leftRighyView2 = bbtView;
        } else if (weekOfPregnancy < 28) {
            titleView = heartView;
            leftRightView = hcgBoxView;
            leftRighyView2 = weekOfPregnancy >= 16 ? tmzpView : bbtView;
        } else {
            titleView = fhrmView;
            leftRightView = heartView;
            leftRighyView2 = weightView;
        }

        // 子视图顺序不变时不重新添加
        boolean needRefresh = false;
        View titleView2 = pregCheckView, leftRightView2 = alimaView, leftRighyView22 = moreBeiyunView;
        View[] views = new View[]{titleView, leftRightView, titleView2, leftRightView2, leftRighyView2, leftRighyView22};
        // Children are compared by identity. removeAllViews must come before re-adding, because
        // Android throws when a view that still has a parent is added again.
        if (recordGrid.getChildCount() != views.length) {
            needRefresh = true;
        } else {
            for (int i = 0; !needRefresh && i < views.length; i++) {
                if (recordGrid.getChildAt(i) != views[i]) {
                    needRefresh = true;
                }
            }
        }
        if (needRefresh) {
            recordGrid.removeAllViews();
            for (View view : views) {
                recordGrid.addView(view);
            }
        }
    }

    private void hideBanner() {
        ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> carousel = bannerCarousel;
        if (carousel != null) {
            carousel.detach();
        }
    }

    /**
     * Cancels the Glide request tied to this fragment before clearing the drawable, so a late load
     * cannot refill the view. The click listener is dropped as well.
     */
    private void clearImage(ImageView iv) {
        Glide.with(PregnancyHomeFragment.this).clear(iv);
        iv.setImageDrawable(null);
        iv.setOnClickListener(null);
    }

    /**
     * Auto-play runs only while the fragment is resumed and its visible hint is true. onResume,
     * setUserVisibleHint and applyBannerItems call this, and onPause turns auto-play off directly.
     */
    private void refreshBanner() {
        ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> carousel = bannerCarousel;
        if (carousel != null) {
            boolean visibleToUser = isResumed() && getUserVisibleHint();
            carousel.setAutoPlayEnabled(visibleToUser);
        }
    }

    private View moreBeiyunView;

    /**
     * The banner is converted to JSON with fastjson and parsed by Gson into a push bean. The popup
     * image replaces the normal image, the activity block is parsed from the bean, and the event
     * name is fixed. Nothing is shown unless the host is MainActivity.
     */
    private void showJpushPopup(final AppConfigResp.JsonData data) {
        JPushContextBean jPushContextBean = new Gson().fromJson(JSON.toJSONString
                (data), JPushContextBean.class);
        jPushContextBean.setImageUrl(data.getPopImageUrl());
        jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean));

        jPushContextBean.setEvent("APP_PREGNANCY_HOME_BABY_HEART_DIALOG_COUPON");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showPopInfo(jPushContextBean);
        }
    }

    private View ovulationView;

    private View hcgBoxView;
    private View bbtView;
    private View heartView;
    private View fhrmView;
    private View riskView;
    private View tmzpView;

    /**
     * The marker is shown when the day has the paper and B-ultra flag or is a confirmed ovulation
     * day. After the header text and layout reset, an empty view type returns before the animation
     * and the tips click are set.
     */
    private void updateOvulationDetails(CalendarDay calendarDay, CalendarDay.DayDetails details) {
        if (ovulationView != null) {
            if (!details.isPaperAndBUltraSex() && !calendarDay.isConfirmOvulationDay()) {
                ovulationView.setVisibility(View.INVISIBLE);
            } else {
                ovulationView.setVisibility(View.VISIBLE);
            }
        }
        if (healthStateView != null) {
            int dayOfCycle = -1;
            if (details != null) {
                dayOfCycle = details.getDayOfCycle();
            }

            healthStateView.setHealthDate(details.getLastContent());
            healthStateView.setHealthTitle(details.getPreContent());
            updateHealthStateLayout(details.isShowAnalysisButton(), details.isShowBabyBornButton());
            // updateHealthStateLayout hides the marker, so its visibility is applied again here.
            ovulationView.setVisibility(details.isPaperAndBUltraSex() || calendarDay.isConfirmOvulationDay()
                    ? View.VISIBLE : View.INVISIBLE);

            String viewType = details.getViewType();
            if (TextUtils.isEmpty(viewType)) {
                return;
            }
            updateAnimByViewType(calendarDay, details, viewType);

            bindTipsClick();
        }
    }

    /**
     * Shared reset run before each header update. It detaches the layout listener and zeroes the
     * pass count, resets the marker and reminders to the non-pregnancy state, rebuilds the
     * baby-born buttons, hides the analysis button and shows the knowledge block. Re-adding the
     * listener last lets the next four layout passes reposition the float icon. Callers that want
     * the pregnancy reminder must set it after this call.
     */
    private void updateHealthStateLayout(boolean showAnalysisButton, boolean hasBabyBornDate) {
        layoutPassCount = 0;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        ovulationView.setVisibility(View.INVISIBLE);
        huaiyunRemindView.setVisibility(View.GONE);
        biyunRemindView.setVisibility(View.VISIBLE);

        updateBabyBornDate(hasBabyBornDate);

        healthStateView.setHealthAnalysis(View.GONE);

        knowledgeView.setVisibility(View.VISIBLE);
        knowledgeView.setBackgroundResource(R.drawable.pregnancy_knowledge_view_bg);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * An empty day gives a month-day date. Otherwise the title is the day, a space, then the
     * details title, or the calendar state when details is null. The listener is copied to a local
     * before it is called.
     */
    private void updateTopTitle(CalendarDay calendarDay) {
        if (TextUtils.isEmpty(calendarDay.getDay())) {
            topTitle = DateUtils2.getDateMD();
        } else {
            CalendarDay.DayDetails details = calendarDay.getDetailsData();
            topTitle = calendarDay.getDay() + " " + (details == null ?
                    calendarDay.getState() : details.getTitle());
        }
        MainActivity.TitleChangeListener listener = titleChangeListener;
        if (listener != null) {
            listener.titleChange(topTitle);
        }
    }

    /**
     * Used for pre-product results that have a day; does nothing when details is null. Status 3
     * shows the pregnancy animation with the fixed image "40" and refreshes the grid and icons.
     * Any other status shows a generic animation.
     */
    private void updatePregnancyStatus(CalendarState calendarState) {
        CalendarDay calendarDay = calendarState.calendar;

        if (healthStateView != null) {
            updateTopTitle(calendarDay);

            CalendarDay.DayDetails dayDetails = calendarDay.getDetailsData();
            if (dayDetails != null) {
                int dayOfCycle = dayDetails.getDayOfCycle();
                healthStateView.setHealthDate(dayDetails.getLastContent());
                healthStateView.setHealthTitle(dayDetails.getPreContent());
                updateHealthStateLayout(dayDetails.isShowAnalysisButton(), dayDetails.isShowBabyBornButton());

                if (UserInfoManager.getInstance().getStatus() == 3) {
                    biyunRemindView.setVisibility(View.GONE);

                    huaiyunRemindView.setVisibility(View.VISIBLE);

                    healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_anim_pregnancy, true, "");

                    ImageView healthImg = healthStateView.findViewById(R.id.healthImg);
                    if (healthImg != null) {
                        String url = String.format(WebUrls.homePregnantWeekImageUrl, "40");
                        Glide.with(getContext()).load(url).into(healthImg);
                    }

                    updateHeaderCycle(calendarState);
                } else {
                    healthStateView.handleAnimView(com.jalnolor.shecare.base.R.layout.layout_home_anim_other, true, "");
                }
            }
        }
    }

    /**
     * Captures the application context, the activity and the presenter's current state when it is
     * built, not when it emits. switchMap drops the calendar stream from an older expected
     * emission when a new one arrives. concatMap keeps CalendarState results in emission order,
     * and each is built on an io thread with the pre-product flag false.
     */
    protected Observable<CalendarState> createCycleObservable() {
        LogHandler.i("处理当日周期信息开始");
        final Context appContext = requireContext().getApplicationContext();
        final Context activity = getActivity();
        final CalendarState oldState = periodPresenter.getCalendar();
        return ShecareServerHelper.expectedObservable(activity)
                .switchMap(expected -> CalendarResolve.homeCalendarObservable(activity))
                .subscribeOn(Schedulers.io())
                .concatMap(calendarDay -> Observable.fromCallable(
                        () -> CalendarState.create(appContext, calendarDay, oldState, false, 3))
                        .subscribeOn(Schedulers.io()).cache());
    }

    /**
     * Saves the new status and stops unless it is 3. It then allows the week popup, reloads app
     * config and refreshes the calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg stateMsg) {
        UserInfoManager.getInstance().setStatus(stateMsg.getState());
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }
        if (UserInfoManager.getInstance().getStatus() == 3) {
            waitShowBanner = true;
        }
        UserInfoResolve.handleAppConfig(getContext());
        handlePeriod();
    }

    /**
     * Skipped for the "god" build type. checkingMessage blocks overlapping calls until the
     * completion callback clears it, whatever the result, and the unread count is then fetched
     * with the application instance.
     */
    public void checkMessage() {
        if (UserInfoManager.getInstance().getBuildType().equals("god")) {
            return;
        }

        if (checkingMessage) {
            return;
        }
        checkingMessage = true;
        ServerMessageManager.obtain(getContext(), registerExtra,
                new ServerMessageManager.CompletionCallback() {
                    @Override
                    public void complete(boolean success) {
                        checkingMessage = false;
                        ServerMessageManager.obtainUnReadMessageCount(App.getInstance());
                    }
                });
    }

    public void checkPregnantIn10CyclesInfoView() {
        if (healthStateView != null) {
            healthStateView.startHealthAnalysisAnimation();
        }
    }

    public int getHomePageWeek() {
        return homePageWeek;
    }

    public String getTopTitle() {
        return topTitle;
    }

    /**
     * A null float config hides the icon instead of showing an empty one.
     */
    private void showFloat(AppConfigResp.JsonData floatJson) {
        if (floatJson != null) {
            showFloatView(floatJson);
        } else {
            hideFloatView();
        }
    }

    /**
     * A null bannerContainer means the view is gone, so the bundle is dropped. homeConfig is
     * stored first because the popup check at the end reads it through getPopupData.
     */
    private void applyHomeConfig(HomeConfigBundle viewModel) {
        if (bannerContainer == null) {
            return;
        }
        homeConfig = viewModel;

        applyBannerConfig(viewModel);
        showFloat(viewModel.floatActivity);

        showKnowledge(viewModel.knowledgeConfig);
        showCards(viewModel.pregnancyCard);

        if (healthStateView != null) {
            healthStateView.setAudit(UserInfoManager.getInstance().isAppAuditMode());
        }

        refreshPopHomeActivityBanner();
    }

    /**
     * A null card config clears all nine card images and their clicks; otherwise the cards are
     * bound before their images are loaded and the rest are bound after.
     */
    private void showCards(HomeConfigBundle.PregnancyCardConfig pregnancyCard) {
        if (pregnancyCard == null) {
            clearImage(hcgBoxCardIv);
            clearImage(hcgPaperIv);
            clearImage(banner8AfterIv);
            clearImage(alimaBannerIv);
            clearImage(fhBannerIv);
            clearImage(pregnancy28BeforeIv);
            clearImage(pregnancy28AfterIv);
            clearImage(middle8BeforeIv);
            clearImage(middle8AfterIv);

            return;
        }

        bindHcgCards(pregnancyCard);
        showCardImages(pregnancyCard);
        bindCards(pregnancyCard);
    }

    /**
     * Readiness test for queued popups: attached, resumed, with a view, still hosted by the same
     * activity, visible hint set, the activity's currentPage equal to 9, and status 3.
     */
    private boolean isFragmentActive(MainActivity activity) {
        return isAdded() && isResumed() && getView() != null && getActivity() == activity
                && getUserVisibleHint()
                && activity.currentPage == 9
                && UserInfoManager.getInstance().getStatus() == 3;
    }

    @Override
    protected boolean useLazyLoad() {
        return true;
    }

    /**
     * No-op while there is no view, so events arriving before onCreateView or after onDestroyView
     * do not refresh the calendar.
     */
    public void handlePeriod() {
        if (rootView != null) {
            periodPresenter.refresh();
        }
    }

    /**
     * Same shape as createCycleObservable but starts from the pre-product check and builds states
     * with the pre-product flag true.
     */
    protected Observable<CalendarState> createPreProductObservable() {
        Context appContext = requireContext().getApplicationContext();
        CalendarState oldState = periodPresenter.getCalendar();
        return CalendarResolve.checkPreProductObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .concatMap(oldDay -> Observable.fromCallable(
                        () -> CalendarState.create(appContext, oldDay, oldState, true, 3))
                        .subscribeOn(Schedulers.io()).cache());
    }

    /**
     * Passed to CalendarLoader as its predicate; true only for status 3.
     */
    protected boolean isPregnant() {
        return UserInfoManager.getInstance().getStatus() == 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PREGNANCY_BANNER_REQUEST_CODE) {
            runPendingRunnable();
        }
    }

    /**
     * Copied to a local and cleared after running, so the handle runs at most once whichever of
     * onActivityResult, onDestroyView or a failed launch comes first.
     */
    private void runPendingRunnable() {
        Runnable runnable = pendingRunnable;
        if (runnable != null) {
            runnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets subscriptions before any loader or observer is created for the new view.
        resetSubscriptions();

        // The loader fetches today's BBT info on an io thread and delivers on the main thread. Its
        // callback reloads the temperature reminder with the delete flag and calls
        // bindWxRemind(true) only when something changed.
        bbtPresenter = new LatestValueLoader(bbtTaskTag,
                () -> ShecareServerHelper.getBBTInfo(getContext(), DateUtils2.getSimpleDate()),
                Schedulers.io(), AndroidSchedulers.mainThread(),
                (delete, changed) -> {
                    ReminderManager reminderManager = ReminderManager.getInstance(App
                            .getInstance());
                    reminderManager.loadUploadTemperatureIMessage(delete);
                    if (changed) {
                        reminderManager.bindWxRemind(true);
                    }
                },
                s -> bbtTaskTag = s,
                throwable -> LogHandler.i("handleBBTTask: " + throwable.getMessage()));
        disposables.add(bbtPresenter);

        LogHandler.e("onCreateView--start");

        registerExtra = getActivity().getIntent().getBooleanExtra("register", false);

        density = DensityUtils.density(getContext());
        // Density is stored as an int, so 2.75 is saved as 2.
        UserInfoManager.getInstance().savePreference("density", (int) density);
        rootView = inflater.inflate(R.layout.fragment_home_pregnancy, container, false);
        // The order matters: initData uses periodPresenter from initPresenter, and both use views
        // found by initView.
        initView(rootView);
        initPresenter();
        initData();
        LogHandler.e("onCreateView--end");

        return rootView;
    }

    /**
     * Disposes the calendar loader, dismisses the dialog, detaches the banner and the layout
     * listener, and releases any held popup interaction before super runs. Every view reference is
     * then nulled, which is why async callbacks test fields such as huaiyunRemindView or
     * bannerContainer for null.
     */
    @Override
    public void onDestroyView() {
        homeConfig = null;

        periodPresenter.dispose();

        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        popupDialog = null;

        hideBanner();

        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

        runPendingRunnable();

        super.onDestroyView();
        bbtPresenter = null;
        periodPresenter = null;
        hideFloatView();
        floatViewController = null;

        bannerCarousel = null;

        rootView = null;
        healthStateView = null;

        bannerContainer = null;
        bannerPager = null;
        recordGrid = null;
        alimaView = null;
        alimaSellView = null;
        masterView = null;
        newGiftView = null;
        riskView = null;
        pregCheckView = null;
        hcgBloodTestView = null;
        bbtView = null;
        moreBeiyunView = null;
        hcgBoxView = null;
        heartView = null;
        fhrmView = null;
        weightView = null;
        tmzpView = null;
        paperBoxView = null;
        knowledgeView = null;
        knowledgeRecyclerView = null;

        before8View = null;
        after8View = null;
        hcgBoxCardIv = null;
        hcgPaperIv = null;
        pregnancy28BeforeIv = null;
        pregnancy28AfterIv = null;
        middle8BeforeIv = null;
        middle8AfterIv = null;
        fhBannerIv = null;
        banner8AfterIv = null;
        alimaBannerIv = null;
        biyunRemindView = null;
        huaiyunRemindView = null;

        babyRemindText = null;
        momRemindText = null;
        weekRemindText = null;
        activityText = null;
        knowledgeGroupIv = null;

        ovulationView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> carousel = bannerCarousel;
        if (carousel != null) {
            carousel.setAutoPlayEnabled(false);
        }
    }

    /**
     * Refreshes auto-play first. When status is 3 and the fragment is visible, it reloads the
     * calendar if the loader allows, counts a banner view, reloads config and reports a page view
     * once the week is known.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshBanner();

        if (UserInfoManager.getInstance().getStatus() == 3 && getUserVisibleHint()) {
            if (periodPresenter.canLoad()) {
                handlePeriod();
            }
            statisticsBannerViewCount();

            handleCoachCover(null);

            if (homePageWeek != -1) {
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME", homePageWeek + "");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        registerExtra = false;
    }

    private boolean checkingMessage;

    /**
     * Queues the week popup when it applies; otherwise it queues the general home check.
     */
    public void refreshPopHomeActivityBanner() {
        if (getActivity() instanceof MainActivity) {
            if (UserInfoManager.getInstance().getStatus() == 3) {
                if (!popPregnancyWeekActivity()) {
                    enqueueHomeCheck();
                }
            }
        }
    }

    /**
     * The queued check runs checkMessage only while isFragmentActive holds for the same activity.
     */
    private void enqueueHomeCheck() {
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        com.jalnolor.shecare.common.dialog.AppScoreDialog.enqueueHomeCheck(activity, () -> isFragmentActive(activity), this::checkMessage);
    }

    /**
     * Queues under key "pregnancy-week:" plus the tag. The task is ready only when the fragment is
     * active and the pager has a width, because the pager is the shared transition element.
     * Returns true only when something was queued.
     */
    public boolean openPregnancyWeekActivity(String currentTag) {
        if (getActivity() instanceof MainActivity && UserInfoManager.getInstance().getStatus() == 3 &&
                getPopupData(currentTag) != null) {
            final MainActivity activityWrapper = (MainActivity) getActivity();
            activityWrapper.getPopupCoordinator().enqueue("pregnancy-week:" + currentTag, 40, true, () -> {
                return isFragmentActive(activityWrapper) && bannerPager != null && bannerPager.getWidth() > 0;
            }, () -> {
                // Config may have changed since queuing; if the popup no longer applies, the
                // general home check is queued.
                AppConfigResp.JsonData jsonData = getPopupData(currentTag);
                if (jsonData == null) {
                    enqueueHomeCheck();
                    return;
                }

                boolean bindFetalHeartDevice = com.jalnolor.shecare.personal.model.HardwareManager.isBindFetalHeartDevice(activityWrapper);
                int bindValue = bindFetalHeartDevice ? 1 : 0;
                JPushContextBean jPushContextBean = new JPushContextBean();
                jPushContextBean.setTitle(currentTag);
                jPushContextBean.setImageUrl(bindFetalHeartDevice ? jsonData.getPopImageUrlBound() : jsonData.getPopImageUrlNoBind());
                jPushContextBean.setUrl(WebUrls.setValueByName(jsonData.getUrl(), "is_bind", bindValue + ""));
                JPushContextBean.ActivityBean activityBean = new JPushContextBean.ActivityBean();
                JPushContextBean.PathBean pathBean = new JPushContextBean.PathBean();
                // The activity path extra "web" together with the URL carrying is_bind tells the
                // popup activity what to open.
                pathBean.setExtra("web");
                activityBean.setAndroid(pathBean);
                jPushContextBean.setActivity(activityBean);
                jPushContextBean.setData(jsonData.getData());

                Intent intent = new Intent(activityWrapper, HomeBannerPregnancyActivity.class);
                intent.putExtra("bean", jPushContextBean);

                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activityWrapper, bannerPager, getString(R.string.transition_home_banner_view));
                // The interaction handle is taken just before launch and released by
                // onActivityResult. If the launch throws, it is released here and the exception is
                // rethrown.
                pendingRunnable = activityWrapper.getPopupCoordinator().beginInteraction();
                try {
                    startActivityForResult(intent, PREGNANCY_BANNER_REQUEST_CODE, compat.toBundle());
                    waitShowBanner = false;
                    // Saving the tag preference makes getPopupData return null for this range from
                    // now on, so the popup appears only once.
                    UserInfoManager.getInstance().saveUserPreference(currentTag, true);
                } catch (RuntimeException e) {
                    runPendingRunnable();
                    throw e;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns false with no context, since getPregnancyActivityTag needs one to compute the week.
     */
    public boolean popPregnancyWeekActivity() {
        if (getContext() == null) {
            return false;
        }
        return openPregnancyWeekActivity(getPregnancyActivityTag());
    }

    /**
     * Because && binds tighter than ||, the report happens for any full result, or for a
     * pre-product result that has details, a header view and status 3. Only full results go on to
     * load period messages and pregnancy reminders.
     */
    protected void reportCycleState(CalendarState calendarState, boolean preProduct) {
        if (!preProduct || calendarState.hasDetails() && healthStateView != null && UserInfoManager.getInstance().getStatus() == 3) {
            if (!statisticsReported) {
                StatisticsReporter.statisticsCommon("APP_PREGNANCY_HOME", homePageWeek + "");
                statisticsReported = true;
            }
        }

        if (preProduct) {
            return;
        }

        CalendarDay calendarDay = calendarState.calendar;
        ReminderManager.getInstance(getContext()).loadPeriodMessage(calendarDay);
        PregRemindManager.getInstance(getContext()).pregnancyHomeRemind();
    }

    protected void hideFloatView() {
        FloatingIconController controller = floatViewController;
        if (controller != null) {
            controller.dismiss();
        }
    }

    public void setTitleChangeListenner(MainActivity.TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    /**
     * Can be called before the view exists, so rootView is tested before periodPresenter is used.
     * Hiding the fragment clears registerExtra.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        refreshBanner();

        if (isVisibleToUser && rootView != null && periodPresenter.canLoad()) {
            handlePeriod();
        }

        if (isVisibleToUser) {
            statisticsBannerViewCount();
        } else {
            registerExtra = false;
        }
    }

    public void setWaitShowHomeBannerView(boolean waitShowHomeBannerView) {
        this.waitShowBanner = waitShowHomeBannerView;
    }

    /**
     * Ignored unless status is 3; otherwise the box view shows the uploaded device data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent event) {
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }
        paperBoxView.showDeviceBoxData(event);
    }

    /**
     * Does nothing once the controller is gone. A click serializes the config for
     * JpushActionHandler and reports an event named after its title; removing the icon does
     * nothing.
     */
    public void showFloatView(final AppConfigResp.JsonData floatViewJson) {
        FloatingIconController controller = this.floatViewController;
        if (controller == null) {
            return;
        }
        controller.show(floatViewJson.getImageUrl(), new FloatingIconListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(floatViewJson));
                StatisticsReporter.statisticsCommon("APP_HOME_FLOAT_VIEW_" + floatViewJson.getTitle());
            }

            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }
        });
    }

    /**
     * A non-null event loads the reminder under the "homeRemind" key. A null event hides the
     * pregnancy reminder if it is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeRemindMessage(PregRemindMessageNumEventBus eventBus) {
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }

        if (eventBus != null) {
            PregRemindManager.getInstance(getContext()).messageRemindObservable()
                    .compose(subscription.latest("homeRemind"))
                    .doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<PregnancyMessageRemind>() {
                        @Override
                        public void accept(PregnancyMessageRemind pregnancyMessageRemind) throws Exception {
                            // Status and view are checked again because the result can arrive
                            // after a state change or after onDestroyView.
                            if (UserInfoManager.getInstance().getStatus() != 3) {
                                return;
                            }
                            if (huaiyunRemindView == null) {
                                return;
                            }
                            // Old text and the marketing click are cleared first, so a partial
                            // result does not leave stale lines.
                            weekRemindText.setText("");
                            babyRemindText.setText("");
                            momRemindText.setText("");
                            activityText.setText("");
                            activityText.setOnClickListener(null);

                            // Missing week info switches back to the non-pregnancy reminder.
                            if (pregnancyMessageRemind == null || pregnancyMessageRemind.getWeekInfo() == null) {
                                huaiyunRemindView.setVisibility(View.GONE);
                                biyunRemindView.setVisibility(View.VISIBLE);
                                return;
                            }

                            final PregBabyRemindResp.WeekInfo weekInfo = pregnancyMessageRemind.getWeekInfo();
                            PregBabyRemindResp.WeekDayInfo weekDayInfo = pregnancyMessageRemind.getWeekDayInfo();
                            final PregBabyRemindResp.MarketingInfo marketingInfo = pregnancyMessageRemind.getMarketingInfo();

                            if (weekInfo != null) {
                                // The week line reads: label, then the point label and dev point,
                                // a newline, then the info text.
                                PregnancyMessageRemind.setRemindText(getString(R.string.preg_week_str), getString(R.string.preg_week_point_str) + weekInfo.getDevPoint() + "\n" + weekInfo.getInfo(), weekRemindText);
                            }
                            if (weekDayInfo != null) {
                                PregnancyMessageRemind.setRemindText(getString(R.string.preg_baby_str), weekDayInfo.getBabyInfo(), babyRemindText);
                                PregnancyMessageRemind.setRemindText(getString(R.string.preg_mom_str), weekDayInfo.getMomInfo(), momRemindText);
                            }
                            // The marketing line shows only with non-empty text; its click does
                            // nothing when extras are null.
                            if (marketingInfo != null && !TextUtils.isEmpty(marketingInfo.getMarkInfo())) {
                                activityText.setVisibility(View.VISIBLE);
                                activityText.setText(marketingInfo.getMarkInfo());
                                activityText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (marketingInfo.getExtras() != null) {
                                            JpushActionHandler.handleJpushContextBean(getActivity(), marketingInfo.getExtras());
                                        }
                                    }
                                });
                            } else {
                                activityText.setVisibility(View.GONE);
                            }

                            if (huaiyunRemindView != null) {
                                huaiyunRemindView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            LogHandler.i("出现异常:" + t.getMessage());
                        }
                    });
        } else {
            if (huaiyunRemindView != null && huaiyunRemindView.isShown()) {
                huaiyunRemindView.setVisibility(View.GONE);
                biyunRemindView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the carousel to compare its current banner value again; the value and view callbacks
     * are set in initView.
     */
    public void statisticsBannerViewCount() {
        ViewPagerAutoScroller<DriveDataHomeFragment.DetailsPhotoPageAdapter> carousel = bannerCarousel;
        if (carousel != null) {
            carousel.checkValueChanged();
        }
    }

    /**
     * Ignored unless status is 3; both Bluetooth state events make the box view recheck its
     * connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus bluetoothStateEvent) {
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }
        paperBoxView.notifyUserConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus bleStateEvent) {
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }
        paperBoxView.notifyUserConnected();
    }

    /**
     * Refreshes the calendar whatever the status, unlike most other subscribers here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAlgorithm(AlgoUpdateMsg msg) {
        handlePeriod();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBBTTask(BBTEventBus bbtEventBus) {
        if (UserInfoManager.getInstance().getStatus() == 3) {
            LatestValueLoader presenter = bbtPresenter;
            if (presenter != null) {
                // Pushes true for a real event; a direct call with null pushes false.
                presenter.push(bbtEventBus != null);
            }
        }
    }

    /**
     * Also called by onResume with null. Four config keys are fetched and mapped to a bundle on an
     * io thread. The bundle's last flag is true only in audit mode on one specific channel name.
     * On error the banner container is hidden if the view still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCoachCover(AppConfigEventBus appConfigEventBus) {
        if (UserInfoManager.getInstance().getStatus() != 3) {
            return;
        }

        UserInfoResolve.configJsonObservable(new String[]{"home_banner_pregnancy_configs", "app_float_activity_config", "home_knowledge_config", "pregnancy_home_card_config"})
                .observeOn(Schedulers.io())
                .map(rawMap -> HomeConfigBundle.create(rawMap, 3,
                        UserInfoManager.getInstance().isAppAuditMode() && "huawei".equals(AppInfoHelper.getInstance().getChannelName())))
                .compose(subscription.latest("homeConfig"))
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<HomeConfigBundle>() {
                    @Override
                    public void accept(HomeConfigBundle viewModel) throws Exception {
                        applyHomeConfig(viewModel);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (bannerContainer != null) {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }
}

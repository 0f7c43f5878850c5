/*
 * Runs the home screen's top bar. It finds the bar's views in the host activity, wires their click
 * actions to routes, dialogs and statistics events, and switches which titles and icons show for
 * each page number. Host state such as the current page, calendar date and device connection is
 * read through the PageActions callbacks at the moment it is needed, so the controller keeps no
 * page state beyond its views. Call bind once after the activity's layout is in place and before
 * renderPage or the setters, which use the views without null checks. destroy disposes the
 * header-config subscriptions that loadHeaderActivity adds.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class HomeTopBarController {

    /**
     * Callbacks the host activity implements. The controller reads the page, calendar and
     * connection state through them at render or click time rather than caching them.
     */
    public interface PageActions {
        void recheckBleFeatures();

        int getConnectionState();

        int getCurrentPage();

        String getPageTitle(int tabIndex);

        String getCalendarDate();

        void openCalendarYear();

        void goCalendarToday();

        boolean isCalendarTodayVisible();

        void refreshIndicators();

        void showPackGiftView();

        void updateStatusBar(int currentPage);
    }

    private final Activity activity;
    private final PageActions pageCallback;
    /**
     * Collects every subscription made by loadHeaderActivity so that destroy can cancel them all
     * together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Every view field is assigned in findViews and stays null until bind runs. An id missing from
     * the layout leaves its field null.
     */
    private View topBar;
    private ImageView topBarTitleImage;
    private TextView topBarTitle;
    private View topBarCalendarTitle;
    private TextView topBarCalendarTitleMonth;
    private TextView topBarCalendarTitleYear;
    private View topBarPregnancySignUp;
    private View topBarView_9_cycles_hint;
    private ImageView head;
    private ImageView consumableCounter;
    private ImageView curveDoctor;
    private ImageView circlesCalendarHelp;
    private ImageView circlesCalendarToday;
    private ImageView paperHelp;
    private ImageView curveHelp;
    private View pregnancyMasterEntry;
    private View txyCurveCoach;
    private ImageView fetalHeartGuide;
    private ImageView txyGuide;
    private ImageView txyTransfer;
    private ImageView topBarTitleHideArucoCode;
    private ImageView pregnancyStudyEntry;
    private View pregnancyStudyNotifyBubble;
    private View pregnancyStudyNotifyEmpty;
    private ImageView headImageMessage;
    private TextView topBarMessageNum;

    /**
     * Only stores the references; no views are looked up until bind.
     */
    public HomeTopBarController(Activity activity, PageActions pageCallback) {
        this.activity = activity;
        this.pageCallback = pageCallback;
    }

    /**
     * findViews must run first because bindClickListeners attaches listeners to the views it
     * finds. The date is stored as both text and tag: later setTitle calls replace the text, but
     * getInitialDate keeps reading the tag.
     */
    public void bind() {
        findViews();
        bindClickListeners();
        if (null != topBarTitle) {
            topBarTitle.setText(DateUtils2.getSimpleDate());
            topBarTitle.setTag(DateUtils2.getSimpleDate());
        }
        loadHeaderActivity();
    }

    /**
     * After dispose, a CompositeDisposable disposes anything added to it right away, so a later
     * loadHeaderActivity call would have no effect.
     */
    public void destroy() {
        compositeDisposable.dispose();
    }

    /**
     * Returns the date captured by bind. Returns null before bind or when the layout has no title
     * view.
     */
    public String getInitialDate() {
        return null != topBarTitle && null != topBarTitle.getTag() ? topBarTitle.getTag().toString() : null;
    }

    public View getTxyCurveCoach() {
        return txyCurveCoach;
    }

    /**
     * No null check, so this is only valid after bind has found the bubble view.
     */
    public void hideStudyBubble() {
        pregnancyStudyNotifyBubble.setVisibility(View.GONE);
    }

    public void loadHeaderActivity() {
        // Requests the one config key and switches to the main thread, because the callback
        // changes view sizes, images and listeners.
        compositeDisposable.add(UserInfoResolve.configJsonObservable(new String[]{
                "home_header_activity_config"
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<HashMap<String, AppConfigResp.JsonData>>() {
            @Override
            public void accept(HashMap<String, AppConfigResp.JsonData> map) throws Exception {
                // A result without the key, or a layout without the head view, leaves the header
                // image exactly as it was.
                if (map.containsKey("home_header_activity_config") && null != head) {
                    final AppConfigResp.JsonData jsonData = map.get("home_header_activity_config");
                    // A null or unusable entry hides the header image instead of loading it.
                    if (null != jsonData && jsonData.canUse()) {
                        // Server sizes are applied only when both are nonzero. For example, a 0 by
                        // 120 entry keeps the layout's own size.
                        if (jsonData.getWidth() != 0 && jsonData.getHeight() != 0) {
                            ViewGroup.LayoutParams layoutParams = head.getLayoutParams();
                            layoutParams.width = jsonData.getWidth();
                            layoutParams.height = jsonData.getHeight();
                            head.setLayoutParams(layoutParams);
                        }
                        Glide.with(activity).load(jsonData.getImageUrl()).into(head);
                        head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole entry is serialized to JSON with fastjson and handed
                                // to the push-action handler. The statistics event name ends with
                                // the entry's title.
                                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(jsonData));
                                StatisticsReporter.statisticsCommon("APP_HOME_HEADER_ACTIVITY_CLICK_" + jsonData.getTitle());
                            }
                        });
                    } else {
                        head.setVisibility(View.GONE);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed; the header image keeps whatever state it had.
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * The badge shows only while the message icon is on screen; isShown also requires every
     * ancestor to be visible. INVISIBLE rather than GONE keeps the badge's layout space.
     * headImageMessage is used here without a null check, so it has to exist whenever the badge
     * view does.
     */
    public void refreshMessageBadge() {
        if (null != topBarMessageNum) {
            int count = HintHelper.messageCount();
            if (count > 0) {
                topBarMessageNum.setVisibility(headImageMessage.isShown() ? View.VISIBLE : View.INVISIBLE);
                topBarMessageNum.setText(HintHelper.messageCount() + "");
            } else {
                topBarMessageNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Hides every top bar element, then shows the ones that belong to the given page.
    public void renderPage(int pageType) {
        // The bar and the plain title start visible on every call. A page number not handled in
        // the switch, such as 4, therefore shows only the title, still holding its last text.
        topBar.setVisibility(View.VISIBLE);
        topBarTitle.setVisibility(View.VISIBLE);
        topBarTitleImage.setVisibility(View.GONE);
        topBarCalendarTitle.setVisibility(View.GONE);
        consumableCounter.setVisibility(View.GONE);
        circlesCalendarHelp.setVisibility(View.GONE);
        circlesCalendarToday.setVisibility(View.GONE);
        paperHelp.setVisibility(View.GONE);
        curveHelp.setVisibility(View.GONE);
        curveDoctor.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        pregnancyStudyEntry.setVisibility(View.GONE);
        pregnancyStudyNotifyBubble.setVisibility(View.GONE);
        pregnancyStudyNotifyEmpty.setVisibility(View.GONE);
        headImageMessage.setVisibility(View.GONE);
        topBarMessageNum.setVisibility(View.GONE);
        txyGuide.setVisibility(View.GONE);
        txyTransfer.setVisibility(View.GONE);
        txyCurveCoach.setVisibility(View.GONE);
        fetalHeartGuide.setVisibility(View.GONE);
        topBarTitleHideArucoCode.setVisibility(View.GONE);
        // The pregnancy sign-up entry and its red-dot hint are not reset here; show9CyclesView
        // sets their visibility separately.
        pregnancyMasterEntry.setVisibility(View.GONE);

        pageCallback.updateStatusBar(pageType);

        switch (pageType) {
            case 0:
                // Pages 0 and 9 make the header activity image visible again, even if
                // loadHeaderActivity hid it for an unusable config.
                topBarTitle.setText(pageCallback.getPageTitle(pageType));
                pageCallback.refreshIndicators();
                head.setVisibility(View.VISIBLE);
                headImageMessage.setVisibility(View.VISIBLE);
                consumableCounter.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The calendar page replaces the text title with a month and year title built from
                // the host's current calendar date. The today button appears only when the host
                // reports it should.
                topBarTitle.setVisibility(View.GONE);
                topBarCalendarTitle.setVisibility(View.VISIBLE);
                topBarTitle.setText("");
                topBarCalendarTitleMonth.setText(DateUtils2.getDateMonth(pageCallback.getCalendarDate()));
                topBarCalendarTitleYear.setText(DateUtils2.getDateYear(pageCallback.getCalendarDate()));
                pageCallback.refreshIndicators();
                circlesCalendarHelp.setVisibility(View.VISIBLE);
                circlesCalendarToday.setVisibility(pageCallback.isCalendarTodayVisible() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                // The title text is set but stays hidden; the image title is shown in its place.
                topBarTitle.setVisibility(View.GONE);
                topBarTitleImage.setVisibility(View.VISIBLE);
                topBarTitle.setText(activity.getString(R.string.title_test_strip));
                pageCallback.refreshIndicators();
                paperHelp.setVisibility(View.VISIBLE);
                topBarTitleHideArucoCode.setVisibility(View.VISIBLE);
                break;
            case 3:
                topBarTitle.setText(activity.getString(R.string.shecare_bbt_chart_title));
                curveHelp.setVisibility(View.VISIBLE);
                topBarTitleHideArucoCode.setVisibility(View.VISIBLE);
                // Page 3 sets its own watermark drawable on each render; setWatermark can replace
                // it afterwards.
                topBarTitleHideArucoCode.setImageResource(R.drawable.yc_aruco_01);
                curveDoctor.setVisibility(View.VISIBLE);
                curveHelp.setVisibility(View.VISIBLE);
                pageCallback.refreshIndicators();
                break;
            case 5:
            // Pages 5 and 8 share the same bar: the coach entry plus a title taken from the host.
            case 8:
                txyCurveCoach.setVisibility(View.VISIBLE);
                topBarTitle.setVisibility(View.VISIBLE);
                topBarTitleImage.setVisibility(View.GONE);
                topBarTitle.setText(pageCallback.getPageTitle(pageType));
                pageCallback.refreshIndicators();
                break;
            case 6:
                // Page 6 hides the whole bar. The title text is still updated, so a later unlisted
                // page that keeps the old text would show it.
                topBar.setVisibility(View.GONE);
                topBarTitle.setText(activity.getString(R.string.bottom_personal));
                pageCallback.refreshIndicators();
                break;
            case 7:
                topBarTitle.setVisibility(View.VISIBLE);
                topBarTitleImage.setVisibility(View.GONE);
                topBarTitle.setText(activity.getString(R.string.app_module_content));
                pageCallback.refreshIndicators();
                break;
            case 9:
                topBarTitle.setText(pageCallback.getPageTitle(pageType));
                head.setVisibility(View.VISIBLE);
                pageCallback.refreshIndicators();
                headImageMessage.setVisibility(View.VISIBLE);
                consumableCounter.setVisibility(View.VISIBLE);
                break;
            case 10:
                // Page 10 matches page 9, except that the header activity image stays hidden.
                topBarTitle.setText(pageCallback.getPageTitle(pageType));
                pageCallback.refreshIndicators();
                headImageMessage.setVisibility(View.VISIBLE);
                consumableCounter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Updates only the calendar title, using the same DateUtils2 helpers as page 1 in renderPage.
     */
    public void setCalendarDate(String date) {
        topBarCalendarTitleMonth.setText(DateUtils2.getDateMonth(date));
        topBarCalendarTitleYear.setText(DateUtils2.getDateYear(date));
    }

    /**
     * Changes only the visible text; the tag that getInitialDate reads keeps the date set in bind.
     */
    public void setTitle(String title) {
        topBarTitle.setText(title);
    }

    public void setWatermark(int resId) {
        topBarTitleHideArucoCode.setImageResource(resId);
    }

    /**
     * The sign-up entry appears only on pages 1 and 2, when the in-9-cycles status is 1 and the
     * user status is not 3. The red dot additionally needs its own flag set to 1; in every other
     * case both views are hidden. The page is read at call time, so the result reflects only the
     * page current when this is called.
     */
    public void show9CyclesView() {
        if (topBarPregnancySignUp != null) {
            if ((pageCallback.getCurrentPage() == 1 || pageCallback.getCurrentPage() == 2)
                    && UserInfoManager.getInstance().getPregnantIn9CyclesStatus() == 1
                    && UserInfoManager.getInstance().getStatus() != 3) {
                topBarPregnancySignUp.setVisibility(View.VISIBLE);
                if (UserInfoManager.getInstance().getPregnantIn9CyclesRedDotPM() == 1) {
                    topBarView_9_cycles_hint.setVisibility(View.VISIBLE);
                } else {
                    topBarView_9_cycles_hint.setVisibility(View.GONE);
                }
            } else {
                topBarPregnancySignUp.setVisibility(View.GONE);
                topBarView_9_cycles_hint.setVisibility(View.GONE);
            }
        }
    }

    public void showCalendarToday(boolean visible) {
        circlesCalendarToday.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: state 0 with no saved MAC addresses shows the add icon, and with at least one shows
     * the unconnected icon. State 1 shows connected and state 2 shows add. Any other value keeps
     * the current image.
     */
    public void showConnectionState(int connectionStatus) {
        if (consumableCounter == null) {
            return;
        }
        if (connectionStatus == 0) {
            if (UserInfoManager.getInstance().getMacAddressList().isEmpty()) {
                consumableCounter.setImageResource(R.drawable.homepage_device_add);
            } else {
                consumableCounter.setImageResource(R.drawable.homepage_device_unconnected);
            }
        } else if (connectionStatus == 1) {
            consumableCounter.setImageResource(R.drawable.homepage_device_connected);
        } else if (connectionStatus == 2) {
            consumableCounter.setImageResource(R.drawable.homepage_device_add);
        }
    }

    private void bindClickListeners() {
        topBarCalendarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCallback.openCalendarYear();
            }
        });
        // The doctor animation is loaded once here, whatever page is shown, so renderPage only
        // toggles its visibility.
        Glide.with(activity)
                .load("https://cdn.example/cutom/963705e8-2682-4b3f-99bf-96d259a2da21_chart_doctor.gif")
                .into(curveDoctor);
        curveDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle data for the current user is read at click time. If the data is null, or
                // its cycle list is null or empty, a dialog offers to record a period instead of
                // opening the doctor chart.
                CycleData cycleALData = DbProvider.getInstance(activity).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), true);
                if (cycleALData == null || cycleALData.getCycles() == null || cycleALData.getCycles().isEmpty()) {
                    new AlertDialogBuilder(activity).builder()
                            .setTitle(activity.getString(R.string.warm_prompt))
                            .setMsg(activity.getString(R.string.doctor_chart_emtpy_tips), 3)
                            .setPositiveButton(activity.getString(R.string.go_record_mens), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouteNavigator.go("/app/record/mens");
                                }
                            })
                            .show();
                } else {
                    JpushActionHandler.openChartsDoctor("APP_CHART_SWITCH_DOCTOR");
                }
            }
        });
        txyCurveCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleUnionIdOpenMiniProgram(activity, WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_HOME_TXY_MAMA_MASTER");
            }
        });
        fetalHeartGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDay.DayDetails detailsData = CalendarResolve.homeCalendarModel(activity).getDetailsData();
                // Falls back to day 1 when there are no details or dayOfCycle is 0. For example,
                // day 14 inserts "14" into the guide URL format.
                int dayOfCycle = null != detailsData && detailsData.dayOfCycle != 0 ? detailsData.dayOfCycle : 1;
                RouteNavigator.go("/app/txy/guide", "url", String.format(WebUrls.fetal_heart_guide(), dayOfCycle + ""));
            }
        });
        curveHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "vchart");
            }
        });
        consumableCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BLE recheck runs before the connection state is read. State 2 leads to the
                // bind-device chooser and any other state to the device list; the Umeng event is
                // sent in both cases.
                pageCallback.recheckBleFeatures();
                if (pageCallback.getConnectionState() == 2) {
                    RouteNavigator.go("/app/device/choose", "type", "bindThermometer");
                    StatisticsReporter.statisticsCommon("APP_MAIN_TITLE_BIND_DEVICE");
                } else {
                    RouteNavigator.go("/app/device/list");
                    StatisticsReporter.statisticsCommon("APP_MAIN_TITLE_MANAGE_DEVICE");
                }
                MobclickAgent.onEvent(activity, "kAppMethod_UM_HomepageBind");
            }
        });
        circlesCalendarHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "CalendarHelper");
                StatisticsReporter.statisticsCommon("APP_CALENDAR_TITLE_HELP");
            }
        });
        circlesCalendarToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCallback.goCalendarToday();
            }
        });
        paperHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getPaperHelpUrl(0));
                StatisticsReporter.statisticsCommon("APP_PAPER_TITLE_HELP");
            }
        });
        // Only the message icon and badge are null-checked among these listeners. A badge tap
        // replays the icon's click, so both open the message center.
        if (null != headImageMessage) {
            headImageMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/message/center");
                }
            });
        }
        if (null != topBarMessageNum) {
            topBarMessageNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headImageMessage.callOnClick();
                }
            });
        }
        topBarPregnancySignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCallback.showPackGiftView();
            }
        });
        pregnancyStudyEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.pregnantIn9CyclesGuideUrl, "open_share", false, "open_scroll", false);
                // Only pages 0, 10 and 7 report a statistics event; other pages just open the
                // guide.
                switch (pageCallback.getCurrentPage()) {
                    case 0:
                    case 10:
                        StatisticsReporter.statisticsCommon("APP_9_CYCLES_STUDY_HOME");
                        break;
                    case 7:
                        StatisticsReporter.statisticsCommon("APP_9_CYCLES_STUDY_MORE");
                        break;
                }
            }
        });
        txyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/txy/history_list");
            }
        });
        pregnancyMasterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both event ids stay empty unless the current page is 2 or 3, and the empty
                // strings are still passed on.
                String masterEntryEventId = "";
                String masterConsultEventId = "";
                int currentPage = pageCallback.getCurrentPage();
                if (currentPage == 2) {
                    masterEntryEventId = "APP_PAPER_PREGNANCY_MASTER";
                    masterConsultEventId = "APP_PAPER_CONSULT_PREGNANCY_SPECIALIST";
                } else if (currentPage == 3) {
                    masterEntryEventId = "APP_CHART_PREGNANCY_MASTER";
                    masterConsultEventId = "APP_CHART_CONSULT_PREGNANCY_SPECIALIST";
                }
                UserInfoResolve.openPregnancyMaster(activity, masterEntryEventId, masterConsultEventId);
            }
        });
    }

    /**
     * Looks up every view in the activity's current content, so this depends on the activity's
     * layout containing these ids. Any view that is not found stays null.
     */
    private void findViews() {
        headImageMessage = activity.findViewById(R.id.topBar_message_view);
        topBarMessageNum = activity.findViewById(R.id.messageNumView);
        topBarPregnancySignUp = activity.findViewById(R.id.topBar_title_pregnancy_sign_up);
        head = activity.findViewById(R.id.topBar_title_activity);
        topBarView_9_cycles_hint = activity.findViewById(R.id.topBar_9_cycles_hint);
        pregnancyStudyEntry = activity.findViewById(R.id.topBar_title_pregnancy_study);
        pregnancyStudyNotifyBubble = activity.findViewById(R.id.topBar_title_pregnancy_study_bubble);
        pregnancyStudyNotifyEmpty = activity.findViewById(R.id.topBar_title_pregnancy_study_empty);
        topBar = activity.findViewById(R.id.topBar);
        topBarTitleImage = activity.findViewById(R.id.topBar_title_image);
        topBarTitle = activity.findViewById(R.id.topBar_title);
        topBarCalendarTitle = activity.findViewById(R.id.topBar_calendar_title);
        topBarCalendarTitleMonth = activity.findViewById(R.id.topBar_calendar_title_month_tv);
        topBarCalendarTitleYear = activity.findViewById(R.id.topBar_calendar_title_year_tv);
        consumableCounter = activity.findViewById(R.id.topBar_conn_state);
        circlesCalendarHelp = activity.findViewById(R.id.topBar_calendar_help);
        circlesCalendarToday = activity.findViewById(R.id.topBar_calendar_today);
        paperHelp = activity.findViewById(R.id.topBar_test_strip_help);
        curveDoctor = activity.findViewById(R.id.curve_doctor);
        curveHelp = activity.findViewById(R.id.curve_help);
        txyGuide = activity.findViewById(R.id.topBar_txy_record);
        txyTransfer = activity.findViewById(R.id.topBar_txy_connect);
        txyCurveCoach = activity.findViewById(R.id.topBar_txy_pregnancy_master);
        fetalHeartGuide = activity.findViewById(R.id.topBar_txy_guide);
        topBarTitleHideArucoCode = activity.findViewById(R.id.topBar_title_hide_aruco_code);
        pregnancyMasterEntry = activity.findViewById(R.id.topBar_pregnancy_master);
    }
}

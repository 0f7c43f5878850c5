/*
 * Lets the user mark menstruation days on a vertical month calendar, saves the marked days, then
 * regenerates cycles and runs reminder analysis before closing. onCreate wires the title bar and
 * calls initData, which shows a progress dialog and calls loadRecordInfo; that method fetches
 * month data and installs the day-click and save callbacks on calendarView. The save callback
 * gathers edited days into saveRecords, which either saves and finishes (isRegister) or saves,
 * rebuilds cycles, runs the paper analyses and, through refreshCalendarDelayed, reaches
 * calendarRefreshComplete, which shows a closing dialog or finishes. playPaperVideo and
 * playButralVideo set videoStartTime, which onActivityResult reads to report watch time before
 * finishing.
 */
package com.jalnolor.shecare.activity.calendar;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.RefreshCompleteEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.base.widget.calendar.view.MonthView;
import com.jalnolor.shecare.base.widget.calendar.view.VerCalendarView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;
import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened by route path; callers may pass the "date", "isRegister" and "type" extras, read in
 * initData, onCreate and calendarRefreshComplete.
 */
@Route(path = "/app/record/mens")
public class RecordMensActivity extends BaseActivity {
    /**
     * Set in onCreate before initData, which calls setDefaultDate on it, so initData must stay
     * after the findViewById call.
     */
    private VerCalendarView calendarView;
    private TopBar topBar;//标题栏
    /**
     * Taken from the "isRegister" extra, false when absent; when true the three-cycle hint is
     * always shown and saving skips cycle regeneration and analysis, finishing right after the
     * save.
     */
    private boolean isRegister = false;
    /**
     * Seconds since the epoch, set just before a video page is launched and read in
     * onActivityResult; both videos share this one field.
     */
    private long videoStartTime;
    /**
     * Lets onActivityResult tell which video returned so the matching play-time statistic is
     * reported; any other request code reports nothing.
     */
    private static final int REQUEST_CODE_PAPER_VIDEO = 1000;
    private static final int REQUEST_CODE_BUTRAL_VIDEO = 1001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        setContentView(R.layout.activity_record_mens);
        calendarView = findViewById(R.id.calendar);
        topBar = findViewById(R.id.topBar);
        // Tints the title bar's right button with the primary dark color.
        ViewCompat.setBackgroundTintList(topBar.getRightButton(), ColorStateList.valueOf(getResources().getColor(R.color.app_primary_dark_color)));
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightSecondBtnClick() {
                // The second right button opens the help page route, passing the help URL under
                // the "url" key.
                RouteNavigator.go(RecordMensActivity.this, "/app/test/paper/help","url", WebUrls.menstruationHelpUrl);
            }

            @Override
            public void rightClick() {
                if (calendarView != null) {
                    // The right button scrolls the calendar back to today; the null check guards
                    // calls before the view is found.
                    calendarView.moveToToday();
                }
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
        // Must run after calendarView and topBar are looked up, since initData configures
        // calendarView directly.
        initData();
    }

    /**
     * Called on the main thread when an AlgLoadingCompleteEventBus is delivered; reloads the
     * months and reinstalls both calendar callbacks through loadRecordInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus event) {
        loadRecordInfo();
    }

    /**
     * Receives RefreshCompleteEventBus and does nothing; the no-argument overload below is a
     * separate method, reached only from refreshCalendarDelayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(RefreshCompleteEventBus event) {
    }

    /**
     * Last step after a non-register save: in "ExpectedDateMensEdit" mode it fetches expected-date
     * info and shows a dialog about the last confirmed start date; otherwise, unless status is 3,
     * it offers at most one of the two video prompts, and in every remaining case it finishes.
     */
    public void calendarRefreshComplete() {
        // The delayed timer can fire after the activity began closing, so no dialog is built once
        // it is finishing.
        if(isFinishing()){
            return;
        }
        Intent intent = getIntent();
        if (intent != null && TextUtils.equals("ExpectedDateMensEdit", intent.getStringExtra("type"))) {
            // Fetched on the io scheduler and handled on the main thread because dialogs are built
            // there; the PregnancyInfo value is not read, only success versus error picks the
            // dialog.
            ShecareServerHelper.expectedObservable(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<PregnancyInfo>() {
                        @Override
                        public void accept(PregnancyInfo data) throws Exception {
                            // A value above zero means a confirmed start date exists; it is shown
                            // formatted by DateUtils2.getDateNYR, confirming closes the activity
                            // and cancel leaves it open.
                            long lastConfirmMens = UserInfoManager.getInstance().getLastConfirmMens();
                            if (lastConfirmMens > 0) {
                                new AlertDialogBuilder(RecordMensActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.last_men_start_date) + "\n\n" + DateUtils2.getDateNYR(lastConfirmMens)).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
                            } else {
                                // With no confirmed date the user is asked to set one; the OK
                                // listener is empty, so the activity stays open for editing.
                                new AlertDialogBuilder(RecordMensActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.set_last_men_start_date))
                                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error the same "set the last start date" prompt is shown and the
                            // activity stays open.
                            Logger.i("出现异常:" + throwable.getMessage());
                            new AlertDialogBuilder(RecordMensActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.set_last_men_start_date))
                                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    });
        } else {
            // Status 3 skips both video prompts and finishes at once.
            if (UserInfoManager.getInstance().getStatus() != 3) {
                // Both preferences default to true, so the first save shows the paper prompt;
                // playing it clears "showBiduVideo", so the next save shows the second prompt, and
                // once both are cleared the activity just finishes. Tapping the negative button
                // finishes without clearing the flag, so the same prompt returns on the next save.
                if (UserInfoManager.getInstance().getBooleanUserPreference("showBiduVideo", true)) {
                    // Reported each time the paper prompt is shown, not only when the video is
                    // played.
                    StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_PAPER_DIALOG");
                    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsgNoSpac(getString(R.string.mens_paper_tips), Gravity.LEFT).setMsgImg("https://cdn.example/image/paper_banner.png", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the banner image plays the video exactly as the positive
                            // button does.
                            playPaperVideo();
                        }
                    }).setNegativeButton(getString(R.string.play_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setPositiveButton(getString(R.string.play_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playPaperVideo();
                        }
                    }).show();
                } else if (UserInfoManager.getInstance().getBooleanUserPreference("showBiduVideoBt", true)) {
                    // Reached only after "showBiduVideo" is false and while "showBiduVideoBt" is
                    // still true.
                    StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_BUTRAL_DIALOG");
                    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsgNoSpac(getString(R.string.mens_b_tral_tips), Gravity.LEFT).setMsgImg("https://cdn.example/image/bultra_banner.png", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playButralVideo();
                        }
                    }).setNegativeButton(getString(R.string.play_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setPositiveButton(getString(R.string.play_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playButralVideo();
                        }
                    }).show();
                } else {
                    // Both video flags are cleared, so nothing is offered and the activity closes.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private void initData() {
        // The "date" extra may be absent and is passed to setDefaultDate as it is.
        String date = getIntent().getStringExtra("date");
        calendarView.setDefaultDate(date);
        // Dismissed in both the success and error branches of loadRecordInfo.
        showProgressDialog();
        // 获取经期记录信息
        loadRecordInfo();
    }

    /**
     * 加载经期记录并初始化日历
     */
    private void loadRecordInfo() {
        // Results are handled on the main thread because the handler touches views and shows
        // dialogs.
        MensesRecordHelper.obtainRecordInfo(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ArrayList<MonthInfo>>() {
                    @Override
                    public void accept(ArrayList<MonthInfo> monthInfos) throws Exception {
                        dismissProgressDialog();
                        // Reads cycle data synchronously on the main thread with the flag true,
                        // unlike the false flag used when saving.
                        CycleData cycleData = DbProvider.getInstance(RecordMensActivity.this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), true);
                        // The hint shows when registering or when there are fewer than three
                        // cycles: null data or two cycles shows it, three or more with isRegister
                        // false leaves it as laid out. Nothing here hides it again on reload.
                        if (isRegister || (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().size() < 3)) {
                            findViewById(R.id.record_min_3_cycle_view).setVisibility(View.VISIBLE);
                        }
                        // Plain day clicks do nothing here, expected-date edit mode is off, and
                        // clicks on pregnancy days show the pregnancy error dialog.
                        calendarView.setOnDayClickListener(new MonthView.OnDayClickListener() {
                            @Override
                            public void onDayClick(MonthView monthView, Calendar calendar) {
                            }

                            @Override
                            public boolean isExpectedDateEditMode() {
                                return false;
                            }

                            @Override
                            public void onPregnancyDayClick() {
                                showPregnancyErrorDialog();
                            }
                        });
                        // The calendar calls save with its full month list when the user finishes
                        // editing.
                        calendarView.setCalendarParams(monthInfos, new VerCalendarView.CalendarParamsCallback() {
                            @Override
                            public void save(ArrayList<MonthInfo> list) {
                                //设置完毕回调方法，进行保存操作
                                ArrayList<CalendarDay> saveBeans = new ArrayList<>();
                                for (MonthInfo monthInfo : list) {
                                    ArrayList<CalendarDay> dayCells = monthInfo.getDayCellBeanList();
                                    for (CalendarDay dayCellBean : dayCells) {
                                        // Keeps only days that carry record info whose record
                                        // state is not 2; days without record info are skipped.
                                        if (dayCellBean.getDayRecordInfo() != null && dayCellBean.getDayRecordInfo().getRecordState() != 2) {
                                            saveBeans.add(dayCellBean);
                                            Logger.i("用户保存流血信息:" + (monthInfo.getMonth() + "-" + dayCellBean.getDay() + ":" + dayCellBean.getState() + " id:" + dayCellBean.getDayRecordInfo().getId() + " mensinfo:" + dayCellBean.getDayRecordInfo().getMensInfo() + " recordState:" + dayCellBean.getDayRecordInfo().getRecordState()));
                                            // The timestamp is in milliseconds and divided by 1000
                                            // for getSimpleDate; if today's cell has mensInfo
                                            // above zero, "add_today_mens" is set to 1 and is
                                            // never reset here.
                                            if (dayCellBean.getDayRecordInfo().getMensInfo() > 0 && TextUtils.equals(DateUtils2.getSimpleDate(), DateUtils2.getSimpleDate(dayCellBean.getTimestamp() / 1000))) {
                                                UserInfoManager.getInstance().saveUserPreference("add_today_mens", 1);
                                            }
                                        }

                                    }
                                }
                                // Called even with an empty list; saveRecords then finishes
                                // without saving.
                                saveRecords(saveBeans);
                            }
                        });
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the calendar is left without a save callback, so nothing can
                        // be saved from this load.
                        dismissProgressDialog();
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    private void playButralVideo() {
        // Cleared before launching, so the prompt is not offered again even if the video is closed
        // early.
        UserInfoManager.getInstance().saveUserPreference("showBiduVideoBt", false);
        StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY");
        // Seconds, to match the stop time taken in onActivityResult.
        videoStartTime = System.currentTimeMillis() / 1000;
        // Launched for a result so onActivityResult can report watch time and close this activity.
        RouteNavigator.go(RecordMensActivity.this, "/app/jpush/web", "url", "https://cdn.example/video/bultra_video.mp4", "open_share", false, REQUEST_CODE_BUTRAL_VIDEO);
    }

    private void playPaperVideo() {
        // Cleared before launching, which lets the next closing step move on to the second prompt.
        UserInfoManager.getInstance().saveUserPreference("showBiduVideo", false);
        StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_PAPER_PLAY");
        videoStartTime = System.currentTimeMillis() / 1000;
        RouteNavigator.go(RecordMensActivity.this, "/app/jpush/web", "url", "https://cdn.example/video/paper_video.mp4", "open_share", false, REQUEST_CODE_PAPER_VIDEO);
    }

    /**
     * 保存流血信息
     *
     * @param saveBeans
     */
    private void saveRecords(ArrayList<CalendarDay> saveBeans) {
        // Null or empty input finishes without touching the database.
        if (saveBeans == null || saveBeans.size() <= 0) {
            finish();
        } else {
            if (isRegister) {
                // The register path saves with the flag true, then finishes on both success and
                // error, with no cycle regeneration or analysis.
                MensesRecordHelper.saveMensRecord(this, saveBeans, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                finish();
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.i("出现异常:" + throwable.getMessage());
                                finish();
                            }
                        });
            } else {
                //老数据。
                CycleData oldCycleData = DbProvider.getInstance(this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                // Set to 4 while the save runs; both the success and error consumers set it back
                // to 1.
                UserInfoManager.getInstance().setOvulationDayChangeByOperateType(4);
                // concatWith subscribes to createCycle only after the save stream completes, and
                // the consumer below receives every item either stream emits.
                MensesRecordHelper.saveMensRecord(this, saveBeans, false)
                        .concatWith(CycleAlgorithm.createCycle(RecordMensActivity.this, false))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                //用于排卵日变化计算使用
                                CycleData cycleData = DbProvider.getInstance(RecordMensActivity.this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                                UserInfoManager.getInstance().setOvulationDayChangeByOperateType(1);
                                // Analyzes the change between old and new cycles; on success the
                                // B-ultra paper analysis follows and both of its outcomes sync
                                // cycles and refresh, while failure notifies all views and
                                // refreshes without syncing.
                                ReminderManager.getInstance(RecordMensActivity.this).loadAllChangeOvulationPaperMessage(oldCycleData, cycleData, true, true, true, new ICyclesAnalysisResultEvent() {
                                    @Override
                                    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> dataList) {
                                        //发起B超纸监听事件
                                        ReminderManager.getInstance(RecordMensActivity.this).loadBUltraPaperMessage(true, new ICycleFshAnalysisResultEvent() {
                                            @Override
                                            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data dataList) {
                                                CycleAlgorithm.syncCycle(RecordMensActivity.this);
                                                refreshCalendarDelayed();
                                            }

                                            @Override
                                            public void onFailurePaperCycleAnalysis(int errorCode, String message) {
                                                CycleAlgorithm.syncCycle(RecordMensActivity.this);
                                                refreshCalendarDelayed();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailurePaperCyclesAnalysis(int errorCode, String message) {
                                        // Views are notified directly here, since the cycle sync
                                        // step is skipped on this path.
                                        ViewNotifier.notifyAllView();
                                        refreshCalendarDelayed();
                                    }
                                });
                            }
                        }, new RxConsumer<Throwable>() {
                            // Errors are logged and the operate type is reset. The activity stays
                            // open and calendarRefreshComplete is never reached.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.i("出现异常:" + throwable.getMessage());
                                UserInfoManager.getInstance().setOvulationDayChangeByOperateType(1);
                            }
                        });
            }
        }
    }

    private void refreshCalendarDelayed() {
        // Waits 500 ms, then calls calendarRefreshComplete on the main thread; the timer is not
        // tied to the lifecycle, which is why that method checks isFinishing.
        MensesRecordHelper.timerObserver(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        calendarRefreshComplete();
                    }
                });
    }


    /**
     * 弹出孕期记录经期错误提示
     */
    private void showPregnancyErrorDialog() {
        // With status 3 the dialog is not shown at all and the click is ignored.
        if (UserInfoManager.getInstance().getStatus() != 3) {
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.record_mens_pregnancy_error_tips), Gravity.LEFT).setNegativeButton(getString(R.string.pregnancy_select_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(getString(R.string.pregnancy_switch_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {//前往怀孕记录页面
                    // Opens the pregnancy record route while this activity stays open; the
                    // negative button only dismisses.
                    RouteNavigator.go("/app/record/pregnancy");
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Duration is stop minus start in seconds: a start of 1000 and stop of 1085 reports "85".
        long videoStopTime = System.currentTimeMillis() / 1000;
        if (requestCode == REQUEST_CODE_PAPER_VIDEO) {
            StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_PAPER_PLAY_TIME", videoStopTime - videoStartTime + "");
        } else if (requestCode == REQUEST_CODE_BUTRAL_VIDEO) {
            StatisticsReporter.statisticsCommon("APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY_TIME", videoStopTime - videoStartTime + "");
        }
        // Every result, including unrelated request codes, closes this activity.
        finish();
    }
}

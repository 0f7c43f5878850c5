/*
 * Lets the user set a pregnancy start date, a day count and an expected delivery date, then saves
 * them locally and to the server. On create it loads the current pregnancy record, falling back to
 * a blank record with a new id, and refreshDateViews fills the labels and builds an
 * ExpectedDateCalc holding the start, the expected date and a 244 to 300 day picker window.
 * Choosing a start, directly or through the week picker, goes through setPregnancyStart; while the
 * toggle is on, it sets the expected date 279 days later through updateExpectedDate. Save sends
 * the alert preference, plus a period record while the period-length row is visible, then
 * onSuccess stores the record, posts the state change and shows either the registration channel
 * sheet or the share page before finishing. dateHelper stays null until the first load returns, so
 * until then the date dialogs and the save request do nothing.
 */
package com.jalnolor.shecare.activity.preganecy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.model.ShareResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.server.ShareServerHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import reactive.RxConsumer;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Expected date update activity
 */
@Route(path = "/app/expected/date_update")
public class ExpectedDateUpdateActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private LinearLayout expectedDateSetLayout;
    private LinearLayout lastMensLayout;
    private LinearLayout lastMensDaysLayout;

    private TextView lastMensStartTitle;
    private TextView lastMensStartView;
    /**
     * Tapping this opens the week picker in onClick; pregnancyWeekView shows the day count derived
     * from the start.
     */
    private View pregnancyWeekSetLayout;
    private TextView pregnancyWeekView;
    private TextView expectedDateView;
    private TextView lastMensDaysView;

    private View introduceLayout;
    private Button saveButton;
    private ToggleButton expectedDateToggle;

    /**
     * Mirrors the toggle; while true, choosing a start date also recomputes the expected date 279
     * days later in setPregnancyStart.
     */
    private boolean isExpectedDateChecked = true;
    /**
     * Last opened week or period-length dialog; their save listeners read its value, so it must be
     * the dialog whose save was tapped.
     */
    private HealthRecordsDialog dialog;
    /**
     * Created only by refreshDateViews after the first load, so null means the data has not
     * arrived yet; the click handlers check it before use.
     */
    private ExpectedDateCalc dateHelper;
    /**
     * True when started with bindType "register"; after saving, the registration channel sheet and
     * the loading screen take the place of the share page.
     */
    private boolean isRegister;
    /**
     * Record loaded in initData, or a new one with a fresh id if loading failed; onSuccess writes
     * the new start and end into it before storing it.
     */
    private PregnancyInfo pregnancyInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindType "register" marks the sign-up flow; any other or missing value leaves isRegister
        // false.
        String intent = getIntent().getStringExtra("bindType");
        if (TextUtils.equals(intent, "register")) {
            isRegister = true;
        }
        // Views must be bound before initData, since its callbacks fill them.
        setContentView(R.layout.activity_layout_expected_date_update);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edit-mode flag in UserInfoManager is on only from resume until stop; onStop clears
        // it.
        UserInfoManager.getInstance().setInExpectedDateMensEditMode(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserInfoManager.getInstance().setInExpectedDateMensEditMode(false);
    }

    private void initData() {

        // Loads the current record off the main thread; the handlers run on the main thread
        // because refreshDateViews touches views.
        ShecareServerHelper.expectedObservable(this, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PregnancyInfo>() {
                    @Override
                    public void accept(PregnancyInfo pi) throws Exception {
                        pregnancyInfo = pi;
                        refreshDateViews();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        // On failure a blank record with a new UUID is used, so the later local
                        // save still has an id; the screen then behaves as if no start were set.
                        pregnancyInfo = new PregnancyInfo();
                        pregnancyInfo.setPregId(UuidUtils.getUUID());
                        refreshDateViews();
                    }
                });

    }

    private void refreshDateViews() {
        // A new calculator each time, so earlier start and expected-date values do not carry over.
        dateHelper = new ExpectedDateCalc();
        long confimentStarttimeSecond = 0;

        // The start comes from the record; an empty value leaves it 0 and takes the else branch
        // below.
        if (!TextUtils.isEmpty(pregnancyInfo.getPregStart())) {
            confimentStarttimeSecond = DateUtils2.getStringToDate(pregnancyInfo.getPregStart());
        }

        // Both values come from UserInfoManager, not from the loaded record; they are in seconds,
        // as getSimpleDate is given seconds elsewhere in this class.
        long lastConfimMensTime = UserInfoManager.getInstance().getLastConfirmMens();
        long yuchanqiTimeSecond = UserInfoManager.getInstance().getPreProductEndTime();

        if (confimentStarttimeSecond > 0) {
            // Both dates are cut to their day start through getSimpleDate and back to seconds,
            // then turned into milliseconds, so the difference ignores the time of day; adding 1
            // counts the start day itself, so a start of today shows 1.
            int diffdays = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) * 1000, DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(confimentStarttimeSecond)) * 1000);
            int week = diffdays + 1;
            pregnancyWeekView.setText(PregnancyWeekUtils.formatPregnancyWeek(week));
            lastMensStartView.setText(DateUtils2.getSimpleDate(confimentStarttimeSecond));
            // Picker window for showTime: the expected date may lie 244 to 300 days after the
            // start and opens at 279, e.g. a start at midnight S allows S+244 days up to S+300
            // days 23:59:59, defaulting to S+279 days.
            dateHelper.setStartValue(244);
            dateHelper.setEndValue(300);
            dateHelper.setDefaultValue(279);
            // The calculator's start is the UserInfoManager value, which getConfinementStart and
            // showTime then use instead of today.
            dateHelper.setLastConfirmMensToSecond(lastConfimMensTime);
        } else {
            // No start yet: the label is cleared and tapping the row opens the start-date picker,
            // the same as the shared onClick path.
            if (lastMensLayout != null) {
                lastMensStartView.setText("");
                lastMensLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onLastMensClick();
                    }
                });
            }

            // The period-length row is hidden here; on save, a period record is sent only while
            // this row is visible.
            if (lastMensDaysLayout != null) {
                lastMensDaysLayout.setVisibility(View.GONE);
                lastMensDaysLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setLastMenKeepDays();
                    }
                });
            }

            // Without setLastConfirmMensToSecond the calculator's start stays 0, so showTime
            // measures the window from today and getConfinementStart falls back to yesterday or to
            // the expected date minus 279 days.
            dateHelper.setStartValue(244);
            dateHelper.setEndValue(300);
            dateHelper.setDefaultValue(279);
        }

        // A stored expected date is shown and passed to the calculator, which lets save go ahead
        // without picking one again.
        if (yuchanqiTimeSecond > 0) {
            String yuchanqi = DateUtils2.getSimpleDate(yuchanqiTimeSecond);
            expectedDateView.setText(yuchanqi);
            dateHelper.setPreProductDate(yuchanqi);
        }
    }

    private void onLastMensClick() {
        // The picked day becomes the pregnancy start (PregnancyStartListener); it cannot lie after today.
        if (dateHelper == null) {
            return;
        }
        // Opens on the currently shown start text; cancelling changes nothing, saving goes to
        // setPregnancyStart through PregnancyStartListener.
        new HealthRecordsDialog(this, 9, lastMensStartView.getText().toString(), null, -1)
                .setMaxDate(System.currentTimeMillis())
                .builder()
                .setTitle(getString(R.string.history_pregnancy_select_start))
                .setCancelable(true)
                .setCancel(new NoOpClickListener(this))
                .setSave(new PregnancyStartListener(this))
                .show();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                fetchExpectedDate();// 关闭页面又拉取预产期
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        expectedDateToggle = (ToggleButton) findViewById(R.id.expected_date_button);
        expectedDateSetLayout = (LinearLayout) findViewById(R.id.expectedDateSetLayout);
        lastMensLayout = (LinearLayout) findViewById(R.id.lastMensLayout);
        lastMensStartTitle = (TextView) findViewById(R.id.lastMenstartTitle);
        lastMensStartView = (TextView) findViewById(R.id.lastMenstart);
        expectedDateView = (TextView) findViewById(R.id.expecteDate);
        lastMensDaysLayout = (LinearLayout) findViewById(R.id.lastMensDaysLayout);
        lastMensDaysView = (TextView) findViewById(R.id.lastMensDays);
        saveButton = (Button) findViewById(R.id.save);
        introduceLayout = findViewById(R.id.expectedIntoduceLayout);
        pregnancyWeekSetLayout = findViewById(R.id.pregnancyWeekSetLayout);
        pregnancyWeekView = (TextView) findViewById(R.id.pregnancyWeek);

        // These four views route to onClick; refreshDateViews may later replace the start row's
        // listener with one that calls onLastMensClick directly.
        lastMensLayout.setOnClickListener(this);
        expectedDateSetLayout.setOnClickListener(this);
        pregnancyWeekSetLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Turning the toggle off hides the start and period-length rows and stops
        // setPregnancyStart from recomputing the expected date; turning it on shows the start row
        // only.
        expectedDateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isExpectedDateChecked = isChecked;
                if (isChecked) {
                    lastMensLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                } else {
                    lastMensLayout.setVisibility(View.GONE);
                    introduceLayout.setVisibility(View.GONE);
                    lastMensDaysLayout.setVisibility(View.GONE);
                }
            }
        });

        // A stored status of 1 means the toggle is off, matching onClick and onSuccess, which map
        // checked to 0 and unchecked to 1; setChecked runs the listener above when the state
        // actually changes.
        if(UserInfoManager.getInstance().getPregAlStatus() == 1){
            expectedDateToggle.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        fetchExpectedDate();// 关闭页面又拉取预产期
        super.onBackPressed();
    }

    /**
     * Handles the week row, the expected-date row, the start row and the save button; the first
     * two do nothing until dateHelper exists.
     */
    public void onClick(View view) {
        if (view == pregnancyWeekSetLayout) {
            if (dateHelper != null) {
                // Starting point for the current count: the calculator's start or, when none is
                // set, its fallback.
                String confimentStartTime = dateHelper.getConfinementStart();
                String toDayDateSimple = DateUtils2.getSimpleDate();
                long lastConfimMensTime = UserInfoManager.getInstance().getLastConfirmMens();

                int maxWeek;
                // With a stored start, the picker cannot go past the days elapsed since it plus
                // one; if that start lies in the future the count is below 1, so the maximum is
                // clamped to 1 and today becomes the start. Without one the maximum is 300.
                if (lastConfimMensTime > 0) {
                    maxWeek = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(toDayDateSimple) * 1000,
                            DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(lastConfimMensTime)) * 1000) + 1;
                    if (1 > maxWeek) {
                        confimentStartTime = DateUtils2.getSimpleDate();
                        maxWeek = 1;
                    }
                } else {
                    maxWeek = 300;
                }


                // Initial value, computed the same way as the week label, so a start of today
                // gives 1.
                int currentWeek = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(toDayDateSimple) * 1000,
                        DateUtils2.getDateToSencond(confimentStartTime) * 1000) + 1;

                dialog = new HealthRecordsDialog(this, 12, "", null, currentWeek).setMaxValue(maxWeek)
                        .setMinValue(1).builder()
                        .setTitle(getString(R.string.pregnancy_week_title))
                        .setCancelable(true)
                        .setCancel(new NoOpClickListener(this))
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picked value counts days, so the start lies (value - 1) days before today
                                int daysBefore = dialog.getValue() - 1;
                                // Today's day start in seconds minus whole days, the 3600L keeping
                                // the product in long; e.g. a picked 15 gives 14 days before
                                // today.
                                String startDate = DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) - daysBefore * 24 * 3600L);
                                // Goes through setPregnancyStart so the label, the calculator and,
                                // with the toggle on, the expected date update together.
                                setPregnancyStart(startDate);
                            }
                        });
                dialog.show();
            }
        } else if (view == expectedDateSetLayout) {
            if (dateHelper != null) {
                if (lastMensStartView != null) {
                    // An expected date can only be chosen once a start date is shown.
                    if (TextUtils.isEmpty(lastMensStartView.getText().toString())) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.input_pregnancy_start_date_week));
                        return;
                    }
                }

                // The dialog opens on the date already shown, else on showTime's default; showTime
                // is called either way because it also sets minDate and maxDate, which getMinDate
                // and getMaxDate read just below.
                String initText = expectedDateView.getText().toString();
                String showUpdateData = dateHelper.showTime();
                if (!TextUtils.isEmpty(initText)) {
                    showUpdateData = initText;
                }
                new HealthRecordsDialog(this, 9, showUpdateData, null, -1)
                        .setMaxDate(dateHelper.getMaxDate())
                        .setMinDate(dateHelper.getMinDate())
                        .builder()
                        .setTitle(getString(R.string.set_expected_date))
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen date is read from HealthRecordsDialog's static result, not
                        // from this dialog instance.
                        String result = HealthRecordsDialog.dateResult();
                        updateExpectedDate(result);
                    }
                }).show();
            }
        } else if (view == lastMensLayout) { //上次月经开始时间
            onLastMensClick();
        } else if (view == saveButton) {//完成
            // Save needs both a start and an expected date shown, then a non-empty expected date
            // in the calculator; otherwise it stops, at most with a toast.
            if (lastMensStartView != null) {
                if (TextUtils.isEmpty(lastMensStartView.getText().toString())) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.input_pregnancy_start_date));
                    return;
                }
            }
            if (expectedDateView != null) {
                if (TextUtils.isEmpty(expectedDateView.getText().toString())) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.input_expected_date));
                    return;
                }
            }

            if (dateHelper != null && !TextUtils.isEmpty(dateHelper.getPreProductDate())) {
                MobclickAgent.onEvent(ContextUtil.getContext(), "UM_My_Save_Preproduction");
                showProgressDialog();
                int pregAlStatus;
                // A checked toggle is sent as 0, an unchecked one as 1, the same mapping onSuccess
                // stores locally.
                if (expectedDateToggle.isChecked()) {//开启孕期警告
                    pregAlStatus = 0;
                } else {//关闭孕期警告
                    pregAlStatus = 1;
                }
                Observable o;
                // The period record uses a length of 1 day if none was picked; concat subscribes
                // to the preference update only after the record request completes.
                if (lastMensDaysLayout.getVisibility() == View.VISIBLE) {
                    int lastMensDays = 1;
                    if (!TextUtils.isEmpty(lastMensDaysView.getText().toString())) {
                        // Parses the label set by setLastMenKeepDays, which only ever writes a
                        // dialog integer.
                        lastMensDays = Integer.valueOf(lastMensDaysView.getText().toString());
                    }
                    Observable createRecord = ShecareServerHelper.createRecordObservable(this, lastMensStartView.getText().toString(), lastMensDays);
                    Observable userPre = ShecareServerHelper.userPreObservable(this, pregAlStatus);
                    o = Observable.concat(createRecord, userPre);
                } else {
                    o = ShecareServerHelper.userPreObservable(this, pregAlStatus);
                }

                if (o != null) {
                    // Each emitted Boolean calls onSuccess: 1 for true, or 0 after the failure
                    // toast for false; the local save and the final request run either way.
                    o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new RxConsumer<Boolean>() {
                                @Override
                                public void accept(Boolean o) throws Exception {
                                    if (o) {
                                        onSuccess(1);
                                    } else {
                                        showError(0);
                                        onSuccess(0);
                                    }
                                }
                            },
                            new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dismissProgressDialog();
                                    Logger.i("出现异常:" + throwable.getMessage());
                                    showError(0);
                                    // An error also proceeds to onSuccess(0), so the record is
                                    // still stored locally and sent with frompage 0.
                                    onSuccess(0);
                                }
                            });
                }
            }

        }
    }

    /**
     * Sends the status change alone and runs onSuccess(1) for any result; on error it only hides
     * progress and shows the toast.
     */
    private void changePregAlStatus(int pregAlStatus) {
        ShecareServerHelper.changePregAlStatusObservable(pregAlStatus).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        onSuccess(1);
                    }
                },
                new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        dismissProgressDialog();
                        showError(0);
                    }
                });
    }

    public void onSuccess(int frompage) {
        if (dateHelper != null) {
            // The status before the change is kept so the posted ChooseStateMsg carries both the
            // old value and the new 3.
            int prestatus = UserInfoManager.getInstance().getStatus();
            int status = 3;
            UserInfoManager.getInstance().setStatus(status);
            int pregAlStatus;
            if (expectedDateToggle.isChecked()) {//开启孕期警告
                pregAlStatus = 0;
            } else {//关闭孕期警告
                pregAlStatus = 1;
            }

            // The stored alert status follows the toggle, as in the save request.
            UserInfoManager.getInstance().setPregAlStatus(pregAlStatus);

            pregnancyInfo.getLastMensStart();
            // The record takes the calculator's start and expected date and is marked unsynced (0)
            // before it is stored locally.
            pregnancyInfo.setPregStart(dateHelper.getConfinementStart());
            pregnancyInfo.setPregEnd(dateHelper.getPreProductDate());
            pregnancyInfo.setIsSynced(0);
            PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);

            // Sends the start, the expected date and the stored alert status with frompage; there
            // is no subscribeOn here, so the thread it starts on depends on how this Observable is
            // built.
            Observable saveExpectedDateInfo = ShecareServerHelper.saveExpectedDateInfo(this, dateHelper.getConfinementStart(), dateHelper.getPreProductDate(),
                    UserInfoManager.getInstance().getPregAlStatus(), frompage);
            saveExpectedDateInfo.observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
                @Override
                public void accept(Boolean result) throws Exception {
                    dismissProgressDialog();
                    // Clears three pregnancy-week preference flags in one editor and applies them.
                    UserInfoManager.getInstance().editUserPreferences().put("pregnancy_week_activity_8_11", false).put("pregnancy_week_activity_12_15", false)
                            .put("pregnancy_week_activity_16_27", false).apply();
                    EventBus.getDefault().post(new ChooseStateMsg(UserInfoManager.getInstance().getStatus(), prestatus));
                    // Registration goes on with the channel sheet, where each choice submits
                    // channel data, then opens the loading screen and finishes; otherwise the
                    // share flow finishes the screen.
                    if (isRegister) {
                        new ChannelActionSheetDialog(ExpectedDateUpdateActivity.this).builder().setEvent(new ChannelActionSheetDialog.ItemClickListener() {
                            @Override
                            public void clickItem(int keyId) {
                                UserInfoResolve.submitRegisterChannelData(keyId, "");
                                finishAfterRegister();
                            }

                            @Override
                            public void clickItem(int businessCooperationId, String businessCooperationContent) {
                                UserInfoResolve.submitRegisterChannelData(businessCooperationId, businessCooperationContent);
                                finishAfterRegister();
                            }

                            @Override
                            public void clickItem(int keyId, String content, String doctor) {
                                UserInfoResolve.submitRegisterChannelData(keyId, "");
                                UserInfoResolve.submitRegisterChannelDoctorData(content, doctor);
                                finishAfterRegister();
                            }
                        }).show();
                    } else {
                        shareAndFinish();
                    }
                }
            }, new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure showError hides progress and the screen stays open.
                    Logger.i("出现异常:" + throwable.getMessage());
                    showError(0);
                }
            });
        }
    }

    private void shareAndFinish() {
        ShareServerHelper.shareObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<ShareResp>() {
            @Override
            public void accept(ShareResp shareResp) throws Exception {
                // Opens the share web page only for code 200 with data; the screen then finishes
                // with result 2 whether the page opened or not, and also when the request fails.
                if (shareResp != null && shareResp.getCode() == 200 && shareResp.getData() != null && shareResp.getCode() == 200) {
                    RouteNavigator.go("/app/jpush/web", "url", shareResp.getData().getUrl(), "open_share", false);
                }

                setResult(2);
                ExpectedDateUpdateActivity.this.finish();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
                setResult(2);
                ExpectedDateUpdateActivity.this.finish();
            }
        });
    }

    /**
     * Requests the record again when leaving; the result is discarded and errors are only logged.
     */
    private void fetchExpectedDate() {
        ShecareServerHelper.expectedObservable(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PregnancyInfo>() {
            @Override
            public void accept(PregnancyInfo pi) throws Exception {

            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * 上次月经持续时间
     */
    public void setLastMenKeepDays() {
        // 上次月经持续时间
        dialog = new HealthRecordsDialog(this, 1, null, null, -1).builder()
                .setTitle(getString(R.string.personal_health_menstrual_periods)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's integer becomes the label text that the save button parses
                        // as the period length.
                        int days = dialog.getValue();
                        if (lastMensDaysView != null) {
                            lastMensDaysView.setText(String.valueOf(days));
                        }
                    }
                });
        dialog.show();
    }

    public void setPregnancyStart(String date) {

        if (lastMensStartView != null) {
            // The calculator's start changes only when the date differs from its current start,
            // which without a stored start is the yesterday or expected-date-based fallback.
            long startTime = DateUtils2.getStringToDate(date);
            if (!TextUtils.equals(date, dateHelper.getConfinementStart())) {
                dateHelper.setLastConfirmMensToSecond(startTime);
            }
            // Same count as in refreshDateViews, giving 1 when the start is today.
            int diffdays = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) * 1000, DateUtils2.getDateToSencond(date) * 1000);
            int week = diffdays + 1;
            pregnancyWeekView.setText(PregnancyWeekUtils.formatPregnancyWeek(week));
            lastMensStartView.setText(date);
            Logger.d("修改孕期开始时间:" + DateUtils2.getSimpleDate(startTime));

            if (isExpectedDateChecked) {
                // The expected date is the start plus 279 days: a start on day S gives S+279 days.
                String expectedDateStr = DateUtils2.getSimpleDate(startTime + (24 * 60 * 60 * 279L));
                updateExpectedDate(expectedDateStr);
            }
        }
    }

    /**
     * Keeps the label and the calculator's expected date in step; save checks the label and then
     * the calculator.
     */
    private void updateExpectedDate(String expectedDateStr) {
        if (expectedDateView != null) {
            expectedDateView.setText(expectedDateStr);
            if (dateHelper != null) {
                dateHelper.setPreProductDate(expectedDateStr);
            }
        }
        Logger.d("修改孕期时间:" + dateHelper.getConfinementStart() + "-" + expectedDateStr);
    }

    /**
     * source is not read; the method hides progress and shows the save failure toast.
     */
    public void showError(int source) {
        dismissProgressDialog();
        ToastUtils2.show(this.getApplicationContext(), getString(R.string.save_info_fail));
    }

    private void finishAfterRegister() {
        goToLoadingAndSaveUser();
        this.finish();
    }


    /**
     * Starts the loading screen with fromFlag 9 and stores the current user name under two
     * preference keys.
     */
    private void goToLoadingAndSaveUser() {
        dismissProgressDialog();
        Intent intent = new Intent(this, LoadingMainActivity.class);
        intent.putExtra("fromFlag", 9);
        startActivity(intent);
        UserInfoManager.getInstance().saveUserPreference("userName", UserInfoManager.getInstance().getUserName());
        UserInfoManager.getInstance().saveUserPreference("history_userName", UserInfoManager.getInstance().getUserName());
    }

    /**
     * Holds the pregnancy start in seconds, the expected date as a string and as day-start
     * seconds, and the picker window in days; showTime turns the window into absolute bounds that
     * getMinDate and getMaxDate return.
     */
    public static class ExpectedDateCalc {
        private String title;

        private int startValue;

        private int endValue;

        private int defaultValue;
        private String preProductDate;
        private String expectedWeekDay;
        private String expectedDateDistance;
        private int distance;

        private long lastConfirmMensToSecond;

        private long preProductToSecond;

        private int averagePeriodLen;

        private int memoryMensesLen;

        private long minDate;
        private long maxDate;


        /**
         * Caches two period lengths from UserInfoManager when constructed.
         */
        public ExpectedDateCalc() {
            super();
            averagePeriodLen = UserInfoManager.getInstance().getAveragePeriodLen();
            memoryMensesLen = UserInfoManager.getInstance().getMemory_preference_mensesLen();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDistance() {
            return distance;
        }

        public void setStartValue(int startValue) {
            this.startValue = startValue;
        }

        /**
         * 孕期结束天数
         *
         * @param endValue
         */
        public void setEndValue(int endValue) {
            this.endValue = endValue;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getExpectedWeekDay() {
            return expectedWeekDay;
        }

        public void setExpectedWeekDay(String expectedWeekDay) {
            this.expectedWeekDay = expectedWeekDay;
        }

        public String getExpectedDateDistance() {
            return expectedDateDistance;
        }

        public void setExpectedDateDistance(String expectedDateDistance) {
            this.expectedDateDistance = expectedDateDistance;
        }

        public String getPreProductDate() {
            return preProductDate;
        }

        public void setDefaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Stores the string and its day-start seconds from DateUtils2, which getConfinementStart
         * uses when no start is set.
         */
        public void setPreProductDate(String preProductDate) {
            this.preProductDate = preProductDate;
            this.preProductToSecond = DateUtils2.getDateZeroTime2bit(DateUtils2.getDateToSencond(preProductDate));

        }

        public long getPreProductToSecond() {
            return preProductToSecond;
        }

        public void setLastConfirmMensToSecond(long last) {
            lastConfirmMensToSecond = last;
        }

        public long getLastConfirmMensToSecond() {
            return lastConfirmMensToSecond;
        }


        /**
         * Milliseconds for the date picker; 0 until showTime has run.
         */
        public long getMinDate() {
            return this.minDate * 1000;
        }

        public long getMaxDate() {
            // The end bound plus 999 ms covers the whole final second, so the picker allows the
            // full last day.
            return this.maxDate * 1000 + 999;
        }


        public String getConfinementStart() {

            // A set start wins; otherwise the result is yesterday, or the expected date minus 279
            // days when that string sorts before yesterday's.
            if (lastConfirmMensToSecond > 0) {
                return DateUtils2.getSimpleDate(lastConfirmMensToSecond);
            } else {
                // Despite its name this holds the date one day before now.
                String toDay = DateUtils2.getSimpleDate(System.currentTimeMillis() / 1000 - 24 * 60 * 60);
                if (preProductToSecond > 0) {
                    String preProductdayString = DateUtils2.getSimpleDate(preProductToSecond - (24 * 60 * 60 * 279L));
                    if (toDay.compareTo(preProductdayString) > 0) {
                        return preProductdayString;
                    }
                }
                return toDay;
            }

        }

        /**
         * Returns the default expected date clamped into start+startValue days to start+endValue
         * days 23:59:59 and records those bounds; the base is the start's day start, or today's
         * when no start is set. Int arithmetic is enough, as 300 days is 25,920,000 seconds.
         */
        public String showTime() {
            try {
                if (lastConfirmMensToSecond != 0) {
                    // Going through the date string and back drops the time of day.
                    long lastConfirmMensToSecond1 = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(lastConfirmMensToSecond));
                    long defaultData = lastConfirmMensToSecond1 + (defaultValue * 24 * 60 * 60);
                    long startData = lastConfirmMensToSecond1 + (startValue * 24 * 60 * 60);
                    minDate = startData;
                    long endData = lastConfirmMensToSecond1 + (endValue * 24 * 60 * 60) + (24 * 60 * 60 - 1);
                    maxDate = endData;
                    // With the values refreshDateViews sets (244, 279, 300) the default already
                    // lies inside the window, so these clamps matter only for other values.
                    if (defaultData < startData) {
                        defaultData = startData;
                    }

                    if (defaultData > endData) {
                        defaultData = endData;
                    }
                    return DateUtils2.getSimpleDate(defaultData);
                } else {
                    long todayDateSecond = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(System.currentTimeMillis() / 1000));
                    long defaultData = todayDateSecond + (defaultValue * 24 * 60 * 60);
                    long startData = todayDateSecond + (startValue * 24 * 60 * 60);
                    minDate = startData;
                    long endData = todayDateSecond + (endValue * 24 * 60 * 60) + (24 * 60 * 60 - 1);
                    maxDate = endData;
                    if (defaultData < startData) {
                        defaultData = startData;
                    }

                    if (defaultData > endData) {
                        defaultData = endData;
                    }
                    return DateUtils2.getSimpleDate(defaultData);
                }
            } catch (Exception e) {
                // Any failure returns an empty string, so the expected-date dialog then opens with
                // empty initial text unless a date is already shown.
                e.printStackTrace();
                return "";
            }
        }

    }
}

/*
 * Final step of a profile setup: six checkboxes record which devices the user uses, and the done
 * button saves that choice and moves on to another screen. Each checkbox listener copies its state
 * into a matching boolean field. Those fields are what onClick, updateDoneButton,
 * saveDeviceSettings and syncDeviceInfo read, not the views. Saving runs in two parallel paths:
 * saveDeviceSettings stores the flags and starts the next screen at once, while an RxJava
 * observable on the io scheduler writes the device list to the local database and posts the user's
 * info to the server. The next screen is either a guide screen chosen from today's cycle data, or
 * a channel sheet followed by the loading screen.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.VipCodeDialog;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ViewNotifier;

import app.db.RecordDao2;
import date.DateUtils2;
import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用户注册完善资料页面（填写更多信息）
 */
public class HealthRecordsMoreCActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private Button doneButton;

    /**
     * Visible checkboxes; their listeners keep the boolean fields below in step and refresh the
     * done button.
     */
    private CheckBox testStripCheckBox;
    private CheckBox tempCheckBox;
    private CheckBox baseTempCheckBox;
    private CheckBox otherCheckBox;
    private CheckBox giftPackCheckBox;
    private CheckBox tempPenCheckBox;

    /**
     * Mirrors of the checkbox states. These fields, not the views, are the source for every save
     * and branch decision in this activity.
     */
    private boolean testStripChecked;
    private boolean tempChecked;
    private boolean baseTempChecked;
    private boolean otherChecked;
    private boolean giftPackChecked;
    private boolean tempPenChecked;

    /**
     * Set in initData and used only by syncDeviceInfo, which runs on an io thread.
     */
    private RecordDao2 dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records_more_c);
        // initData runs before initViews, so dbManager exists before any click can lead to
        // syncDeviceInfo.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 triggers saveRegistration whatever resultCode is, so a cancelled
        // result also saves.
        switch (requestCode) {
            case 1001:
                saveRegistration();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_health_more_done:
                // The gift-pack choice wins over the base-temperature choice. Both show a
                // VipCodeDialog and save only when its button is pressed, so closing the dialog
                // another way saves nothing.
                if (giftPackChecked) {
                    // 跳转扫礼包二维码
                    new VipCodeDialog(HealthRecordsMoreCActivity.this).builder()
                            .title(getString(R.string.check_pack_dialog_title))
                            .content(getString(R.string.ten_month_baby_code_hint))
                            .setHiddenTips(getString(R.string.check_pack_dialog_hint))
                            .buttonText(getString(R.string.goto_scan_vip_code))
                            .setContentImg(R.drawable.october_guide_code).initEvent(new VipCodeDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {
                            saveRegistration();
                        }
                    }).show();

                } else if(baseTempChecked){
                    // Same dialog type but built with no title, content or image, so it shows
                    // whatever defaults the builder supplies.
                    new VipCodeDialog(HealthRecordsMoreCActivity.this).builder().initEvent(new VipCodeDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {
                            saveRegistration();
                        }
                    }).show();
                } else {
                    // 保存注册信息
                    saveRegistration();
                }
                break;
            default:
        }
    }

    /**
     * Stores four of the flags in UserInfoManager, then decides where to go next. A guide screen
     * opens when test strips are selected without the gift pack; every other case opens the
     * channel sheet.
     */
    private void saveDeviceSettings() {
        UserInfoManager.getInstance().setTestStripCheck(testStripChecked);
        UserInfoManager.getInstance().setTempCheck(tempChecked);
        UserInfoManager.getInstance().setOtherCheck(otherChecked);
        UserInfoManager.getInstance().setPackCheck(giftPackChecked);
        // Reads the test-strip flag back from UserInfoManager, just after it was set from
        // testStripChecked on the line above.
        if (!giftPackChecked && UserInfoManager.getInstance().isTestStripCheck()) {
            final Intent guideIntent = new Intent(HealthRecordsMoreCActivity.this, BeiyunGuideActivity.class);
            guideIntent.putExtra("register", true);
            // Average period length below 21 or above 38 picks a fixed guide type with no cycle
            // lookup. Only 21 to 38 inclusive reaches the asynchronous calendar branch.
            if (UserInfoManager.getInstance().getPeriodAverageLen() < 21) {
                guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_MENS_TOO_SHORT);
            } else if (UserInfoManager.getInstance().getPeriodAverageLen() > 38) {
                guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_MENS_TOO_LONG);
            } else {
                // The calendar for today is computed on an io thread, and the guide intent is
                // filled in and started on the main thread once the result arrives.
                ViewNotifier.guideCalendarObservable(HealthRecordsMoreCActivity.this).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<CalendarDay>() {
                    @Override
                    public void accept(CalendarDay calendarDay) throws Exception {
                        Logger.i("处理当日周期信息结束:" + calendarDay.getState());
                        // Treats the current day as one of three state tags. Any of them leads to
                        // a time-of-day choice; otherwise the next ovulation date decides.
                        if (TextUtils.equals(calendarDay.getStateTag(), "wxq") || TextUtils.equals(calendarDay.getStateTag(), "plr") || TextUtils.equals(calendarDay.getStateTag(), "plq")) {
                            Calendar calendar = Calendar.getInstance();
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // This branch runs from 22:01 onward. At exactly 22:00 the time is
                            // neither past 22 nor before 10, so the code falls through to
                            // GUIDE_TYPE_TEST_STRIP.
                            if (hour > 22 || (hour == 22 && minute > 0)) {
                                // After 22:00, checks the next day's tag with the same three
                                // values. A match schedules the reminder 122400 seconds (34 hours)
                                // after the value that getDateToSencond returns for the current
                                // day.
                                if (TextUtils.equals(calendarDay.getNextStateTag(), "wxq") || TextUtils.equals(calendarDay.getNextStateTag(), "plr") || TextUtils.equals(calendarDay.getNextStateTag(), "plq")) {
                                    guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_TEST_STRIP_REMIND);
                                    long remindTestDate = DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 122400;
                                    guideIntent.putExtra(BeiyunGuideActivity.KEY_REMIND_TEST_DATE, remindTestDate);
                                } else if (calendarDay.getHomePageNextOvulationDate() > 0) {
                                    guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_TEST_STRIP_REMIND);
                                    // The reminder is set 2 hours before the next ovulation date.
                                    // If that moment has already passed, it moves to 22 hours
                                    // after that date instead. Example: ovulation at 1 000 000 s
                                    // gives 992 800; if that is earlier than now, the result is 1
                                    // 079 200.
                                    long date = calendarDay.getHomePageNextOvulationDate();
                                    date -= 3600 * 2;
                                    if (date < System.currentTimeMillis() / 1000) {
                                        // 排卵日已经过了
                                        date = calendarDay.getHomePageNextOvulationDate();
                                        date += 3600 * 22;
                                    }
                                    guideIntent.putExtra(BeiyunGuideActivity.KEY_REMIND_TEST_DATE, date);
                                } else {
                                    // No next ovulation date (zero or negative) means the cycle
                                    // data cannot give a reminder time.
                                    guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_MENS_ERROR);
                                }
                            } else if (hour < 10) {
                                guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_TEST_STRIP_REMIND);
                                long remindTestDate = DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 3600 * 10;
                                guideIntent.putExtra(BeiyunGuideActivity.KEY_REMIND_TEST_DATE, remindTestDate);
                            } else {
                                guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_TEST_STRIP);
                            }
                        } else if (calendarDay.getHomePageNextOvulationDate() > 0) {
                            guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_TEST_STRIP_REMIND);
                            long date = calendarDay.getHomePageNextOvulationDate();
                            date -= 3600 * 2;
                            if (date < System.currentTimeMillis() / 1000) {
                                // 排卵日已经过了
                                date = calendarDay.getHomePageNextOvulationDate();
                                date += 3600 * 22;
                            }
                            guideIntent.putExtra(BeiyunGuideActivity.KEY_REMIND_TEST_DATE, date);
                        } else {
                            guideIntent.putExtra(BeiyunGuideActivity.KEY_GUIDE_TYPE, BeiyunGuideActivity.GUIDE_TYPE_MENS_ERROR);
                        }
                        // Runs for every result of the success path, after exactly one
                        // KEY_GUIDE_TYPE has been chosen.
                        startActivity(guideIntent);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the calendar lookup fails, the guide is skipped and the activity goes
                        // straight to the loading screen with fromFlag 9, closing itself as
                        // startLoadingActivity does.
                        Logger.i("出现异常:" + throwable.getMessage());
                        Intent intent = new Intent(HealthRecordsMoreCActivity.this, LoadingMainActivity.class);
                        intent.putExtra("fromFlag", 9);
                        startActivity(intent);
                        finish();
                    }
                });
                // Returns so that neither the synchronous startActivity below nor the channel
                // sheet runs while the calendar result is pending.
                return;
            }
            // Reached only for the too-short or too-long period cases, whose guide type is already
            // set.
            startActivity(guideIntent);
            return;
        }
        // Each of the three item callbacks records the channel choice and then goes to the loading
        // screen.
        ChannelActionSheetDialog dialog = new ChannelActionSheetDialog(HealthRecordsMoreCActivity.this).builder().setEvent(new ChannelActionSheetDialog.ItemClickListener() {
            @Override
            public void clickItem(int itemIndex) {
                UserInfoResolve.submitRegisterChannelData(itemIndex, "");
                startLoadingActivity();
            }

            @Override
            public void clickItem(int itemIndex, String channelName) {
                UserInfoResolve.submitRegisterChannelData(itemIndex, channelName);
                startLoadingActivity();
            }

            @Override
            public void clickItem(int itemIndex, String channelName, String doctorName) {
                // This overload sends an empty channel name with the index and sends the channel
                // and doctor names in a separate call.
                UserInfoResolve.submitRegisterChannelData(itemIndex, "");
                UserInfoResolve.submitRegisterChannelDoctorData(channelName, doctorName);
                startLoadingActivity();
            }
        });
        dialog.show();
    }

    /**
     * 注册成功，跳转进入首页
     */
    private void startLoadingActivity() {
        // 跳转注册成功后的页面
        Intent intent = new Intent(HealthRecordsMoreCActivity.this, LoadingMainActivity.class);
        // fromFlag 9 is the value both paths in this activity pass to LoadingMainActivity.
        intent.putExtra("fromFlag", 9);
        startActivity(intent);
        finish();
    }

    /**
     * The observable emits one Boolean and does not complete: true for a 200 response, false for
     * any other response or a failure. Every emit checks isDisposed first, so a late callback
     * after disposal emits nothing.
     */
    private Observable<Boolean> createBirthdaySaveObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // Passes 0 as the sync state, so the local record is written with
                // isHealthInfoSynced = 0 before the server request.
                syncDeviceInfo(0);
                String account = UserInfoManager.getInstance().getUserName();
                // The user info is read from the database after syncDeviceInfo has written the
                // device list, and that object is the body posted as "replaceBirthdayMsg".
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", DbProvider.getInstance(HealthRecordsMoreCActivity.this).getDBManager().getUserInfo(account), new BaseCallback<BirthdayInfo>() {

                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo birthdayInfo) {
                        super.onNon200Resp(birthdayInfo);
                        Logger.i("修改device信息出现异常");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("修改device信息出现异常:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        });
    }


    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Fills the title's format slot with "3/3".
        topBar.setText(String.format(this.getString(R.string.health_profile_0), "3/3"));
        // Of the four top-bar callbacks, only the left one acts; it closes the screen without
        // saving.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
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
        doneButton = (Button) findViewById(R.id.button_health_more_done);
        doneButton.setOnClickListener(this);

        testStripCheckBox = (CheckBox) findViewById(R.id.personal_health_use_device_test_strip);
        tempCheckBox = (CheckBox) findViewById(R.id.personal_health_use_device_temp);
        baseTempCheckBox = (CheckBox) findViewById(R.id.personal_health_use_base_device_temp);
        otherCheckBox = (CheckBox) findViewById(R.id.personal_health_use_device_other);
        giftPackCheckBox = (CheckBox) findViewById(R.id.personal_health_use_device_gift_pack);
        tempPenCheckBox = (CheckBox) findViewById(R.id.personal_health_use_device_temp_pen);

        // Each listener records the new state and re-evaluates the done button, so field and
        // button stay in sync with each toggle.
        testStripCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                testStripChecked = isChecked;
                updateDoneButton();
            }
        });
        tempCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempChecked = isChecked;
                updateDoneButton();
            }
        });
        baseTempCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseTempChecked = isChecked;
                updateDoneButton();
            }
        });
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                otherChecked = isChecked;
                updateDoneButton();
            }
        });
        giftPackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                giftPackChecked = isChecked;
                updateDoneButton();
            }
        });
        tempPenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempPenChecked = isChecked;
                updateDoneButton();
            }
        });


        // Each background checkbox only forwards its state to the matching foreground checkbox.
        // That foreground listener then updates the field, but only when the state actually
        // changes.
        CheckBox testStripCheckBgBox = (CheckBox) findViewById(R.id.personal_health_use_device_test_strip_bg);
        testStripCheckBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                testStripCheckBox.setChecked(isChecked);
            }
        });

        CheckBox tempCheckBgBox = (CheckBox) findViewById(R.id.personal_health_use_device_temp_bg);
        tempCheckBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempCheckBox.setChecked(isChecked);
            }
        });

        CheckBox baseTempCheckBgBox = (CheckBox) findViewById(R.id.personal_health_use_base_device_temp_bg);
        baseTempCheckBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseTempCheckBox.setChecked(isChecked);
            }
        });



        CheckBox otherCheckBgBox = (CheckBox) findViewById(R.id.personal_health_use_device_other_bg);
        otherCheckBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                otherCheckBox.setChecked(isChecked);
            }
        });

        CheckBox giftPackCheckBgBox = (CheckBox) findViewById(R.id.personal_health_use_device_gift_pack_bg);
        giftPackCheckBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                giftPackCheckBox.setChecked(isChecked);
            }
        });

        CheckBox tempPenChekBgBox = (CheckBox) findViewById(R.id.personal_health_use_device_temp_pen_bg);
        tempPenChekBgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempPenCheckBox.setChecked(isChecked);
            }
        });


        // 初始默认选中试纸
        testStripChecked = true;
        // Runs after testStripChecked is set to true, so the done button starts enabled.
        updateDoneButton();
    }

    /**
     * saveDeviceSettings runs first and may start the next activity right away. The database and
     * server save then continue on an io thread, and its result is only logged.
     */
    private void saveRegistration() {
        saveDeviceSettings();
        Logger.e("对用户的注册信息进行保存");
        createBirthdaySaveObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Logger.i("保存成功");
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Enabled when at least one of the six flags is true; all six false disables it.
     */
    private void updateDoneButton() {
        if (testStripChecked || tempChecked || baseTempChecked || otherChecked || giftPackChecked || tempPenChecked) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    /**
     * Builds a comma-separated list of device codes 1 to 6 in a fixed order, one code per checked
     * flag. It stores the list in UserInfoManager and in the user's preference row together with
     * the given sync state.
     */
    private void syncDeviceInfo(int setSyncState) {
        String device = "";
        ArrayList<String> usrInfoNames = new ArrayList<>();
        ArrayList<String> usrInfoValues = new ArrayList<>();

        usrInfoNames.add("device");
        if (testStripChecked) {
            // Only code 1 has no leading comma, so any list without it starts with a comma, which
            // is stripped below. Temperature and gift pack give ",2,5", then "2,5"; test strip and
            // temperature give "1,2".
            device += "1";
        }
        if (tempChecked) {
            device += ",2";
        }
        if (otherChecked) {
            device += ",3";
        }
        if (baseTempChecked) {
            device += ",4";
        }
        if (giftPackChecked) {
            device += ",5";
        }
        if(tempPenChecked){
            device += ",6";
        }
        if (device.startsWith(",")) {
            device = device.substring(1);
        }
        // With no flag set, the stored device value is the empty string.
        usrInfoValues.add(device);
        UserInfoManager.getInstance().setDevice(device);
        dbManager.updateUserPrefList(UserInfoManager.getInstance().getUserName(), usrInfoNames, usrInfoValues, "isHealthInfoSynced", setSyncState);
    }

    private void initData() {
        // Uses the application context rather than the activity, so the database manager does not
        // depend on this activity's lifetime.
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }
}

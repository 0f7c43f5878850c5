/*
 * Lets the user turn on and time two reminders for the paper type given by the launching intent's
 * paperType extra: a one-off reminder at a chosen date and time, and a daily reminder at a chosen
 * time of day. onCreate binds the views and sets the titles, then loadRemindState fills the
 * switches and times from AppSessionState, falling back to default times when none are stored.
 * Tapping a switch saves its state directly, while a valid picker choice stores the time, checks
 * the switch and then saves. Each save first checks the system notification permission and then
 * sends a RemindPushReq to the server. Only a code-200 reply writes the per-type session values
 * and preferences, replaces the local alarm and posts LHRefreshRemindViewMsg.
 */
package com.jalnolor.shecare.teststrip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshRemindViewMsg;
import com.jalnolor.shecare.http.postreq.RemindPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.utils.NotificationHelper;
import date.DateUtils2;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 测试纸提醒配置
 */
@Route(path = "/app/test/strip/set_remind")
public class SetRemindActivity extends BaseActivity {

    private TopBar topBar;
    private TextView oneDateRemindTitle;
    private TextView dayRemindTitle;
    private TextView remindTipsText;
    private ToggleButton dayRemindSwitch;
    private ToggleButton oneDateRemindSwitch;
    private TextView dayRemindTimeText;//每日提醒
    private TextView oneDateRemindTimeText;//单次提醒
    /**
     * Filled by loadRemindState from the store for this paper type, or set to today's midnight
     * plus a default offset when the stored value is 0. A valid choice in the one-off picker
     * replaces it.
     */
    private long oneDateRemindTime;//时间戳，单位秒
    /**
     * Becomes an absolute time only when it is shown or scheduled, by adding today's midnight in
     * seconds; e.g. 7:30 is stored as 7*3600+30*60 = 27000.
     */
    private long dayRemindTime;//从零点起的秒数
    /**
     * Any value other than 2 or 3 is handled like 1. This holds for the session keys, the event
     * name sent to the server, the alarm title prefix and the picker time window.
     */
    private int paperType;//1--试纸 2--hcg 3--fsh

    //保存单次提醒
    private void saveOneDateRemind() {
        // Captured before any reset below, so onNext can apply the state the user asked for once
        // the server answers. From a switch click the toggle has already flipped; from the picker
        // the switch was just checked.
        final boolean enabled = oneDateRemindSwitch.isChecked();
        // Without system notification permission, the switch goes back off and a dialog offers to
        // open this app's settings page; nothing is sent to the server.
        if(enabled && !NotificationHelper.isNotificationEnable(this)){
            oneDateRemindSwitch.setChecked(false);
            //1.先判断App推送通知开关是否打开
            //没有打开
            final BasicOptionDialog pushSystemSwitchDialog = new BasicOptionDialog(this).builder();
            pushSystemSwitchDialog.leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok)).content(getString(R.string.push_system_switch_hint));
            pushSystemSwitchDialog.initEvent(new BasicOptionDialog.OptionClickListener() {
                @Override
                public void clickRightButton() {
                    // Opens the system details page for this package, where notifications can be
                    // allowed.
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);

                }

                @Override
                public void clickLeftButton() {

                }
            });
            pushSystemSwitchDialog.show();
            return;
        }else if(enabled && oneDateRemindTime < (System.currentTimeMillis()/1000)){
            oneDateRemindSwitch.setChecked(false);
            showOneDatePicker();
            return;
        }

        // disable is the inverse of the switch (0 means on), recurrence 0 marks a one-off push,
        // and the event name differs per paper type.
        RemindPushReq req = RemindPushReq.defaultRemindPushReq();
        req.setDisable(oneDateRemindSwitch.isChecked() ? 0 : 1);
        req.setEvent(paperType == 2 ? "appHcgRemind" : paperType == 3 ? "appFshRemind" : "appPaperList");
        req.setRecurrence(0);
        req.setAppSchedulePushTime(oneDateRemindTime);

        // The request runs on an io thread and the result is handled on the main thread, because
        // the callbacks change views.
        PushSettingRepository.operateObservable(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>() {
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.i("出现异常:" + e.getMessage());
                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                // Any failure puts the switch back to its stored state.
                oneDateRemindSwitch.setChecked((paperType == 2 ? AppSessionState.getInstance().getTeststrip_remind_one_date_switch_hcg() : paperType == 3 ? AppSessionState.getInstance().getTeststrip_remind_one_date_switch_fsh() : AppSessionState.getInstance().getTeststrip_remind_one_date_switch()) == 1);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is kept in compositeDisposable. The progress dialog shown here is
                // dismissed in both onNext and onError.
                compositeDisposable.add(d);
                showProgressDialog();
            }

            @Override
            public void onNext(PushSettingRepository.OperationResult result) {
                Logger.i("*****************************result.getCode():" + result.getCode());
                dismissProgressDialog();
                // Local state and alarms change only on code 200. Any other code puts the switch
                // back to its stored state, and only -1 shows a toast.
                if(result.getCode() == 200){
                    oneDateRemindSwitch.setChecked(enabled);

                    // Preference keys are prefixed with the user name, so each account keeps its
                    // own reminder. The session setters above are the values loadRemindState reads
                    // back.
                    String username = AppSessionState.getInstance().getUserName();
                    if(paperType == 2){
                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch_hcg(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListSchedulePushTimeHcg(oneDateRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_one_date_switch_hcg", enabled ? 1 : 0).put(username + "_teststrip_remind_one_date_hcg", oneDateRemindTime).apply();
                    }else if(paperType == 3){
                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch_fsh(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListSchedulePushTimeFsh(oneDateRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_one_date_switch_fsh", enabled ? 1 : 0).put(username + "_teststrip_remind_one_date_fsh", oneDateRemindTime).apply();
                    }else{
                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListSchedulePushTime(oneDateRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_one_date_switch", enabled ? 1 : 0).put(username + "_teststrip_remind_one_date", oneDateRemindTime).apply();
                    }

                    // The alarm is cancelled by the same title it is scheduled with (see
                    // alarmTitle, one per paper type), then re-armed only when enabled. Turning the
                    // switch off therefore leaves no local alarm under this title.
                    NotificationHelper.dismissAlarm(SetRemindActivity.this,alarmTitle(oneDateRemindTitle));
                    if(enabled){
                        NotificationHelper.openTimer(SetRemindActivity.this, oneDateRemindTime, false,alarmTitle(oneDateRemindTitle));
                    }
                    // Posted only after a successful save, so subscribers of
                    // LHRefreshRemindViewMsg can redraw their reminder state.
                    EventBus.getDefault().post(new LHRefreshRemindViewMsg());
                }else{
                    if(result.getCode() == -1){
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                    }
                    oneDateRemindSwitch.setChecked((paperType == 2 ? AppSessionState.getInstance().getTeststrip_remind_one_date_switch_hcg() : paperType == 3 ? AppSessionState.getInstance().getTeststrip_remind_one_date_switch_fsh() : AppSessionState.getInstance().getTeststrip_remind_one_date_switch()) == 1);
                }
            }

            @Override public void onComplete() {}
        });

    }

    //保存每日提醒
    private void saveDayRemind() {
        // Follows the same flow as saveOneDateRemind, with two differences: there is no past-time
        // check, since a time of day is never in the past, and recurrence is 1.
        final boolean enabled = dayRemindSwitch.isChecked();
        if(enabled && !NotificationHelper.isNotificationEnable(this)){
            dayRemindSwitch.setChecked(false);
            //1.先判断App推送通知开关是否打开
            //没有打开
            final BasicOptionDialog pushSystemSwitchDialog = new BasicOptionDialog(this).builder();
            pushSystemSwitchDialog.leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok)).content(getString(R.string.push_system_switch_hint));
            pushSystemSwitchDialog.initEvent(new BasicOptionDialog.OptionClickListener() {
                @Override
                public void clickRightButton() {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                }

                @Override
                public void clickLeftButton() {

                }
            });
            pushSystemSwitchDialog.show();
            return;
        }

        RemindPushReq req = RemindPushReq.defaultRemindPushReq();
        // The request carries dayRemindTime as seconds since midnight, not as an absolute
        // timestamp like the one-off request.
        req.setDisable(dayRemindSwitch.isChecked() ? 0 : 1);
        req.setEvent(paperType == 2 ? "appHcgRemind" : paperType == 3 ? "appFshRemind" : "appPaperList");
        req.setRecurrence(1);
        req.setAppSchedulePushTime(dayRemindTime);

        PushSettingRepository.operateObservable(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>() {
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.i("出现异常:" + e.getMessage());
                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                // On failure, the switch falls back to the stored daily state for this paper type.
                dayRemindSwitch.setChecked((paperType == 2 ? AppSessionState.getInstance().getTeststrip_remind_day_date_switch_hcg() : paperType == 3 ? AppSessionState.getInstance().getTeststrip_remind_day_date_switch_fsh() : AppSessionState.getInstance().getTeststrip_remind_day_date_switch()) == 1);
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
                showProgressDialog();
            }

            @Override
            public void onNext(PushSettingRepository.OperationResult result) {
                Logger.i("*****************************result.getCode():" + result.getCode());
                dismissProgressDialog();
                // Only code 200 changes state. Any other code reverts the switch to its stored
                // value, and only -1 shows a toast.
                if(result.getCode() == 200){
                    dayRemindSwitch.setChecked(enabled);

                    String username = AppSessionState.getInstance().getUserName();
                    if(paperType == 2){
                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_hcg(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTimeHcg(dayRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_day_date_switch_hcg", enabled ? 1 : 0).put(username + "_teststrip_remind_day_date_hcg", dayRemindTime).apply();
                    }else if(paperType == 3){
                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_fsh(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTimeFsh(dayRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_day_date_switch_fsh", enabled ? 1 : 0).put(username + "_teststrip_remind_day_date_fsh", dayRemindTime).apply();
                    }else{
                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch(enabled ? 1 : 0);
                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTime(dayRemindTime);
                        AppSessionState.getInstance().editUserPreferences().put(username + "_teststrip_remind_day_date_switch", enabled ? 1 : 0).put(username + "_teststrip_remind_day_date", dayRemindTime).apply();
                    }

                    // The old alarm is cancelled by the same title it was scheduled with, so
                    // turning the switch off leaves no daily alarm under this title.
                    NotificationHelper.dismissAlarm(SetRemindActivity.this,alarmTitle(dayRemindTitle));
                    if(enabled){
                        // The first alarm fires at today's midnight plus the time of day. E.g.
                        // with dayRemindTime 27000 (7:30) and today's midnight at T, the alarm is
                        // T+27000, or T+27000+86400 if 7:30 has already passed today.
                        String day = DateUtils2.getSimpleDate();
                        long current_daytimestamp = DateUtils2.getDateToSencond(day);
                        long firstCycleJantime = (dayRemindTime + current_daytimestamp);//第一个铃声时间
                        if(firstCycleJantime < (System.currentTimeMillis()/1000)){
                            //今天的提醒时间已过
                            firstCycleJantime = firstCycleJantime + (3600 * 24);//向后移动一天
                        }
                        // Passes true here and false for the one-off reminder, and uses the same
                        // title that was dismissed above.
                        NotificationHelper.openTimer(SetRemindActivity.this, firstCycleJantime, true,alarmTitle(dayRemindTitle));
                    }
                    EventBus.getDefault().post(new LHRefreshRemindViewMsg());
                }else{
                    if(result.getCode() == -1){
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                    }
                    dayRemindSwitch.setChecked((paperType == 2 ? AppSessionState.getInstance().getTeststrip_remind_day_date_switch_hcg() : paperType == 3 ? AppSessionState.getInstance().getTeststrip_remind_day_date_switch_fsh() : AppSessionState.getInstance().getTeststrip_remind_day_date_switch()) == 1);
                }
            }

            @Override public void onComplete() {}
        });

    }

    /**
     * A local alarm is known by its title, and the layout gives every paper type the same titles,
     * so the hcg and fsh alarms carry their strip's name to keep the three types' alarms apart.
     */
    private String alarmTitle(TextView title){
        // For type 1 the prefix is empty, so the title is just the view's text. For hcg, the hcg
        // box title string is put in front of the view's text.
        return (paperType == 2 ? getString(R.string.box_hcg_title) : paperType == 3 ? getString(R.string.box_fsh_title) : "") + title.getText().toString();
    }

    /**
     * Must run after initView, since it writes to the bound views. With system notifications off,
     * both switches show off whatever their stored state is, but the stored times are still loaded
     * and shown.
     */
    private void loadRemindState(){
        if(!NotificationHelper.isNotificationEnable(this)){
            dayRemindSwitch.setChecked(false);
            oneDateRemindSwitch.setChecked(false);
        }else {
            if (paperType == 2){
                dayRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_day_date_switch_hcg() == 1 ? true : false);
                oneDateRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_one_date_switch_hcg() == 1 ? true : false);
            }else if(paperType == 3){
                dayRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_day_date_switch_fsh() == 1 ? true : false);
                oneDateRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_one_date_switch_fsh() == 1 ? true : false);
            }else{
                dayRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_day_date_switch() == 1 ? true : false);
                oneDateRemindSwitch.setChecked(AppSessionState.getInstance().getTeststrip_remind_one_date_switch() == 1 ? true : false);
            }
        }

        // Type 1 values are read first and replaced for types 2 and 3. offset is the default time
        // of day used when nothing is stored: 36000 s (10:00) for type 1, and 25200 s (7:00) for
        // hcg and fsh.
        oneDateRemindTime = AppSessionState.getInstance().getPaperListSchedulePushTime();
        dayRemindTime = AppSessionState.getInstance().getPaperListScheduleRecurrencePushTime();
        long offset = 10*60*60;
        if(paperType == 2){
            oneDateRemindTime = AppSessionState.getInstance().getPaperListSchedulePushTimeHcg();
            dayRemindTime = AppSessionState.getInstance().getPaperListScheduleRecurrencePushTimeHcg();
                offset = 7*60*60;
        }else if(paperType == 3){
            oneDateRemindTime = AppSessionState.getInstance().getPaperListSchedulePushTimeFsh();
            dayRemindTime = AppSessionState.getInstance().getPaperListScheduleRecurrencePushTimeFsh();
                offset = 7*60*60;
        }
        // A stored 0 means no time was ever saved. E.g. for hcg the one-off default becomes
        // today's midnight plus 25200 s, which is 7:00 today.
        if(oneDateRemindTime == 0){
            String day = DateUtils2.getCurrentDay();
            long current_daytimestamp = DateUtils2.getDateToSencond(day);
            oneDateRemindTime = current_daytimestamp + offset;
        }
        // With no stored daily time, the offset itself is used as seconds since midnight.
        if(dayRemindTime == 0){
            dayRemindTime = offset;
        }

        // A one-off time that has passed shows as off. The stored switch value is not changed
        // here.
        if(oneDateRemindTime < (System.currentTimeMillis()/1000)){
            oneDateRemindSwitch.setChecked(false);
        }

        // Adding today's midnight turns seconds of day into a timestamp for formatting. The daily
        // text keeps characters 10 to 15 of the formatted string, and the one-off text keeps the
        // first 16.
        dayRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())).substring(10,16));
        oneDateRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(oneDateRemindTime).substring(0,16));
    }

    /**
     * Opens a picker for year through minute, with no seconds per the setType flags. It starts at
     * the current one-off time, which loadRemindState has already made non-zero.
     */
    private void showOneDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(oneDateRemindTime * 1000));
        TimePickerBuilder builder = new TimePickerBuilder(SetRemindActivity.this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                // A past choice is refused with a toast and dropped, and the field and switch stay
                // unchanged.
                if (date.getTime() < System.currentTimeMillis()) {
                    ToastUtils2.show(SetRemindActivity.this,getString(R.string.hormone_not_edit_past_time));
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // For type 1, only times from 10:00 to 22:00 inclusive are accepted; e.g. 22:00
                // passes, while 22:01 and 9:59 are refused. hcg and fsh have no window.
                if( paperType != 2 && paperType != 3 && (hour < 10 || hour > 22 || (hour == 22 && minute > 0)) ){
                    ToastUtils2.show(SetRemindActivity.this,getString(R.string.teststrip_remind_time_warn_str));
                    return;
                }

                // Storing the time and checking the switch before saving makes saveOneDateRemind
                // see enabled as true with a future time, so it goes straight to the server.
                oneDateRemindTime = date.getTime()/1000;
                oneDateRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(oneDateRemindTime).substring(0,16));
                oneDateRemindSwitch.setChecked(true);
                saveOneDateRemind();
            }
        });
        TimePickerView pvTime = builder.setDate(calendar).setTitleText(getString(R.string.test_remind_title)).setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setType(new boolean[] {true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build();
        pvTime.show();

    }

    /**
     * Starts the hour-and-minute picker at today's date plus dayRemindTime. Only the time part of
     * the choice is used.
     */
    private void showDayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date((dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())) * 1000));
        TimePickerBuilder builder = new TimePickerBuilder(SetRemindActivity.this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Applies the same 10:00 to 22:00 window for type 1 as the one-off picker.
                if( paperType != 2 && paperType != 3 && (hour < 10 || hour > 22 || (hour == 22 && minute > 0)) ){
                    ToastUtils2.show(SetRemindActivity.this,getString(R.string.teststrip_remind_time_warn_str));
                    return;
                }

                // Seconds and the date are dropped; e.g. 21:15 gives 21*3600+15*60 = 76500.
                dayRemindTime = hour * 60 * 60 + minute * 60;
                dayRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())).substring(10,16));
                // Checking the switch before saving makes saveDayRemind send an enabled request
                // with the new time.
                dayRemindSwitch.setChecked(true);
                saveDayRemind();
            }
        });
        TimePickerView pvTime = builder.setDate(calendar).setTitleText(getString(R.string.test_remind_title)).setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setType(new boolean[] {false, false, false, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build();
        pvTime.show();

    }

    /**
     * Switch clicks save the switch's new state directly. Tapping a time text opens its picker,
     * which saves only after a valid choice.
     */
    private void initView(){
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override public void leftClick() {
                finish();
            }

            @Override public void midLeftClick() {

            }

            @Override public void midRightClick() {

            }

            @Override public void rightClick() {

            }
        });

        oneDateRemindTitle = findViewById(R.id.teststrip_remind_one_date_title);
        dayRemindTitle = findViewById(R.id.teststrip_remind_day_date_title);
        remindTipsText = findViewById(R.id.test_strip_remind_tips);
        dayRemindSwitch = findViewById(R.id.teststrip_remind_day_date_switch);
        oneDateRemindSwitch = findViewById(R.id.teststrip_remind_one_date_switch);
        dayRemindTimeText = findViewById(R.id.teststrip_remind_day_date_tv);
        oneDateRemindTimeText = findViewById(R.id.teststrip_remind_one_date_tv);

        dayRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveDayRemind();
            }
        });

        oneDateRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveOneDateRemind();
            }
        });

        dayRemindTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDayPicker();
            }
        });

        oneDateRemindTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showOneDatePicker();
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 1, the plain test-strip type.
        this.paperType = getIntent().getIntExtra("paperType", 1);


        // The layout must be set and initView must run before the titles change and
        // loadRemindState writes to the views.
        setContentView(R.layout.activity_teststrip_set_remind);
        initView();

        // Only hcg and fsh change the daily title and the tip text; type 1 keeps the layout's
        // text.
        if (paperType == 2){
            dayRemindTitle.setText(getString(R.string.set_reminder_every_day_str));
            remindTipsText.setText(R.string.set_reminder_hint_hcg);
        }else if(paperType == 3){
            dayRemindTitle.setText(getString(R.string.set_reminder_every_day_str));
            remindTipsText.setText(R.string.set_reminder_hint_fsh);
        }

        // Runs last, so the switches and time texts show the stored state for the chosen paper
        // type.
        loadRemindState();
    }
}

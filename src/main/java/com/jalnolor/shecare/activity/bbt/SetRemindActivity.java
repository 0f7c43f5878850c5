package com.jalnolor.shecare.activity.bbt;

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

/**
 * 测温提醒配置
 */
@Route(path = "/app/bbt/set_remind")
public class SetRemindActivity extends BaseActivity {

    private TopBar topBar;
    private TextView dayRemindTitle;
    private ToggleButton dayRemindSwitch;
    private TextView dayRemindTimeText;//每日提醒
    private long dayRemindTime;//从零点起的秒数

    //保存每日提醒
    private void saveDayRemind() {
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

        // The daily temperature reminder: recurrence 1 with seconds since midnight, the entry
        // PushSettingRepository.syncTimerPushObsrvable reads back as appMeasureTemperature.
        RemindPushReq req = RemindPushReq.defaultRemindPushReq();
        req.setDisable(dayRemindSwitch.isChecked() ? 0 : 1);
        req.setEvent("appMeasureTemperature");
        req.setRecurrence(1);
        req.setAppSchedulePushTime(dayRemindTime);

        PushSettingRepository.operateObservable(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>() {
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.i("出现异常:" + e.getMessage());
                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                dayRemindSwitch.setChecked(AppSessionState.getInstance().getTemp_remind_day_date_switch() == 1);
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
                if(result.getCode() == 200){
                    dayRemindSwitch.setChecked(enabled);

                    String username = AppSessionState.getInstance().getUserName();
                    AppSessionState.getInstance().setTemp_remind_day_date_switch(enabled ? 1 : 0);
                    AppSessionState.getInstance().setMeasureTemperaturePushTime(dayRemindTime);
                    AppSessionState.getInstance().editUserPreferences().put(username + AppSessionState.KEY_TEMP_DAY_DATE_SWITCH, enabled ? 1 : 0).put(username + AppSessionState.KEY_TEMP_DAY_DATE, dayRemindTime).apply();

                    NotificationHelper.dismissAlarm(SetRemindActivity.this, dayRemindTitle.getText().toString());
                    if(enabled){
                        // The first ring is today's midnight plus the stored offset, or the same
                        // time tomorrow when today's has passed.
                        String day = DateUtils2.getSimpleDate();
                        long current_daytimestamp = DateUtils2.getDateToSencond(day);
                        long firstCycleJantime = (dayRemindTime + current_daytimestamp);//第一个铃声时间
                        if(firstCycleJantime < (System.currentTimeMillis()/1000)){
                            //今天的提醒时间已过
                            firstCycleJantime = firstCycleJantime + (3600 * 24);//向后移动一天
                        }
                        NotificationHelper.openTimer(SetRemindActivity.this, firstCycleJantime, true, dayRemindTitle.getText().toString());
                    }
                }else{
                    if(result.getCode() == -1){
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                    }
                    dayRemindSwitch.setChecked(AppSessionState.getInstance().getTemp_remind_day_date_switch() == 1);
                }
            }

            @Override public void onComplete() {}
        });

    }

    /**
     * Puts the stored switch state and time onto the screen. When system notifications are off the
     * switch shows off, but the stored state is left unchanged.
     */
    private void loadRemindState(){
        if(!NotificationHelper.isNotificationEnable(this)){
            dayRemindSwitch.setChecked(false);
        }else {
            dayRemindSwitch.setChecked(AppSessionState.getInstance().getTemp_remind_day_date_switch() == 1);
        }

        dayRemindTime = AppSessionState.getInstance().getMeasureTemperaturePushTime();
        // A stored 0 means never set: 07:00.
        if(dayRemindTime == 0){
            dayRemindTime = 7*60*60;
        }

        dayRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())).substring(10,16));
    }

    private void showDayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date((dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())) * 1000));
        TimePickerBuilder builder = new TimePickerBuilder(SetRemindActivity.this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                dayRemindTime = hour * 60 * 60 + minute * 60;
                dayRemindTimeText.setText(DateUtils2.getDateTimeStr2bit(dayRemindTime + DateUtils2.getDateToSencond(DateUtils2.getCurrentDay())).substring(10,16));
                // saveDayRemind reads the enable state from the switch.
                dayRemindSwitch.setChecked(true);
                saveDayRemind();
            }
        });
        TimePickerView pvTime = builder.setDate(calendar).setTitleText(getString(R.string.test_remind_title)).setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setType(new boolean[] {false, false, false, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build();
        pvTime.show();

    }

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

        dayRemindTitle = findViewById(R.id.remind_day_title);
        dayRemindSwitch = findViewById(R.id.remind_day_switch);
        dayRemindTimeText = findViewById(R.id.remind_day_time_tv);

        // The onClick listener fires only for user clicks, after the checked state has toggled.
        dayRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveDayRemind();
            }
        });

        findViewById(R.id.temp_remind_view).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDayPicker();
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_set_remind);
        initView();
        loadRemindState();
    }
}

/*
 * Lets the user switch one dated reminder on or off and choose its date and time. remindTime holds
 * the time in epoch seconds; refreshView seeds it and the switch from AppSessionState. Both the
 * switch and the date picker then lead into scheduleRemind. scheduleRemind checks that system
 * notifications are enabled and that the time is in the future when turning on. It then sends a
 * RemindPushReq through PushSettingRepository on an IO thread and handles the reply on the main
 * thread. Only a 200 reply commits the new state to AppSessionState, the per-user preferences and
 * an EventBus message; errors and other codes put the switch back to the stored flag.
 */
package com.jalnolor.shecare.activity.bultra;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import org.greenrobot.eventbus.EventBus;
import date.DateUtils2;

/*
 检测提醒*/
@Route(path = "/app/b_ultra/set_remind")
public class SetRemindActivity extends BaseActivity {

    private TopBar                        topBar;
    private ToggleButton                  remindSwitch;
    private TextView                      remindDateText;
    /**
     * Compared against System.currentTimeMillis() / 1000, multiplied by 1000 for the picker's
     * Date, and sent as appSchedulePushTime.
     */
    private long                          remindTime; //提醒时间，单位秒
    /**
     * Holds the push-setting subscription so onDestroy can dispose of a request that is still
     * running.
     */
    private final CompositeDisposable     remindDisposables = new CompositeDisposable();

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
        remindSwitch = findViewById(R.id.bultra_remind_one_date_switch);
        remindDateText = findViewById(R.id.bultra_remind_one_date_tv);
        // The switch reacts to clicks, not to check changes, so the code's own setChecked calls
        // never trigger scheduleRemind. By the time this runs the toggle already shows its new
        // state, which scheduleRemind reads as the requested state.
        remindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleRemind();
            }
        });
        remindDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    /**
     * Sends the switch's current state and remindTime to the server. Turning on is refused in two
     * cases, and each first unchecks the switch. If system notifications are off, a dialog offers
     * the app's settings page. If the time has already passed, the picker opens, and a future pick
     * there calls this method again with the switch on.
     */
    private void scheduleRemind() {
        final boolean pushSwitch = remindSwitch.isChecked();
        if (pushSwitch && !NotificationHelper.isNotificationEnable(this)) {
            remindSwitch.setChecked(false);
            new BasicOptionDialog(this).builder().leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok)).content
                    (getString(R.string.push_system_switch_hint)).initEvent(new BasicOptionDialog.OptionClickListener() {
                @Override
                public void clickRightButton() {
                    // Opens the system app-details page for this package in a new task, where the
                    // user can enable notifications.
                    Intent appIntent = new Intent();
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(appIntent);
                }

                @Override
                public void clickLeftButton() {
                }
            }).show();
            return;
        }
        // An off request skips both checks, so turning the reminder off is never blocked here.
        if (pushSwitch && remindTime < System.currentTimeMillis() / 1000) {
            remindSwitch.setChecked(false);
            showDatePicker();
            return;
        }
        // disable is the inverse of the switch: checked sends 0 and unchecked sends 1. Fields not
        // set below keep the values from defaultRemindPushReq.
        RemindPushReq req = RemindPushReq.defaultRemindPushReq();
        req.setDisable(remindSwitch.isChecked() ? 0 : 1);
        req.setEvent("appMeasureBultra");
        req.setRecurrence(0);
        req.setAppSchedulePushTime(remindTime);
        // The request runs on the IO scheduler, and its callbacks run on the main thread because
        // they update views and dialogs.
        PushSettingRepository.operateObservable(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                                                   Observer<PushSettingRepository.OperationResult>() {
                                                                                                                                       @Override
                                                                                                                                       public void onError(Throwable e) {
                                                                                                                                           // A failed request dismisses the progress dialog,
                                                                                                                                           // shows a toast and restores the switch from the
                                                                                                                                           // stored session flag, so the screen shows the last
                                                                                                                                           // committed state again.
                                                                                                                                           SetRemindActivity.this.dismissProgressDialog();
                                                                                                                                           Logger.i
                                                                                                                                                   ("出现异常:" + e.getMessage());
                                                                                                                                           ToastUtils2.show(SetRemindActivity.this.getApplicationContext(), "出现异常，请稍后再试");
                                                                                                                                           remindSwitch.setChecked(AppSessionState.getInstance().getBultra_remind_one_date_switch() == 1);
                                                                                                                                       }

                                                                                                                                       @Override
                                                                                                                                       public void onSubscribe(Disposable d) {
                                                                                                                                           // Registering the subscription lets onDestroy
                                                                                                                                           // dispose of it. The progress dialog opened here is
                                                                                                                                           // dismissed in onNext or onError.
                                                                                                                                           remindDisposables.add(d);
                                                                                                                                           SetRemindActivity.this.showProgressDialog();
                                                                                                                                       }

                                                                                                                                       @Override
                                                                                                                                       public void onNext(PushSettingRepository.OperationResult result) {

                                                                                                                                           Logger
                                                                                                                                                   .i("*****************************result" + "" +
                                                                                                                                                                 ".getCode():" + result.getCode());

                                                                                                                                           SetRemindActivity.this.dismissProgressDialog();
                                                                                                                                           if (result.getCode() == 200) {
                                                                                                                                               // Uses pushSwitch as captured before the request was
                                                                                                                                               // sent, not the toggle's current state.
                                                                                                                                               remindSwitch.setChecked(pushSwitch);
                                                                                                                                               // A 200 reply writes the switch flag (1 or 0) and
                                                                                                                                               // remindTime to AppSessionState and to the user
                                                                                                                                               // preferences, under keys prefixed with the user
                                                                                                                                               // name. It then posts LHRefreshRemindViewMsg on the
                                                                                                                                               // default EventBus.
                                                                                                                                               AppSessionState
                                                                                                                                                       .getInstance().setBultra_remind_one_date_switch(pushSwitch
                                                                                                                                                       ?
                                                                                                                                                       1
                                                                                                                                                       :
                                                                                                                                                       0);
                                                                                                                                               AppSessionState
                                                                                                                                                       .getInstance().setbUltraSchedulePushTime(remindTime);
                                                                                                                                               String username =
                                                                                                                                                       AppSessionState
                                                                                                                                                               .getInstance()
                                                                                                                                                               .getUserName();
                                                                                                                                               AppSessionState
                                                                                                                                                       .getInstance().editUserPreferences()
                                                                                                                                                       .put(username +
                                                                                                                                                                    "_bultra_remind_one_date_switch",
                                                                                                                                                            pushSwitch
                                                                                                                                                                    ? 1 : 0)
                                                                                                                                                       .put(username +
                                                                                                                                                                    "_bultra_remind_one_date", remindTime).apply();
                                                                                                                                               EventBus.getDefault().post(new LHRefreshRemindViewMsg());
                                                                                                                                               return;
                                                                                                                                           }
                                                                                                                                           // -1 shows an error toast. Any other non-200 code
                                                                                                                                           // puts the switch back to its stored state without a message.
                                                                                                                                           if (result.getCode() == -1) {
                                                                                                                                               ToastUtils2.show(SetRemindActivity.this.getApplicationContext(),
                                                                                                                                                                "出现异常，请稍后再试");
                                                                                                                                           }
                                                                                                                                           remindSwitch.setChecked(AppSessionState.getInstance().getBultra_remind_one_date_switch() == 1);
                                                                                                                                       }

                                                                                                                                       @Override
                                                                                                                                       public void onComplete() {

                                                                                                                                       }
                                                                                                                                   });
    }

    /**
     * The switch is set off when system notifications are disabled and from the stored flag
     * otherwise; then remindTime is loaded. A stored 0, or a time already past, is replaced by the
     * DateUtils2 seconds for the current day plus 32 * 60 * 60 = 115200 seconds. A past time also
     * forces the switch off, so the switch never ends up on with a time earlier than now.
     */
    private void refreshView() {
        if (!NotificationHelper.isNotificationEnable(this)) {
            remindSwitch.setChecked(false);
        } else {
            remindSwitch.setChecked(AppSessionState.getInstance().getBultra_remind_one_date_switch() == 1);
        }

        remindTime = AppSessionState.getInstance().getbUltraSchedulePushTime();
        if (remindTime == 0) {
            remindTime = DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 32 * 60 * 60;
        }

        if (remindTime < System.currentTimeMillis() / 1000) {
            remindSwitch.setChecked(false);
            remindTime = DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 32 * 60 * 60;
        }
        // Shows only the first 16 characters of the formatted date-time, so that string must be at
        // least 16 characters long or substring throws.
        remindDateText.setText(DateUtils2.getDateTimeStr2bit(remindTime).substring(0, 16));
    }

    /**
     * Opens the picker at the current remindTime, multiplied by 1000 for Date. The type array
     * shows year, month, day, hour and minute and hides seconds. A time earlier than now is
     * rejected with a toast and changes nothing. A valid time updates remindTime and the label,
     * checks the switch and calls scheduleRemind, so choosing a time also turns the reminder on.
     */
    private void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(remindTime * 1000));
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (date.getTime() < System.currentTimeMillis()) {
                    ToastUtils2.show(SetRemindActivity.this, getString(R.string.hormone_not_edit_past_time));
                    return;
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // Date gives milliseconds, and dividing by 1000 truncates to whole seconds; for
                // example 12345 ms becomes 12.
                remindTime = date.getTime() / 1000;
                remindDateText.setText(DateUtils2.getDateTimeStr2bit(remindTime).substring(0, 16));
                remindSwitch.setChecked(true);
                scheduleRemind();
            }
        }).setDate(selectedDate).setTitleText(getString(R.string.test_remind_title)).setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bultra_set_remind);
        // initView must run first so refreshView has the switch and label to write to.
        initView();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Disposes of a pending push request so its callbacks do not run after the activity is
        // destroyed.
        remindDisposables.clear();
        super.onDestroy();
    }
}

/*
 * Shows four push-notification toggles (ovulation, period, temperature reminder, test strip) and
 * links to reminder and activity-message screens. On creation the toggles are filled from values
 * cached in AppSessionState. On every start the activity fetches the server's settings, writes
 * them into AppSessionState and per-user preferences, and redraws the toggles. A toggle click
 * first checks that system notifications are enabled before it will turn anything on. It then
 * sends the new app switch to the server and commits it locally only on a 200 reply; any other
 * outcome puts the button back.
 */
package com.jalnolor.shecare.activity.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.PushSettingResp;
import com.jalnolor.shecare.http.postreq.PushSettingReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.utils.NotificationHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 推送设置
 */

public class PushSettingsActivity extends BaseActivity {

    private TopBar topBar;

    private ToggleButton ovulationPushButton;// 排卵期推送按钮
    private ToggleButton periodPushButton;// 大姨妈推送按钮
    private ToggleButton tempPushButton;// 体温推送按钮
    private ToggleButton testStripPushButton;// 验孕推送按钮

    /**
     * Row containers that wrap each toggle; only the ovulation and period rows are ever hidden,
     * and only when the session status is 3.
     */
    private View ovulationSwitchView;
    private View periodSwitchView;
    private View tempSwitchView;
    private View testStripSwitchView;

    // 初始化view
    private void initView() {
        // Requires setContentView to have run first, which onCreate guarantees; every findViewById
        // below would otherwise return null.
        topBar = findViewById(R.id.topBar);
        // Only the left (back) button does anything: it closes this screen. The other three
        // callbacks are empty because the interface requires them.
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
        ovulationPushButton = findViewById(R.id.ovulation_push_button);
        periodPushButton = findViewById(R.id.period_push_button);
        tempPushButton = findViewById(R.id.temp_push_button);
        testStripPushButton = findViewById(R.id.test_strip_push_button);

        ovulationSwitchView = findViewById(R.id.push_ovulation_switch_view);
        periodSwitchView = findViewById(R.id.push_period_switch_view);
        tempSwitchView = findViewById(R.id.push_temp_switch_view);
        testStripSwitchView = findViewById(R.id.push_test_strip_switch_view);

        // A ToggleButton flips its checked state before the click listener runs, so each toggle
        // method reads isChecked() as the state the user is asking for.
        ovulationPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOvulationPush();
            }
        });

        periodPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePeriodPush();
            }
        });

        tempPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTempPush();
            }
        });

        testStripPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePaperPush();
            }
        });

        // 状态为3时隐藏排卵期、大姨妈推送设置
        if (AppSessionState.getInstance().getStatus() == 3) {
            // Checked once at creation only. Hiding the rows does not stop refreshSwitchStates
            // from setting these two buttons, or their values from being saved.
            ovulationSwitchView.setVisibility(View.GONE);
            periodSwitchView.setVisibility(View.GONE);
        }

        // 设置体温提醒
        findViewById(R.id.set_temp_push_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the temperature reminder screen through the app router; coming back
                // triggers onStart and therefore a fresh load of settings.
                RouteNavigator.go("/app/bbt/set_remind");
            }
        });

        // 设置验孕提醒
        findViewById(R.id.set_test_strip_push_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as above for the test strip reminder screen.
                RouteNavigator.go("/app/test/strip/set_remind");
            }
        });

        // 设置活动推送
        findViewById(R.id.set_activity_push_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marketing pop and push switches parsed in loadPushSettings have no toggle
                // here; they are handled on this separate screen.
                startActivity(new Intent(PushSettingsActivity.this, ActivityMessageSetActivity.class));
            }
        });
    }

    // 排卵期推送开关设置
    private void toggleOvulationPush() {
        // The requested state after the click flip, captured as final so the async callbacks below
        // can both commit it and revert to its opposite.
        final boolean switchOpen = ovulationPushButton.isChecked();
        // Only switching on is blocked while system notifications are off; switching off still
        // goes to the server.
        if (switchOpen && !NotificationHelper.isNotificationEnable(this)) {
            // Undo the flip the click already made, so the button shows off while the dialog is
            // up.
            ovulationPushButton.setChecked(false);
            BasicOptionDialog dialog = new BasicOptionDialog(this).builder()
                    .leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok))
                    .content(getString(R.string.push_system_switch_hint))
                    .initEvent(new BasicOptionDialog.OptionClickListener() {
                        @Override
                        public void clickLeftButton() {
                        }

                        // The OK button opens the system's app details page for this package.
                        // Cancel just closes the dialog, leaving the button off.
                        @Override
                        public void clickRightButton() {
                            Intent intent = new Intent();
                            // NEW_TASK makes the settings page start as a task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            dialog.show();
            // No request is sent. If the user enables notifications and returns, onStart reloads
            // and refreshSwitchStates redraws the toggles.
            return;
        }

        PushSettingReq req = new PushSettingReq();
        req.setPushSettingKey("ovulation");
        // The server's app switch is an int: 1 for on, 0 for off.
        req.setPushSettingAppSwitch(switchOpen ? 1 : 0);
        // The WeChat switch for the same key is copied from the cached list, so the request
        // carries the stored WeChat value. If the list is null, empty or has no "ovulation" entry,
        // it is never set. The loop does not break, so with duplicate keys the last match wins.
        ArrayList<LoginInfoResp.UserPushSetting> pushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (pushSettings != null && pushSettings.size() > 0) {
            for (LoginInfoResp.UserPushSetting pushSetting : pushSettings) {
                if (TextUtils.equals(pushSetting.getPushSettingKey(), "ovulation")) {
                    req.setPushSettingWechatSwitch(pushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        // Network work runs on the io scheduler and results come back on the main thread, so the
        // callbacks can touch views and dialogs. The subscription is not added to
        // compositeDisposable.
        PushSettingRepository.operateObservable(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PushSettingRepository.OperationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opens on subscription, before the request is issued;
                        // each terminal path below dismisses it.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PushSettingRepository.OperationResult result) {
                        Logger.i("*****************************result.getCode():" + result.getCode());
                        dismissProgressDialog();
                        // Only code 200 commits. Example: turning on gives 200, so the button
                        // stays checked, the session switch becomes 1, and preference
                        // "<username>_OvulationPushSwitch" is set to 1.
                        if (result.getCode() == 200) {
                            ovulationPushButton.setChecked(switchOpen);
                            AppSessionState.getInstance().setOvulation_push_switch(switchOpen ? 1 : 0);
                            String username = AppSessionState.getInstance().getUserName();
                            AppSessionState.getInstance().saveUserPreference(username + "_OvulationPushSwitch", switchOpen ? 1 : 0);
                        } else {
                            // Code -1 shows a toast; any other non-200 code reverts silently.
                            if (result.getCode() == -1) {
                                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                            }
                            // Restores the pre-click state, since the button already shows the
                            // requested one.
                            ovulationPushButton.setChecked(!switchOpen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error is handled like a failed reply: dismiss, toast, revert.
                        // Session and preferences are left untouched.
                        dismissProgressDialog();
                        Logger.i("出现异常:" + e.getMessage());
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                        ovulationPushButton.setChecked(!switchOpen);
                    }

                    // Nothing to do here; the result is fully handled in onNext.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    // 验孕推送开关设置
    private void togglePaperPush() {
        // Same flow as toggleOvulationPush, for the test strip toggle.
        final boolean switchOpen = testStripPushButton.isChecked();
        // Turning on is refused while system notifications are disabled; off requests always
        // proceed.
        if (switchOpen && !NotificationHelper.isNotificationEnable(this)) {
            testStripPushButton.setChecked(false);
            BasicOptionDialog dialog = new BasicOptionDialog(this).builder()
                    .leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok))
                    .content(getString(R.string.push_system_switch_hint))
                    .initEvent(new BasicOptionDialog.OptionClickListener() {
                        @Override
                        public void clickLeftButton() {
                        }

                        @Override
                        public void clickRightButton() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Opens the system app details page so the user can enable
                            // notifications.
                            startActivity(intent);
                        }
                    });
            dialog.show();
            return;
        }

        PushSettingReq req = new PushSettingReq();
        // This toggle's server key is "paper_analysis_h5", the same key loadPushSettings maps to
        // paper_push.
        req.setPushSettingKey("paper_analysis_h5");
        req.setPushSettingAppSwitch(switchOpen ? 1 : 0);
        // The stored WeChat switch for "paper_analysis_h5" is carried over; if there is no match
        // it stays unset.
        ArrayList<LoginInfoResp.UserPushSetting> pushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (pushSettings != null && pushSettings.size() > 0) {
            for (LoginInfoResp.UserPushSetting pushSetting : pushSettings) {
                if (TextUtils.equals(pushSetting.getPushSettingKey(), "paper_analysis_h5")) {
                    req.setPushSettingWechatSwitch(pushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        PushSettingRepository.operateObservable(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PushSettingRepository.OperationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PushSettingRepository.OperationResult result) {
                        Logger.i("*****************************result.getCode():" + result.getCode());
                        dismissProgressDialog();
                        // On 200 the session's paper switch and the "<username>_PaperPushSwitch"
                        // preference are set to 1 or 0.
                        if (result.getCode() == 200) {
                            testStripPushButton.setChecked(switchOpen);
                            AppSessionState.getInstance().setPaper_push_switch(switchOpen ? 1 : 0);
                            String username = AppSessionState.getInstance().getUserName();
                            AppSessionState.getInstance().saveUserPreference(username + "_PaperPushSwitch", switchOpen ? 1 : 0);
                        } else {
                            // Only code -1 gets a toast; every non-200 code reverts the button.
                            if (result.getCode() == -1) {
                                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                            }
                            testStripPushButton.setChecked(!switchOpen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + e.getMessage());
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                        // Reverts after a stream error so the button matches the last committed
                        // state.
                        testStripPushButton.setChecked(!switchOpen);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    // 大姨妈推送开关设置
    private void togglePeriodPush() {
        // Same flow as toggleOvulationPush, for the period toggle and server key "period".
        final boolean switchOpen = periodPushButton.isChecked();
        // The system notification check runs before any request, and only when switching on.
        if (switchOpen && !NotificationHelper.isNotificationEnable(this)) {
            periodPushButton.setChecked(false);
            BasicOptionDialog dialog = new BasicOptionDialog(this).builder()
                    .leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok))
                    .content(getString(R.string.push_system_switch_hint))
                    .initEvent(new BasicOptionDialog.OptionClickListener() {
                        @Override
                        public void clickLeftButton() {
                        }

                        @Override
                        public void clickRightButton() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Launches the app details settings page for this package.
                            startActivity(intent);
                        }
                    });
            dialog.show();
            return;
        }

        PushSettingReq req = new PushSettingReq();
        req.setPushSettingKey("period");
        req.setPushSettingAppSwitch(switchOpen ? 1 : 0);
        ArrayList<LoginInfoResp.UserPushSetting> pushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (pushSettings != null && pushSettings.size() > 0) {
            for (LoginInfoResp.UserPushSetting pushSetting : pushSettings) {
                // Copies the cached WeChat switch of the "period" entry into the request; if
                // several entries match, the last one wins.
                if (TextUtils.equals(pushSetting.getPushSettingKey(), "period")) {
                    req.setPushSettingWechatSwitch(pushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        PushSettingRepository.operateObservable(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PushSettingRepository.OperationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PushSettingRepository.OperationResult result) {
                        Logger.i("*****************************result.getCode():" + result.getCode());
                        dismissProgressDialog();
                        // On 200 the session's period switch and the "<username>_PeriodPushSwitch"
                        // preference are updated.
                        if (result.getCode() == 200) {
                            periodPushButton.setChecked(switchOpen);
                            AppSessionState.getInstance().setPeriod_push_switch(switchOpen ? 1 : 0);
                            String username = AppSessionState.getInstance().getUserName();
                            AppSessionState.getInstance().saveUserPreference(username + "_PeriodPushSwitch", switchOpen ? 1 : 0);
                        } else {
                            if (result.getCode() == -1) {
                                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                            }
                            // A non-200 reply restores the opposite of the requested state.
                            periodPushButton.setChecked(!switchOpen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + e.getMessage());
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                        // After a stream error the button reverts and a toast is shown.
                        periodPushButton.setChecked(!switchOpen);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 体温测量提醒推送开关设置
    private void toggleTempPush() {
        // Same flow as toggleOvulationPush, for the temperature reminder toggle and server key
        // "remind_thermometry".
        final boolean switchOpen = tempPushButton.isChecked();
        // Turning on needs system notifications to be enabled; otherwise the button is reset and
        // the dialog is offered.
        if (switchOpen && !NotificationHelper.isNotificationEnable(this)) {
            tempPushButton.setChecked(false);
            BasicOptionDialog dialog = new BasicOptionDialog(this).builder()
                    .leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok))
                    .content(getString(R.string.push_system_switch_hint))
                    .initEvent(new BasicOptionDialog.OptionClickListener() {
                        @Override
                        public void clickLeftButton() {
                        }

                        @Override
                        public void clickRightButton() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Opens this app's system details page.
                            startActivity(intent);
                        }
                    });
            dialog.show();
            return;
        }

        PushSettingReq req = new PushSettingReq();
        req.setPushSettingKey("remind_thermometry");
        req.setPushSettingAppSwitch(switchOpen ? 1 : 0);
        ArrayList<LoginInfoResp.UserPushSetting> pushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (pushSettings != null && pushSettings.size() > 0) {
            for (LoginInfoResp.UserPushSetting pushSetting : pushSettings) {
                // Carries over the WeChat switch stored for "remind_thermometry".
                if (TextUtils.equals(pushSetting.getPushSettingKey(), "remind_thermometry")) {
                    req.setPushSettingWechatSwitch(pushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        PushSettingRepository.operateObservable(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PushSettingRepository.OperationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PushSettingRepository.OperationResult result) {
                        Logger.i("*****************************result.getCode():" + result.getCode());
                        dismissProgressDialog();
                        // On 200 the session's temperature switch and the
                        // "<username>_TempPushSwitch" preference are updated.
                        if (result.getCode() == 200) {
                            tempPushButton.setChecked(switchOpen);
                            AppSessionState.getInstance().setTemp_push_switch(switchOpen ? 1 : 0);
                            String username = AppSessionState.getInstance().getUserName();
                            AppSessionState.getInstance().saveUserPreference(username + "_TempPushSwitch", switchOpen ? 1 : 0);
                        } else {
                            if (result.getCode() == -1) {
                                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                            }
                            // Other codes revert; only -1 also shows a toast.
                            tempPushButton.setChecked(!switchOpen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + e.getMessage());
                        ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                        // Stream errors revert the button to the opposite of the requested state.
                        tempPushButton.setChecked(!switchOpen);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 刷新推送开关状态
    private void refreshSwitchStates() {
        // With system notifications off, all four buttons show off whatever is stored. The session
        // values are not changed, so enabling notifications later restores them on the next
        // refresh.
        if (!NotificationHelper.isNotificationEnable(this)) {
            ovulationPushButton.setChecked(false);
            periodPushButton.setChecked(false);
            tempPushButton.setChecked(false);
            testStripPushButton.setChecked(false);
            return;
        }

        boolean flag;
        // Only the value 1 shows as on; 0 or any other value shows as off.
        flag = AppSessionState.getInstance().getOvulation_push_switch() == 1; // 排卵期推送
        ovulationPushButton.setChecked(flag);
        flag = AppSessionState.getInstance().getPeriod_push_switch() == 1; // 大姨妈推送
        periodPushButton.setChecked(flag);
        flag = AppSessionState.getInstance().getTemp_push_switch() == 1; // 体温测量提醒推送
        tempPushButton.setChecked(flag);
        flag = AppSessionState.getInstance().getPaper_push_switch() == 1; // 验孕推送
        testStripPushButton.setChecked(flag);
    }

    // 加载推送设置
    private void loadPushSettings() {
        // Registered with the activity's compositeDisposable. Only observeOn is given here, so the
        // thread the fetch runs on depends on the repository's observable; results are handled on
        // the main thread.
        compositeDisposable.add(PushSettingRepository.getPushSettingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushSettingResp>() {
                    @Override
                    public void accept(PushSettingResp resp) throws Exception {
                        // A null response leaves the session, preferences and toggles as they
                        // were.
                        if (resp != null) {
                            // Example: a list holding only {ovulation, app switch 0} gives
                            // ovulation 0 and the other five 1. An empty or null list gives all
                            // six 1. With duplicate keys, any entry with 0 wins.
                            int ovulation_push = 1;
                            int period_push = 1;
                            int temp_push = 1;
                            int paper_push = 1;
                            int activity_pop = 1;
                            int activity_push = 1;
                            ArrayList<LoginInfoResp.UserPushSetting> pushSettings = resp.getData();
                            if (pushSettings != null && pushSettings.size() > 0) {
                                // 开关默认打开，只有值为0时才关闭
                                for (LoginInfoResp.UserPushSetting pushSetting : pushSettings) {
                                    if (TextUtils.equals(pushSetting.getPushSettingKey(), "ovulation")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            ovulation_push = 0;
                                        }
                                    } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "period")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            period_push = 0;
                                        }
                                    } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "remind_thermometry")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            temp_push = 0;
                                        }
                                    } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "paper_analysis_h5")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            paper_push = 0;
                                        }
                                    } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "marketing_message_pop")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            activity_pop = 0;
                                        }
                                    } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "marketing_message_push")) {
                                        if (pushSetting.getPushSettingAppSwitch() == 0) {
                                            activity_push = 0;
                                        }
                                    }
                                }
                            }
                            // 保存推送设置
                            AppSessionState.getInstance().setUserPushSettings(resp.getData());
                            // The raw list saved just before is what the toggle methods later read
                            // WeChat switches from. These derived values are what
                            // refreshSwitchStates reads.
                            AppSessionState.getInstance().setPeriod_push_switch(period_push);
                            AppSessionState.getInstance().setOvulation_push_switch(ovulation_push);
                            AppSessionState.getInstance().setTemp_push_switch(temp_push);
                            AppSessionState.getInstance().setPaper_push_switch(paper_push);
                            AppSessionState.getInstance().setActivity_pop_switch(activity_pop);
                            AppSessionState.getInstance().setActivity_push_switch(activity_push);

                            // The preference keys are the username plus a suffix. They match the
                            // keys the toggle methods write one at a time on a 200 reply.
                            String username = AppSessionState.getInstance().getUserName();
                            // All six values are written in one batch; apply() commits the
                            // in-memory values at once and writes them to disk asynchronously.
                            AppSessionState.getInstance().editUserPreferences()
                                    .put(username + "_OvulationPushSwitch", ovulation_push)
                                    .put(username + "_PeriodPushSwitch", period_push)
                                    .put(username + "_TempPushSwitch", temp_push)
                                    .put(username + "_PaperPushSwitch", paper_push)
                                    .put(username + "_ActivityPopSwitch", activity_pop)
                                    .put(username + "_ActivityPushSwitch", activity_push).apply();
                            // Runs after the session is updated, so the toggles show the server's
                            // values, unless system notifications are off.
                            refreshSwitchStates();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the toggles keep the cached values set in
                        // onCreate.
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_push_settings);
        initView();
        // Shows the cached session values at once, before the server reply from onStart arrives.
        refreshSwitchStates();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, including returns from system settings or the reminder screens,
        // so the toggles follow the server state.
        loadPushSettings();
    }
}

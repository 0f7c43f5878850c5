/*
 * Lets the user switch two kinds of marketing messages on or off: an in-app pop message and a push
 * message. On creation the toggles show the values cached in AppSessionState, and every time the
 * screen starts a server fetch refreshes that cache, the per-user preferences and the toggles.
 * Tapping a toggle sends a PushSettingReq with the new app switch and the cached WeChat switch for
 * the same key. On a 200 reply the new value is cached and persisted; any other outcome puts the
 * toggle back. All subscriptions go into the compositeDisposable the base activity provides.
 */
package com.jalnolor.shecare.activity.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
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
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.util.ArrayList;

public class ActivityMessageSetActivity extends BaseActivity {
    private TopBar topBar;
    private ToggleButton pushButton, popButton;
    private View pushSwitchView,popSwitchView;

    /**
     * Binds views and listeners; it must run after setContentView, because every findViewById here
     * depends on the inflated layout.
     */
    private void initView() {
        topBar = ((TopBar) findViewById(R.id.topBar));
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void leftClick() {
                // The left top-bar button is the only one that acts: it closes the screen.
                finish();
            }

            @Override
            public void midRightClick() {

            }
        });
        popButton = (ToggleButton) findViewById(R.id.activity_pop_button);
        pushButton = (ToggleButton) findViewById(R.id.activity_push_button);
        popSwitchView = (View) findViewById(R.id.activity_pop_switch_view);
        pushSwitchView = (View) findViewById(R.id.activity_push_switch_view);
        // A click listener is used rather than a checked-change listener. The ToggleButton has
        // already flipped when onClick runs, so the save reads the new state. Later setChecked
        // calls that put the state back do not fire onClick, so they cannot start another save.
        popButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePopSetting();
            }
        });
        pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePushSetting();
            }
        });
    }

    /**
     * Sends the new pop switch to the server and keeps the toggle, the session cache and the
     * stored preference in line with the reply.
     */
    private void savePopSetting() {
        // The toggle was already flipped by the tap, so turning it on gives 1 and turning it off
        // gives 0.
        final int pushValue = popButton.isChecked()?1:0;
        PushSettingReq pushSettingReq = new PushSettingReq();
        pushSettingReq.setPushSettingKey("marketing_message_pop");
        pushSettingReq.setPushSettingAppSwitch(pushValue);
        // Copies the WeChat switch cached for the same key so the request leaves it as it was. If
        // several entries match, the last one wins. If none match, the request's WeChat switch is
        // never set here.
        ArrayList<LoginInfoResp.UserPushSetting> userPushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (userPushSettings!=null && userPushSettings.size()>0){
            for (LoginInfoResp.UserPushSetting userPushSetting : userPushSettings) {
                if (TextUtils.equals(userPushSetting.getPushSettingKey(),"marketing_message_pop")){
                    pushSettingReq.setPushSettingWechatSwitch(userPushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        // The network work runs on the io scheduler and the callbacks on the main thread, because
        // they touch views and dialogs.
        PushSettingRepository.operateObservable(pushSettingReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>(){
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
                showProgressDialog();
            }

            @Override
            public void onNext(PushSettingRepository.OperationResult result) {
                Logger.info("*****************************result.getCode():"+result.getCode());
                dismissProgressDialog();
                // Code 200 confirms the toggle and caches the value. It also persists the value
                // under the user name plus "_ActivityPopSwitch", so user "u1" gets
                // "u1_ActivityPopSwitch".
                if (result.getCode() == 200) {
                    popButton.setChecked(pushValue==0?false:true);
                    AppSessionState.getInstance().setActivity_pop_switch(pushValue==0?0:1);
                    String userName = AppSessionState.getInstance().getUserName();
                    AppSessionState.getInstance().saveUserPreference(userName+"_ActivityPopSwitch", pushValue==0?0:1);
                } else if (result.getCode() == -1) {
                    ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                    popButton.setChecked(pushValue==0?true:false);
                } else {
                    popButton.setChecked(pushValue==0?true:false);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.info("出现异常:" + e.getMessage());
                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                popButton.setChecked(pushValue==0?true:false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Works like savePopSetting for the "marketing_message_push" key, but first checks the system
     * notification permission.
     */
    private void savePushSetting() {
        final int pushValue = pushButton.isChecked()?1:0;
        // Only turning the switch on is checked. If the system blocks this app's notifications,
        // the toggle is forced back off and a dialog is shown instead of sending a request.
        if (pushValue!=0 && !NotificationHelper.isNotificationEnable(this)){
            pushButton.setChecked(false);
            new BasicOptionDialog(this).builder()
                    .leftButtonText(getString(R.string.cancel))
                    .rightButtonText(getString(R.string.ok))
                    .content(getString(R.string.push_system_switch_hint))
                    .initEvent(new BasicOptionDialog.OptionClickListener() {
                        @Override
                        public void clickLeftButton() {
                        }

                        @Override
                        public void clickRightButton() {
                            // Opens the system app-details page for this package, where the user
                            // can allow notifications. NEW_TASK is added as a flag on the intent.
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        }
                    }).show();
            // Nothing is sent. After allowing notifications the user must tap the toggle again;
            // onStart will also refetch on return.
            return;
        }
        PushSettingReq pushSettingReq = new PushSettingReq();
        pushSettingReq.setPushSettingKey("marketing_message_push");
        pushSettingReq.setPushSettingAppSwitch(pushValue);
        ArrayList<LoginInfoResp.UserPushSetting> userPushSettings = AppSessionState.getInstance().getUserPushSettings();
        if (userPushSettings!=null && userPushSettings.size()>0){
            for (LoginInfoResp.UserPushSetting userPushSetting : userPushSettings) {
                if (TextUtils.equals(userPushSetting.getPushSettingKey(),"marketing_message_push")){
                    pushSettingReq.setPushSettingWechatSwitch(userPushSetting.getPushSettingWechatSwitch());
                }
            }
        }
        PushSettingRepository.operateObservable(pushSettingReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>(){
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
                showProgressDialog();
            }

            @Override
            public void onNext(PushSettingRepository.OperationResult result) {
                Logger.info("*****************************result.getCode():"+result.getCode());
                dismissProgressDialog();
                // Same outcomes as for pop, but the value is stored with setActivity_push_switch
                // and under the user name plus "_ActivityPushSwitch".
                if (result.getCode() == 200) {
                    pushButton.setChecked(pushValue==0?false:true);
                    AppSessionState.getInstance().setActivity_push_switch(pushValue==0?0:1);
                    String userName = AppSessionState.getInstance().getUserName();
                    AppSessionState.getInstance().saveUserPreference(userName+"_ActivityPushSwitch", pushValue==0?0:1);
                } else if (result.getCode() == -1) {
                    ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                    pushButton.setChecked(pushValue==0?true:false);
                } else {
                    pushButton.setChecked(pushValue==0?true:false);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.info("出现异常:" + e.getMessage());
                ToastUtils2.show(getApplicationContext(), "出现异常，请稍后再试");
                pushButton.setChecked(pushValue==0?true:false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_push_settings);
        initView();
        refreshSwitchState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchPushSettings();
    }

    /**
     * Whenever system notifications are disabled, the push toggle shows off, whatever value is
     * cached. The pop toggle always follows the cache.
     */
    private void refreshSwitchState() {
        if (!NotificationHelper.isNotificationEnable(this)){
            pushButton.setChecked(false);
        }else{
            pushButton.setChecked(AppSessionState.getInstance().getActivity_push_switch()==1);
        }
        popButton.setChecked(AppSessionState.getInstance().getActivity_pop_switch()==1);
    }

    /**
     * No subscribeOn is applied here, so the thread for the fetch is left to the repository's
     * observable; results are handled on the main thread.
     */
    private void fetchPushSettings() {
        compositeDisposable.add(PushSettingRepository.
                getPushSettingObservable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxConsumer<PushSettingResp>() {
                    @Override
                    public void accept(PushSettingResp pushSettingResp) throws Exception {
                        if (pushSettingResp!=null){
                            // Both switches default to 1, so empty data or a missing key leaves
                            // them on. For example, data holding only a pop entry with app switch
                            // 0 gives pop 0 and push 1.
                            int activity_push_switch = 1;
                            int activity_pop_switch = 1;
                            ArrayList<LoginInfoResp.UserPushSetting> data = pushSettingResp.getData();
                            if (data!=null && data.size()>0){
                                // a switch stays on unless some matching entry turns it off
                                for (LoginInfoResp.UserPushSetting pushSetting : data) {
                                    if (TextUtils.equals(pushSetting.getPushSettingKey(),"marketing_message_pop")){
                                        if (pushSetting.getPushSettingAppSwitch()==0){
                                            activity_pop_switch = 0;
                                        }
                                    }else if (TextUtils.equals(pushSetting.getPushSettingKey(),"marketing_message_push")){
                                        if (pushSetting.getPushSettingAppSwitch()==0){
                                            activity_push_switch = 0;
                                        }
                                    }
                                }
                            }
                            // The raw list is cached so that later saves can copy each key's
                            // WeChat switch from it.
                            AppSessionState.getInstance().setUserPushSettings(pushSettingResp.getData());
                            AppSessionState.getInstance().setActivity_pop_switch(activity_pop_switch);
                            AppSessionState.getInstance().setActivity_push_switch(activity_push_switch);
                            String userName = AppSessionState.getInstance().getUserName();
                            // Both per-user values are written in one editor and applied together.
                            AppSessionState.getInstance().editUserPreferences().put(userName + "_ActivityPopSwitch", activity_pop_switch).
                                    put(userName + "_ActivityPushSwitch", activity_push_switch).
                                    apply();
                            // Redraws the toggles from the values just cached; the push toggle is
                            // still gated by the system notification permission.
                            refreshSwitchState();
                        }
                    }
                },new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so the toggles keep the cached values shown in
                        // onCreate.
                        Logger.info("出现异常:"+throwable.getMessage());
                    }
                })
        );
    }
}

/*
 * Runs the personal settings screen, covering temperature unit, WeChat service-account push,
 * language, push settings, fertility-algorithm mode, background device connection and logout.
 * initView wires every control, and onCreate assigns dbManager only after it returns, so listeners
 * that touch dbManager depend on firing from user input later. A unit change is saved locally by
 * changeTempUnit before uploadTempType sends it; the presenter reports back through the
 * TempTypeView callbacks at the bottom, which clear the progress dialog and set the sync flag. The
 * algorithm mode and WeChat push state are stored only after the server accepts them, and the
 * control is put back when it does not. onResume re-reads the battery-optimization state so the
 * background-connection tab matches changes made in system settings.
 */
package com.jalnolor.shecare.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.language.LanguageActivity;
import com.jalnolor.shecare.activity.push.PushSettingsActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.common.util.ClickUtils;
import com.jalnolor.shecare.http.model.WechatStatusResp;
import com.jalnolor.shecare.http.postreq.TempTypeReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.WechatServiceApi;
import com.jalnolor.shecare.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import contract.TempTypeContract;
import app.db.RecordDao2;
import app.util.DeviceUtils;
import reactive.RxConsumer;
import presenter.TempTypePresenterImpl;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/user/set")
public class SettingsActivity extends BaseActivity implements TempTypeContract.TempTypeView {
    private ToggleButton      tempUnitButton;
    private ToggleButton      wxPushButton;
    private RecordDao2        dbManager;
    private TextView          languageSetText;
    private String            selectedLanguage;
    private RadioGroup        famTab;
    private RadioGroup        backgroundConnectTab;
    private RadioButton       backgroundConnectOn;
    private RadioButton       backgroundConnectOff;
    private Button            logoutButton;
    private TopBar            topBar;

    /**
     * Saves the unit and announces it. Every caller passes 1 for Celsius or 2 for Fahrenheit, and
     * the log treats any value other than 1 as Fahrenheit. Listeners are reached three ways: a
     * TempUnitChangedMsg carrying the unit, a plain BBTEventBus event, and an app broadcast.
     */
    private void changeTempUnit(int tempUnit) {
        // 修改数据库
        Logger.info((String.format("体温单位变更为 %s", tempUnit == 1 ? "ºC" : "ºF")));
        TemperatureUtils.saveTempUnit(dbManager, tempUnit);
        // 通知监听温度改变的界面和对象，刷新界面
        TempUnitChangedMsg msg = new TempUnitChangedMsg(tempUnit);
        EventBus.getDefault().post(msg);
        EventBus.getDefault().post(new BBTEventBus());
        Intent intent = new Intent("com.jalnolor.ble.app_uint_changed");
        // Setting the package limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Builds a new presenter on each call and leaves the progress dialog open. The dialog is
     * closed in onTempTypeSuccess or one of the showTempTypeError methods, which the presenter
     * calls back through this activity as its view.
     */
    private void uploadTempType(int tempType) {
        showProgressDialog();
        TempTypeReq tempTypeReq = new TempTypeReq(UserInfoManager.getInstance().getAuthToken(), tempType);
        TempTypePresenterImpl tempTypePresenter = new TempTypePresenterImpl(this);
        tempTypePresenter.onSaveTempType(tempTypeReq);
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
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

        tempUnitButton = (ToggleButton) findViewById(R.id.temp_unit_button);
        wxPushButton =  findViewById(R.id.wx_push_button);
        Logger.info((String.format("当前体温单位为 %s", TemperatureUtils.getTempUnit())));
        // The initial state is set before the listener is attached, so opening the screen does not
        // trigger a save or an upload.
        if (TemperatureUtils.isTempUnitC()) {
            tempUnitButton.setChecked(true);
        } else {
            tempUnitButton.setChecked(false);
        }
        tempUnitButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On a too-fast repeat the toggle is flipped back. The listener is detached for
                // the revert so the programmatic setChecked does not re-enter this handler and
                // post a change, then it is reattached.
                if (ClickUtils.isFastDoubleClick()) {
                    Toast.makeText(SettingsActivity.this, SettingsActivity.this.getString(R.string.operation_too_frequent),Toast.LENGTH_LONG).show();
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                    return;
                }
                // Checked means Celsius (1) and unchecked means Fahrenheit (2). For example,
                // unchecking gives tempType 2, which is saved locally, broadcast and then
                // uploaded.
                int tempType = 1;
                if (!isChecked) {
                    tempType = 2;
                }
                // The local change comes first and is not undone if the upload fails. Only the
                // sync flag records the failure, in showTempTypeError.
                changeTempUnit(tempType);
                uploadTempType(tempType);
            }
        });

        //查询微信服务号推送状态
        WechatServiceApi.wechatStatusObservable().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxConsumer<WechatStatusResp>() {
                    @Override
                    public void accept(WechatStatusResp wechatStatusResp) throws Exception {
                        // Response code 200 means push is on and 294 means it is off. A null
                        // response or any other code leaves the toggle unchanged, and a request
                        // error is only logged.
                        if(wechatStatusResp !=null) {
                            if (wechatStatusResp.getCode() == 200) {//打开状态
                                wxPushButton.setChecked(true);
                            } else if (wechatStatusResp.getCode() == 294) {//关闭状态
                                wxPushButton.setChecked(false);

                            }
                        }
                    }
                }, new RxConsumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("出现异常:"+throwable.getMessage());
                    }
                });
        // A click listener is used instead of a checked-change listener. ToggleButton flips its
        // checked state before onClick runs, so toggleWechatService reads the state the user asked
        // for, and the programmatic setChecked calls that revert it do not trigger another
        // request.
        wxPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWechatService();
            }
        });
        languageSetText = (TextView) findViewById(R.id.language_set_tv);
        // A languageType of 0 means the system default, and the default label is then shown even
        // if a languageName is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        final String languageName = sharedPreferences.getString("languageName", getResources().getString(R.string.language_system_default));
        int languageType = sharedPreferences.getInt("languageType", 0);
        if (languageType == 0) {
            languageSetText.setText(getResources().getString(R.string.language_system_default));
        } else {
            languageSetText.setText(languageName);
        }

        languageSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, LanguageActivity.class);
                startActivity(intent);

            }
        });
        View personalSettingPush = findViewById(R.id.personal_setting_push);
        personalSettingPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PushSettingsActivity.class);
                startActivity(intent);
            }
        });
        famTab = (RadioGroup) findViewById(R.id.rg_tab);
        // The stored mode is selected before the listener is attached, so this initial check does
        // not start a switch.
        if(UserInfoManager.getInstance().isNewFam()){
            famTab.check(R.id.rb_fam_new);
        }else{
            famTab.check(R.id.rb_fam);
        }
        findViewById(R.id.switch_fam_al_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleOptionDialog(SettingsActivity.this).builder().title(getString(R.string.warm_prompt))
                    .buttonText(getString(R.string.i_know)).content(getString(R.string.fam_hint_str), 3).initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {

                        }
                    }).show();
            }
        });
        famTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Ignores any selection that matches the stored mode. This also makes the revert
                // in switchFam's error path a no-op instead of a second switch request.
                if ((checkedId == R.id.rb_fam_new) == UserInfoManager.getInstance().isNewFam()) return;
                switchFam(checkedId == R.id.rb_fam_new);
            }
        });
        // For user status 3 the whole row holding the tab (its parent view) is hidden.
        if (UserInfoManager.getInstance().getStatus()==3){
            ((View)famTab.getParent()).setVisibility(View.GONE);
        }else {
            ((View)famTab.getParent()).setVisibility(View.VISIBLE);
        }
        backgroundConnectTab = findViewById(R.id.device_background_connect_tab);
        backgroundConnectOn = findViewById(R.id.device_background_connect_on);
        backgroundConnectOff = findViewById(R.id.device_background_connect_off);
        // Acts only when the selection disagrees with the real battery-optimization exemption.
        // Choosing On without an exemption requests one, and choosing Off while exempt opens the
        // settings page where the user can revoke it. When onResume checks the tab to match the
        // real state, the condition is false and nothing happens.
        backgroundConnectTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                boolean ignoring = DeviceUtils.isIgnoringBatteryOptimizations(SettingsActivity.this);
                if ((backgroundConnectOn.isChecked()&&!ignoring)||(backgroundConnectOff.isChecked()&&ignoring)){
                    if (!ignoring){
                        DeviceUtils.requestIgnoreBatteryOptimizations(SettingsActivity.this);
                    }else {
                        DeviceUtils.openBatteryOptimizationSettings(SettingsActivity.this);
                    }
                }
            }
        });

        findViewById(R.id.personal_setting_wx_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到服务号接入
                RouteNavigator.go("/app/wx/push");
            }
        });

        logoutButton = (Button) findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing runs until the user confirms. Then logout runs, LoginActivity is opened
                // and this screen finishes.
                AlertDialogBuilder.showConfirmDialog(SettingsActivity.this, SettingsActivity.this.getString(R.string.quit_app), new AlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void ok() {
                        logout();

                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });

            }
        });
    }

    /**
     * Shows the progress dialog on subscribe and dismisses it in every callback. In onNext, 2
     * returns silently, 0 shows the bind-success text, -1 shows the bind-error text, and any other
     * value is turned into a message by ResultCode.getMessage.
     */
    private void bindWechatAccount() {
        WechatServiceApi.bindObservable(this, SHARE_MEDIA.WEIXIN).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Logger.info("出现异常:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Integer value) {
                        dismissProgressDialog();
                        if (value == 2) {
                            return;
                        }
                        if (value == 0) {
                            ToastUtils2.show(SettingsActivity.this.getApplicationContext(), getString(R.string.bind));
                        } else if (value == -1) {
                            ToastUtils2.show(SettingsActivity.this.getApplicationContext(), getString(R.string.bind_has_error)); //绑定异常
                        } else {
                            ToastUtils2.show(SettingsActivity.this.getApplicationContext(),
                                    ResultCode.getMessage(value));
                        }
                    }
                });
    }

    /**
     * The dialog is added to baseShecareDialogs, which BaseActivity holds. Buttons are wired only
     * if the inflated layout is a BasicOptionView. OK closes the dialog and then starts the WeChat
     * binding flow.
     */
    private void showBindDialog() {
        final LayoutDialog dialog = new LayoutDialog(this);
        baseShecareDialogs.add(dialog);
        View view = dialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
        if (view instanceof BasicOptionView) {
            ((BasicOptionView) view).setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void cancel() {
                    dialog.dissmiss();
                }

                @Override
                public void ok() {
                    dialog.dissmiss();
                    bindWechatAccount();
                }
            });
        }
    }
    /**
     * isFam true means switching to the new algorithm mode, and its dialog button opens the
     * pregnancy consultant. Either dialog is informational only: the server request below starts
     * at once, whatever the user taps.
     */
    private void switchFam(final boolean isFam) {
        if(isFam){
            new SingleOptionDialog(this).builder().title(getString(R.string.warm_prompt))
                    .buttonText(getString(R.string.consult_pregnancy_specialist)).content(getString(R.string.switch_fam_plus_hint_str), 3)
                    .msgContent(getString(R.string.switch_fam_plus_hint1_str),3)
                    .initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {
                            // 咨询孕管家
                            UserInfoResolve.openPregnancyMaster(SettingsActivity.this,
                                    "APP_IFAM+_PREGNANCY_MASTER",
                                    "APP_IFAM+_CONSULT_PREGNANCY_SPECIALIST");
                        }
                    }).show();
        }else{
            new SingleOptionDialog(this).builder().title(getString(R.string.warm_prompt))
                    .buttonText(getString(R.string.i_know)).content(getString(R.string.switch_fam_hint_str), 3)
                    .initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {

                        }
                    }).show();
        }
        // The request runs on the io scheduler and is observed on the main thread. Local state
        // changes only on success, so a failure leaves UserInfoManager and the database on the old
        // mode.
        ShecareServerHelper.changeFamObservable(isFam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>(){
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                dismissProgressDialog();
                UserInfoManager.getInstance().setNewFam(isFam);
                // Stores the mode as the string "1" or "0" and marks it synced, since the server
                // has just accepted it. The cycle is then recalculated for the new mode.
                DbProvider.getInstance(SettingsActivity.this).getDBManager().updateUserPreference(UserInfoManager.getInstance().getUserName(),"isNewFam", String.valueOf(isFam?1:0),"isStateSynced",1);
                //通知算法同步周期
                CycleAlgorithm.syncCycle(SettingsActivity.this);
            }
        },new RxConsumer<Throwable>(){
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("出现异常:"+throwable.getMessage());
                dismissProgressDialog();
                // Re-selects the stored (unchanged) mode so the tab matches reality. The
                // listener's guard stops this from calling switchFam again.
                if(UserInfoManager.getInstance().isNewFam()){
                    famTab.check(R.id.rb_fam_new);
                }else{
                    famTab.check(R.id.rb_fam);
                }
            }
        });
    }
    /**
     * isEnabled is the state after the click already flipped the toggle, that is, the state being
     * requested. It is captured once, so each callback compares against the same requested value.
     */
    private void toggleWechatService() {
        boolean isEnabled = wxPushButton.isChecked();
        WechatServiceApi.operateObservable(isEnabled).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<WechatServiceApi.OperateResult>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Logger.info("出现异常:"+e.getMessage());
                        // A request error restores the toggle to its state before the click.
                        wxPushButton.setChecked(!isEnabled);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(WechatServiceApi.OperateResult operateResult) {
                        Logger.info("*****************************result.getCode():"+operateResult.getCode());
                        dismissProgressDialog();
                        // Code 200 confirms the request, so the toggle keeps the requested state
                        // and the choice is saved per user under the key userName +
                        // "_WechatServiceSwitch", as 1 or 0.
                        if(operateResult.getCode() == 200){//开通成功
                            if(isEnabled){
                                wxPushButton.setChecked(true);
                            }else{
                                wxPushButton.setChecked(false);
                            }
                            String name = UserInfoManager.getInstance().getUserName();
                            UserInfoManager.getInstance().saveUserPreference(name + "_WechatServiceSwitch", isEnabled ? 1 : 0);
                        }else{
                            // Every non-200 code ends by reverting the toggle. 100 (not bound)
                            // offers binding, 101 (not following) opens the QR-code page with the
                            // URL that getDate returns, and -1 shows a generic error toast.
                            if(operateResult.getCode() == 100){//未绑定
                                showBindDialog();
                            }
                            if(operateResult.getCode() == 101){//未关注
                                RouteNavigator.go("/app/qrcode","qrcodeurl",operateResult.getDate());
                            }
                            if(operateResult.getCode() == -1){//异常
                                ToastUtils2.show(SettingsActivity.this.getApplicationContext(),"出现异常，请稍后再试");
                            }
                            wxPushButton.setChecked(!isEnabled);
                        }
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        initView();
        // Assigned after initView. The temperature listeners that use dbManager run only on user
        // input, which comes after onCreate returns.
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as coming back from the battery settings, so
        // the tab shows the current exemption.
        backgroundConnectTab.check(DeviceUtils.isIgnoringBatteryOptimizations(this)?R.id.device_background_connect_on:R.id.device_background_connect_off);
    }

    /**
     * 温度转换成功
     */
    @Override
    public void onTempTypeSuccess() {
        dismissProgressDialog();
        // Records that the server now holds the locally saved unit.
        TemperatureUtils.setTempUnitSynced(dbManager, true);
    }

    /**
     * 温度转换失败
     */
    @Override
    public void showTempTypeError(int code) {
        // This code-specific failure leaves the sync flag unchanged and only closes the dialog.
        dismissProgressDialog();
        // 更新数据库为未同步暂不处理
    }

    /**
     * 温度转换失败
     */
    @Override
    public void showTempTypeError() {
        dismissProgressDialog();
        // Marks the local unit as not synced with the server.
        TemperatureUtils.setTempUnitSynced(dbManager, false);
    }

}

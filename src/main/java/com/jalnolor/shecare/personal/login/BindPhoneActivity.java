/*
 * Signs a user in and ties the session to a phone number. The user can take one of four paths: a
 * carrier one-key token, an SMS verification code, a third-party platform authorization, or an
 * event-bus login carrying a name and password. Each path builds a LoginReq in login, or a
 * GodLoginReq in god, readonly and fam builds, and hands it to a new LoginPresenterImpl, which
 * reports back through onSuccess or showError. On success a background worker loads the user's
 * stored data into memory and saves preferences and the analytics sign-in. It then returns to the
 * UI thread to either restart registration or open LoadingMainActivity. The openId, unionId and
 * thirdLoginType fields are shared state, read by the code, one-key and third-party logins, and
 * progressDialog is shown before each request and dismissed by whichever callback ends it.
 */
package com.jalnolor.shecare.personal.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.StateActivity;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.LoginEventBus;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.dialog.UserAgreementDialog;
import com.jalnolor.shecare.common.eventbusmsg.LoginInfo;
import com.jalnolor.shecare.common.eventbusmsg.NewLoginOKInitMsg;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.FindPasswordActivity;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.personal.RegisterActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.utils.WebUrls;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import contract.LoginContract;
import contract.RegisterContract;
import date.DateUtils2;
import app.db.RecordDao2;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

public class BindPhoneActivity extends BaseAppActivity implements View.OnClickListener, LoginContract.LoginView {

    private EditText userNameEditText;
    private EditText validateCodeEditText;
    private Button loginButton;

    /**
     * Holds the loading dialog currently on screen; showProgressDialog replaces it with a new one
     * and dismissProgressDialog sets it back to null, so a null value means nothing is showing.
     */
    private Dialog progressDialog;


    /**
     * Replaced by the LoginInfo passed to the two-argument showError; case 270 reads its auth
     * token.
     */
    private LoginInfo loginInfo = new LoginInfo();
    /**
     * Container of the manual phone and code form; onCreate, the one-key callbacks, the 211 dialog
     * and onRestart make it visible when manual entry is needed.
     */
    private View loginView;
    private TopBar topBar;
    /**
     * Set only by a completed third-party authorization and cleared before a code login;
     * handleLoginSuccess uses it to choose the analytics provider name.
     */
    private SHARE_MEDIA shareMedia;
    private Intent loadingIntent;

    private String buildType;

    public boolean isOldUsersUpdated = false;
    private CheckBox agreeCheckBox;
    /**
     * Login source sent with every LoginReq and saved with the openId; it starts from the
     * "registerSimpleType" extra (default 0) and is overwritten by authListener with 1, 2, 3 or 4.
     */
    private int thirdLoginType = 0;
    /**
     * Third-party identifiers from the starting intent or from authListener; openId travels as the
     * serviceID of a login and both are stored by saveOpenID after success.
     */
    private String openId = null;
    private String unionId = null;
    private static final int LOGIN_TYPE_PHONE = 2;
    private Button validateCodeButton;
    /**
     * Non-null only while the 60 second resend countdown runs; the phone field watcher checks it
     * to avoid re-enabling the code button early.
     */
    private CountDownTimer countDownTimer;
    private long countdownSeconds = 0;// 倒计时时间
    private UMVerifyHelper verifyHelper;
    private OneClickLoginHelper oneKeyLoginHelper;// 一键登录帮助类
    /**
     * Stays 0 unless initUserDefaults sets it to 1; goToMain passes it to LoadingMainActivity as
     * "isNeedFirstExecAL".
     */
    private int needFirstExecAL;
    private TextView notCodeTextView;

    private RecordDao2 dbManager;

    /**
     * Reads the build type and the third-party extras before initView, because the view setup and
     * the later login requests depend on them. God and readonly builds go straight to the manual
     * form. Other builds first try the one-key flow, which falls back to the form itself when the
     * helper is missing or the token fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSessionState.getInstance().setCurrentLanguate(getString(R.string.app_language));
        buildType = getResources().getString(R.string.buildType);
        setContentView(R.layout.activity_bind_phone);
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        Intent intent = this.getIntent();
        thirdLoginType = intent.getIntExtra("registerSimpleType", 0);
        openId = intent.getStringExtra("openid");
        unionId = intent.getStringExtra("unionid");
        initView();// 初始化视图组件

        if (buildType.equals("god") || buildType.equals("readonly")) {
            if (loginView != null) {
                loginView.setVisibility(View.VISIBLE);
            }
        } else {
            verifyHelper = App.getInstance().getUmVerifyHelper();
            startOneKeyLogin();
        }
    }

    /**
     * Waits 100 ms before dismissing so the dialog stays up across the switch to the next screen.
     * The Handler binds to the calling thread's Looper, so callers must run on a thread that has
     * one; here that is the UI thread.
     */
    private void dismissProgressDialogDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 100);
    }

    /**
     * Sends an operator login: the operator's own name and password hash plus the account name to
     * act as. The shared LoginView callbacks handle the reply in the same way as an ordinary
     * login.
     */
    private void godLogin(String godUserName, String godPsw, String userName) {
        GodLoginReq req = new GodLoginReq();
        req.setUsername(godUserName);
        req.setPassword(godPsw);
        req.setShecareUsername(userName);

        LoginPresenterImpl presenter = new LoginPresenterImpl(this, this);
        presenter.onGodLogin(req);
    }

    /**
     * Loads the collection ids and then the user preferences into memory. Preferences must be in
     * memory before initUserDefaults reads them.
     */
    private void loadUserDataToMemory() {
        initCollectionIds();
        initUserPreferences();
    }

    /**
     * Every login path ends here. The password is upper-cased, so an MD5 hex from loginEvent is
     * sent in upper case, and an empty string stays empty for code, token and third-party logins.
     * The serviceID and WeChat union id are set only when non-empty, so the request leaves them
     * unset otherwise. The buildType and thirdLoginType fields are always attached.
     */
    private void login(String userName, String psw, String serviceID, String wechatUnionId, String token, String validCode) {
        LoginReq req = new LoginReq(userName, psw.toUpperCase());
        req.setPhoneID(DeviceInfo.getDeviceId());
        if (serviceID != null && serviceID.length() > 0) {
            req.setServiceID(serviceID);
        }
        req.setVerifyCode(validCode);
        req.setBuildType(buildType);
        req.setThirdType(thirdLoginType);
        req.setToken(token);
        if (!TextUtils.isEmpty(wechatUnionId)) {
            req.setWechatUnionId(wechatUnionId);
        }

        LoginPresenterImpl presenter = new LoginPresenterImpl(this, this);
        presenter.onLogin(req);
    }

    /**
     * 跳转至LoadingMainActivity
     */
    private void goToMain() {
        CrashReport.setUserId(AppSessionState.getInstance().getUserName());
        loadingIntent = new Intent(this, LoadingMainActivity.class);
        loadingIntent.putExtra("isNeedFirstExecAL", needFirstExecAL);
        startActivity(loadingIntent);

        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1, TimeUnit.SECONDS);
    }


    /**
     * 申请验证码
     */
    private void requestVerifyCode() {
        // Sends the trimmed phone text with request type 3. The presenter's callbacks close the
        // dialog opened by the button handler before showing any toast.
        String phoneNumber = userNameEditText.getText().toString().trim();
        RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(phoneNumber, 3);
        RegisterPresenterImpl presenter = new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int what) {
                dismissProgressDialog();
                switch (what) {
                    // Success disables the button and starts a 60 000 ms countdown that ticks
                    // every 1000 ms. A tick with 59 400 ms left shows 59 and stores 59 in
                    // countdownSeconds.
                    case 3://请求验证码成功
                        ToastUtils2.show(getApplicationContext(), getString(R.string.get_captcha_success));
                        validateCodeButton.setEnabled(false);
                        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                validateCodeButton.setText(String.format(getString(R.string.again_get), millisUntilFinished / 1000 + ""));
                                countdownSeconds = millisUntilFinished / 1000;
                            }

                            @Override
                            public void onFinish() {
                                validateCodeButton.setText(R.string.get_captcha);
                                validateCodeButton.setEnabled(true);
                                countDownTimer = null;
                                notCodeTextView.setVisibility(View.VISIBLE);
                            }
                        }.start();
                        break;
                    case 4:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_error));
                        break;
                }
            }

            @Override
            public void showError(int i) {
                dismissProgressDialog();
                // Each known code maps to one string resource. Any other value falls back to
                // ResultCode's message for that number.
                switch (i) {
                    case 211:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.phone_used));
                        break;
                    case 212:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.phone_format_error));
                        break;
                    case 6:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_check_error));
                        break;
                    case 555:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_error));
                        break;
                    case 208:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_error_check));
                        break;
                    case 209:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out_check));
                        break;
                    default:
                        ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(i));
                }
            }
        }, this);
        // 请求验证码
        presenter.getVerifyCode(req);
    }

    /**
     * Fills in default menses and cycle lengths when memory holds 0, writing them to the database
     * as strings ("5", "28") and into memory. It then decides needFirstExecAL, which becomes 1 in
     * three cases: the last period date is missing or empty, the computed date has passed, or the
     * user has no day input records. Otherwise it stays 0.
     */
    private void initUserDefaults() {
        UserUnitDS obj_json_user_Data = new UserUnitDS();
        // 经期长度 \经期周期 默认设置项。
        int d_menses_length_average = AppSessionState.getInstance().getMemory_preference_mensesLen();
        if (d_menses_length_average == 0) {
            dbManager.updateUserPreference(
                    AppSessionState.getInstance().getUserName(),
                    "mensesLen",
                    "5");
            AppSessionState.getInstance()
                    .setMemory_preference_mensesLen(5);
            d_menses_length_average = 5;
        }

        int d_period_length_average = AppSessionState.getInstance().getAveragePeriodLen();
        if (d_period_length_average == 0) {
            dbManager.updateUserPreference(
                    AppSessionState.getInstance().getUserName(),
                    "periodLen",
                    "28");
            AppSessionState.getInstance().setPeriodMinLen(28);
            d_period_length_average = 28;
        }

        if (AppSessionState.getInstance().getLastPeriodDate() == null
                || "".equals(AppSessionState.getInstance().getLastPeriodDate())) {
            needFirstExecAL = 1;
        } else {
            // The start date is parsed at midnight and compared in seconds against the current
            // time divided by 1000. With a 28-day average, 28 * 172800 adds 4 838 400 seconds, so
            // the data counts as expired only after that many seconds have passed since the last
            // period start.
            long startDate = DateUtils2.getStringToDate(AppSessionState.getInstance().getLastPeriodDate() + " 00:00:00");
            int adays = d_period_length_average;
            startDate = startDate + adays * 172800;
            boolean isExpired = startDate < System.currentTimeMillis() / 1000;
            if (!isExpired) {
                obj_json_user_Data.averageMenstruationLength = d_menses_length_average;
                obj_json_user_Data.averageCycleLength = d_period_length_average;
                if (dbManager.getDayInputListFromG1Record(AppSessionState.getInstance().getUserName()).length == 0) {
                    needFirstExecAL = 1;
                }
            } else {
                needFirstExecAL = 1;
            }
        }
    }

    private void initCollectionIds() {
        dbManager.initCollectionIDs2Memory(AppSessionState.getInstance().getUserName());
    }

    /**
     * 将用户每日数据加载至内存中
     */
    private void initDayUnitDSOutputs() {
        dbManager.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
    }

    /**
     * 将用户设定保存至内存中
     */
    private void initUserPreferences() {
        dbManager.initUserPreferences2Memory(AppSessionState.getInstance().getUserName());
    }

    /**
     * 登录成功后
     */
    private void handleLoginSuccess() {
        // All database and preference work runs on an io worker to keep it off the UI thread. Only
        // the final hand-off returns to the main thread through runOnUiThread.
        Scheduler scheduler = Schedulers.io();
        Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                loadUserDataToMemory();

                // Resets the flag before running the defaults, so a later success in the same
                // instance does not run them again unless the flag is set anew.
                if (isOldUsersUpdated) {
                    isOldUsersUpdated = false;
                    initUserDefaults();
                }

                markDataDownloaded();//标记已下载服务端的数据
                // The analytics profile id is the user name plus a fixed suffix, hashed twice with
                // PushRegisterUtil.MD5. The provider name is the platform that authorized, or
                // "shecare" for phone, code and event logins.
                String userName = AppSessionState.getInstance().getUserName() + "jalnolor_push";
                if (shareMedia != null) {
                    MobclickAgent.onProfileSignIn(shareMedia.toString(), PushRegisterUtil.MD5(PushRegisterUtil.MD5(userName)));
                } else {
                    MobclickAgent.onProfileSignIn("shecare", PushRegisterUtil.MD5(PushRegisterUtil.MD5(userName)));
                }

                //保存第三方openId
                dbManager.saveOpenID(AppSessionState.getInstance().getUserName(), thirdLoginType, openId, unionId);
                // Saves the session name and token for later launches. history_userName is what
                // initView pre-fills into the phone field next time.
                EditorWrapper editor = AppSessionState.getInstance().editUserPreferences();
                editor.put("userName", AppSessionState.getInstance().getUserName());
                editor.put("authToken", AppSessionState.getInstance().getAuthToken());
                editor.put("history_userName", AppSessionState.getInstance().getUserName());
                editor.put("versionCode", AppSessionState.getInstance().getVersionCode());
                editor.apply();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleNewLoginOKInitMsg(new NewLoginOKInitMsg());
                    }
                });
            }
        });


    }

    /**
     * 开始一键登录，显示授权页
     */
    private void startOneKeyLogin() {
        // A null helper means one-key login is unavailable, so the manual form is shown instead.
        // Otherwise the dialog stays up until a token callback dismisses it. The 30 000 passed to
        // getLoginToken is the timeout in milliseconds.
        if (verifyHelper != null) {
            showProgressDialog();

            // 注册一键登录帮助类事件监听
            oneKeyLoginHelper = new OneClickLoginHelper(BindPhoneActivity.this, verifyHelper);
            oneKeyLoginHelper.initBind(new OneClickLoginHelper.LoginEventListener() {
                @Override
                public void loginEvent(int type) {
                    if (type == OneClickLoginHelper.TYPE_SWITCH_SMS) { // 切换注册登录界面
                        if (loginView != null) {
                            loginView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // 启动一键登录，显示授权页
            verifyHelper.setAuthListener(tokenResultListener);
            verifyHelper.getLoginToken(BindPhoneActivity.this, 30000);

        } else {
            if (loginView != null) {
                loginView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 一键登录回调接口
     */
    private UMTokenResultListener tokenResultListener = new UMTokenResultListener() {
        @Override
        public void onTokenSuccess(final String token) { // 获取Token成功
            dismissProgressDialog();
            try {
                final UMTokenRet tokenRet = UMTokenRet.fromJson(token);
                if ("600001".equals(tokenRet.getCode())) { // 唤起授权页成功
                    Logger.d("唤起授权页成功：" + token);
                } else if ("600000".equals(tokenRet.getCode())) { // 获取Token成功
                    Logger.d("获取token成功");
                    verifyHelper.hideLoginLoading();
                    final String authToken = tokenRet.getToken();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new dialog is shown because the one above was dismissed. The
                            // carrier token is the only credential sent; name, password and code
                            // are empty, and openId goes as the serviceID.
                            showProgressDialog();
                            login("", "", openId, unionId, authToken, "");
                        }
                    });
                } else {
                    Logger.d("获取token失败：" + token);
                    ToastUtils2.show(BindPhoneActivity.this, tokenRet.getMsg());
                    // 切换其他登录方式
                    oneKeyLoginHelper.release();
                    verifyHelper.quitLoginPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTokenFailed(final String result) {
            Logger.d("获取token失败：" + result);
            dismissProgressDialog();
            try {
                final UMTokenRet tokenRet = UMTokenRet.fromJson(result);
                if (!"700000".equals(tokenRet.getCode())) {
                    Logger.d("一键登录失败切换到其他登录方式");
                }
                if (loginView != null) {
                    loginView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 切换其他登录方式
            oneKeyLoginHelper.release();
            verifyHelper.quitLoginPage();
        }
    };

    /**
     * 保存主页菜单信息
     *
     * @param homePageMenuInfo
     */
    private void saveHomepageMenuVersion(String homePageMenuInfo) {
        // Keeps only the highest deployVersion seen in the homepageMenuInfo preferences. With a
        // stored 3, a menu version of 5 is saved, while 2 or 3 leaves it unchanged. Bad JSON or a
        // missing key is printed and nothing is written.
        SharedPreferences sharedPreferences = getSharedPreferences("homepageMenuInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            JSONObject menus = new JSONObject(homePageMenuInfo);
            int deployVersion = menus.getInt("deployVersion");
            int localDeployVersion = sharedPreferences.getInt("deployVersion", 0);
            if (deployVersion > localDeployVersion) {
                editor.putInt("deployVersion", deployVersion);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void markDataDownloaded() {
        dbManager.updateUserPreference(AppSessionState
                .getInstance().getUserName(), "isDataDownloaded", "true");
    }

    /**
     * The first button's handler does nothing. The second checks the agreement box, so the user
     * must tap the login or platform button again to continue.
     */
    private void showAgreementDialog() {
        UserAgreementDialog.show(BindPhoneActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(true);// 同意协议
            }
        });

    }

    /**
     * 隐藏弹出的自定义ProgressDialog框
     */
    private void dismissProgressDialog() {
        // The null and isShowing checks make repeated calls harmless, which matters because
        // several callbacks and onDestroy may each try to dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // Wires the form, the top bar and the agreement text, and restores the last saved user
        // name. The watchers are added last, so the pre-filled text does not trigger them, and
        // both buttons keep their layout-defined enabled state until the user types.
        loginView = findViewById(R.id.login_view);

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(BindPhoneActivity.this, RegisterActivity.class);
                intent.putExtra("type", "register");
                startActivity(intent);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        userNameEditText = findViewById(R.id.login_user_name_et);
        validateCodeEditText = findViewById(R.id.login_validate_code_et);
        loginButton = findViewById(R.id.login_btn);
        validateCodeButton = findViewById(R.id.login_validate_btn);
        // Checks run in a fixed order: agreement, then a non-empty phone, then a non-empty code.
        // Clearing shareMedia makes the analytics sign-in after success use the "shecare" name.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                String userName = userNameEditText.getText().toString().trim();
                String validateCode = validateCodeEditText.getText().toString();
                try {
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                        return;
                    }

                    if (TextUtils.isEmpty(validateCode)) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_not_null));
                        return;
                    }
                    shareMedia = null;
                    Logger.e("LOGIN START -------------------");
                    // 显示提示框
                    showProgressDialog();
                    login(userName, "", openId, unionId, "", validateCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("login btn_login setOnClickListener Exception e: " + e);
                }
            }
        });

        TextView userAgreement = findViewById(R.id.user_agreement);
        String agreement = getString(R.string.register_user_agreement);
        SpannableString spannableString = new SpannableString(agreement);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // The first span pair covers the text between the first 《 and 》 and the second pair the
        // text between the last pair. The agreement string must contain these brackets, or the end
        // index becomes -1 and setSpan rejects the range. Each clickable span sets the blue again
        // in updateDrawState, so link styling does not replace the colour.
        spannableString.setSpan((colorSpan), agreement.indexOf("《") + 1, agreement.indexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The first link opens the help route with the user agreement URL. The second
                // opens it with a testPaperType of TermsAndPrivacyPolicy instead.
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        }, agreement.indexOf("《") + 1, agreement.indexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, agreement.lastIndexOf("《") + 1, agreement.lastIndexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        }, agreement.lastIndexOf("《") + 1, agreement.lastIndexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userAgreement.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans receive taps. The transparent
        // highlight hides the tap background.
        userAgreement.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        //开始响应点击事件
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox = findViewById(R.id.user_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        notCodeTextView = findViewById(R.id.login_not_code);
        validateCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("用户点击获取验证码");
                // The connectivity and empty-phone checks run before the dialog is shown, so a
                // rejected tap leaves no dialog to dismiss.
                if (!NetworkUtils.hasInternet()) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.network_anomalies));
                    return;
                }

                if (TextUtils.isEmpty(userNameEditText.getText().toString().trim())) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.phone_not_null));
                    return;
                }

                // 显示提示框
                showProgressDialog();
                requestVerifyCode();// 向服务器申请验证码
            }
        });
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the countdown runs this watcher leaves the button alone, so editing the
                // phone cannot re-enable it early. Afterwards the button is enabled only for
                // exactly 11 trimmed characters, for example "13800000000".
                if (countDownTimer != null) {
                    return;
                }
                String userName = userNameEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                    validateCodeButton.setEnabled(true);
                } else {
                    validateCodeButton.setEnabled(false);
                }
            }
        });

        if (AppSessionState.getInstance().getStringUserPreference("history_userName") != null) {
            userNameEditText.setText(AppSessionState.getInstance().getStringUserPreference("history_userName"));
            userNameEditText.setSelection(userNameEditText.getText().length());
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by both fields. Login is enabled only when neither is
                // empty, for example a phone typed but the code cleared disables it.
                if ((userNameEditText != null && TextUtils.isEmpty(userNameEditText.getText().toString())) ||
                        (validateCodeEditText != null && TextUtils.isEmpty(validateCodeEditText.getText().toString()))) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

        };
        userNameEditText.addTextChangedListener(watcher);
        validateCodeEditText.addTextChangedListener(watcher);
    }

    /**
     * 显示自定义ProgressDialog框
     */
    private void showProgressDialog() {
        // The two database lookups run before the dialog is created and their return values are
        // not kept. The dialog itself is created anew on every call.
        if (openId == null) {
            dbManager.getSqliteKeyValue(userNameEditText.getText().toString().trim(),
                    "userName");
        }
        if (openId != null) {
            dbManager.getSqliteOpenIDValue(thirdLoginType, openId);
        }
        progressDialog = LoadingDialog.createLoadingDialog(this, "");
        progressDialog.show();
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    public void doAuth(SHARE_MEDIA platform) {
        // When the platform app is not installed, the user gets a hint and no authorization
        // starts. Otherwise user info is requested with authorization required, and the result
        // arrives in authListener.
        if (UMShareAPI.get(this).isInstall(this, platform)) { // 判断是否安装了需要授权的APP(微信，QQ等)
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(this).setShareConfig(config);
            UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
        } else { // 没有安装
            ToastUtils2.show(this, getString(R.string.third_login_install_app_hint));
        }
    }

    /**
     * 授权、获取用户信息监听器
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtils2.show(getApplicationContext(), getString(R.string.start_thrid_app));
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.i("授权成功 :" + platform.toString());
            shareMedia = platform;
            openId = null;
            unionId = null;
            if (platform.toString().equals("WEIXIN")) {// 微信授权登录
                thirdLoginType = 1;
                openId = data.get("openid");
                unionId = data.get("unionid");
            } else if (platform.toString().equals("QQ")) {// qq授权登录
                thirdLoginType = 3;
                openId = data.get("openid");
            } else if (platform.toString().equals("SINA")) {// 新浪授权登录
                thirdLoginType = 2;
                openId = data.get("uid");
            } else if (platform.toString().equals("FACEBOOK")) {
                thirdLoginType = 4;
                openId = data.get("uid");
            }
            AppSessionState.getInstance().saveUserPreference("3rdLoginPlatformType", thirdLoginType);
            // 显示提示框
            showProgressDialog();
            login("", "", openId, unionId, "", "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.i("授权失败:" + platform.toString());
            // The toast is posted to the UI thread because the SDK may deliver this callback on
            // another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.no_apps));
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.i("授权取消:" + platform.toString());
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.authorize_cancel));
                }
            });
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which the platform SDK needs to finish an
        // authorization that returned through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pswd:
                startActivity(new Intent(getApplication(), FindPasswordActivity.class));
                break;

        }

    }

    @Override
    public void onSuccess() {
        handleLoginSuccess();
    }

    /**
     * Like the login button, this requires the agreement first. The view id picks SINA, QQ or
     * WEIXIN; any other id leaves platform null.
     */
    public void onClickAuth(View v) {// 点击的第三方、判断用户协议勾选否
        if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }

        SHARE_MEDIA platform = null;
        if (v.getId() == R.id.sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (v.getId() == R.id.qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (v.getId() == R.id.wechat) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        doAuth(platform);
    }

    @Override
    public void showError(int what, LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        showError(what);
    }

    @Override
    public void showError(int what) {
        // Most codes dismiss the dialog at once and show a toast. Code 2 dismisses after the
        // delay. Codes 205 and 206 leave for the registration screens and finish this one. Code
        // 270 only stores the returned auth token and shows nothing.
        switch (what) {
            case 203:
            case 204:
            case 30000://密码错误
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_fail));
                break;
            case 207://验证码为空
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_null));
                break;
            case 208://验证码错误
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_fail));
                break;
            case 209://验证码过期
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out));
                break;
            case 202:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.userinfo_not_exist));
                break;
            case 205:
                dismissProgressDialog();
                AppSessionState.getInstance().saveUserPreference("bindType", "register");
                Intent intent_login = new Intent(BindPhoneActivity.this, StateActivity.class);
                startActivity(intent_login);
                finish();
                break;
            case 206:
                dismissProgressDialog();
                RouteNavigator.go("/app/register/state", "status", AppSessionState.getInstance().getStatus());
                finish();
                break;
            case 2:
                ToastUtils2.show(getApplicationContext(), getString(R.string.loginError));
                dismissProgressDialogDelayed();
                break;
            case 270:
                dismissProgressDialog();
                AppSessionState.getInstance().setAuthToken(loginInfo.getAuthToken());
                break;
            case 211:
                dismissProgressDialog();
                // The dialog is used only when the manual form is on screen, or on API 26+ when
                // overlay permission is granted, presumably so it can appear above the one-key
                // page. Otherwise a toast carries the same text.
                if ((loginView != null && loginView.isShown()) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && Settings.canDrawOverlays(BindPhoneActivity.this))) {
                    SingleOptionDialog singleOptionDialog = new SingleOptionDialog(BindPhoneActivity.this).builder();
                    singleOptionDialog.title(getString(R.string.warm_prompt));
                    singleOptionDialog.content(getString(R.string.phone_used_tips), 3); // 手机已注册
                    singleOptionDialog.buttonText(getString(R.string.sure));
                    singleOptionDialog.initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {
                            // Closing the dialog leaves the one-key page if one exists and shows
                            // the manual form, so the user can enter a different number.
                            if (verifyHelper != null) {
                                verifyHelper.quitLoginPage();
                            }

                            if (loginView != null) {
                                loginView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    singleOptionDialog.show();
                } else {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.phone_used_tips), 5);
                }
                break;
            default:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(what));
        }
    }

    private long lastSendTime = 0;

    /**
     * Receives the credentials on the main thread. The password is MD5-hashed here and then
     * upper-cased by login. God, readonly and fam builds log in as the operator with the event's
     * account. Other builds send the lower-cased name with no serviceID or union id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEventBus event) {
        if (userNameEditText != null) {
            userNameEditText.setText(event.getUserName());
        }

        showProgressDialog();

        if (buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam")) {
            godLogin(event.getUserName(), Md5Utils2.md5(event.getPassword()), event.getUserAccount());
        } else {
            login(event.getUserName().toLowerCase(), Md5Utils2.md5(event.getPassword()), "", null, "", "");
        }

    }


    /**
     * 登录完成后进入主页，或重新开始注册流程
     */
    public void handleNewLoginOKInitMsg(
            NewLoginOKInitMsg theMessage) {
        // A stored flag of 1 for this user restarts registration instead of opening the main
        // screen. It clears the saved userName and marks the bind type as register before routing,
        // so the next launch does not resume this session.
        if (AppSessionState.getInstance().getIntUserPreference("userRegisterRestart_" + AppSessionState.getInstance().getUserName()) == 1) {
            dismissProgressDialog();
            AppSessionState.getInstance().editUserPreferences()
                    .put("userName", "")
                    .put("bindType", "register")
                    .apply();
            RouteNavigator.go("/app/register/beiyun_user_data", "status", AppSessionState.getInstance().getStatus());
            Logger.e("重新开始注册流程 -------------------");
            return;
        }
        // 延时100毫秒隐藏提示框
        dismissProgressDialogDelayed();
        goToMain();
        Logger.e("LOGIN END -------------------");
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and cancelling the countdown stop callbacks from touching views
        // after destruction. openId and thirdLoginType are reset as well.
        super.onDestroy();
        dismissProgressDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        openId = null;
        thirdLoginType = 0;
    }

    @Override
    protected void onRestart() {
        // Shows the manual form again when the user returns, since the one-key page may have been
        // left in the meantime.
        super.onRestart();
        if (loginView != null) {
            loginView.setVisibility(View.VISIBLE);
        }
    }

}

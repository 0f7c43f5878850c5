/*
 * Runs the login screen for signing in with an account name and a requested verification code,
 * through third-party authorisation via the UMeng social SDK, or through a LoginEventBus event
 * carrying a name and password. Each path ends in doLogin or doGodLogin, which hand a request to a
 * new LoginPresenterImpl that reports back through onSuccess or showError. On success,
 * finishLoginSetup loads the user's stored data into memory on an IO thread, writes session
 * preferences, then on the UI thread either restarts registration or opens LoadingMainActivity.
 * The fields openId, unionId, thirdLoginType and shareMedia are shared state: authorisation sets
 * them, and the login, bind-phone and setup steps read them later.
 */
package com.jalnolor.shecare.personal.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.RecordDao2;
import contract.LoginContract;
import contract.RegisterContract;
import date.DateUtils2;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

public class LoginCodeActivity extends BaseAppActivity implements View.OnClickListener, LoginContract.LoginView {

    private static final int loginTypeCode = 2;
    /**
     * When true, the next finishLoginSetup also runs checkUserPreferences and clears the flag, so
     * the check runs once per setting.
     */
    public boolean isOldUsersUpdated = false;
    private EditText userNameEditText;
    private EditText validateCodeEditText;
    private RecordDao2 dbManager;
    private LoginInfo loginInfo = new LoginInfo();
    private Button loginButton, validateButton;
    private TopBar topBar;
    private Dialog progressDialog;
    private CheckBox agreeCheckBox;
    /**
     * Non-null only while the 60-second resend countdown runs; the user-name watcher reads it to
     * leave the code button alone during that time.
     */
    private CountDownTimer countDownTimer;
    /**
     * 0：账号登录;
     * 1:微信;
     * 2: 新浪微博;
     * 3: QQ;
     * 4: facebook登录
     */
    private int thirdLoginType = 0;
    /**
     * Third-party account id from the last completed authorisation, or null for code and event
     * logins; sent as the service id and copied to the bind-phone screen.
     */
    private String openId = null;
    private String unionId = null;
    private String buildType;
    /**
     * Updated on every countdown tick to the whole seconds left, so it lags the real time by under
     * one second.
     */
    private long countdownSeconds = 0;
    private long startTime = 0;
    private Intent loadingIntent;
    /**
     * Set to 1 only by checkUserPreferences and passed to LoadingMainActivity as the
     * "isNeedFirstExecAL" extra; it keeps 0 when that check never runs.
     */
    private int needFirstExecAl;
    /**
     * Set to null by a code login and to the platform by a completed authorisation, so the
     * analytics sign-in in finishLoginSetup uses either "shecare" or the platform name as the
     * provider.
     */
    private SHARE_MEDIA shareMedia; // 与MobclickAgent.onProfileSignIn有关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language and build type are read before any click can fire, because doLogin and
        // loginEvent depend on buildType.
        AppSessionState.getInstance().setCurrentLanguate(getString(R.string.app_language));
        buildType = getResources().getString(R.string.buildType);
        setContentView(R.layout.activity_login_code);
        // The database manager must exist before any handler set up in initView runs, since
        // showProgressDialog and the setup steps use it.
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching this screen's buttons once
        // it is gone; the third-party fields are reset so they do not carry over to the next
        // login.
        super.onDestroy();
        dismissProgressDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        openId = null;
        thirdLoginType = 0;
    }

    private void dismissProgressDialogLater() {
        // Posts to the looper of the calling thread and closes the dialog 100 ms later, so a toast
        // or screen change can appear first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 100);
    }

    /**
     * 上帝账号登录
     */
    private void doGodLogin(String fatherPhoneNumber, String godPhoneNumber, String userAccount) {
        // The second argument goes into the password field; loginEvent passes the MD5 of the typed
        // password there.
        GodLoginReq godLoginReq = new GodLoginReq();
        godLoginReq.setUsername(fatherPhoneNumber);
        godLoginReq.setPassword(godPhoneNumber);
        godLoginReq.setShecareUsername(userAccount);
        LoginPresenterImpl presenter = new LoginPresenterImpl(this, this);
        presenter.onGodLogin(godLoginReq);
    }

    private void initUserData() {
        initCollectionIds();
        loadUserPreferences();
    }

    /**
     * 用户登录
     */
    private void doLogin(String userName, String password, String serviceId, String wechatUnionId, String appleId, String verifyCode) {
        // The password is uppercased, so an MD5 hex string from loginEvent is sent as uppercase
        // hex; a code login passes "" and sends an empty password.
        LoginReq req = new LoginReq(userName, password.toUpperCase());
        req.setPhoneID(DeviceInfo.getDeviceId());
        // The service id is sent only when non-empty, which in practice means a third-party openId
        // from authListener.
        if (serviceId != null && serviceId.length() > 0) req.setServiceID(serviceId);
        // The verify code and token are always set, even when they are empty strings; the
        // third-party type is the current thirdLoginType, 0 unless authorisation changed it.
        req.setVerifyCode(verifyCode);
        req.setBuildType(buildType); // 设置当前的build flavor
        req.setThirdType(thirdLoginType);
        req.setToken(appleId);
        if (!TextUtils.isEmpty(wechatUnionId)) {
            req.setWechatUnionId(wechatUnionId);
        }
        // A new presenter is made per attempt with this activity as both context and view, so the
        // result comes back through onSuccess or showError.
        LoginPresenterImpl presenter = new LoginPresenterImpl(this, this);
        presenter.onLogin(req);
    }

    private void gotoLoadingMain() {
        CrashReport.setUserId(AppSessionState.getInstance().getUserName()); // 设置当前登录用户的账号信息
        // isNeedFirstExecAL carries needFirstExecAl, which finishLoginSetup may have set on its IO
        // thread before this runs.
        loadingIntent = new Intent(this, LoadingMainActivity.class);
        loadingIntent.putExtra("isNeedFirstExecAL", needFirstExecAl);
        startActivity(loadingIntent);
        // Finishing is delayed one second on a separate RxJava worker, so this screen stays behind
        // LoadingMainActivity while it starts; the worker disposes itself after the single run.
        final Scheduler.Worker finishWorker = Schedulers.newThread().createWorker();
        finishWorker.schedule(new Runnable() {
            @Override
            public void run() {
                finish();
                finishWorker.dispose();
            }
        }, 1, TimeUnit.SECONDS);
    }

    private void requestVerifyCode() {
        String userName = userNameEditText.getText().toString().trim();
        // Request type 3 matches the success code handled below; the trimmed user name is the
        // target of the code.
        RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(userName, 3);
        RegisterPresenterImpl presenter = new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int simpleType) {
                // On success the dialog closes after the 100 ms delay; on error it closes at once.
                dismissProgressDialogLater();
                switch (simpleType) {
                    case 3:
                        // 获取验证码成功
                        ToastUtils2.show(getApplicationContext(), getString(R.string.get_captcha_success));
                        validateButton.setEnabled(false);
                        // The countdown runs for 60,000 ms with 1,000 ms ticks; at 59,400 ms left
                        // the label shows 59, because integer division drops the fraction.
                        countDownTimer = new CountDownTimer(60000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                validateButton.setText(String.format(getString(R.string.again_get), "" + millisUntilFinished / 1000));
                                countdownSeconds = millisUntilFinished / 1000;
                            }

                            @Override
                            public void onFinish() {
                                validateButton.setText(R.string.get_captcha);
                                validateButton.setEnabled(true);
                                // Once the countdown ends, the login_not_code view is shown and
                                // countDownTimer is cleared, so the user-name watcher can again
                                // enable or disable the code button.
                                loginNoCodeTextView.setVisibility(View.VISIBLE);
                                countDownTimer = null;
                            }
                        };
                        countDownTimer.start();
                        break;
                    // Type 4 is treated as a server-side failure to send the code; the countdown
                    // does not start and the button stays enabled.
                    case 4:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_error));
                        break;
                }
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                switch (code) {
                    case 555:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_error));
                        break;
                    case 211:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.phone_used));
                        break;
                    case 212:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.phone_format_error));
                        break;
                    case 208:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_error_check));
                        break;
                    case 209:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out_check));
                        break;
                    case 6:
                        ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_check_error));
                        break;
                    default:
                        // Codes without a case of their own fall back to the shared ResultCode
                        // message table.
                        ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
                        break;
                }
            }
        }, this);
        presenter.getVerifyCode(req);
    }

    /**
     * 补全经期和周期长度的默认值，并判断是否需要首次执行算法
     */
    private void checkUserPreferences() {
        UserUnitDS userUnitDS = new UserUnitDS();
        int averageMenstruationLength = AppSessionState.getInstance().getMemory_preference_mensesLen();
        // A stored length of 0 means the value is unset; 5 is written to both the database and the
        // in-memory session so the two agree.
        if (averageMenstruationLength == 0) {
            dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "mensesLen", "5");
            AppSessionState.getInstance().setMemory_preference_mensesLen(5);
            averageMenstruationLength = 5;
        }
        int averageCycleLength = AppSessionState.getInstance().getAveragePeriodLen();
        // Same defaulting for the cycle length, using 28.
        if (averageCycleLength == 0) {
            dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "periodLen", "28");
            AppSessionState.getInstance().setPeriodMinLen(28);
            averageCycleLength = 28;
        }
        // With no last period date there is no basis for the check below, so the first algorithm
        // run is requested at once.
        if (AppSessionState.getInstance().getLastPeriodDate() == null || "".equals(AppSessionState.getInstance().getLastPeriodDate())) {
            needFirstExecAl = 1;
            return;
        }
        // Offset in seconds equals getAveragePeriodLen times 172800; for a length of 28 that is
        // 4,838,400 seconds added to midnight of the last period date, compared with the current
        // time in seconds.
        long lastPeriodDate_long = DateUtils2.getStringToDate(AppSessionState.getInstance().getLastPeriodDate() + " 00:00:00") + AppSessionState.getInstance().getAveragePeriodLen() * 172800;
        // If that point has already passed, the first algorithm run is requested; otherwise it is
        // requested only when the user has no day-input records.
        if (lastPeriodDate_long < System.currentTimeMillis() / 1000) {
            needFirstExecAl = 1;
        } else {
            userUnitDS.averageMenstruationLength = averageMenstruationLength;
            userUnitDS.averageCycleLength = averageCycleLength;
            if (dbManager.getDayInputListFromG1Record(AppSessionState.getInstance().getUserName()).length == 0) {
                needFirstExecAl = 1;
            }
        }
    }

    private void initCollectionIds() {
        dbManager.initCollectionIDs2Memory(AppSessionState.getInstance().getUserName());
    }

    private void initDayUnitDsOutputs() {
        dbManager.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
    }

    private void loadUserPreferences() {
        dbManager.initUserPreferences2Memory(AppSessionState.getInstance().getUserName());
    }

    private void finishLoginSetup() {
        // The database and preference work runs on the RxJava IO scheduler to keep it off the UI
        // thread; only the last step goes back to the UI thread.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Collection ids and preferences are loaded into memory before
                // checkUserPreferences, which reads the session values loaded here.
                initUserData();
                if (isOldUsersUpdated) {
                    isOldUsersUpdated = false;
                    checkUserPreferences();
                }
                // 标记用户在本设备上面数据已经从服务器下载完毕
                markDataDownloaded();
                // A fixed suffix is appended to the user name and the result hashed twice with
                // MD5, so analytics receive a derived id rather than the raw account name.
                String pushUserName = AppSessionState.getInstance().getUserName() + "PUSH_SALT_PLACEHOLDER";
                if (shareMedia != null) {
                    MobclickAgent.onProfileSignIn(shareMedia.toString(), PushRegisterUtil.MD5(PushRegisterUtil.MD5(pushUserName)));
                } else {
                    MobclickAgent.onProfileSignIn("shecare", PushRegisterUtil.MD5(PushRegisterUtil.MD5(pushUserName)));
                }
                // Records the third-party type and ids against the account; for code logins this
                // is type 0 with null ids.
                dbManager.saveOpenID(AppSessionState.getInstance().getUserName(), thirdLoginType, openId, unionId);
                // apply() writes these preferences asynchronously; history_userName is what
                // initView later uses to prefill the name field.
                EditorWrapper editor = AppSessionState.getInstance().editUserPreferences();
                editor.put("userName", AppSessionState.getInstance().getUserName());
                editor.put("authToken", AppSessionState.getInstance().getAuthToken());
                editor.put("history_userName", AppSessionState.getInstance().getUserName());
                editor.put("versionCode", AppSessionState.getInstance().getVersionCode());
                editor.apply();
                // handleNewLoginOKInitMsg touches the dialog and starts screens, so it has to run
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleNewLoginOKInitMsg(new NewLoginOKInitMsg());
                    }
                });
            }
        });
    }

    private void saveDeployVersion(String result) {
        SharedPreferences preferences = getSharedPreferences("homepageMenuInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int deployVersion = jsonObject.getInt("deployVersion");
            int saveDeployerVersion = preferences.getInt("deployVersion", 0);
            // The stored deploy version only ever goes up; a missing key or malformed JSON throws
            // JSONException, which is printed and leaves the stored value unchanged.
            if (deployVersion > saveDeployerVersion) {
                editor.putInt("deployVersion", deployVersion);
                // commit() writes synchronously, so the new value is on disk before this method
                // returns.
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void markDataDownloaded() {
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                "isDataDownloaded", "true");
    }

    // 隐私政策弹框
    private void showAgreementDialog() {
        // The first button does nothing and leaves the box unchecked; the second checks the box,
        // after which the user has to tap login or a platform button again.
        UserAgreementDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCodeActivity.this.agreeCheckBox.setChecked(true);
            }
        });
    }

    private void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog that is not showing
        // keeps its reference until the next showProgressDialog replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hidden until the first resend countdown finishes.
     */
    private TextView loginNoCodeTextView;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The left button closes the screen; the right one opens registration with type
        // "register".
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent registerIntent = new Intent(LoginCodeActivity.this, RegisterActivity.class);
                registerIntent.putExtra("type", "register");
                startActivity(registerIntent);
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
        validateButton = findViewById(R.id.login_validate_btn);
        vipWxLoginTipsView = findViewById(R.id.vip_wx_login_tips_view);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every login attempt is blocked until the agreement box is checked; the dialog
                // offers a way to check it.
                if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                // The name is trimmed but the code is not, so a code made only of spaces passes
                // the empty check below.
                final String userName = userNameEditText.getText().toString().trim();
                final String validateCode = validateCodeEditText.getText().toString();
                try {
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                        return;
                    }
                    if (TextUtils.isEmpty(validateCode)) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_not_null));
                        return;
                    }
                    // Clearing shareMedia makes finishLoginSetup report this sign-in under
                    // "shecare" even after an earlier third-party attempt.
                    shareMedia = null;
                    Logger.e("LOGIN START -------------------");
                    showProgressDialog();
                    // Empty password and service id with a null union id make this a pure
                    // verification-code login.
                    doLogin(userName, "", "", null, "", validateCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("login btn_login setOnClickListener Exception e: " + e);
                }
            }
        });
        TextView textView = findViewById(R.id.user_agreement);
        String text = getString(R.string.register_user_agreement);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // The coloured and clickable range runs from just after the first 《 to just before the
        // first 》; the text needs both marks, since indexOf returns -1 otherwise and setSpan
        // rejects the range.
        spannableString.setSpan(colorSpan, text.indexOf("《") + 1, text.indexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The click span sets the link colour itself, so the link is coloured even without
                // a separate colour span.
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        };
        spannableString.setSpan(clickableSpan, text.indexOf("《") + 1, text.indexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // lastIndexOf picks the second bracketed title; if the text holds only one pair, both
        // links cover the same range.
        spannableString.setSpan(colorSpan, text.lastIndexOf("《") + 1, text.lastIndexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
        }, text.lastIndexOf("《") + 1, text.lastIndexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // The transparent highlight hides the tap highlight, and LinkMovementMethod is needed for
        // the clickable spans to receive taps at all.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox = findViewById(R.id.user_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        loginNoCodeTextView = findViewById(R.id.login_not_code);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("用户点击获取验证码");
                // The network check runs before the empty-name check, so an offline user sees only
                // the network message.
                if (!NetworkUtils.hasInternet()) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.network_anomalies));
                    return;
                }
                if (TextUtils.isEmpty(userNameEditText.getText().toString().trim())) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.phone_not_null));
                } else {
                    showProgressDialog();
                    requestVerifyCode();
                }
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
                // While the countdown runs, the code button stays disabled and its countdown label
                // is left untouched, whatever is typed.
                if (countDownTimer != null) {
                    return;
                }
                String phone = userNameEditText.getText().toString().trim();
                // The button is enabled only for exactly 11 characters after trimming; for
                // example, 10 or 12 characters disable it, and digits are not checked.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    validateButton.setEnabled(false);
                } else {
                    validateButton.setEnabled(true);
                }
            }
        });
        findViewById(R.id.login_password_type_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller and closes the UM verify login page before
                // finishing, so the caller can tell the user chose password login.
                setResult(RESULT_OK);
                App.getInstance().getUmVerifyHelper().quitLoginPage();
                finish();
            }
        });
        // Prefills the last saved name with the cursor at the end; this fires the code-button
        // watcher above but not the login-button watcher, which is added only afterwards.
        if (AppSessionState.getInstance().getStringUserPreference("history_userName") != null) {
            userNameEditText.setText(AppSessionState.getInstance().getStringUserPreference("history_userName"));
            userNameEditText.setSelection(userNameEditText.getText().length());
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only when both fields are non-empty; the text is not trimmed
                // here, so spaces count as content.
                if ((userNameEditText != null && TextUtils.isEmpty(userNameEditText.getText().toString())) || (validateCodeEditText != null && TextUtils.isEmpty(validateCodeEditText.getText().toString()))) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        };
        userNameEditText.addTextChangedListener(textWatcher);
        validateCodeEditText.addTextChangedListener(textWatcher);
    }

    private void showProgressDialog() {
        if (openId == null)
            dbManager.getSqliteKeyValue(userNameEditText.getText().toString().trim(),
                    "userName");
        if (openId != null) {
            dbManager.getSqliteOpenIDValue(thirdLoginType, openId);
        }
        // An earlier dialog that is still showing is closed first, so a second call does not leave
        // it on screen with no reference to it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = LoadingDialog.createLoadingDialog(this, "");
        progressDialog.show();
    }

    public void doAuth(SHARE_MEDIA platform) {
        // Authorisation is skipped with a hint when the platform's app is not installed on the
        // device.
        boolean isInstall = UMShareAPI.get(this).isInstall(this, platform);
        if (!isInstall) {
            ToastUtils2.show(this, getString(R.string.third_login_install_app_hint));
            return;
        }
        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to authorise before fetching user info; the result arrives in authListener.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils2.show(getApplicationContext(), getString(R.string.start_thrid_app));
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.i("授权成功 :" + platform.toString());
            shareMedia = platform;
            // The ids are cleared first so values from an earlier platform cannot leak into this
            // login.
            openId = null;
            unionId = null;
            // Platform names map to the thirdLoginType codes listed on that field; only WeChat
            // supplies a union id, and Sina and Facebook give their id under "uid".
            if (platform.toString().equals("WEIXIN")) {
                thirdLoginType = 1;
                openId = data.get("openid");
                unionId = data.get("unionid");
            } else if (platform.toString().equals("QQ")) {
                thirdLoginType = 3;
                openId = data.get("openid");
            } else if (platform.toString().equals("SINA")) {
                thirdLoginType = 2;
                openId = data.get("uid");
            } else if (platform.toString().equals("FACEBOOK")) {
                thirdLoginType = 4;
                openId = data.get("uid");
            }
            // The chosen platform type is saved, then the login goes out with an empty user name
            // and the openId as service id.
            AppSessionState.getInstance().saveUserPreference("3rdLoginPlatformType", thirdLoginType);
            showProgressDialog();
            doLogin("", "", openId, unionId, "", "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.i("授权失败:" + platform.toString());
            // Toasts are posted to the UI thread whichever thread the SDK calls back on.
            runOnUiThread(new Runnable() {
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

    /**
     * 将授权结果转交给友盟SDK处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK needs the activity result from the platform's app to finish authorisation and
        // reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("static-access")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pswd:
                Intent intent = new Intent(getApplication(), FindPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void onClickAuth(View view) {
        // Same agreement gate as the login button.
        if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.sina) {// 新浪登录
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.qq) {// QQ登录
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.wechat) {// 微信登录
            platform = SHARE_MEDIA.WEIXIN;
            // The VIP WeChat statistic is reported only while the tips view is actually on screen.
            if (vipWxLoginTipsView != null && vipWxLoginTipsView.isShown()) {
                StatisticsReporter.statisticsCommon("APP_VIP_CODE_WX_LOGIN");
            }
        }
        doAuth(platform);
    }

    @Override
    public void onSuccess() {
        // Called by the presenter when the login request succeeds.
        finishLoginSetup();
    }

    @Override
    public void showError(int code, LoginInfo loginInfo) {
        // Keeps the returned info so case 270 can take the auth token from it.
        this.loginInfo = loginInfo;
        showError(code);
    }

    @Override
    public void showError(int code) {
        switch (code) {
            case 2:
                ToastUtils2.show(getApplicationContext(), getString(R.string.loginError));
                // Only this case closes the dialog after the delay instead of at once.
                dismissProgressDialogLater();
                break;
            case 203:// 用户名或密码不正确
            case 204:
            case 30000:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_fail));
                break;
            case 205:
                dismissProgressDialog();
                // bindType "register" is stored before StateActivity opens, so the registration
                // flow starts in register mode.
                AppSessionState.getInstance().saveUserPreference("bindType", "register");
                Intent intent = new Intent(this, StateActivity.class);
                startActivity(intent);
                break;
            case 206:
                dismissProgressDialog();
                RouteNavigator.go("/app/register/state", "status", AppSessionState.getInstance().getStatus());
                break;
            case 202:// 用户数据不存在
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.userinfo_not_exist));
                break;
            case 207:// 没有获取验证码
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_null));
                break;
            case 208:// 验证码错误
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_fail));
                break;
            case 209:// 验证码过期
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out));
                break;
            case 216:
                // The extras are read before thirdLoginType is reset to 0, so the bind screen
                // still gets the platform type.
                Intent userNameIntent = new Intent(this, BindPhoneActivity.class);
                userNameIntent.putExtra("registerSimpleType", thirdLoginType);
                userNameIntent.putExtra("openid", openId);
                userNameIntent.putExtra("unionid", unionId);
                startActivity(userNameIntent);
                dismissProgressDialog();
                thirdLoginType = 0;
                break;
            case 270:
                dismissProgressDialog();
                // Only stores the returned auth token; the dialog closes and no screen change
                // follows.
                AppSessionState.getInstance().setAuthToken(loginInfo.getAuthToken());
                break;
            default:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
                break;
        }
    }

    // 重新注册流程
    public void handleNewLoginOKInitMsg(NewLoginOKInitMsg msg) {
        // A value of 1 under "userRegisterRestart_" plus the user name sends the user back into
        // registration: the saved user name is blanked and bindType set to "register" before the
        // route opens.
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
        // Normal path: the dialog closes shortly after, LoadingMainActivity starts, and this
        // screen finishes a second later.
        dismissProgressDialogLater();
        gotoLoadingMain();
        Logger.e("LOGIN END -------------------");
    }

    /**
     * EventBus delivers on the main thread, so the field, dialog and presenter are used from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEventBus loginEventBus) {
        if (userNameEditText != null) {
            userNameEditText.setText(loginEventBus.getUserName());
        }
        showProgressDialog();
        // Builds typed god, readonly or fam use the god-account request; other builds send a
        // normal login with the name lowercased and the password hashed with MD5.
        if (buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam")) {
            doGodLogin(loginEventBus.getUserName(), Md5Utils2.md5(loginEventBus.getPassword()), loginEventBus.getUserAccount());
        } else {
            doLogin(loginEventBus.getUserName().toLowerCase(), Md5Utils2.md5(loginEventBus.getPassword()), "", null, "", "");
        }
    }

    /**
     * Read only by onClickAuth, to decide whether a WeChat tap is counted for the VIP statistic.
     */
    private View vipWxLoginTipsView;
}

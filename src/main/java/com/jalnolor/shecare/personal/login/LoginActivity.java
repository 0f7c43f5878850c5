/*
 * Drives the login screen. It supports four ways in: account and password, an operator one-click
 * token, third-party authorization (WeChat, QQ, Sina, Facebook) and an SMS-code screen used as a
 * fallback. Every route builds a request in login() or godLogin() and hands it to a
 * LoginPresenterImpl, which answers through onSuccess() or showError(). On success,
 * handleLoginSuccess() loads the user's local data on an IO thread, saves session values to
 * preferences, and then returns to the UI thread to open the loading screen or restart
 * registration. The buildType resource string selects the layout and the request type, and it also
 * changes what is saved after login.
 */
package com.jalnolor.shecare.personal.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.StateActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.LoginEventBus;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.dialog.QuickLoginDialog;
import com.jalnolor.shecare.common.dialog.UserAgreementDialog;
import com.jalnolor.shecare.common.eventbusmsg.LoginInfo;
import com.jalnolor.shecare.common.eventbusmsg.NewLoginOKInitMsg;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.common.util.ValidateUtils;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.personal.FindPasswordActivity;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.personal.RegisterActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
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

import date.DateUtils2;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import app.db.RecordDao2;
import contract.LoginContract;
import presenter.LoginPresenterImpl;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the view for LoginContract and the click listener for the forgot-password link.
 * It keeps the progress dialog, the quick-login dialog, the one-click helpers and the third-party
 * identity as fields, which the asynchronous callbacks read and reset.
 */
public class LoginActivity extends BaseAppActivity implements View.OnClickListener, LoginContract.LoginView {

    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText userAccountEdit;
    private Button loginButton;
    private TextView phoneQuickLoginText;
    private EditText validateCodeEdit;

    private ImageView validateImage;

    /**
     * Holds the last LoginInfo passed with an error. The showError(int) cases that need an auth
     * token or a captcha image URL read it.
     */
    private LoginInfo loginInfo = new LoginInfo();
    /**
     * handleLoginSuccess reads this flag once. It resets the flag to false before running
     * initDefaultPreferences, so the defaults are applied at most once per true setting.
     */
    public boolean isOldUsersUpdated = false;

    private Intent loadingIntent;
    /**
     * Read from resources in onCreate. The values "god", "readonly" and "fam" switch to the admin
     * layout and godLogin, and also change which history keys are saved.
     */
    private String buildType;
    /**
     * Stays 0 unless initDefaultPreferences sets it to 1. gotoLoadingMain passes it to
     * LoadingMainActivity as "isNeedFirstExecAL".
     */
    private int needFirstExecAl;
    private TextView registerNewText;
    /**
     * Records the platform of a completed third-party authorization. A password login clears it,
     * so the analytics sign-in is then tagged "shecare".
     */
    private SHARE_MEDIA shareMedia;
    private CheckBox userAgreeCheckBox;

    /**
     * Holds the dialog most recently created by showProgressDialog. dismissProgressDialog clears
     * it only when the dialog is showing.
     */
    private Dialog progressDialog;
    /**
     * Holds 0 when no third-party login is in progress. Otherwise it is 1 for WeChat, 2 for Sina,
     * 3 for QQ or 4 for Facebook, as set in authListener.onComplete. It is sent as the request's
     * third type and is reset on error 216 and in onDestroy.
     */
    private int thirdLoginType = 0;
    /**
     * Holds the platform user id from the last authorization. It is sent as the service id, saved
     * after login, and passed on to BindPhoneActivity.
     */
    private String openId = null;
    private String unionId = null;

    private RecordDao2 dbManager;

    private View vipWxLoginTipsView;

    private View loginView;
    private TopBar topBar;
    /**
     * Points to the quick-login dialog while it is open. Every close path calls dissmiss() and
     * then sets this to null, so later null checks skip a second dismiss.
     */
    private QuickLoginDialog loginDialog;
    /**
     * verifyLoginHelper wraps the one-click page for a single attempt. verifyHelper is the SDK
     * helper obtained from App. fallbackLogin sets verifyHelper to null so that the next attempt
     * fetches it again.
     */
    private OneClickLoginHelper verifyLoginHelper;
    private UMVerifyHelper verifyHelper;



    private static final int DEFAULT_LOGIN_TYPE = 2;


    /**
     * Waits 100 ms before closing the progress dialog, so a toast shown just before is not hidden
     * behind the dismissal. The Handler is bound to the calling thread's looper, which is the main
     * thread for both callers.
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
     * Used for the "god", "readonly" and "fam" builds. The admin name and the already hashed
     * password authenticate the request, and userAccount identifies the target user.
     */
    private void godLogin(String username, String password, String userAccount) {
        GodLoginReq loginReq = new GodLoginReq();
        loginReq.setUsername(username);
        loginReq.setPassword(password);
        // A value that passes the mobile or email check is sent as the shecare user name. Anything
        // else, such as a numeric id, goes into the YcId field.
        if ((ValidateUtils.isMobile(userAccount)) || (ValidateUtils.isEmail(userAccount))) {
            loginReq.setShecareUsername(userAccount);
        } else {
            loginReq.setYcId(userAccount);
        }
        LoginPresenterImpl loginPresenter = new LoginPresenterImpl(this, this);
        loginPresenter.onGodLogin(loginReq);
    }

    /**
     * Loads collection ids and then user preferences from the database into memory for the current
     * session user. initDefaultPreferences reads the preference values afterwards, so this must
     * run first.
     */
    private void loadLocalData() {
        initCollectionIds();
        initUserPreferences();
    }

    /**
     * Builds the single request type used by the non-god routes. A password login passes a user
     * name, a password and an empty serviceId. A third-party login passes empty credentials, the
     * openId as serviceId and the unionId. A one-click login passes only the token.
     */
    private void login(String username, String password, String serviceId, String wechatUnionId, String token) {
        // The password arrives already hashed from loginEvent and is upper-cased here. The empty
        // strings from the third-party and one-click routes pass through unchanged.
        LoginReq loginReq = new LoginReq(username, password.toUpperCase());
        loginReq.setPhoneID(DeviceInfo.getDeviceId());
        if ((serviceId != null) && (serviceId.length() > 0)) {
            loginReq.setServiceID(serviceId);
        }
        // The captcha field becomes visible only after error 204. From then on, every request
        // carries the typed code, trimmed.
        if (validateCodeEdit.getVisibility() == View.VISIBLE) {
            loginReq.setVerifyCode(validateCodeEdit.getText().toString().trim());
        }
        loginReq.setBuildType(buildType);

        loginReq.setThirdType(thirdLoginType);
        loginReq.setToken(token);
        if (!TextUtils.isEmpty(wechatUnionId)) {
            loginReq.setWechatUnionId(wechatUnionId);
        }
        LoginPresenterImpl loginPresenter = new LoginPresenterImpl(this, this);
        loginPresenter.onLogin(loginReq);
    }

    /**
     * Starts at 0, so the first press always shows the toast, because the current time is far
     * beyond 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Requires two presses within 2000 ms to leave. For example, a press at t=10000 shows the
     * toast and stores 10000. A press at 11500 gives a difference of 1500, which is not above
     * 2000, so finishAffinity() closes the whole task. A press at 12500 would show the toast again
     * instead.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils2.show(this.getApplicationContext(), this.getString(R.string.confirm_to_leave));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finishAffinity();
        }
    }

    /**
     * Tags crash reports with the session user name, then starts LoadingMainActivity carrying the
     * needFirstExecAl flag.
     */
    private void gotoLoadingMain() {
        CrashReport.setUserId(AppSessionState.getInstance().getUserName());
        loadingIntent = new Intent(this, LoadingMainActivity.class);
        loadingIntent.putExtra("isNeedFirstExecAL", needFirstExecAl);
        startActivity(loadingIntent);
        // finish() runs one second later on a new RxJava thread, so this screen stays behind the
        // new activity while it starts. The worker disposes itself after the call.
        final Scheduler.Worker finishWorker = Schedulers.newThread().createWorker();
        finishWorker.schedule(new Runnable() {
            @Override
            public void run() {
                finish();
                finishWorker.dispose();
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * Fills in defaults when the in-memory preferences are 0: a menses length of 5 and a period
     * length of 28, each also written to the database. It then decides whether needFirstExecAl
     * should be 1.
     */
    private void initDefaultPreferences() {
        UserUnitDS userUnitDS = new UserUnitDS();
        int memory_preference_mensesLen = AppSessionState.getInstance().getMemory_preference_mensesLen();
        if (memory_preference_mensesLen == 0) {
            dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "mensesLen", "5");
            AppSessionState.getInstance().setMemory_preference_mensesLen(5);
            memory_preference_mensesLen = 5;
        }
        int memory_preference_periodLen = AppSessionState.getInstance().getAveragePeriodLen();
        if (memory_preference_periodLen == 0) {
            dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "periodLen", "28");
            AppSessionState.getInstance().setPeriodMinLen(28);
            memory_preference_periodLen = 28;
        }
        // No stored last period date means the first-run step is needed.
        if ((AppSessionState.getInstance().getLastPeriodDate() == null) || ("".equals(AppSessionState.getInstance().getLastPeriodDate()))) {
            needFirstExecAl = 1;
        } else {
            long lastPeriodDate = DateUtils2.getStringToDate(AppSessionState.getInstance().getLastPeriodDate() + " 00:00:00");
            int cycleLength = memory_preference_periodLen;
            // The cycle length in days is multiplied by 172800 (24*60*60*2), and the result is
            // compared against the current time in seconds. With a 28-day cycle this adds
            // 4,838,400 seconds, or 56 days, to the last period date. A later current time sets
            // needFirstExecAl to 1.
            long msNextMonth = lastPeriodDate + cycleLength * 24 * 60 * 60 * 2;
            boolean isOverTime = (msNextMonth < (System.currentTimeMillis() / 1000));
            if (isOverTime) {
                needFirstExecAl = 1;
            } else {
                userUnitDS.averageMenstruationLength = memory_preference_mensesLen;
                userUnitDS.averageCycleLength = memory_preference_periodLen;
                // If the date is still recent but there are no day-input records for the user, the
                // first-run step is still requested.
                if (dbManager.getDayInputListFromG1Record(AppSessionState.getInstance().getUserName()).length == 0) {
                    needFirstExecAl = 1;
                }
            }
        }
    }

    private void initCollectionIds() {
        dbManager.initCollectionIDs2Memory(AppSessionState.getInstance().getUserName());
    }

    private void initDayUnitDsOutputs() {
        dbManager.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
    }

    private void initUserPreferences() {
        dbManager.initUserPreferences2Memory(AppSessionState.getInstance().getUserName());
    }

    /**
     * Runs after the presenter reports success. Everything up to the preference apply() runs on an
     * RxJava IO worker because it touches the database. The final UI step is posted to the main
     * thread, and the worker disposes itself at the end.
     */
    private void handleLoginSuccess() {
        final Scheduler.Worker ioWorker = Schedulers.io().createWorker();
        ioWorker.schedule(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
                // This must come after loadLocalData, because initDefaultPreferences checks the
                // preference values that call loads into memory.
                if (isOldUsersUpdated) {
                    isOldUsersUpdated = false;
                    initDefaultPreferences();
                }
                markDataDownloaded();


                // The analytics account id is MD5 applied twice to the user name followed by
                // "jalnolor_push". The provider is the third-party platform name when shareMedia
                // is set, and "shecare" otherwise.
                String host = AppSessionState.getInstance().getUserName() + "jalnolor_push";
                if (shareMedia != null) {
                    MobclickAgent.onProfileSignIn(shareMedia.toString(), PushRegisterUtil.MD5(PushRegisterUtil.MD5(host)));
                } else {
                    MobclickAgent.onProfileSignIn("shecare", PushRegisterUtil.MD5(PushRegisterUtil.MD5(host)));
                }

                //最后保存第三方返回的openID
                dbManager.saveOpenID(AppSessionState.getInstance().getUserName(), thirdLoginType, openId, unionId);
                EditorWrapper editWrapper = AppSessionState.getInstance().editUserPreferences();
                editWrapper.put("userName", AppSessionState.getInstance().getUserName());
                editWrapper.put("authToken", AppSessionState.getInstance().getAuthToken());
                editWrapper.put("history_userName", AppSessionState.getInstance().getUserName());
                // Admin builds also remember the admin account and password. They clear the saved
                // password data and overwrite history_userName with the target account typed in
                // userAccountEdit. initView reads these same keys back.
                if (buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam")) {
                    editWrapper.put("history_admin_account", AppSessionState.getInstance().getAdminAccount());
                    editWrapper.put("history_admin_pswd", AppSessionState.getInstance().getAdminPswd());
                    editWrapper.put("history_admin_pswd_data", null);
                    editWrapper.put("history_userName", userAccountEdit.getText().toString());
                }
                editWrapper.put("versionCode", AppSessionState.getInstance().getVersionCode());
                editWrapper.apply();
                // Reads and writes of views and activity navigation in handleNewLoginOKInitMsg are
                // moved back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleNewLoginOKInitMsg(new NewLoginOKInitMsg());
                    }
                });
                ioWorker.dispose();
            }
        });
    }


    /**
     * Receives the one-click SDK results. A success code of "600001" is only logged. "600000"
     * carries the token, which is then used to log in. Any other code shows the SDK's message,
     * brings the form back and closes the one-click page.
     */
    private UMTokenResultListener tokenResultListener = new UMTokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            dismissProgressDialog();
            try {
                UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                if ("600001".equals(tokenRet.getCode())) {
                    AppLog.d("唤起授权页成功：" + s);
                } else if ("600000".equals(tokenRet.getCode())) {
                    AppLog.d("获取token成功");
                    // Releases the one-click UI before the token login starts. The login call is
                    // posted to the UI thread because it shows a dialog and reads the captcha
                    // field.
                    verifyLoginHelper.release();
                    final String token = tokenRet.getToken();
                    //开始验证token
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                            login("", "", "", "", token);
                        }
                    });
                } else {
                    AppLog.d("获取token失败：" + s);
                    ToastUtils2.show(LoginActivity.this, tokenRet.getMsg());

                    if (loginView != null) {
                        loginView.setVisibility(View.VISIBLE);
                    }
                    verifyLoginHelper.release();
                    verifyHelper.quitLoginPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Treats any code other than "700000" as a reason to switch to fallbackLogin. With
        // "700000" it only shows the form again. In both cases it then releases the helper and
        // closes the one-click page, if they exist.
        @Override
        public void onTokenFailed(String s) {
            AppLog.d("获取token失败：" + s);
            dismissProgressDialog();

            try {
                UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                if (!"700000".equals(tokenRet.getCode())) {
                    AppLog.d("一键登录失败切换到其他登录方式");
                    fallbackLogin();
                } else {
                    if (loginView != null) {
                        loginView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (verifyLoginHelper != null) {
                verifyLoginHelper.release();
            }
            if (verifyHelper != null) {
                verifyHelper.quitLoginPage();
            }
        }
    };

    /**
     * Tries one-click login only when a SIM is present or a helper is already set. Otherwise it
     * goes straight to fallbackLogin.
     */
    private void tryOneKeyLogin() {
        if (verifyHelper == null && hasSimCard(LoginActivity.this)) {
            //check pass
            verifyHelper = App.getInstance().getUmVerifyHelper();
        }

        if (verifyHelper != null) {
            showProgressDialog();
            verifyLoginHelper = new OneClickLoginHelper(LoginActivity.this, verifyHelper);
            // Maps the buttons on the one-click page. Back only shows the form. The SMS switch
            // goes to the fallback. TYPE_DEFAULT, TYPE_QQ and TYPE_SINA start WeChat, QQ and Sina
            // authorization respectively.
            verifyLoginHelper.init(new OneClickLoginHelper.LoginEventListener() {
                @Override
                public void loginEvent(int resultCode) {
                    if (resultCode == OneClickLoginHelper.TYPE_BACK) {
                        if (loginView != null) {
                            loginView.setVisibility(View.VISIBLE);
                        }
                    } else if (resultCode == OneClickLoginHelper.TYPE_SWITCH_SMS) {
                        fallbackLogin();
                        if (loginView != null) {
                            loginView.setVisibility(View.VISIBLE);
                        }
                    } else if (resultCode == OneClickLoginHelper.TYPE_DEFAULT) {
                        doAuth(SHARE_MEDIA.WEIXIN);
                    } else if (resultCode == OneClickLoginHelper.TYPE_QQ) {
                        doAuth(SHARE_MEDIA.QQ);
                    } else if (resultCode == OneClickLoginHelper.TYPE_SINA) {
                        doAuth(SHARE_MEDIA.SINA);
                    }
                }
            });
            verifyHelper.setAuthListener(tokenResultListener);
            // Asks the SDK for a token with a 30000 ms timeout. The result arrives in
            // tokenResultListener.
            verifyHelper.getLoginToken(LoginActivity.this, 30000);

        } else {
            //check not pass
            fallbackLogin();
        }
    }

    //释放一键登录各类资源
    private void releaseLoginResources() {
        // Called from onDestroy. It releases the one-click helper, closes its page and dismisses
        // the quick-login dialog, each only if present.
        if (verifyLoginHelper != null) {
            verifyLoginHelper.release();
        }
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
        }
        if (loginDialog != null) {
            loginDialog.dissmiss();
            loginDialog = null;
        }

    }

    /**
     * Runs setup in order. It clears tracked activities, exits early when only brought to front,
     * records the language, picks the layout from buildType, and then binds views before the
     * listeners that use them are installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // clearActivitys runs before super.onCreate, so any activities tracked by SheCareApp are
        // cleared before this one goes through its own creation.
        SheCareApp.clearActivitys();

        super.onCreate(savedInstanceState);
        isTaskRoot();

        int flags = getIntent().getFlags();
        // If the launch only brought an existing task to the front, this new instance closes at
        // once so that no second login screen is stacked.
        boolean broughtToFront = (flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            finish();
            return;
        }
        AppSessionState.getInstance().setCurrentLanguate(this.getString(R.string.app_language));
        buildType = this.getResources().getString(R.string.buildType);
        // Admin builds use activity_login_god, which has the extra account field. Other builds use
        // activity_login, where userAccountEdit can be null; later code checks for that.
        if (buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam")) {
            setContentView(R.layout.activity_login_god);
        } else {
            setContentView(R.layout.activity_login);
        }

        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        initView();
        StatisticsReporter.install();
        UserInfoResolve.checkAppVersion(this, true);

        // Every build except "god" and "readonly", including "fam", hides the form and opens the
        // quick-login dialog first. The form reappears from the dialog's close or fallback paths.
        if (!(buildType.equals("god") || buildType.equals("readonly"))) {
            if (loginView != null) {
                loginView.setVisibility(View.INVISIBLE);
            }
            showLoginDialog();
        }

    }


    /**
     * Clears the third-party identity so a later instance does not send a stale openId or type.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        releaseLoginResources();
        openId = null;
        thirdLoginType = 0;
    }


    /**
     * The presenter calls this when login succeeds. The post-login work is done in
     * handleLoginSuccess.
     */
    @Override
    public void onSuccess() {
        handleLoginSuccess();
    }

    /**
     * Stores "isDataDownloaded" as the string "true" in the user's preference row.
     */
    private void markDataDownloaded() {
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "isDataDownloaded", "true");
    }

    /**
     * Binds views, fills fields from saved history, and wires the login button, the links, the
     * agreement text and the button-enable watcher. Views missing from the chosen layout are
     * checked for null before use, except statementTv and userAgreeCheckBox.
     */
    private void initView() {
        loginView = findViewById(R.id.login_view);
        topBar = findViewById(R.id.topBar);
        if (topBar != null) {
            // The left button goes through onBackPressed, so the double-press rule applies. The
            // right button opens registration, like the register link does.
            topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
                @Override
                public void leftClick() {
                    onBackPressed();
                }

                @Override
                public void rightClick() {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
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
        }
        phoneQuickLoginText = findViewById(R.id.phone_quick_login_tv);

        userNameEdit = findViewById(R.id.login_editText_user_name);
        passwordEdit = findViewById(R.id.login_editText_pswd);
        userAccountEdit = findViewById(R.id.login_editText_user_account);
        loginButton = findViewById(R.id.login_btn);
        validateCodeEdit = findViewById(R.id.login_validate_code);
        validateImage = findViewById(R.id.login_validate_image);
        registerNewText = findViewById(R.id.tv_register_new);

        findViewById(R.id.tv_forget_pswd).setOnClickListener(this);

        // Normal builds fill the user name from history. Admin builds fill the target account from
        // history_userName and the admin name from history_admin_account. The cursor is placed at
        // the end of each text.
        if (!(buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam"))) {
            if (AppSessionState.getInstance().getStringUserPreference("history_userName") != null) {
                userNameEdit.setText(AppSessionState.getInstance().getStringUserPreference("history_userName"));
                userNameEdit.setSelection(userNameEdit.getText().length());
            }
        } else {
            if (AppSessionState.getInstance().getStringUserPreference("history_userName") != null) {
                userAccountEdit.setText(AppSessionState.getInstance().getStringUserPreference("history_userName"));
                userAccountEdit.setSelection(userAccountEdit.getText().length());
            }
            //god模式
            if (AppSessionState.getInstance().getStringUserPreference("history_admin_account") != null) {
                userNameEdit.setText(AppSessionState.getInstance().getStringUserPreference("history_admin_account"));
                userNameEdit.setSelection(userNameEdit.getText().length());
            }

            // Fills the admin password from history_admin_pswd_data when present.
            // handleLoginSuccess stores null under this key.
            if (AppSessionState.getInstance().getStringUserPreference("history_admin_pswd_data") != null) {
                passwordEdit.setText(AppSessionState.getInstance().getStringUserPreference("history_admin_pswd_data"));
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        }

        vipWxLoginTipsView = findViewById(R.id.vip_wx_login_tips_view);

        // The agreement checkbox must be checked first; otherwise the agreement dialog opens and
        // nothing is sent. The password is not trimmed, while the names are.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAgreeCheckBox != null && !userAgreeCheckBox.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                String user_name = userNameEdit.getText().toString().trim();
                String pswd = passwordEdit.getText().toString();
                String userAccount = "";
                if (userAccountEdit != null) {
                    userAccount = userAccountEdit.getText().toString().trim();
                }
                try {
                    // An empty user name is always rejected. An empty password is rejected except
                    // in the "god" build, so "readonly" and "fam" still require one.
                    if (user_name.length() == 0) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                    } else if (pswd.length() == 0 && !buildType.equals("god")) {
                        ToastUtils2.show(getApplicationContext(), getString(R.string.pass_not_null));
                    } else {
                        // Clearing shareMedia makes the analytics sign-in after this login use the
                        // "shecare" provider.
                        shareMedia = null;
                        AppLog.e("LOGIN START -------------------");
                        LoginEventBus loginEventBus = new LoginEventBus();
                        loginEventBus.setUserName(user_name);
                        loginEventBus.setPassword(pswd);
                        loginEventBus.setUserAccount(userAccount);

                        loginEvent(loginEventBus);
                    }
                } catch (Exception e) {
                    AppLog.e("login btn_login setOnClickListener Exception e: " + e);
                }

            }
        });

        if (registerNewText != null) {
            registerNewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("type", "register");
                    startActivity(intent);
                }
            });
        }

        if (phoneQuickLoginText != null) {

            phoneQuickLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginDialog();
                }
            });

        }


        // The agreement string must contain at least one 《…》 pair. indexOf would otherwise give
        // -1, and the span range would be invalid for setSpan.
        TextView statementTv = findViewById(R.id.login_terms_privacy_policy_tv);
        String userAgreement = getString(R.string.register_user_agreement);
        SpannableString userString = new SpannableString(userAgreement);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // The first pair gets a link to the user-agreement URL, and the last pair links to the
        // privacy policy. For "read 《A》 and 《B》", the spans cover "A" and "B" without the
        // brackets. With only one pair, both spans cover the same text.
        userString.setSpan(colorSpan, userAgreement.indexOf("《") + 1, userAgreement.indexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        }, userAgreement.indexOf("《") + 1, userAgreement.indexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userString.setSpan(colorSpan, userAgreement.lastIndexOf("《") + 1, userAgreement.lastIndexOf("》"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        }, userAgreement.lastIndexOf("《") + 1, userAgreement.lastIndexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        statementTv.setText(userString);
        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight stops the tapped text from flashing a background.
        statementTv.setHighlightColor(Color.TRANSPARENT);
        statementTv.setMovementMethod(LinkMovementMethod.getInstance());

        userAgreeCheckBox = findViewById(R.id.user_agree);
        userAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Enables the login button only while every present field is non-empty. A field that is
        // null in the current layout is ignored. The state is first set after the initial text
        // change, not when the screen is created.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if ((userAccountEdit != null && TextUtils.isEmpty(userAccountEdit.getText().toString()))
                        || (userNameEdit != null && TextUtils.isEmpty(userNameEdit.getText().toString()))
                        || (passwordEdit != null && TextUtils.isEmpty(passwordEdit.getText().toString()))) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        };

        if (userAccountEdit != null) {
            userAccountEdit.addTextChangedListener(textWatcher);
        }
        userNameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }


    /**
     * Called both by the login button directly and through EventBus subscription. It copies the
     * event values into the fields, shows progress, and sends either godLogin or login with an MD5
     * hash of the password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEventBus loginEventBus) {
        if (userNameEdit != null) {
            userNameEdit.setText(loginEventBus.getUserName());
        }
        if (passwordEdit != null) {
            passwordEdit.setText(loginEventBus.getPassword());
        }
        if (userAccountEdit != null) {
            userAccountEdit.setText(loginEventBus.getUserAccount());
        }
        showProgressDialog();
        if (buildType.equals("god") || buildType.equals("readonly") || buildType.equals("fam")) {
            godLogin(loginEventBus.getUserName(), Md5Utils2.md5(loginEventBus.getPassword()), loginEventBus.getUserAccount());
        } else {

            // The user name is lower-cased here, so "Alice" and "alice" send the same account. The
            // service id and token are empty and there is no union id.
            login(loginEventBus.getUserName().toLowerCase(), Md5Utils2.md5(loginEventBus.getPassword()), "", null, "");
        }
    }

    /**
     * Stores the presenter's LoginInfo before branching, because the cases that reload the captcha
     * image or read the auth token use this.loginInfo.
     */
    @Override
    public void showError(int errorCode, LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        showError(errorCode);
    }

    /**
     * Handles each known result code with a toast or navigation, then closes the one-click page,
     * shows the form and dismisses the quick-login dialog. Case 423 returns before that common
     * ending.
     */
    @Override
    public void showError(int errorCode) {
        switch (errorCode) {
            case 202:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.userinfo_not_exist));
                break;
            // Keeps the auth token from the response in the session without showing any message.
            case 270:
                dismissProgressDialog();
                AppSessionState.getInstance().setAuthToken(loginInfo.getAuthToken());
                break;
            case 203: //用户名或密码错误
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_fail));
                break;
            // Makes the captcha field and image visible, which from then on adds a verify code to
            // every login() request.
            case 204:
                dismissProgressDialog();
                validateCodeEdit.setVisibility(View.VISIBLE);
                validateImage.setVisibility(View.VISIBLE);
                ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_fail));
                Glide.with(this).load(loginInfo.getImageUrl()).into(validateImage);
                break;
            // Marks the next step as registration and opens StateActivity.
            case 205:
                dismissProgressDialog();
                AppSessionState.getInstance().saveUserPreference("bindType", "register");
                Intent intent = new Intent(this, StateActivity.class);
                startActivity(intent);
                break;
            case 216://第三方登录查询无上次分享账号
                // Passes the platform type, openId and unionId on, so BindPhoneActivity can link
                // this third-party identity to a phone. The type is then reset to 0.
                Intent bindPhoneIntent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                bindPhoneIntent.putExtra("registerSimpleType", thirdLoginType);
                bindPhoneIntent.putExtra("openid", openId);
                bindPhoneIntent.putExtra("unionid", unionId);
                startActivity(bindPhoneIntent);
                dismissProgressDialog();
                thirdLoginType = 0;
                break;
            case 206:
                dismissProgressDialog();
                RouteNavigator.go("/app/register/state", "status", AppSessionState.getInstance().getStatus());
                break;
            case 30000:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_fail));
                break;
            case 207:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_null));
                Glide.with(this).load(loginInfo.getImageUrl()).into(validateImage);
                break;
            case 208:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_fail));
                Glide.with(this).load(loginInfo.getImageUrl()).into(validateImage);
                break;
            case 209:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out));
                Glide.with(this).load(loginInfo.getImageUrl()).into(validateImage);
                break;
            // Uses the delayed dismiss, so the error toast is shown before the dialog goes away.
            case 2:
                ToastUtils2.show(getApplicationContext(), this.getString(R.string.loginError));
                dismissProgressDialogDelayed();
                break;
            // The confirm button opens fallbackLogin and cancel does nothing. Returning here keeps
            // the one-click page and the quick-login dialog open behind the alert.
            case 423:
                dismissProgressDialog();
                new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(ResultCode.getMessage(errorCode)).setNegativeButton(getString(R.string.cancel),
                        getResources().getColor(R.color.app_primary_dark_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fallbackLogin();
                    }
                }).show();
                return;
            default:
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(errorCode));
                break;
        }
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
        }
        if (loginView != null) {
            loginView.setVisibility(View.VISIBLE);
        }
        if (loginDialog != null) {
            loginDialog.dissmiss();
            loginDialog = null;
        }

    }

    /**
     * Forwards every result to UMShareAPI, which needs it to finish third-party authorization
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 10001 is the LoginCodeActivity started by fallbackLogin. When it returns OK, the
        // one-click page and the quick-login dialog close and the form is shown.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (verifyHelper != null) {
                verifyHelper.quitLoginPage();
            }
            if (loginView != null) {
                loginView.setVisibility(View.VISIBLE);
            }
            if (loginDialog != null) {
                loginDialog.dissmiss();
                loginDialog = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Handles only the forgot-password link, which is the sole view given this activity as its
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pswd:
                Intent i = new Intent(getApplication(), FindPasswordActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Consumes the back key so the double-press rule in handleBackPress also applies to hardware
     * key events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the form again when returning from another screen, since onCreate may have hidden it
     * behind the quick-login dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (loginView != null) {
            loginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reference is cleared only when the dialog is showing. A dialog that exists but is hidden
     * keeps its reference until a later call replaces it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示加载框
     **/
    private void showProgressDialog() {
        // Before the dialog is created, looks up a stored database value by the typed user name
        // when no third-party id is set. Otherwise it looks up by login type and openId.
        if (openId == null) {
            dbManager.getSqliteKeyValue(userNameEdit.getText().toString().trim(), "userName");
        }
        if (openId != null) {
            dbManager.getSqliteOpenIDValue(thirdLoginType, openId);
        }

        // A new dialog is created on every call. show() is wrapped in try/catch so that a failure
        // to display does not stop the login request that follows.
        progressDialog = LoadingDialog.createLoadingDialog(LoginActivity.this, "");
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linked to the sina, qq and wechat views. It requires the agreement checkbox just like the
     * password button does. A view with any other id passes a null platform to doAuth.
     */
    public void onClickAuth(View view) {
        if (userAgreeCheckBox != null && !userAgreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.wechat) {
            platform = SHARE_MEDIA.WEIXIN;
            //APP_VIP_CODE_WX_LOGIN 微信授权登录统计
            if (vipWxLoginTipsView != null && vipWxLoginTipsView.isShown()) {
                StatisticsReporter.statisticsCommon("APP_VIP_CODE_WX_LOGIN");
            }
        }
        doAuth(platform);
    }

    /**
     * Receives the third-party authorization result. On success it turns the platform data into
     * thirdLoginType, openId and unionId, and then calls login() with them.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes any open one-click page as soon as the external app authorization begins.
            if (verifyHelper != null) {
                verifyHelper.quitLoginPage();
            }
            ToastUtils2.show(getApplicationContext(), getString(R.string.start_thrid_app));
        }

        /**
         * 授权完成的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            AppLog.i("授权成功 :" + platform.toString());

            shareMedia = platform;
            //第三方平台授权完成之后，返回第三方OpenID进行登录操作
            openId = null;
            unionId = null;
            // WeChat sets type 1 and reads "openid" and "unionid". QQ sets type 3 with "openid".
            // Sina sets type 2 and Facebook type 4, both with "uid". For any other platform openId
            // stays null and the type keeps its earlier value.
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

            // Saves the chosen platform type to preferences under "3rdLoginPlatformType" before
            // the login request is sent.
            AppSessionState.getInstance().saveUserPreference("3rdLoginPlatformType", thirdLoginType);
            //登录操作
            showProgressDialog();


            // The openId goes into the service id slot and the unionId is set only when non-empty.
            // The user name and password are empty for this route.
            login("", "", openId, unionId, "");

        }

        /**
         * 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            AppLog.i("授权失败:" + platform.toString());
            // Toasts are posted with runOnUiThread from both the error and cancel callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.no_apps));
                }
            });

        }

        /**
         * 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            AppLog.i("授权取消:" + platform.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.authorize_cancel));
                }
            });
        }
    };

    /**
     * Stops with a hint when the platform app is not installed. Otherwise it asks for the user's
     * profile with auth required, and the result is delivered to authListener.
     */
    public void doAuth(SHARE_MEDIA platform) {
        boolean isInstall = UMShareAPI.get(this).isInstall(LoginActivity.this, platform);
        if (!isInstall) {
            ToastUtils2.show(this, this.getString(R.string.third_login_install_app_hint));
            return;
        }
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(LoginActivity.this).setShareConfig(config);
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, platform, authListener);
    }

    /**
     * If the preference "userRegisterRestart_<userName>" equals 1, clears the stored userName,
     * sets bindType to register and sends the user back into registration data entry. Otherwise it
     * goes on to the loading screen.
     */
    public void handleNewLoginOKInitMsg(NewLoginOKInitMsg msg) {
        if (AppSessionState.getInstance().getIntUserPreference("userRegisterRestart_" + AppSessionState.getInstance().getUserName()) == 1) {
            dismissProgressDialog();
            //重开流程需要删除用户的userName,重新进行用户注册的流程
            AppSessionState.getInstance().editUserPreferences().put("userName", "").put("bindType", "register").apply();
            RouteNavigator.go("/app/register/beiyun_user_data", "status", AppSessionState.getInstance().getStatus());
            AppLog.e("重新开始注册流程 -------------------");
        } else {
            // The dialog dismiss is delayed 100 ms while LoadingMainActivity starts, and
            // gotoLoadingMain closes this screen one second later.
            dismissProgressDialogDelayed();
            gotoLoadingMain();
            AppLog.e("LOGIN END -------------------");
        }
    }

    /**
     * Chinese-language sessions open the SMS-code screen for a result (10001). Other languages
     * only close the quick-login dialog.
     */
    private void fallbackLogin() {
        if ("zh".equals(AppSessionState.getInstance().getCurrentLanguate())) {
            Intent intent = new Intent(LoginActivity.this, LoginCodeActivity.class);
            startActivityForResult(intent, 10001);
        } else {
            if (loginDialog != null) {
                loginDialog.dissmiss();
                loginDialog = null;
            }
        }
        // Setting verifyHelper to null forces tryOneKeyLogin to check the SIM and fetch the helper
        // from App again on the next attempt.
        if (verifyHelper != null) {
            verifyHelper.quitLoginPage();
            verifyHelper = null;
        }
        if (loginView != null) {
            loginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh QuickLoginDialog each time and stores it in loginDialog. Its listener offers
     * WeChat, phone login, other methods and close.
     */
    private void showLoginDialog() {
        loginDialog = new QuickLoginDialog(LoginActivity.this).builder();
        loginDialog.setEvent(new QuickLoginDialog.LoginListener() {
            @Override
            public void wxLogin() {
                doAuth(SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onClose() {
                loginDialog.dissmiss();
                loginDialog = null;
                if (loginView != null) {
                    loginView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void phoneLogin() {

                // Phone login tries one-click only for Chinese-language sessions. Otherwise it
                // closes the dialog and shows the form.
                if ("zh".equals(AppSessionState.getInstance().getCurrentLanguate())) {
                    tryOneKeyLogin();
                } else {
                    loginDialog.dissmiss();
                    loginDialog = null;
                    if (loginView != null) {
                        loginView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void otherLogin() {
                fallbackLogin();

            }
        });
        loginDialog.show();
    }

    /**
     * The second button checks the agreement box, and the first does nothing. In both cases the
     * user must tap login again afterwards.
     */
    private void showAgreementDialog() {
        UserAgreementDialog.show(LoginActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAgreeCheckBox.setChecked(true);
            }
        });
    }

    /**
     * Returns false only for SIM_STATE_ABSENT and SIM_STATE_UNKNOWN. Every other state, such as
     * ready or PIN required, counts as having a SIM.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
        }
        return true;
    }

    /**
     * 保存首页配置信息
     */
    private void saveHomepageMenuInfo(final String cardInfo) {
        // Parses the card JSON and writes "deployVersion" to the "homepageMenuInfo" preferences
        // only when it is newer. If 3 is stored, 5 is saved and 2 is ignored; an empty store
        // counts as 0. Malformed JSON or a missing key throws JSONException, which is caught, so
        // nothing is written.
        SharedPreferences preferences = getSharedPreferences("homepageMenuInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject cardInfoJSONObject = new JSONObject(cardInfo);
            int version = cardInfoJSONObject.getInt("deployVersion");
            if (version > preferences.getInt("deployVersion", 0)) {
                editor.putInt("deployVersion", version);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lets a user bind a new phone number: a verification code is sent to the typed number, then the
 * number and code are checked together, and on success the user is logged out and sent to the
 * login screen. Unlike the deletion screen, every request here uses the field's text rather than
 * the session user name. A 60-second countdown held in countDownTimer keeps the get-code button
 * disabled while it runs. The logout runs on an io thread through RxJava, removing the push alias,
 * clearing WebView data and the stored user name and keeping the new number as history. The main
 * thread then opens LoginActivity and finishes this screen, on success and on error alike.
 */
package com.jalnolor.shecare.activity.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import presenter.RegisterPresenterImpl;
import contract.RegisterContract;

@Route(path = "/app/my/account/new_phone")
public class AccountNewPhoneActivity extends BaseActivity {
    private TopBar topBar;

    private EditText userNameEdit;
    private EditText verifyCodeEdit;
    private Button confirmButton;
    private Button getVerifyCodeButton;
    /**
     * Non-null only while a get-code countdown runs; read by the number watcher to keep the button
     * disabled and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Nothing is prefilled here, so the watchers first run on the user's first edit. Must be
     * called after setContentView because every view is found by id.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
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

        this.userNameEdit = (EditText) findViewById(R.id.login_user_name_et);
        this.verifyCodeEdit = (EditText) findViewById(R.id.login_validate_code_et);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.getVerifyCodeButton = (Button) findViewById(R.id.login_validate_btn);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The number is trimmed and the code is not; both go straight to
                // verifyCodeAndBindPhone, which shows its own progress dialog.
                final String name = userNameEdit.getText().toString().trim();
                final String code = verifyCodeEdit.getText().toString();
                try {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.captcha_not_null));
                    } else {
                        verifyCodeAndBindPhone(name, code);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Logger.e("login btn_login setOnClickListener Exception e: " + e);
                }

            }
        });



        this.getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Logger.i("用户点击获取验证码");
                if (!NetworkUtils.hasInternet()) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_anomalies));
                } else {
                    // The trimmed field text is the number the code is sent to.
                    final String phone = userNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.phone_not_null));
                    } else {
                        showProgressDialog();
                        requestVerifyCode(phone);
                    }
                }
            }
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String phone = userNameEdit.getText().toString().trim();
                // The get-code button is enabled only when the trimmed number is exactly 11
                // characters and no countdown is running.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && countDownTimer == null) {
                    getVerifyCodeButton.setEnabled(true);
                } else {
                    getVerifyCodeButton.setEnabled(false);
                }
            }
        });

        // One watcher on both fields keeps confirm enabled only while the trimmed number and the
        // raw code are both non-empty.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String name = userNameEdit.getText().toString().trim();
                final String code = verifyCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                    findViewById(R.id.confirm_btn).setEnabled(true);
                } else {
                    findViewById(R.id.confirm_btn).setEnabled(false);
                }
            }
        };
        verifyCodeEdit.addTextChangedListener(textWatcher);
        userNameEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Sends the number and code through onCheckVerifyChangePhoneCode on a new
     * RegisterPresenterImpl. On success a toast is shown and logoutToLogin runs with the number;
     * on failure the dialog is dismissed and result code 6 gets its own captcha-failure toast,
     * other codes go through ResultCode.getMessage.
     */
    private void verifyCodeAndBindPhone(final String name, final String code) {
        showProgressDialog();

        RegisterVerifyCodeReq verifyCodeReq = new RegisterVerifyCodeReq(name, code);

        final RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                ToastUtils.show(AccountNewPhoneActivity.this, getString(R.string.bind_result_success));
                // The new number is handed on so the logout can store it as history_userName.
                logoutToLogin(name);
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                if (code == 6) {
                    Toast.makeText(getApplicationContext(), R.string.captcha_faill, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.show(getApplicationContext(), ResultCode.getMessage(code));
                }
            }
        };

        RegisterPresenterImpl presenter = new RegisterPresenterImpl(view, this);
        presenter.onCheckVerifyChangePhoneCode(verifyCodeReq);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phone) {
        // The code is requested for the typed number with type argument 7, where the deletion
        // screen uses 2.
        RegisterGetVerifyCodeReq registerVerifyCodeReq = new RegisterGetVerifyCodeReq(phone
                , 7);

        final RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                dismissProgressDialog();
                ToastUtils.show(getApplicationContext(), getString(R.string.get_captcha_success));
                getVerifyCodeButton.setEnabled(false);
                // Disable a button to get a verification code for one minute
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getVerifyCodeButton.setText(String.format(getString(R.string.again_get), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the field lets the number watcher enable the button again on
                        // later edits.
                        countDownTimer = null;
                        getVerifyCodeButton.setText(R.string.get_captcha);
                        getVerifyCodeButton.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                // Result code 4 gets a dedicated server-captcha message; any other code goes
                // through ResultCode.getMessage.
                if (code == 4) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.server_captcha_error));
                } else {
                    ToastUtils.show(getApplicationContext(), ResultCode.getMessage(code));
                }
            }
        };

        RegisterPresenterImpl presenter = new RegisterPresenterImpl(view, this);
        presenter.getVerifyCode(registerVerifyCodeReq);
    }



    /**
     * 退出登录 回登录界面
     */
    private void logoutToLogin(final String phone) {
        // subscribeOn puts the cleanup body on an io thread, and observeOn moves both consumers to
        // the main thread, where the login screen is started.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Runs before the userName preference is blanked; unbindUmPush reads the session
                // user name and does nothing when it is empty.
                unbindUmPush();

                // 2. 清理 Webview 历史记录
                clearWebViewData();

                // 3.清理SP 历史记录
                AppSessionState.getInstance().editUserPreferences()
                        .put("userName", "")
                        .put("history_userName", phone).apply();
                App.clearMemoryValue();


                // Records a logout event with MobclickAgent under this event id.
                MobclickAgent.onEvent(AccountNewPhoneActivity.this, "kAppMethod_UM_Logout");

                // Reached only if every step above ran without throwing; any exception thrown in
                // this body goes to the error consumer instead.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Finishing after starting LoginActivity removes this screen from the back
                        // stack.
                        Intent intent = new Intent(AccountNewPhoneActivity.this, LoginActivity.class);
                        AccountNewPhoneActivity.this.startActivity(intent);
                        AccountNewPhoneActivity.this.finish();
                    }
                }, new RxConsumer<Throwable>() {
                    // On failure the error is logged, the dialog dismissed and the login screen
                    // is still started.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.i("handleQuit出现异常:" + e.getMessage());
                        dismissProgressDialog();
                        Intent intent = new Intent(AccountNewPhoneActivity.this, LoginActivity.class);
                        AccountNewPhoneActivity.this.startActivity(intent);
                        AccountNewPhoneActivity.this.finish();
                    }
                });
    }


    /**
     * Removes the two WebView database files from the app's database directory (deleteDatabase
     * just returns false when a file is absent), then all cookies, then all Web Storage data.
     */
    @Override
    public void clearWebViewData() {
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        // CookieSyncManager.getInstance throws on older platforms unless createInstance has been
        // called first, so this call must precede the sync in the else branch.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 flush writes the cookie removals to storage; before that
        // CookieSyncManager.sync does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_new_phone_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns at once when the session user name is empty. Otherwise it signs the analytics
     * profile off and asks PushAgent to delete the alias of type "shecare", built by applying
     * PushRegisterUtil.MD5 twice to the user name joined with a fixed suffix.
     */
    @Override
    public void unbindUmPush() {
        String name = AppSessionState.getInstance().getUserName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        MobclickAgent.onProfileSignOff();

        String umAlias = PushRegisterUtil.MD5(PushRegisterUtil.MD5(name + "examplevendor_push"));
        PushAgent.getInstance(this).deleteAlias(umAlias, "shecare", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.i("推送删除别名：" + isSuccess + " " + message);
                // PushRegisterUtil.notifyServer is called only when the alias deletion reports
                // success; a failure is only logged.
                if (isSuccess) {
                    PushRegisterUtil.notifyServer();
                }
            }
        });
    }
}

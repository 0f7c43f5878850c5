/*
 * Lets the user prove they still control the account's current phone by SMS code, then opens the
 * new-phone screen. initView wires the views. The code button runs requestVerifyCode, and the
 * confirm button runs checkVerifyCode. Each of these builds a RegisterPresenterImpl whose callback
 * dismisses the progress dialog shown by the click handler. The phone field is prefilled with the
 * stored user name, masked when it is 11 characters long. The countDownTimer field is shared
 * state: while the 60-second resend countdown runs, the phone-field watcher keeps the code button
 * disabled, and onDestroy cancels any running countdown.
 */
package com.jalnolor.shecare.activity.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import contract.RegisterContract;
import presenter.RegisterPresenterImpl;

@Route(path = "/app/my/account/phone")
public class AccountPhoneActivity extends BaseActivity {

    private TopBar topBar;
    private EditText userNameEt;
    private EditText validateCodeEt;
    private Button confirmBtn;
    private Button validateBtn;
    private View notCodeView;
    /**
     * Non-null only from a successful code request until the countdown ends. The phone-field
     * watcher reads it, and onFinish and onDestroy reset it to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Called once from onCreate after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                AccountPhoneActivity.this.finish();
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
        userNameEt = findViewById(R.id.login_user_name_et);
        validateCodeEt = findViewById(R.id.login_validate_code_et);
        confirmBtn = findViewById(R.id.confirm_btn);
        validateBtn = findViewById(R.id.login_validate_btn);
        notCodeView = findViewById(R.id.login_not_code);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = userNameEt.getText().toString().trim();
                // Only the phone text is trimmed; the code is checked and sent exactly as typed.
                String validateCode = validateCodeEt.getText().toString();
                // The field text is only checked for emptiness here; checkVerifyCode sends the
                // user name stored in UserInfoManager instead.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                    return;
                }
                if (TextUtils.isEmpty(validateCode)) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_not_null));
                    return;
                }
                // The dialog stays up until the presenter callback calls dismissProgressDialog in
                // either onSuccess or showError.
                showProgressDialog();
                checkVerifyCode(validateCode);
            }
        });
        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("用户点击获取验证码");
                //检查网络状态
                if (!NetworkUtils.hasInternet()) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.network_anomalies));
                    return;
                }
                //判断手机号是否为空
                String username = userNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.phone_not_null));
                    return;
                }
                // As with confirm, requestVerifyCode sends the stored user name, not this field
                // value.
                showProgressDialog();
                requestVerifyCode();
            }
        });
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mUserNameStr = userNameEt.getText().toString().trim();
                // Enabled only when no countdown is running and the trimmed text is exactly 11
                // characters. For example, 10 characters disables it, and 11 characters during a
                // countdown also leaves it disabled.
                if (countDownTimer == null && TextUtils.isEmpty(mUserNameStr) != true && mUserNameStr.length() == 11) {
                    validateBtn.setEnabled(true);

                } else {
                    validateBtn.setEnabled(false);

                }
            }
        });
        // One watcher is shared by both fields, so every edit to either field re-checks whether
        // both are non-empty before confirm is enabled.
        TextWatcher loginButtonTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String mUserNameStr = userNameEt.getText().toString().trim();
                String validateCodeStr = validateCodeEt.getText().toString();
                if (TextUtils.isEmpty(mUserNameStr) != true && TextUtils.isEmpty(validateCodeStr) != true) {
                    findViewById(R.id.confirm_btn).setEnabled(true);
                } else {
                    findViewById(R.id.confirm_btn).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        validateCodeEt.addTextChangedListener(loginButtonTextWatcher);
        userNameEt.addTextChangedListener(loginButtonTextWatcher);
        // The watchers are added before this setText, so the prefilled value passes through them
        // and sets the initial button states. A masked 11-character value enables the code button
        // and leaves confirm disabled until a code is typed.
        String userName = UserInfoManager.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
            // For an 11-character name, the characters at indexes 3 to 6 become four asterisks,
            // leaving the first 3 and last 4 visible.
            String middleDigits = userName.substring(3, 7);
            userName = userName.replace(middleDigits, "****");
        }
        userNameEt.setText(userName);
        notCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/about/feedback");
            }
        });
    }

    /**
     * 验证码校验
     */
    private void checkVerifyCode(String validateCode) {
        // Builds the request from the stored user name, so the masked text shown in the field
        // never reaches the request.
        RegisterVerifyCodeReq registerVerifyCodeReq = new RegisterVerifyCodeReq(UserInfoManager.getInstance().getUserName(), validateCode);
        // Each check builds its own presenter and callback; both callback branches dismiss the
        // dialog before reacting.
        RegisterPresenterImpl presenter = new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                dismissProgressDialog();
                RouteNavigator.go("/app/my/account/new_phone");
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                // Code 6 gets its own captcha-failure message; every other code is turned into
                // text by ResultCode.getMessage.
                if (code == 6) {
                    Toast.makeText(getApplicationContext(), R.string.captcha_faill, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
                }
            }
        }, this);
        presenter.onCheckVerifyCode(registerVerifyCodeReq);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        String userName = UserInfoManager.getInstance().getUserName();
        RegisterGetVerifyCodeReq RegisterGetVerifyCodeReq = new RegisterGetVerifyCodeReq(userName, 6);
        RegisterPresenterImpl registerPresenterImpl = new RegisterPresenterImpl(new RegisterContract.RegisterView() {

            @Override
            public void onSuccess(int code) {
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.get_captcha_success));
                // Disabled right away; only onFinish enables it again.
                validateBtn.setEnabled(false);
                // Runs for 60 000 ms with a tick every 1000 ms. With 45 300 ms left, 45 300 / 1000
                // gives 45, which is formatted into the again_get string.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        validateBtn.setText(String.format(getString(R.string.again_get), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the field before re-enabling lets the phone-field watcher
                        // enable the button again on later edits.
                        countDownTimer = null;
                        validateBtn.setText(R.string.get_captcha);
                        validateBtn.setEnabled(true);
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                // Code 4 gets the server_captcha_error message; other codes go through
                // ResultCode.getMessage.
                if (code == 4) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_error));
                } else {
                    ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
                }

            }
        }, this);
        registerPresenterImpl.getVerifyCode(RegisterGetVerifyCodeReq);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_phone_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button once the activity is being
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}

/*
 * Drives the second step of a password reset: the user enters a received verification code and a
 * new password twice, and the code is checked and the new password sent to the server. Presenter
 * callbacks arrive in onSuccess or showError, which either act at once or post an Integer code
 * through EventBus. handleMyInfo receives those codes on the main thread and shows messages or
 * stores the new password. The fields captcha, newPassword and sendPhoneCode are shared across
 * these steps, so checkInput must run before any reset request. A 60-second timer limits how often
 * a new code can be requested.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.ResetPwdReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.server.DbProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.RegisterContract;
import contract.ResetPasswordContract;
import presenter.RegisterPresenterImpl;
import presenter.ResetPasswordPresenterImpl;

/**
 * Serves as the view for both the register and reset-password contracts, so a single set of
 * callbacks (onSuccess, showError) handles replies from both presenters.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, RegisterContract.RegisterView, ResetPasswordContract.ResetPasswordView {
    /**
     * Local event codes posted through EventBus and matched in handleMyInfo; they are separate
     * from the server codes switched on in onSuccess and showError.
     */
    private static final int CODE_VERIFY_OK = 1;
    private static final int CODE_VERIFY_FAILED = 2;
    private static final int CODE_SEND_NOT_SURE = 3;
    private static final int CODE_REQUEST_OK = 3;
    private static final int CODE_CAPTCHA_OUT = 4;
    private static final int CODE_RESEND_REQUIRED = 5;
    private static final int CODE_CAPTCHA_FAILED = 6; // 验证码验证失败
    private static final int CODE_USER_NOT_EXIST = 7;//邮箱/手机号不存在
    private static final int CODE_FORMAT_ERROR = 8;//密码格式
    private static final int CODE_SEND_SUCCESS = 9;
    private static final int CODE_SEND_FAIL = 10;
    private static final int CODE_NEW_PASSWORD_OK = 15;
    private static final int CODE_NEW_PASSWORD_FAILED = 16;
    private TopBar topBar;
    private EditText keyEdit;
    private EditText newPasswordEdit;
    private EditText reNewPasswordEdit;
    private Button timeButton;
    private String phoneNumber;
    /**
     * Read from the launching intent and defaults to true. When true, the countdown starts at once
     * and the back button returns to FindPasswordActivity. After a successful reset the screen
     * simply closes; when false, the user is logged out and sent to login.
     */
    private boolean sendPhoneCode;//手机号的事件
    private CaptchaCountDownTimer countDownTimer;
    /**
     * These three are filled only by checkInput and later read by the reset and verify steps.
     */
    private String captcha;
    private String newPassword;
    private String reNewPassword;

    /**
     * Binds the views and reads the intent extras. It also starts the countdown in the phone flow
     * and attaches one shared watcher to all three inputs, so the send button's enabled state is
     * recomputed on any edit.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                // In the phone flow, leaving this screen reopens the previous step before
                // finishing; otherwise it just finishes.
                if (sendPhoneCode) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FindPasswordActivity.class);
                    startActivity(intent);
                }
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
        keyEdit = findViewById(R.id.key_edit);
        newPasswordEdit = findViewById(R.id.new_password_edit);
        reNewPasswordEdit = findViewById(R.id.re_new_password_edit);
        timeButton = findViewById(R.id.time_btn);
        timeButton.setOnClickListener(this);
        findViewById(R.id.send_btn).setOnClickListener(this);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        sendPhoneCode = intent.getBooleanExtra("sendPhoneCode", true);
        // Counts down 60000 ms with a tick every 1000 ms, so the button label counts down about
        // once a second.
        countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1000);
        if (sendPhoneCode) {
            countDownTimer.start();
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because && binds tighter than ||, the button is disabled when either the code
                // field or the new-password field is empty. The confirm field is watched but not
                // tested here; a mismatch is caught by checkInput.
                if (keyEdit != null && TextUtils.isEmpty(keyEdit.getText().toString()) || newPasswordEdit != null && TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
                    findViewById(R.id.send_btn).setEnabled(false);
                } else {
                    findViewById(R.id.send_btn).setEnabled(true);
                }
            }
        };
        keyEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        reNewPasswordEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Trims and stores all three inputs, then stops at the first failing rule with a toast. The
     * rules are a non-empty code, a non-empty password, a password of at least 6 characters and a
     * matching confirmation. For example, "abc12" fails the length rule, while "abc123" with the
     * same confirmation passes.
     */
    private boolean checkInput() {
        captcha = keyEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        reNewPassword = reNewPasswordEdit.getText().toString().trim();
        if (captcha.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.captcha_not_null, Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.pass_not_null, Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.pass_short_len, Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(reNewPassword)) {
            Toast.makeText(getApplicationContext(), R.string.lock_pswd_confrim_error, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * A new presenter is built per request with this activity as the view, so its reply comes back
     * through onSuccess or showError.
     */
    private void checkVerifyCode(String captcha) {
        RegisterVerifyCodeReq req = new RegisterVerifyCodeReq(phoneNumber, captcha);
        RegisterPresenterImpl registerPresenter = new RegisterPresenterImpl(this, this);
        registerPresenter.onCheckVerifyCode(req);
    }

    /**
     * Passes the number with the type value 2 to the register presenter's code request.
     */
    private void requestVerifyCode(String phoneNumber) {
        RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(phoneNumber, 2);
        RegisterPresenterImpl registerPresenter = new RegisterPresenterImpl(this, this);
        registerPresenter.getVerifyCode(req);
    }

    /**
     * These three helpers all post the bare Integer; subscribers to Integer events, such as
     * handleMyInfo, receive it.
     */
    private void postSuccessEvent(int code) {
        EventBus.getDefault().post(code);
    }

    private void postFailureEvent(int code) {
        EventBus.getDefault().post(code);
    }


    private void postEvent(int code) {
        EventBus.getDefault().post(code);
    }

    /**
     * Shows a progress dialog, which is closed by dismissProgressDialog at the start of both
     * onSuccess and showError.
     */
    private void resetPassword(String newPassword) {
        showProgressDialog();
        ResetPwdReq req = new ResetPwdReq();
        req.setEmailOrPhone(phoneNumber);
        // Only the MD5 digest of the password is sent. The same digest is stored locally after
        // success, so both copies match.
        req.setPassword(Md5Utils2.md5(newPassword));
        ResetPasswordPresenterImpl presenter = new ResetPasswordPresenterImpl(this);
        presenter.onResetPwd(req);
    }


    /**
     * Dispatches the local event codes on the main thread, so the toasts and activity changes
     * below run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMyInfo(Integer integer) {
        switch (integer) {
            case CODE_VERIFY_OK:
                resetPassword(newPassword);
                Toast.makeText(getApplicationContext(), R.string.captcha_success, Toast.LENGTH_SHORT).show();
                break;
            case CODE_VERIFY_FAILED:
                Toast.makeText(getApplicationContext(), R.string.captcha_faill, Toast.LENGTH_SHORT).show();
                break;
            case CODE_SEND_NOT_SURE:
                Toast.makeText(getApplicationContext(), R.string.captcha_not_sure, Toast.LENGTH_SHORT).show();
                break;
            case CODE_CAPTCHA_OUT:
                Toast.makeText(getApplicationContext(), R.string.captcha_out, Toast.LENGTH_SHORT).show();
                break;
            case CODE_USER_NOT_EXIST:
                Toast.makeText(getApplicationContext(), R.string.user_not_exist, Toast.LENGTH_SHORT).show();
                break;
            case CODE_FORMAT_ERROR:
                Toast.makeText(getApplicationContext(), R.string.character_string_format, Toast.LENGTH_SHORT).show();
                break;
            case CODE_SEND_SUCCESS:
                Toast.makeText(getApplicationContext(), R.string.captcha_post_success, Toast.LENGTH_SHORT).show();
                break;
            case CODE_SEND_FAIL:
                Toast.makeText(getApplicationContext(), R.string.captcha_post_fail, Toast.LENGTH_SHORT).show();
                break;
            // Writes the MD5 of the new password both to the user preference row under the current
            // user name and to UserInfoManager, keeping the stored and in-memory values equal.
            case CODE_NEW_PASSWORD_OK:
                DbProvider.getInstance(App.getInstance()).getDBManager().updateUserPreference(
                        UserInfoManager.getInstance().getUserName(),
                        "userPswd",
                        Md5Utils2.md5(newPassword));
                UserInfoManager.getInstance().setUserPswd(Md5Utils2.md5(newPassword));
                Toast.makeText(getApplicationContext(), R.string.new_pass_success, Toast.LENGTH_SHORT).show();
                // The non-phone flow clears the session and reopens login, so the user signs in
                // again with the new password.
                if (!sendPhoneCode) {
                    logout();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case CODE_NEW_PASSWORD_FAILED:
                Toast.makeText(getApplicationContext(), R.string.new_pass_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The send path validates the input and then verifies the code; the reset itself starts only
     * when a success callback arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                if (checkInput()) {
                    checkVerifyCode(captcha);
                }
                break;
            case R.id.time_btn:
                requestVerifyCode(phoneNumber);
                // The timer starts right after the request. onTick disables the button, so it
                // cannot be pressed again until onFinish.
                countDownTimer.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_reset_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no later tick or finish touches the button after the
        // activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess(int requestCode) {
        // Maps server request codes to actions: 3 and 15 post success events, 5 starts the
        // password reset, and 210 posts the user-not-found event. Any other code is ignored.
        dismissProgressDialog();
        switch (requestCode) {
            case 3:
                postSuccessEvent(CODE_SEND_SUCCESS);
                Logger.info("find password by phone onResponse success!");
                break;
            case 5:
                resetPassword(newPassword);
                break;
            case 15:
                postSuccessEvent(CODE_NEW_PASSWORD_OK);
                Logger.info("new password onResponse success!");
                break;
            case 210:
                postFailureEvent(CODE_USER_NOT_EXIST);
                Logger.info("find password by phone onResponse respCode failed!");
                break;
            default:
                break;
        }
    }

    /**
     * Closes the dialog, then either posts a local event, toasts directly for 6, 207 and 208, or
     * shows the ResultCode message for any other code. The placement of default inside the switch
     * does not affect which case matches.
     */
    @Override
    public void showError(int errorCode) {
        dismissProgressDialog();
        switch (errorCode) {
            case 210:
                postFailureEvent(CODE_USER_NOT_EXIST);
                Logger.info("find password by phone onResponse respCode failed!");
                break;
            case 214:
                postFailureEvent(CODE_FORMAT_ERROR);
                Logger.info("new password onResponse respCode failed! ");
                break;
            case 202:
                postFailureEvent(CODE_USER_NOT_EXIST);
                Logger.info("new password onResponse respCode failed!");
                break;
            case 16:
                postEvent(CODE_NEW_PASSWORD_FAILED);
                Logger.info("new password onResponse respCode failed!");
                break;
            default:
                // Any error code without its own case is shown with the text ResultCode gives for
                // it.
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(errorCode));
                break;

            case 6:
                Toast.makeText(getApplicationContext(), R.string.captcha_faill, Toast.LENGTH_SHORT).show();
                break;
            case 207:
            case 208:
                Toast.makeText(getApplicationContext(), R.string.captcha_not_sure, Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Inner class, so it can reach timeButton directly; it keeps the button unclickable while
     * running and restores it when done.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeButton.setText(R.string.get_captcha);
            timeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeButton.setClickable(false);
            // Integer division drops the fraction, so 59999 ms left shows as 59 in the again_get
            // format.
            timeButton.setText(String.format(getString(R.string.again_get), millisUntilFinished / 1000 + ""));
        }
    }

}

/*
 * Lets a logged-in user delete their account after entering a verification code. The phone field
 * shows a masked copy of the session user name, and every request (getting the code, checking it,
 * deleting) sends the session user name rather than the field's text. Getting a code starts a
 * 60-second countdown held in countDownTimer, and while that field is non-null the get-code button
 * stays disabled. Confirming opens a warning dialog whose delete button starts checkVerifyCode;
 * its success callback calls deleteAccount, whose success callback logs out, wipes local data and
 * routes to the success screen. Each failure callback dismisses the progress dialog and shows a
 * toast.
 */
package com.jalnolor.shecare.activity.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.DeleteAccountReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.io.File;

import presenter.RegisterPresenterImpl;
import contract.RegisterContract;

@Route(path = "/app/my/account/delete")
public class AccountDeleteActivity extends BaseActivity {
    private TopBar topBar;

    private EditText userNameEdit;
    private EditText verifyCodeEdit;
    private Button confirmButton;
    private Button getVerifyCodeButton;
    /**
     * Non-null only while a get-code countdown runs; onFinish sets it back to null, the name
     * watcher reads it to decide whether the get-code button may be enabled, and onDestroy cancels
     * it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Must run after setContentView, since every view here is looked up by id in that layout; the
     * watchers are registered before the masked number is written so that this setText already
     * sets both buttons' state.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The back arrow just closes the screen; the other top bar clicks do nothing.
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
                // The name is trimmed but the code is not, and only emptiness is checked, so a
                // code made of spaces still reaches the dialog.
                final String name = userNameEdit.getText().toString().trim();
                final String code = verifyCodeEdit.getText().toString();
                try {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.name_or_pass_notnull));
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.captcha_not_null));
                    } else {
                        // The negative button carries the confirm-delete label and is the only one
                        // that does work; the positive, cancel-labelled button has an empty
                        // handler.
                        new AlertDialogBuilder(AccountDeleteActivity.this).builder()
                                .setTitle(getString(R.string.warm_prompt))
                                .setMsg(getString(R.string.delete_account_tips))
                                .setNegativeButton(getString(R.string.confirm_delete_account), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The progress dialog shown here is dismissed by the
                                        // showError callbacks of checkVerifyCode or deleteAccount.
                                        showProgressDialog();
                                        checkVerifyCode(code);
                                    }
                                }).setPositiveButton(getString(R.string.cancel_delete_account), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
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
                    // Only emptiness of the field is checked here; requestVerifyCode sends the
                    // session user name, not this text.
                    final String name = userNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.phone_not_null));
                    } else {
                        showProgressDialog();
                        requestVerifyCode();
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
                final String name = userNameEdit.getText().toString().trim();
                // The get-code button is enabled only for exactly 11 characters after trimming and
                // no countdown running.
                if (countDownTimer == null && !TextUtils.isEmpty(name) && name.length() == 11) {
                    getVerifyCodeButton.setEnabled(true);
                } else {
                    getVerifyCodeButton.setEnabled(false);
                }
            }
        });

        // One watcher on both fields keeps confirm enabled only while the trimmed name and the raw
        // code are both non-empty; it finds confirm_btn by id again, the same view held in
        // confirmButton.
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


        // Example: "13812345678" becomes "138****5678", still 11 characters, so the name watcher
        // enables the get-code button when this text is set; a name that is empty or not 11
        // characters long is shown unchanged.
        final String phone = AppSessionState.getInstance().getUserName();
        String hidePhone = phone;
        if (!TextUtils.isEmpty(hidePhone) && hidePhone.length() == 11) {
            // mask the middle four digits of the phone number
            hidePhone = hidePhone.substring(0, 3) + "****" + hidePhone.substring(7);
        }
        // Setting the text fires both watchers registered above, which gives both buttons their
        // first enabled state.
        userNameEdit.setText(hidePhone);
    }

    /**
     * Sends the session user name and the typed code through a new RegisterPresenterImpl; what
     * happens next is decided by the view callbacks below. Result code 6 gets its own
     * captcha-failure toast, and any other code is turned into text by ResultCode.getMessage.
     */
    private void checkVerifyCode(final String code) {
        final String name = AppSessionState.getInstance().getUserName();
        RegisterVerifyCodeReq verifyCodeReq = new RegisterVerifyCodeReq(name, code);


        final RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                // Deletion is requested only after the code check succeeds, for the same session
                // user name.
                deleteAccount(name);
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
        presenter.onCheckVerifyCode(verifyCodeReq);
    }

    /**
     * Sends the user name together with the current auth token from AppSessionState; on failure
     * the progress dialog is dismissed and the result code's message shown.
     */
    private void deleteAccount(final String name){
        DeleteAccountReq deleteAccountReq = new DeleteAccountReq(name, AppSessionState.getInstance().getAuthToken());
        final RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                logout();
                clearUserData();

                // The success screen ignores the back key, so the user leaves it only through its
                // confirm button.
                RouteNavigator.go("/app/my/account/delete_success");
            }

            @Override
            public void showError(int code) {
                dismissProgressDialog();
                ToastUtils.show(getApplicationContext(), ResultCode.getMessage(code));
            }
        };

        RegisterPresenterImpl presenter = new RegisterPresenterImpl(view, this);
        presenter.onDeleteAccount(deleteAccountReq);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // The code is requested for the session user name with type argument 2; on success the
        // button is disabled and the countdown starts.
        String name = AppSessionState.getInstance().getUserName();
        RegisterGetVerifyCodeReq registerVerifyCodeReq = new RegisterGetVerifyCodeReq(name
                , 2);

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
                        // Clearing the field lets the name watcher enable the button again on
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
     * Destroys the database held by DbProvider's manager, then deletes "shecare.db" through
     * Context.deleteDatabase. The name is prefixed with the external files directory only when
     * external storage is mounted and the lookup succeeds; if getExternalFilesDir returns null the
     * resulting exception is swallowed by the empty catch and the bare name is used.
     */
    public void clearUserData() {
        String mAppFilePath = "";
        // delete the dataBase
        DbProvider.getInstance(App.getInstance()).getDBManager().destroySQLiteDatabase();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mAppFilePath = getExternalFilesDir(null).getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
        }
        deleteDatabase(mAppFilePath + "shecare.db");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before initView because initView finds all its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_delete_layout);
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
}

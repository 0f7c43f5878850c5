/*
 * Collects a monitored device's missing birthday and/or phone number, optionally checks an SMS
 * code for the phone, then posts the values to the updateMonitorInfo endpoint. builder() inflates
 * the layout and wires the listeners, and it hides each input section whose value the device
 * record already has. It also creates the dialog, so it must run before setCancelable,
 * setCanceledOnTouchOutside or show. The birthday picked in the date dialog is kept in the
 * birthday field, and the countingDown flag is shared between the verify-code countdown and the
 * phone watcher. Submitting runs submit, then checkVerifyCode when a code was typed, then
 * updateMonitorInfo. That last step writes the new values back into the passed-in DeviceInfo and
 * notifies the listener.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.UpdateMonitorInfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.HashMap;
import java.util.Map;

import contract.RegisterContract;
import date.DateUtils2;
import presenter.RegisterPresenterImpl;

/**
 * Dialog wrapper whose Dialog instance is created in builder() and stored in the inherited dialog
 * field.
 */
public class MonitorServiceInputDialog extends BaseDialog {
    /**
     * Called after the server accepts the update and deviceInfo has been changed in place, just
     * before the dialog closes.
     */
    public interface UpdateResultListener {
        void updateResult();
    }

    private LinearLayout bgLayout;
    private EditText birthdayEt;
    private EditText phoneEt;
    private EditText validateCodeEt;
    private Button validateBtn;
    private Button submitBtn;
    private Context context;
    private Display display;
    private HealthRecordsDialog dateDialog;
    private UpdateResultListener updateListener;
    private MonitorInfoResp.DeviceInfo deviceInfo;
    private String birthday;
    /**
     * True from a successful code request until the 60 second timer finishes, and it keeps the
     * phone watcher from re-enabling the code button meanwhile.
     */
    private boolean countingDown;

    private View birthdayView;
    private View phoneView;
    private View dialogView;

    /**
     * deviceInfo is held by reference, and a successful update mutates this same object, so the
     * caller sees the new values.
     */
    public MonitorServiceInputDialog(Context context, MonitorInfoResp.DeviceInfo deviceInfo) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.deviceInfo = deviceInfo;
    }

    public MonitorServiceInputDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_monitor_service_input, null);
        bgLayout = view.findViewById(R.id.lLayout_bg);
        birthdayEt = view.findViewById(R.id.input_birthday_et);
        phoneEt = view.findViewById(R.id.input_phone_et);
        validateCodeEt = view.findViewById(R.id.input_validate_code_et);
        validateBtn = view.findViewById(R.id.input_validate_btn);
        submitBtn = view.findViewById(R.id.submit_btn);
        birthdayEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = birthdayEt.getText().toString();
                if (TextUtils.isEmpty(date)) {
                    // With nothing picked yet, the date dialog opens on DateUtils2.getDate()
                    // rather than on an empty value.
                    date = DateUtils2.getDate();
                }
                dateDialog = new HealthRecordsDialog(context, 3, date, null, -1).builder()
                        .setTitle(context.getString(R.string.your_birthday)).setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthday = dateDialog.dateResult();
                                // If the picker result is longer than the ten characters of the
                                // yyyy-MM-dd pattern, only those first ten are displayed. The
                                // untrimmed value stays in birthday, and that is what submit
                                // sends.
                                if (birthday.length() > "yyyy-MM-dd".length()) {
                                    String day = birthday.substring(0, "yyyy-MM-dd".length());
                                    birthdayEt.setText(day);
                                } else {
                                    birthdayEt.setText(birthday);
                                }
                            }
                        });
                dateDialog.show();
            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = phoneEt.getText().toString().trim();
                // Enabled only for exactly 11 trimmed characters and no running countdown, so a
                // 10-character entry or one typed during the countdown leaves the button disabled.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !countingDown) {
                    validateBtn.setEnabled(true);
                } else {
                    validateBtn.setEnabled(false);
                }
            }
        });

        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // && binds tighter than ||, so each clause checks one field. Fields inside a GONE
                // section report isShown() false and therefore never block submitting.
                if (birthdayEt.isShown() && TextUtils.isEmpty(birthdayEt.getText().toString().trim())
                            || phoneEt.isShown() && TextUtils.isEmpty(phoneEt.getText().toString().trim())
                        || validateCodeEt.isShown() && TextUtils.isEmpty(validateCodeEt.getText().toString().trim())) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }

            }
        };

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("用户点击获取验证码");
                // Empty phone and no network are reported by toast, and no request is sent in
                // either case.
                if (NetworkUtils.hasInternet()) {

                    String phone = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils2.show(context, context.getString(R.string.phone_not_null));
                    } else {
                        showProgress();
                        requestVerifyCode(phone);
                    }
                } else {
                    ToastUtils2.show(context, context.getString(R.string.network_anomalies));
                }
            }
        });

        // 输入框的监听
        birthdayEt.addTextChangedListener(inputWatcher);
        // phoneEt now has two watchers: the first gates the code button and this one gates the
        // submit button.
        phoneEt.addTextChangedListener(inputWatcher);
        validateCodeEt.addTextChangedListener(inputWatcher);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the picked birthday field rather than the edit text, so a birthday counts
                // only once it was saved from the date dialog.
                String birthday = MonitorServiceInputDialog.this.birthday;
                String phone = phoneEt.getText().toString().trim();
                String code = validateCodeEt.getText().toString();
                try {
                    // Validation order is birthday, then phone, then code, and only the first
                    // empty visible field is reported.
                    if (birthdayEt.isShown() && TextUtils.isEmpty(birthday)) {
                        ToastUtils2.show(context, context.getString(R.string.date_not_null));
                    } else if (phoneEt.isShown() && TextUtils.isEmpty(phone)) {
                        ToastUtils2.show(context, context.getString(R.string.phone_not_null));
                    } else if (validateCodeEt.isShown() && TextUtils.isEmpty(code)) {
                        ToastUtils2.show(context, context.getString(R.string.captcha_not_null));
                    } else {
                        // The progress dialog stays up until the request chain reaches one of its
                        // end callbacks, which hide it.
                        showProgress();
                        submit(birthday, phone, code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("login btn_login setOnClickListener Exception e: " + e);
                }
            }
        });

        birthdayView = view.findViewById(R.id.input_birthday_view);
        phoneView = view.findViewById(R.id.input_phone_view);

        // Each input section is shown only when the device record lacks that value; with both
        // present, both sections are hidden.
        if (TextUtils.isEmpty(deviceInfo.getBirthday())) {
            birthdayView.setVisibility(View.VISIBLE);
        } else {
            birthdayView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(deviceInfo.getTel())) {
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        dialogView = view;

        // 创建Dialog
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(dialogView);
        // The background width is 85% of the screen width kept in AppSessionState, and its height
        // wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (AppSessionState.getInstance().getScreenWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private void prepare() {

    }

    public MonitorServiceInputDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MonitorServiceInputDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MonitorServiceInputDialog setEvent(UpdateResultListener listener) {
        updateListener = listener;
        return this;
    }

    public MonitorServiceInputDialog show() {
        prepare();
        // A failure in dialog.show() is printed and swallowed, so callers still get this instance
        // back.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A passed check does not hide the progress here but goes straight on to updateMonitorInfo,
     * which hides it when the update finishes. On error the progress is hidden; result code 6 gets
     * the captcha_faill text and any other code goes through ResultCode.getMessage.
     */
    private void checkVerifyCode(final String birthday, final String phone, String code) {
        RegisterVerifyCodeReq req = new RegisterVerifyCodeReq(phone, code);
        new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int result) {
                updateMonitorInfo(birthday, phone);
            }

            @Override
            public void showError(int code) {
                hideProgress();
                if (code == 6) {
                    Toast.makeText(context, R.string.captcha_faill, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils2.show(context, ResultCode.getMessage(code));
                }
            }
        }, context).onCheckVerifyCode(req);
    }

    private void showProgress() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        }
    }

    private void hideProgress() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgressDialog();
        }
    }

    /**
     * On success the button is disabled and a 60 second timer ticks once per second. The label
     * shows the remaining whole seconds (for example 59000 ms left shows 59), and onFinish
     * restores the label and re-enables the button. Result code 4 on error maps to
     * server_captcha_error.
     */
    private void requestVerifyCode(String phone) {
        RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(phone, 5);
        new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int result) {
                hideProgress();
                ToastUtils2.show(context, context.getString(R.string.get_captcha_success));
                validateBtn.setEnabled(false);

                CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        validateBtn.setText(String.format(context.getString(R.string.again_get), millisUntilFinished / 1000 + ""));
                    }

                    @Override
                    public void onFinish() {
                        countingDown = false;
                        validateBtn.setText(R.string.get_captcha);
                        validateBtn.setEnabled(true);
                    }
                };
                // Set before start so a phone edit made during the countdown cannot re-enable the
                // button.
                countingDown = true;
                countDownTimer.start();
            }

            @Override
            public void showError(int code) {
                hideProgress();
                if (code == 4) {
                    ToastUtils2.show(context, context.getString(R.string.server_captcha_error));
                } else {
                    ToastUtils2.show(context, ResultCode.getMessage(code));
                }
            }
        }, context).getVerifyCode(req);
    }

    /**
     * An empty code skips verification and updates directly; a non-empty one must pass
     * checkVerifyCode first.
     */
    private void submit(final String birthday, final String phone,String code) {
        if(!TextUtils.isEmpty(code)) {
            checkVerifyCode(birthday, phone, code);
            return;
        }
        updateMonitorInfo(birthday, phone);
    }

    /**
     * The auth token is sent as a URL parameter. Birthday and phone are put on the request only
     * when non-empty, so a hidden section's empty value is left unset.
     */
    private void updateMonitorInfo(final String birthday, final String phone) {
        Map<String, String> URL_Param = new HashMap<>();
        URL_Param.put("authToken", AppSessionState.getInstance().getAuthToken());
        UpdateMonitorInfoReq req = new UpdateMonitorInfoReq();
        req.setId(deviceInfo.getId());
        if (!TextUtils.isEmpty(birthday)) {
            req.setBirthday(birthday);
        }
        if (!TextUtils.isEmpty(phone)) {
            req.setTel(phone);
        }
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateMonitorInfo", URL_Param, req, new BaseCallback<BaseModel>() {
            @Override
            protected void onNon200Resp(BaseModel data) {
                Logger.info("请求失败:" + data.getCode());
                hideProgress();
                ToastUtils2.show(context, ResultCode.getMessage(data.getCode()));
            }

            @Override
            protected void on200Resp(BaseModel data) {
                Logger.info("请求成功");
                hideProgress();
                // Only the fields that were sent are copied into deviceInfo, so existing values
                // are never overwritten with empty ones.
                if (!TextUtils.isEmpty(birthday)) {
                    deviceInfo.setBirthday(birthday);
                }
                if (!TextUtils.isEmpty(phone)) {
                    deviceInfo.setTel(phone);
                }
                if (updateListener != null) {
                    updateListener.updateResult();
                }
                dissmiss();
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.info("出现异常:" + e.getMessage());
                hideProgress();
                ToastUtils2.show(context, context.getString(R.string.network_anomalies));
            }
        });
    }
}

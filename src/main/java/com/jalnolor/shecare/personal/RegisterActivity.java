/*
 * Registration screen that creates an account either from a phone number plus an SMS code or from
 * an email address, then binds a thermometer or moves on to StateActivity. In phone mode the user
 * requests a code (requestVerifyCode), and a GET_CODE_SUCCESS reply starts a 50-second resend
 * countdown. Pressing register sends the code for checking (checkVerifyCode), and a
 * CHECK_CAPTCHA_RIGHT result calls doRegister. Mail mode skips the code and posts
 * CHECK_CAPTCHA_RIGHT itself on the default EventBus. Replies are handled in onSuccess, showError
 * and dealRegisterMsg, which share registerMode, countdownSeconds, macAddress and the launching
 * intent's extras.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.StateActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.UserAgreementDialog;
import com.jalnolor.shecare.common.eventbusmsg.RegisterMsg;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.ValidateUtils;
import com.jalnolor.shecare.http.postreq.BindingThermometerReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.RegisterContract;
import date.DateUtils2;
import app.util.DeviceUtils;
import presenter.RegisterPresenterImpl;

/**
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RegisterContract.RegisterView {
    /**
     * Result codes shared by RegisterMsg events and the onSuccess callback. The numbers are not in
     * declaration order, e.g. GET_CODE_SUCCESS is 3 and GET_CODE_FAILURE is 4, so match on the
     * names.
     */
    private static final int REGISTER_SUCCESS = 0;  //注册成功
    private static final int SERVER_ERROR = 1;      //服务器异常
    private static final int PHONE_USED = 2;        //用户已被注册
    public static final int GET_CODE_FAILURE = 4;  //获取验证码失败
    public static final int GET_CODE_SUCCESS = 3;  //获取验证码成功
    private static final int CHECK_CAPTCHA_RIGHT = 5; //手机号码验证正确
    private static final int PHONE_FORMAT_ERROR = 7;  //手机号码格式不对
    private static final int CAPTCHA_ERROR_CHECK = 8; //验证码错误
    private static final int CAPTCHA_OUT_CHECK = 9;   //验证码超时
    private static final int STATE_PAGE = 10;          //跳转状态页
    public static final int VERIFY_CODE_FAILURE = 6;  //校验验证码失败

    private static final Pattern PHONE_PATTERN = Pattern.compile("^(1[0-9][0-9])\\d{8}$");

    private EditText phoneEdit, passwordEdit, validationEdit;
    private Button validateButton, registerButton;
    private String phone, password;

    private CheckBox agreeCheckBox;
    private TextView agreementTextView, notCodeTextView;
    private LinearLayout validationLayout;
    private ImageView divider;

    /**
     * Filled from the launching intent by readIntentExtras. All three go into the RegisterReq that
     * doRegister builds, as 0 and null when an extra is absent.
     */
    private int registerSimpleType;
    private String openId = null;
    private String unionId = null;

    /**
     * Trimmed account text captured by doRegister; in mail mode it holds the email address.
     */
    private String account;

    private TextView mailRegisterButton;
    // 0：手机号注册，1：邮箱注册
    private int registerMode = 0;

    private TopBar topBar;

    /**
     * 获取验证码倒计时剩余秒数
     */
    private long countdownSeconds = 0;
    /**
     * Created anew on each successful code request and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * 传过来的 macAddress
     */
    private String macAddress;

    /**
     * Shows the code row, its button and the divider again and makes the account field numeric;
     * the toggle label then offers mail mode. The views are null-checked but mailRegisterButton is
     * not, so this must run after initView.
     */
    private void switchToPhoneMode() {
        registerMode = 0;
        if (validationLayout != null) {
            validationLayout.setVisibility(View.VISIBLE);
        }
        if (validateButton != null) {
            validateButton.setVisibility(View.VISIBLE);
        }
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
        if (phoneEdit != null) {
            phoneEdit.setHint(R.string.input_phone_number);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        mailRegisterButton.setText(R.string.register_mail_tile);
    }

    /**
     * Builds a RegisterReq from the current fields and hands it to a new presenter. It is called
     * only while handling CHECK_CAPTCHA_RIGHT, so in phone mode the code has already been checked
     * by then.
     */
    private void doRegister() {

        try {
            showProgressDialog();
            account = phoneEdit.getText().toString().trim();
            // The raw password text, untrimmed, goes through Md5Utils2.md5, and only that result
            // is sent and kept in the password field.
            password = Md5Utils2.md5(passwordEdit.getText().toString());

            RegisterReq req = new RegisterReq();
            req.setEmailOrPhone(account.toLowerCase());//统一accountId小写
            req.setPassword(password);
            req.setLocation("");
            req.setResigterSimpleType(registerSimpleType);
            req.setServiceID(openId);
            req.setOSType(DeviceUtils.getDevicesInfo());
            req.setPhoneID(DeviceInfo.getDeviceId());
            // The union id is set only when the intent carried a non-empty one, whereas openId is
            // passed as is, null included.
            if (!TextUtils.isEmpty(unionId)) {
                req.setWechatUnionId(unionId);
            }
            //联系服务端实现注册
            new RegisterPresenterImpl(this, this).onRegister(req);

        } catch (Exception e) {
            // Failures while building or sending the request are only logged; no toast is shown.
            Logger.e("注册账户出现异常:" + e.getMessage());
        }
    }

    /**
     * Shown when register is pressed while the agreement box is unticked. The first button does
     * nothing. The second ticks the box, but registration only continues when the user presses
     * register again.
     */
    private void showAgreementDialog() {
        UserAgreementDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(true);
            }
        });
    }

    /**
     * 校验验证码
     * @param phone
     * @param code
     */
    private void checkVerifyCode(String phone, String code) {
        // A CHECK_CAPTCHA_RIGHT result, handled in onSuccess or dealRegisterMsg, is what leads on
        // to doRegister.
        RegisterVerifyCodeReq req = new RegisterVerifyCodeReq(phone, code);
        new RegisterPresenterImpl(this, this).onCheckVerifyCode(req);
    }

    /**
     * Finds and wires every view, builds the clickable agreement text, reads the intent extras,
     * and picks mail mode when the language is not "zh". It must run after setContentView.
     * switchToMailMode at the end relies on mailRegisterButton having been found first.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        // Only the left action does anything, and it closes the screen.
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
        agreementTextView = (TextView) findViewById(R.id.user_agreement);
        phoneEdit = (EditText) findViewById(R.id.register_phone_edit);
        // This watcher governs the code button; the shared watcher added further down governs the
        // register button.
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        passwordEdit = (EditText) findViewById(R.id.register_password_edit);
        validationEdit = (EditText) findViewById(R.id.register_validation_edit);
        validateButton = (Button) findViewById(R.id.register_validate_btn);
        registerButton = (Button) findViewById(R.id.register_btn);
        agreeCheckBox = (CheckBox) findViewById(R.id.user_agree);
        validationLayout = (LinearLayout) findViewById(R.id.validation_layout);
        divider = (ImageView) findViewById(R.id.register_divider2);
        registerButton.setOnClickListener(this);
        mailRegisterButton = (TextView) findViewById(R.id.mail_register_btn);
        mailRegisterButton.setOnClickListener(this);

        String agreements = getString(R.string.register_user_agreement);
        SpannableString clickContent = new SpannableString(agreements);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // Covers the text between the first 《 and 》. For a text such as 同意《用户协议》和《隐私政策》, indexOf
        // gives 2 and 7, so characters 3 to 6 are colored. The string must contain both brackets;
        // otherwise the range is invalid and setSpan throws.
        clickContent.setSpan(colorSpan, agreements.indexOf("《") + 1, agreements.indexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置用户协议颜色
        ClickableSpan proxy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the help route with the user agreement URL as its "url" extra.
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.USER_AGREEMENT_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Setting the color after super replaces the theme link color that super applies,
                // while keeping its underline.
                ds.setColor(Color.parseColor("#67A3FF")); // 设置用户协议中的字体颜色
            }
        };
        clickContent.setSpan(proxy, agreements.indexOf("《") + 1, agreements.indexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置隐私政策颜色
        clickContent.setSpan(colorSpan, agreements.lastIndexOf("《") + 1, agreements.lastIndexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyProxy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The privacy link opens the same help route but selects the page through
                // testPaperType instead of a URL.
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        };
        clickContent.setSpan(privacyProxy, agreements.lastIndexOf("《") + 1, agreements.lastIndexOf("》"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementTextView.setText(clickContent);
        // A transparent highlight prevents a colored block from appearing behind a link while it
        // is pressed.
        agreementTextView.setHighlightColor(Color.TRANSPARENT); // 用户协议按钮点击后的高亮颜色
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setOnCheckedChangeListener(this);
        notCodeTextView = (TextView) findViewById(R.id.register_not_code);
        // Read here so that registerSimpleType, openId and unionId are set before any register
        // click.
        readIntentExtras();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Register stays disabled while the account or password is empty, or while the
                // code field is on screen and empty. isShown is false when the field or any parent
                // is hidden, so a hidden code field never blocks the button. The check runs only
                // when text in one of the three fields changes.
                if (((phoneEdit != null) && TextUtils.isEmpty(phoneEdit.getText().toString())) ||
                        ((passwordEdit != null) && TextUtils.isEmpty(passwordEdit.getText().toString())) ||
                        ((validationEdit != null) && validationEdit.isShown() && TextUtils.isEmpty(validationEdit.getText().toString()))) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        };

        phoneEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        validationEdit.addTextChangedListener(watcher);

        /**
         * 当前语言不为中文，则默认邮箱注册
         */
        if (!"zh".equals(UserInfoManager.getInstance().getCurrentLanguate())) {
            switchToMailMode();
        }
    }

    /**
     * Enables the code button once the field holds 11 characters whose trimmed form passes
     * isMobileNO, and disables it for any other length. While a countdown above 1 second is
     * running nothing gets enabled, so retyping the number does not allow an early resend.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                if (countdownSeconds <= 1) {
                    phone = phoneEdit.getText().toString().trim();
                    if (isMobileNO(phone)) {
                        validateButton.setEnabled(true);
                        // The only place the code button receives its click listener, so it does
                        // nothing until a valid number has been typed once.
                        validateButton.setOnClickListener(RegisterActivity.this);
                    }
                }
            } else {
                validateButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same check as onTextChanged, but it does not attach the listener.
            if (s.length() == 11) {
                if (countdownSeconds <= 1) {
                    phone = phoneEdit.getText().toString().trim();
                    if (isMobileNO(phone)) {
                        validateButton.setEnabled(true);
                    }
                }
            } else {
                validateButton.setEnabled(false);
            }
        }
    };

    /**
     * True for any non-empty string whose trimmed length is exactly 11. The characters themselves
     * are not examined, so "12345678901" passes and "1380013800 " (ten digits and a space) fails.
     */
    public static boolean isMobileNO(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (phone.trim().toString().length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 体温计绑定
     */
    private void bindThermometer() {

        // Runs after a successful registration when a MAC address came with the intent. The
        // request marks the device as bound (1) and timestamps it as yyyy-MM-dd HH:mm:ss in the
        // device's default time zone.
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String simpleDate = sdf.format(new Date(timestamp));
        BindingThermometerReq req = new BindingThermometerReq();
        req.setMacId(macAddress);
        req.setBindingPlatform(DeviceUtils.getDevicesInfo());
        req.setBindingLocation("china");
        req.setBindingDate(simpleDate);
        // Hardware type and version come from the stored user info, not from the intent.
        req.setType(UserInfoManager.getInstance().getHardwareType());
        req.setVersion(UserInfoManager.getInstance().getHardwareVersion());
        req.setBound(1);
        new RegisterPresenterImpl(this, this).onBindingThermometer(req);

    }

    /**
     * Missing extras leave registerSimpleType at 0 and openId and unionId at null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        registerSimpleType = intent.getIntExtra("registerSimpleType", 0);
        openId = intent.getStringExtra("openid");
        unionId = intent.getStringExtra("unionid");
    }

    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Uses the field's current trimmed text rather than the phone value cached by
        // phoneTextWatcher.
        RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(phone, 1);
        new RegisterPresenterImpl(this, this).getVerifyCode(req);
    }

    /**
     * Hides the code row, its button and the divider and lets the account field take free text,
     * since mail registration sends no code. The toggle label then offers phone mode.
     */
    private void switchToMailMode() {
        registerMode = 1;
        if (validationLayout != null) {
            validationLayout.setVisibility(View.GONE);
        }
        if (validateButton != null) {
            validateButton.setVisibility(View.GONE);
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        if (phoneEdit != null) {
            phoneEdit.setHint(R.string.input_phone_mail);
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mailRegisterButton.setText(R.string.register_phone_tile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Read before initView so a later successful registration knows whether to bind a
        // thermometer. Without the extra, macAddress stays null.
        macAddress = getIntent().getStringExtra("MACAddress");
        initView();
    }

    /**
     * Handles RegisterMsg events on the main thread, as the handlers show toasts and start
     * screens. Mail-mode registration reaches doRegister through here, because onClick posts
     * CHECK_CAPTCHA_RIGHT instead of asking the server for a code check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRegisterMsg(RegisterMsg msg) {
        // Dismissed for every code, including unlisted ones, which otherwise fall through the
        // switch with no message.
        dismissProgressDialog();
        switch (msg.getRespCode()) {
            case REGISTER_SUCCESS:
                ToastUtils2.show(getApplicationContext(), getString(R.string.register_success));
                // The analytics sign-in id is a double MD5 of the user name plus a fixed suffix;
                // onSuccess builds the same id.
                MobclickAgent.onProfileSignIn("shecare", PushRegisterUtil.MD5(PushRegisterUtil.MD5(UserInfoManager.getInstance().getUserName() + "example_push")));
                // A non-empty MAC address leads to bindThermometer. Otherwise the user id is
                // recorded for crash reports, bindType is saved as "register" and the state page
                // opens through its route.
                if (macAddress != null && macAddress.length() > 0) {
                    bindThermometer();
                } else {
                    String userName = UserInfoManager.getInstance().getUserName();
                    CrashReport.setUserId(userName);
                    UserInfoManager.getInstance().saveUserPreference("bindType", "register");
                    RouteNavigator.go("/app/register/state");
                    finish();
                }
                break;
            case SERVER_ERROR:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_error));
                break;
            case PHONE_USED:
                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_used));
                break;
            case GET_CODE_FAILURE:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_error));
                break;
            case GET_CODE_SUCCESS:
                ToastUtils2.show(getApplicationContext(), getString(R.string.get_captcha_success));
                break;
            case CHECK_CAPTCHA_RIGHT:
                if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.check_captcha_right));   //手机号码验证正确
                }
                doRegister();
                break;
            case VERIFY_CODE_FAILURE:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_check_error));
                break;
            case PHONE_FORMAT_ERROR:
                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_format_error));
                break;
            case CAPTCHA_ERROR_CHECK:
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_error_check));
                break;
            case CAPTCHA_OUT_CHECK:
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out_check));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the code button, the register button and the mode toggle, told apart
        // by view id.
        switch (v.getId()) {
            case R.id.register_validate_btn:
                Logger.i("用户点击获取验证码");
                // Checked before the progress dialog is shown, so a tap while offline only shows a
                // toast.
                if (!NetworkUtils.hasInternet()) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.network_anomalies));
                    return;
                }
                showProgressDialog();
                requestVerifyCode();
                break;

            case R.id.register_btn:
                if (agreeCheckBox.isChecked()) {
                    // Mail mode needs an address that ValidateUtils.isEmail accepts and a password
                    // of at least 6 characters, counted untrimmed. It then skips the server code
                    // check and posts CHECK_CAPTCHA_RIGHT, which dealRegisterMsg turns into
                    // doRegister.
                    if (registerMode == 1) {
                        if (ValidateUtils.isEmail(phoneEdit.getText().toString().trim()) &&
                                passwordEdit.getText().toString().length() >= 6) {
                            RegisterMsg registerMsg = new RegisterMsg();
                            registerMsg.setRespCode(CHECK_CAPTCHA_RIGHT);
                            EventBus.getDefault().post(registerMsg);
                        } else {
                            ToastUtils2.show(getApplicationContext(), getString(R.string.email_pswd_incorrect));
                        }
                    } else {
                        // Phone mode needs an account that passes isMobileNO, a password of at
                        // least 6 characters and a non-empty code. Only then is the code sent to
                        // the server for checking.
                        if (isMobileNO(phoneEdit.getText().toString().trim()) &&
                                passwordEdit.getText().toString().length() >= 6) {
                            if (validationEdit.getText().toString().trim().length() == 0) {
                                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_not_null));
                                return;
                            }
                            checkVerifyCode(phoneEdit.getText().toString().trim(), validationEdit.getText().toString().trim());
                        } else {
                            ToastUtils2.show(getApplicationContext(), getString(R.string.phone_qualified));
                        }
                    }
                } else {
                    showAgreementDialog();
                }
                break;
            case R.id.mail_register_btn:
                // registerMode alone decides which branch the register button takes, and this
                // toggles it.
                if (registerMode == 1) {
                    switchToPhoneMode();
                } else {
                    switchToMailMode();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Success callback. Code 0 completes registration, STATE_PAGE opens StateActivity,
     * GET_CODE_SUCCESS starts the resend countdown and CHECK_CAPTCHA_RIGHT moves on to doRegister.
     * Any other code only dismisses the progress dialog.
     */
    @Override
    public void onSuccess(int resultCode) {
        dismissProgressDialog();

        switch (resultCode) {
            case 0:

                ToastUtils2.show(getApplicationContext(), getString(R.string.register_success));

                StatisticsReporter.appUserTag(1);

                // 友盟添加用户ID
                MobclickAgent.onProfileSignIn("shecare", PushRegisterUtil.MD5(PushRegisterUtil.MD5(UserInfoManager.getInstance().getUserName() + "example_push")));
                // Same branch as in dealRegisterMsg, except that the registration date is also
                // stored under the user name plus "_register_date", and StateActivity is opened by
                // class rather than by route.
                if (macAddress != null && macAddress.length() > 0) {
                    bindThermometer();
                } else {
                    String userName = UserInfoManager.getInstance().getUserName();
                    CrashReport.setUserId(userName);
                    // Both preference edits are chained and written together by the single apply
                    // call.
                    UserInfoManager.getInstance().editUserPreferences().put("bindType", "register").put(userName + "_register_date", DateUtils2.getSimpleDate()).apply();
                    startActivity(new Intent(RegisterActivity.this, StateActivity.class));
                    finish();
                }
                break;
            case STATE_PAGE:
                startActivity(new Intent(RegisterActivity.this, StateActivity.class));
                finish();
                break;
            case GET_CODE_SUCCESS:
                ToastUtils2.show(getApplicationContext(), getString(R.string.get_captcha_success));
                // setClickable(false) blocks taps during the countdown without disabling the
                // button. setEnabled calls from phoneTextWatcher do not change clickability.
                validateButton.setClickable(false);
                // Counts down 50,000 ms with 1,000 ms ticks. Each tick shows the whole seconds
                // left, e.g. 37,600 ms shows 37, and stores that in countdownSeconds for
                // phoneTextWatcher.
                timer = new CountDownTimer(50000, 1000) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        validateButton.setText(String.format(getString(R.string.again_get), "" + (millisUntilFinished / 1000)));
                        countdownSeconds = millisUntilFinished / 1000;
                    }

                    @Override
                    public void onFinish() {
                        // After the countdown the button becomes clickable again only if the field
                        // still holds an 11-character value that passes isMobileNO, and the
                        // no-code hint is then revealed. Otherwise the label resets and the button
                        // stays unclickable.
                        if (phoneEdit.getText().toString().trim().length() == 11 && isMobileNO(phoneEdit.getText().toString().trim())) {

                            validateButton.setText(R.string.get_captcha);
                            validateButton.setClickable(true);
                            notCodeTextView.setVisibility(View.VISIBLE);
                        } else {
                            validateButton.setText(R.string.get_captcha);
                            validateButton.setClickable(false);
                        }
                    }

                };
                timer.start();

                break;
            case CHECK_CAPTCHA_RIGHT:
                if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.check_captcha_right));   //手机号码验证正确
                }
                doRegister();
                break;
            case GET_CODE_FAILURE:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_error));  //获取验证码失败
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(int errorCode) {
        dismissProgressDialog();
        switch (errorCode) {
            case 1:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_error));
                break;
            case 555:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_error));
                break;
            case 211:
                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_used));
                break;
            case 208:
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_error_check));
                break;
            case 209:
                ToastUtils2.show(getApplicationContext(), getString(R.string.captcha_out_check));
                break;
            case 212:
                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_format_error));
                break;
            case 6:
                ToastUtils2.show(getApplicationContext(), getString(R.string.server_captcha_check_error));
                break;
            default:
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(errorCode));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from writing to the button after the activity is gone. timer is null
        // if no code was ever requested successfully.
        if (timer != null) {
            timer.cancel();
        }
    }
}

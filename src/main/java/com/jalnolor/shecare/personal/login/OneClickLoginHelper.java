/*
 * Configures a UMVerifyHelper one-click phone-number page in two modes: login through init and
 * phone binding through initBind. Each mode first removes the custom configs registered before. It
 * then installs a UI click listener that keeps protocolChecked in step with the page's checkbox
 * and opens the agreement dialog. Next it registers a custom XML layout whose buttons report
 * TYPE_* values to a LoginEventListener, and finally applies the page's look and orientation.
 * release undoes the listener and config registration, and updateScreenSize separately derives the
 * screen size in dp for the current orientation.
 */
package com.jalnolor.shecare.personal.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.dialog.UserAgreementDialog;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 一键登录管理类
 */

public class OneClickLoginHelper {

    /**
     * Event codes passed to LoginEventListener.loginEvent; TYPE_QQ and TYPE_SINA come only from
     * the login layout built in init.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_QQ = 2;
    public static int TYPE_SINA = 3;

    /**
     * Sent only by init's back button; the back button in initBind reports TYPE_SWITCH_SMS
     * instead.
     */
    public static int TYPE_BACK = -1;
    public static int TYPE_SWITCH_SMS = 0;

    /**
     * 授权页的Activity
     */
    public Activity activity;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 授权页实例
     */
    public UMVerifyHelper verifyHelper;

    /**
     * 协议栏是否勾选
     */
    public boolean protocolChecked;

    /**
     * Keeps the activity for toasts, the window manager and as the dialog host when no foreground
     * activity is reported; density conversions use its application context.
     */
    public OneClickLoginHelper(Activity activity, UMVerifyHelper verifyHelper) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.verifyHelper = verifyHelper;
    }

    /**
     * Hosts the agreement dialog on the activity the App reports as foreground, else on the
     * constructor's activity; only the second button's listener acts, ticking the SDK checkbox,
     * while the first leaves it unchanged.
     */
    private void showProtocolDialog() {
        Activity currentActivity = App.getInstance().getForegroundActivity();
        if (currentActivity == null) {
            currentActivity = activity;
        }

        UserAgreementDialog.show(currentActivity, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyHelper.setProtocolChecked(true);
            }
        });
    }

    /**
     * 屏幕宽高(dp)
     */
    public int screenWidthDp;
    public int screenHeightDp;

    /**
     * 更新屏幕宽高
     */
    protected void updateScreenSize(int screenOrientation) {
        // The pixel sizes are turned into dp first; for example 1080x2340 px at density 3 gives
        // about 360x780 dp.
        int screenHeightDp = DensityUtils.px2dip(context, DensityUtils.getPhoneHeightPixels(context));
        int screenWidthDp = DensityUtils.px2dip(context, DensityUtils.getPhoneWidthPixels(context));
        int currentOrientation = activity.getWindowManager()
                .getDefaultDisplay().getRotation();
        // BEHIND is resolved to the activity's own requested orientation so that the switch below
        // can classify it.
        if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND){
            screenOrientation = activity.getRequestedOrientation();
        }
        // Requested landscape variants force ROTATION_90 and portrait variants force ROTATION_0;
        // any other value keeps the display's actual rotation.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                currentOrientation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                currentOrientation = Surface.ROTATION_0;
                break;
        }
        // For 90 or 270 the measured width and height are swapped, so in the example above a
        // landscape request stores screenWidthDp 780 and screenHeightDp 360.
        switch (currentOrientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.screenWidthDp = screenHeightDp;
                this.screenHeightDp = screenWidthDp;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                this.screenWidthDp = screenWidthDp;
                this.screenHeightDp = screenHeightDp;
                break;
        }
    }

    /**
     * 初始化授权页并进行自定义配置
     *
     */
    public void init(final LoginEventListener listener) {
        // Clears layouts left by an earlier init or initBind call on the same helper, so the login
        // and bind layouts are never registered together.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();

        // Only on API 26 does the page take BEHIND, following the orientation of the activity
        // beneath it; every other version locks to sensor portrait.
        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Codes arrive as strings and are compared with TextUtils.equals; protocolChecked
                // is a field shared by both modes and is not reset by init, initBind or release,
                // so it carries over between pages.
                if (TextUtils.equals(code, "700003")) {
                    // 协议栏勾选状态变化
                    if (jsonString.contains("\"isChecked\":true")) {
                        protocolChecked = true;
                    } else {
                        protocolChecked = false;
                    }
                } else if (TextUtils.equals(code, "700002")) {
                    // 未勾选协议时弹出协议对话框
                    if (!protocolChecked) {
                        showProtocolDialog();
                    }
                }
            }
        });
        // The SDK inflates login_verify_layout into the page and then calls onViewCreated, where
        // findViewById looks up views inside that custom layout.
        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_verify_layout, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The page is closed before the listener hears TYPE_BACK, so the
                                // listener runs with the page already gone.
                                verifyHelper.quitLoginPage();
                                if (listener != null) {
                                    listener.loginEvent(TYPE_BACK);
                                }
                            }
                        });
                        findViewById(R.id.tv_switch).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the back button, this does not close the page; the
                                // listener gets TYPE_SWITCH_SMS while the page is still open.
                                Toast.makeText(activity, "切换到短信登录方式", Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.loginEvent(TYPE_SWITCH_SMS);
                                }
                            }
                        });
                        // The QQ and Sina buttons only report their type and leave the page open,
                        // so any further page handling falls to the listener.
                        findViewById(R.id.login_qq).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.loginEvent(TYPE_QQ);
                                }
                            }
                        });
                        findViewById(R.id.login_sina).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.loginEvent(TYPE_SINA);
                                }
                            }
                        });
                    }
                })
                .build());

        // Hides the SDK's nav bar, logo, slogan and account switch so that only the custom layout,
        // number, checkbox and login button show; the visible checkbox is what produces the
        // checkbox events handled above.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《使用条款》", WebUrls.userAgreementUrl)
                .setAppPrivacyTwo("《隐私协议》", WebUrls.termsAndPrivacyPolicyUrl)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#67A3FF"))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckedImgPath("loginpage_icon_register_selected")
                .setUncheckedImgPath("loginpage_icon_register")
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                .setPrivacyBefore("我已阅读并同意")
                .setPrivacyEnd("未注册绑定的手机号验证成功将自动登录")
                .setLogBtnText("本机号码一键登录")
                .setLightColor(true)
                .setStatusBarColor(Color.WHITE)
                .setNavColor(Color.WHITE)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)
                .setNumberColor(Color.BLACK)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyOffsetY(420)
                .setLogBtnBackgroundPath("app_button_login")
                .setLogBtnMarginLeftAndRight(32)
                .setLogBtnHeight(48)
                .setScreenOrientation(screenOrientation)
                .create());
    }

    /**
     * Same sequence as init, but with the bind layout, a hidden checkbox and bind wording; both of
     * its buttons close the page and report TYPE_SWITCH_SMS.
     */
    public void initBind(final LoginEventListener listener) {
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();

        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // With the checkbox hidden, the dialog branch still depends on whatever
                // protocolChecked was left at by an earlier page.
                if (TextUtils.equals(code, "700003")) {
                    // 协议栏勾选状态变化
                    if (jsonString.contains("\"isChecked\":true")) {
                        protocolChecked = true;
                    } else {
                        protocolChecked = false;
                    }
                } else if (TextUtils.equals(code, "700002")) {
                    // 未勾选协议时弹出协议对话框
                    if (!protocolChecked) {
                        showProtocolDialog();
                    }
                }
            }
        });
        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_bind_verify_layout, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back reports TYPE_SWITCH_SMS here, so in bind mode the listener
                                // cannot tell back from the switch link.
                                verifyHelper.quitLoginPage();
                                if (listener != null) {
                                    listener.loginEvent(TYPE_SWITCH_SMS);
                                }
                            }
                        });
                        findViewById(R.id.tv_switch).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(activity, "切换到短信登录方式", Toast.LENGTH_SHORT).show();
                                verifyHelper.quitLoginPage();
                                if (listener != null) {
                                    listener.loginEvent(TYPE_SWITCH_SMS);
                                }
                            }
                        });
                    }
                })
                .build());

        // Apart from the hidden checkbox, the bind wording and the missing setPrivacyEnd, this
        // matches the config in init, including the orientation chosen above.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《使用条款》", WebUrls.userAgreementUrl)
                .setAppPrivacyTwo("《隐私协议》", WebUrls.termsAndPrivacyPolicyUrl)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#67A3FF"))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(true)
                .setCheckedImgPath("loginpage_icon_register_selected")
                .setUncheckedImgPath("loginpage_icon_register")
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                .setPrivacyBefore("根据《网络安全法》等相关法律规定，网络用户需验证真实身份信息，请绑定手机号以使用完整功能。为保障您的个人隐私权益，请在登录前仔细阅读")
                .setLogBtnText("一键绑定")
                .setLightColor(true)
                .setStatusBarColor(Color.WHITE)
                .setNavColor(Color.WHITE)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)
                .setNumberColor(Color.BLACK)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyOffsetY(420)
                .setLogBtnBackgroundPath("app_button_login")
                .setLogBtnMarginLeftAndRight(32)
                .setLogBtnHeight(48)
                .setScreenOrientation(screenOrientation)
                .create());
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops both listeners and both custom configs and hides the loading view, so the page
        // shows no custom layout until init or initBind runs again; protocolChecked keeps its
        // value.
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.hideLoginLoading();
    }

    /**
     * 页面可见
     */
    public void onResume() {

    }

    /**
     * 事件回调
     */
    public interface LoginEventListener{
        /**
         * type is one of TYPE_BACK, TYPE_SWITCH_SMS, TYPE_QQ or TYPE_SINA, which are the only
         * values sent by the handlers above.
         */
        void loginEvent(int type);
    }
}

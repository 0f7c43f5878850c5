package com.jalnolor.shecare.personal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The login screen: phone + password, one-click login, WeChat login then binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Before
    public void setUp() {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
    }

    @After
    public void tearDown() {
        UMShareAPI.setInstalledForTest(false);
        UMShareAPI.setAuthOutcomeForTest(UMShareAPI.Outcome.ERROR, null);
    }

    @Test
    public void phoneAndPasswordLogIn_wrongPasswordRefused() throws Exception {
        PhoneUser.signIn("13911000001", "secret1");
        PhoneUser.newPhone();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        type(login, R.id.login_editText_user_name, "13911000001");
        type(login, R.id.login_editText_pswd, "wrong1");
        assertTrue("name and password are all the form asks", login.findViewById(R.id.login_btn).isEnabled());
        ((CheckBox) login.findViewById(R.id.user_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        awaitToast(login.getString(R.string.name_or_pass_fail));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_editText_pswd, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(LoadingMainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals("true", DbProvider.getInstance(login).getDBManager().getSqliteKeyValue("13911000001", "isDataDownloaded"));
    }

    @Test
    public void oneClickLoginUnavailable_fallsBackToSmsCodeLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((CheckBox) chooser.findViewById(R.id.user_agree)).setChecked(true);
        chooser.findViewById(R.id.login_phone).performClick();
        Intent next = nextActivity(login);
        assertEquals(LoginCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view).getVisibility());
    }

    @Test
    public void weChatLoginBindsAPhone_thenWeChatAloneLogsIn() throws Exception {
        String phone = "13911000004";
        PhoneUser.signIn(phone, "secret4");
        PhoneUser.newPhone();
        Map<String, String> weChat = new HashMap<>();
        weChat.put("openid", "wx-open-" + phone);
        weChat.put("unionid", "wx-union-" + phone);
        UMShareAPI.setInstalledForTest(true);
        UMShareAPI.setAuthOutcomeForTest(UMShareAPI.Outcome.SUCCESS, weChat);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        Intent bind = nextActivity(weChatOnChooser(login));
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        Activity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().visible().get();
        type(bindPhone, R.id.login_user_name_et, phone);
        bindPhone.findViewById(R.id.login_validate_btn).performClick();
        awaitToast(bindPhone.getString(R.string.get_captcha_success));
        type(bindPhone, R.id.login_validate_code_et, TestServer.smsCode(phone));
        assertTrue("the agreement box is on screen", bindPhone.findViewById(R.id.user_agree).getHeight() > 0);
        ((CheckBox) bindPhone.findViewById(R.id.user_agree)).setChecked(true);
        bindPhone.findViewById(R.id.login_btn).performClick();
        assertEquals(LoadingMainActivity.class.getName(), nextActivity(bindPhone).getComponent().getClassName());
        assertEquals("wx-open-" + phone, DbProvider.getInstance(login).getDBManager().getSqliteOpenIDValue(1, "wx-open-" + phone));

        // the server keeps the link: on a new phone WeChat alone logs in to the bound account
        PhoneUser.newPhone();
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        assertEquals(LoadingMainActivity.class.getName(), nextActivity(weChatOnChooser(again)).getComponent().getClassName());
        assertEquals(phone, AppSessionState.getInstance().getUserName());
    }

    private static Activity weChatOnChooser(Activity login) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((CheckBox) chooser.findViewById(R.id.user_agree)).setChecked(true);
        chooser.findViewById(R.id.login_wechat).performClick();
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static Intent nextActivity(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no next screen; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}

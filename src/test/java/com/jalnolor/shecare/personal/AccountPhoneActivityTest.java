package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.my.AccountNewPhoneActivity;
import com.jalnolor.shecare.activity.my.AccountPhoneActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the current phone confirmed by a code, then a new phone bound by its own code. */
@RunWith(RobolectricTestRunner.class)
public class AccountPhoneActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void newPhoneReplacesTheOldOneForLogIn() throws Exception {
        String phone = "13920000009";
        String newPhone = "13920000909";
        PhoneUser.signIn(phone);

        Activity current = Robolectric.buildActivity(AccountPhoneActivity.class).setup().get();
        current.findViewById(R.id.login_validate_btn).performClick();
        awaitToast(current.getString(R.string.get_captcha_success));
        ((TextView) current.findViewById(R.id.login_validate_code_et)).setText(TestServer.smsCode(phone));
        current.findViewById(R.id.confirm_btn).performClick();
        Intent next = nextActivity(RuntimeEnvironment.getApplication());
        assertEquals(AccountNewPhoneActivity.class.getName(), next.getComponent().getClassName());

        Activity bind = Robolectric.buildActivity(AccountNewPhoneActivity.class, next).setup().get();
        ((TextView) bind.findViewById(R.id.login_user_name_et)).setText(newPhone);
        bind.findViewById(R.id.login_validate_btn).performClick();
        awaitToast(bind.getString(R.string.get_captcha_success));
        ((TextView) bind.findViewById(R.id.login_validate_code_et)).setText(TestServer.smsCode(newPhone));
        bind.findViewById(R.id.confirm_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity(bind).getComponent().getClassName());

        assertEquals(newPhone, AppSessionState.getInstance().getStringUserPreference("history_userName"));
        assertEquals(-202, PhoneUser.logIn(bind, phone, PhoneUser.PASSWORD));
        assertEquals(200, PhoneUser.logIn(bind, newPhone, PhoneUser.PASSWORD));
    }

    private static Intent nextActivity(android.content.Context from) throws InterruptedException {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void awaitToast(String text) throws InterruptedException {
        PhoneUser.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

package com.jalnolor.shecare.personal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void smsCodeLogsInAndDownloadsTheAccount() throws Exception {
        String phone = "13911000002";
        PhoneUser.signIn(phone, "secret2");
        PhoneUser.setUpNewPhone();

        Activity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().visible().get();
        ((TextView) screen.findViewById(R.id.login_user_name_et)).setText(phone);
        screen.findViewById(R.id.login_validate_btn).performClick();
        String sent = screen.getString(R.string.get_captcha_success);
        for (int i = 0; i < 200 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.login_validate_code_et)).setText(TestServer.smsCode(phone));
        assertTrue("the agreement box is on screen", screen.findViewById(R.id.user_agree).getHeight() > 0);
        ((CheckBox) screen.findViewById(R.id.user_agree)).setChecked(true);
        screen.findViewById(R.id.login_btn).performClick();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no next screen; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(LoadingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, AppSessionState.getInstance().getUserName());
        assertEquals("true", DbProvider.getInstance(screen).getDBManager().getSqliteKeyValue(phone, "isDataDownloaded"));
    }
}

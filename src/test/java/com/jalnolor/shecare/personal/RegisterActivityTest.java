package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.StateActivity;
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

/** Registering a phone number: SMS code, password, then the stage screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void registerWithSmsCodeThenPasswordLogsIn() throws Exception {
        PhoneUser.setUpNewPhone();
        String phone = "13911000005";

        Activity screen = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
        ((TextView) screen.findViewById(R.id.register_phone_edit)).setText(phone);
        screen.findViewById(R.id.register_validate_btn).performClick();
        String sent = screen.getString(R.string.get_captcha_success);
        for (int i = 0; i < 200 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.register_validation_edit)).setText(TestServer.smsCode(phone));
        ((TextView) screen.findViewById(R.id.register_password_edit)).setText("secret5");
        ((CheckBox) screen.findViewById(R.id.user_agree)).setChecked(true);
        screen.findViewById(R.id.register_btn).performClick();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no next screen; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(StateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, DbProvider.getInstance(screen).getDBManager().getSqliteKeyValue(phone, "userName"));
        // the server keeps the account and its password (no health profile yet: 206)
        assertEquals(-206, PhoneUser.logIn(screen, phone, "secret5"));
    }
}

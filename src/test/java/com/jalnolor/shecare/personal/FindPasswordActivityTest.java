package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalnolor.shecare.R;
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

/** Job 6: a forgotten password reset by an SMS code to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void smsCodeResetsThePassword() throws Exception {
        String phone = "13920000006";
        PhoneUser.signIn(phone);
        PhoneUser.newPhone();

        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        ((TextView) find.findViewById(R.id.phone_edit)).setText(phone);
        find.findViewById(R.id.nextButton).performClick();
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        assertEquals(ResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
        ((TextView) reset.findViewById(R.id.key_edit)).setText(TestServer.smsCode(phone));
        ((TextView) reset.findViewById(R.id.new_password_edit)).setText("newpass6");
        ((TextView) reset.findViewById(R.id.re_new_password_edit)).setText("newpass6");
        reset.findViewById(R.id.send_btn).performClick();
        PhoneUser.waitFor(reset::isFinishing);

        assertEquals(reset.getString(R.string.new_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(200, PhoneUser.logIn(reset, phone, "newpass6"));
        assertEquals(-203, PhoneUser.logIn(reset, phone, PhoneUser.PASSWORD));
    }

    /** From the account screen (no code sent yet): a confirmation that differs sets nothing. */
    @Test
    public void aMistypedConfirmationKeepsThePassword() throws Exception {
        String phone = "13920000106";
        PhoneUser.signIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("phoneNumber", phone).putExtra("sendPhoneCode", false);
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        reset.findViewById(R.id.time_btn).performClick();
        PhoneUser.waitFor(() -> reset.getString(R.string.captcha_post_success).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) reset.findViewById(R.id.key_edit)).setText(TestServer.smsCode(phone));
        ((TextView) reset.findViewById(R.id.new_password_edit)).setText("newpass6");
        ((TextView) reset.findViewById(R.id.re_new_password_edit)).setText("newpass7");
        reset.findViewById(R.id.send_btn).performClick();

        assertEquals(reset.getString(R.string.lock_pswd_confrim_error), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals(200, PhoneUser.logIn(reset, phone, PhoneUser.PASSWORD));
    }
}

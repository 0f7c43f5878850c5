package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.my.AccountDeleteActivity;
import com.jalnolor.shecare.activity.my.AccountDeleteSuccessActivity;
import com.jalnolor.shecare.activity.my.AccountSafeActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: deleting the account from the account-safety screen, confirmed by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void confirmedDeletionRemovesTheAccountAndSignsOut() throws Exception {
        String phone = "13920000010";
        PhoneUser.signIn(phone);

        Activity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.delete_account_btn).performClick();
        Intent delete = nextActivity();
        assertEquals(AccountDeleteActivity.class.getName(), delete.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AccountDeleteActivity.class, delete).setup().get();
        screen.findViewById(R.id.login_validate_btn).performClick();
        String sent = screen.getString(R.string.get_captcha_success);
        PhoneUser.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) screen.findViewById(R.id.login_validate_code_et)).setText(TestServer.smsCode(phone));
        screen.findViewById(R.id.confirm_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();

        assertEquals(AccountDeleteSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppSessionState.getInstance().getUserName()));
        assertEquals(-202, PhoneUser.logIn(screen, phone, PhoneUser.PASSWORD));
        // the wiped database is not left closed under the next account
        PhoneUser.signIn("13920001010");
    }

    private static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

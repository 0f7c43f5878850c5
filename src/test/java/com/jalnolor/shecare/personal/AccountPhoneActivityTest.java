package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the current phone confirmed by a code, then a new phone bound by its own code, each form
 * filled by taps on a 480x800 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPhoneActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void newPhoneReplacesTheOldOneForLogIn() throws Exception {
        String phone = "13920000009";
        String newPhone = "13920000909";
        PhoneUser.signIn(phone);

        Activity current = Robolectric.buildActivity(AccountPhoneActivity.class).setup().visible().get();
        tap(current, R.id.login_validate_btn);
        awaitToast(current.getString(R.string.get_captcha_success));
        type(current, R.id.login_validate_code_et, TestServer.smsCode(phone));
        tap(current, R.id.confirm_btn);
        Intent next = nextActivity(RuntimeEnvironment.getApplication());
        assertEquals(AccountNewPhoneActivity.class.getName(), next.getComponent().getClassName());

        Activity bind = Robolectric.buildActivity(AccountNewPhoneActivity.class, next).setup().visible().get();
        type(bind, R.id.login_user_name_et, newPhone);
        tap(bind, R.id.login_validate_btn);
        awaitToast(bind.getString(R.string.get_captcha_success));
        type(bind, R.id.login_validate_code_et, TestServer.smsCode(newPhone));
        tap(bind, R.id.confirm_btn);
        assertEquals(LoginActivity.class.getName(), nextActivity(bind).getComponent().getClassName());

        assertEquals(newPhone, AppSessionState.getInstance().getStringUserPreference("history_userName"));
        assertEquals(-202, PhoneUser.logIn(bind, phone, PhoneUser.PASSWORD));
        assertEquals(200, PhoneUser.logIn(bind, newPhone, PhoneUser.PASSWORD));
    }

    /** Types into the field after a tap on it, where it shows on the screen. */
    private static void type(Activity screen, int id, String text) {
        tap(screen, id);
        assertTrue("the field takes the tap", screen.findViewById(id).hasFocus());
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A finger's tap at the middle of the view, as it is laid out on the 480x800 screen. */
    private static void tap(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (v instanceof Button) {
            assertNotEquals("a button of its own", screen.getString(R.string.confirm_delete_account), ((Button) v).getText().toString());
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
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

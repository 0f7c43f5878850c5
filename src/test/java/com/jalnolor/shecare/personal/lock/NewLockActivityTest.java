package com.jalnolor.shecare.personal.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A PIN typed twice on the keyboard is stored; when the app comes back to the foreground the next
 * screen opens the lock, which refuses a wrong PIN and closes on the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLockActivityTest {

    /** The signed-in user and its PIN stay behind in the shared database otherwise. */
    @After
    public void signOut() {
        PhoneUser.newPhone();
    }

    @Test
    public void pinSetTwiceLocksTheNextScreenUntilTheRightPin() throws Exception {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Application app = RuntimeEnvironment.getApplication();
        final List<Activity> started = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        PhoneUser.signIn("13986700001", "lock1357");

        ActivityController<NewLockActivity> set = Robolectric.buildActivity(NewLockActivity.class,
                new Intent(app, NewLockActivity.class).putExtra("lock_type", 1)).setup().visible();
        type(set.get(), "1357");
        type(set.get(), "1357");
        for (int i = 0; i < 100 && !Md5Utils2.getLockEncyptPswd("1357").equals(App.getPIN()); i++) {
            Thread.sleep(20);
        }
        assertTrue(set.get().isFinishing());
        assertEquals("user_preference.pin", Md5Utils2.getLockEncyptPswd("1357"), App.getPIN());
        set.pause().stop().destroy();

        // To the background and back: the next screen asks for the PIN.
        Instrumentation instrumentation = new Instrumentation();
        for (Activity a : new ArrayList<>(started)) {
            instrumentation.callActivityOnStop(a);
        }
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Intent lockIntent = shadowOf(next).getNextStartedActivity();
        assertEquals(NewLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals(0, lockIntent.getIntExtra("lock_type", -1));

        NewLockActivity lock = Robolectric.buildActivity(NewLockActivity.class, lockIntent).setup().visible().get();
        type(lock, "2468");
        assertFalse("a wrong PIN keeps the lock", lock.isFinishing());
        assertEquals(lock.getString(R.string.error_lock_pswd), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((PasswordTextView) lock.findViewById(R.id.et_pwd1)).getTextContent());
        type(lock, "1357");
        assertTrue("the right PIN closes the lock", lock.isFinishing());
    }

    /** Taps the digits on the lock's keyboard and waits until the screen has checked them. */
    private static void type(Activity activity, String digits) throws InterruptedException {
        NumericKeyboard keyboard = activity.findViewById(R.id.nk);
        PasswordTextView first = activity.findViewById(R.id.et_pwd1);
        for (char c : digits.toCharArray()) {
            int d = c - '0';
            int row = d == 0 ? 3 : (d - 1) / 3;
            int column = d == 0 ? 1 : (d - 1) % 3;
            float x = keyboard.getWidth() / 3f * (column + 0.5f);
            float y = keyboard.getHeight() / 4f * (row + 0.5f);
            long now = SystemClock.uptimeMillis();
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        for (int i = 0; i < 100 && !TextUtils.isEmpty(first.getTextContent()) && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

package com.jalnolor.shecare.stickycalendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TemperatureUser;
import com.jalnolor.shecare.testing.TestServer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Steps the record tests share: signing in a new account (PhoneUser: register, log in, the
 * questionnaire's profile), waiting on the app's background work and on the stand-in server, and
 * tapping a dialog's text.
 */
public final class RecordSteps {

    public static final String PASSWORD = "secret12";

    private RecordSteps() {
    }

    /** Signs a new account in on a new phone; the phone is the test's own (1393xxxxxxx). */
    public static void signIn(String phone) throws Exception {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        PhoneUser.signIn(phone, PASSWORD);
    }

    /**
     * Runs the main looper, its clock moving with the wall clock (delayed posts), until the
     * condition holds (io() work runs meanwhile), at most 10 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Waits until what the server keeps for the account (user/getAllUserData.json) satisfies the
     * check; the app's uploads run in the background.
     */
    public static JsonObject awaitServer(Predicate<JsonObject> check) throws Exception {
        final JsonObject[] last = {null};
        try {
            await(() -> {
                last[0] = TemperatureUser.serverData();
                try {
                    return check.test(last[0]);
                } catch (RuntimeException notYet) {
                    return false; // a field the server has not filled in yet
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("the server did not get it: " + last[0]);
        }
        return last[0];
    }

    /** Taps the view of the dialog that shows the text (a dialog's button or sheet item). */
    public static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" is shown", v);
        v.performClick();
    }

    /** The first text view under the root whose text starts with the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

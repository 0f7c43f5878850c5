package com.jalnolor.shecare.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone's launcher does: the manifest's launcher activity, through to the
 * screen the user lands on. It also writes what that screen shows (target/start/: its texts and a
 * PNG), which is what the README's start command prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freshInstallShowsThePolicyThenLandsOnLogin() throws Exception {
        TestServer.url();
        LocalServices.register();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull("a fresh install asks for the privacy policy first", policy);
        assertTrue(policy.isShowing());
        snapshot("policy", policy.getWindow().getDecorView());

        ((CheckBox) policy.findViewById(R.id.user_agree)).setChecked(true);
        policy.findViewById(R.id.agree).performClick();

        Intent next = waitForNextActivity(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        // the login screen opens with its quick-login choices over the form
        Dialog quickLogin = ShadowDialog.getLatestDialog();
        assertTrue(quickLogin != policy && quickLogin.isShowing());
        snapshot("landing", quickLogin.getWindow().getDecorView());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedInUserLandsOnTheMainScreen() throws Exception {
        TestServer.url();
        LocalServices.register();
        PhoneUser.signIn("13910000001", "secret1");
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        // a login on the login screen keeps the account for the next start
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_editText_user_name)).setText("13910000001");
        ((TextView) login.findViewById(R.id.login_editText_pswd)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.user_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        waitForNextActivity(login);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = waitForNextActivity(welcome);
        if (LoadingMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            // an account on an older algorithm version is brought up to date first
            next = waitForNextActivity(Robolectric.buildActivity(LoadingMainActivity.class, next).setup().get());
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // the home tab shows the user's cycle state once its calendar has loaded
        ViewGroup state = main.findViewById(R.id.animLayout);
        PhoneUser.waitFor(() -> state.getChildCount() == 1, "the home's cycle state");
        assertTrue(state.getChildAt(0).isShown() && state.getChildAt(0).getHeight() > 0);
        snapshot("main", main.getWindow().getDecorView());
    }

    static Intent waitForNextActivity(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (d != null) {
            collectTexts(d.getWindow().getDecorView(), texts);
        }
        throw new AssertionError("no next screen was started; finishing=" + from.isFinishing() + " dialog=" + texts);
    }

    /** Writes target/start/NAME.png and NAME.txt (the texts the screen shows). */
    static void snapshot(String name, View root) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        try (PrintWriter w = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            for (String t : texts) {
                w.println(t);
            }
        }
        System.out.println("[start] " + name + ": " + texts);
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}

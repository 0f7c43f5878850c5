package com.jalnolor.fam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.fam.utils.CycleDataProvider;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.base.eventbus.LoginEventBus;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fam build goes from the start screen to the batch test, which shows its progress, opens the
 * login page and posts the login of the first listed user; once that user is in, the loading screen
 * uploads the algorithm's input and result and the test goes on to the next user.
 */
@RunWith(RobolectricTestRunner.class)
public class FamTestActivityTest {

    private final List<LoginEventBus> logins = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEventBus event) {
        logins.add(event);
    }

    @Test
    public void famBuildRunsTheTestForTheListedUser() throws Exception {
        TestServer.url();
        LocalServices.register();
        PhoneUser.signIn("13986700002", "fam-pass-1");
        PhoneUser.newPhone();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        AppSessionState.getInstance().setBuildType("fam");
        File list = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), CycleDataProvider.FILE_NAME);
        try (FileWriter writer = new FileWriter(list)) {
            writer.write("# two users\n13986700002\n13986700003\n");
        }
        EventBus.getDefault().register(this);
        try {
            Intent famIntent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            assertEquals(FamTestActivity.class.getName(), famIntent.getComponent().getClassName());

            FamTestActivity fam = Robolectric.buildActivity(FamTestActivity.class, famIntent).setup().get();
            assertEquals("正在进行Fam算法测试 数量2  当前1",
                    ((TextView) fam.findViewById(R.id.famState)).getText().toString());
            assertEquals(LoginActivity.class.getName(), next(fam).getComponent().getClassName());
            for (int i = 0; i < 150 && logins.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, logins.size());
            assertEquals("13986700002", logins.get(0).getUserName());

            // logged in, the loading screen runs the algorithm, uploads its input and result, and the test goes on
            PhoneUser.signIn("13986700002", "fam-pass-1");
            Robolectric.buildActivity(LoadingMainActivity.class).setup();
            for (int i = 0; i < 500 && logins.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("13986700003", logins.get(1).getUserName());
            assertTrue(String.valueOf(famParams()), String.valueOf(famParams()).contains("\"user\":\"13986700002\""));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static Object famParams() throws ReflectiveOperationException {
        Object server = System.getProperties().get("stubserver.instance");
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Field root = store.getType().getDeclaredField("root");
        root.setAccessible(true);
        return ((JsonObject) root.get(store.get(server))).get("famParams");
    }

    /** The screen the activity starts next (the fam steps wait seconds on timers). */
    private static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        assertNotNull("no next screen from " + from.getClass().getSimpleName(), null);
        return null;
    }
}

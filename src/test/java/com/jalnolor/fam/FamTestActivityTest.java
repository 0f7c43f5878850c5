package com.jalnolor.fam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.fam.utils.CycleDataProvider;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.base.eventbus.LoginEventBus;
import com.jalnolor.shecare.common.util.Md5Utils2;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fam build goes from the start screen to the batch test, which shows its progress, opens the
 * login page and posts the login of each listed user in turn (a staff login naming no other user);
 * logged in, the loading screen uploads the algorithm's input and result and the test goes on to
 * the next user.
 */
@RunWith(RobolectricTestRunner.class)
public class FamTestActivityTest {

    private final List<LoginEventBus> logins = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEventBus event) {
        logins.add(event);
    }

    /**
     * The fam build, once on: its build type resource reads "fam" (this build's reads "release").
     * The users' accounts are made before, as the release build makes them.
     */
    @Implements(Resources.class)
    public static class FamBuild extends ShadowResources {
        static boolean on;

        @RealObject
        private Resources real;

        @Implementation
        protected String getString(int id) {
            return on && id == R.string.buildType ? "fam" : reflector(BuildResources.class, real).getString(id);
        }

        @ForType(Resources.class)
        interface BuildResources {
            @Direct
            String getString(int id);
        }
    }

    @Test
    @Config(shadows = FamBuild.class)
    public void famBuildRunsTheTestForEachListedUser() throws Exception {
        TestServer.url();
        LocalServices.register();
        // two users with their profiles, each listed as staff with the batch's password
        for (String phone : new String[]{"13986700002", "13986700003"}) {
            PhoneUser.signIn(phone, "fam-pass-1");
            TestServer.addStaff(phone, Md5Utils2.md5("your_test_password"));
        }
        PhoneUser.newPhone();
        FamBuild.on = true;
        AppSessionState.getInstance().setBuildType("fam");
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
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

            // for each user: the login page gets the user's login, logs in and opens the loading
            // screen, which runs the algorithm, uploads its input and result and calls the next user
            for (String phone : new String[]{"13986700002", "13986700003"}) {
                Intent login = next(fam);
                assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
                ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup();
                Intent loading = next(loginPage.get());
                // the login page closes behind the loading screen
                loginPage.pause().stop().destroy();
                assertEquals(phone, logins.get(logins.size() - 1).getUserName());
                assertEquals(LoadingMainActivity.class.getName(), loading.getComponent().getClassName());
                Robolectric.buildActivity(LoadingMainActivity.class, loading).setup();
            }
            for (int i = 0; i < 500 && !String.valueOf(famParams()).contains("\"user\":\"13986700003\""); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String uploaded = String.valueOf(famParams());
            assertTrue(uploaded, uploaded.contains("\"user\":\"13986700002\"") && uploaded.contains("\"user\":\"13986700003\""));
        } finally {
            FamBuild.on = false;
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

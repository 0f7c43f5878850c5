package com.jalnolor.shecare.personal;

import static com.jalnolor.shecare.testing.PhoneUser.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.language.LanguageActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 66: settings (temperature unit, language, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void fahrenheitAndEnglishAreSavedOnTheServer() throws Exception {
        PhoneUser.signIn("13920000066");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton unit = settings.findViewById(R.id.temp_unit_button);
        assertTrue("Celsius at first", unit.isChecked());

        unit.performClick();
        PhoneUser.waitFor(() -> {
            try {
                return PhoneUser.serverUser().get("tempType").getAsInt() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(TemperatureUtils.isTempUnitC());

        settings.findViewById(R.id.language_set_tv).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        ((RadioGroup) language.findViewById(R.id.rg_language)).check(R.id.rb_language_english);
        ((TopBar) language.findViewById(R.id.topBar)).getRightButton().performClick();
        PhoneUser.waitFor(() -> {
            try {
                return "en".equals(PhoneUser.serverUser().get("appLanguage").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(LoadingMainActivity.class.getName(), restart.getComponent().getClassName());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("English", ((TextView) again.findViewById(R.id.language_set_tv)).getText().toString());
    }

    /** A second flip within half a second is refused; the toggle keeps showing the stored unit. */
    @Test
    public void aTooQuickSecondFlipShowsTheStoredUnit() throws Exception {
        PhoneUser.signIn("13920000466");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton unit = settings.findViewById(R.id.temp_unit_button);
        assertTrue("Celsius at first", unit.isChecked());

        unit.performClick();
        unit.performClick();
        assertEquals(settings.getString(R.string.operation_too_frequent), ShadowToast.getTextOfLatestToast());
        assertFalse("the toggle shows Fahrenheit, the stored unit", unit.isChecked());
        assertFalse(TemperatureUtils.isTempUnitC());
        assertTrue("the first flip is saved on the server", PhoneUser.waitFor(() -> {
            try {
                return PhoneUser.serverUser().get("tempType").getAsInt() == 2;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        PhoneUser.signIn("13920000166");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", AppSessionState.getInstance().getStringUserPreference("userName"));
    }

    /**
     * Signing in again after logging out, as another user, leaves one main screen, hers: the
     * login finishes the screens below it, the main screen that the sign-in starts is single-task
     * (its onNewIntent is how it is reached again), and a later route to it reaches that one.
     */
    @Test
    public void signingInAgainAsAnotherUserLeavesOneMainScreenWithHerData() throws Exception {
        String first = "13920000266";
        String second = "13920000366";
        PhoneUser.registerAndLogIn(second);
        PhoneUser.onboard(0, 30, 5);
        PhoneUser.registerAndLogIn(first);
        PhoneUser.onboard(0, 48, 20);
        ActivityController<MainActivity> main = PhoneUser.launchToMainController();

        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        main.stop();
        settings.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(settings)).setup().visible().get();
        assertTrue("the login closes the main screen", main.get().isFinishing());
        main.destroy();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        ((TextView) login.findViewById(R.id.login_editText_user_name)).setText(second);
        ((TextView) login.findViewById(R.id.login_editText_pswd)).setText(PhoneUser.PASSWORD);
        ((CheckBox) login.findViewById(R.id.user_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Activity loading = Robolectric.buildActivity(LoadingMainActivity.class, nextScreen(login)).setup().get();
        Intent next = nextScreen(loading);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("the main screen is single-task", ActivityInfo.LAUNCH_SINGLE_TASK,
                App.getInstance().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        main = startMain(main, next);
        MainActivity hers = main.get();

        // a screen over it routes back to the main screen, as the record screens do
        main.pause();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        main.stop();
        RouteNavigator.go("/app/main");
        main = startMain(main, nextScreen(hers));
        assertSame("one main screen", hers, main.get());
        assertFalse(hers.isFinishing());
        int mains = 0;
        for (Activity open : SheCareApp.activityList) {
            mains += open instanceof MainActivity ? 1 : 0;
        }
        assertEquals(1, mains);
        ((TabLayout) hers.findViewById(R.id.main_tab)).getTabAt(4).select();
        PhoneUser.waitFor(() -> RecordSteps.findText(hers.getWindow().getDecorView(), second) != null, "her phone on the Me tab");
        assertNull(RecordSteps.findText(hers.getWindow().getDecorView(), first));
    }

    /**
     * What the system does with a started MainActivity: a single-task activity that is open gets
     * the intent (onNewIntent) and comes to the front; otherwise a new one is created.
     */
    private static ActivityController<MainActivity> startMain(ActivityController<MainActivity> open, Intent intent)
            throws Exception {
        ActivityInfo info = App.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (!open.get().isDestroyed() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return open.newIntent(intent).restart().resume();
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
    }
}

package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.language.LanguageActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
}

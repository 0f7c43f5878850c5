package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 65: the "pregnant in 9 cycles" campaign. Its page (H5, not here) signs her up with the app's
 * sign-up call (active/v3/sign); the main screen reads her status (active/v3/status), the calendar
 * tab's top bar shows the campaign's entry, and tapping it opens the campaign page that the app
 * settings publish (user/functionConfig), marked as opened from the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CyclesCampaignTest {

    private static final String PAGE = "https://h5.example/activity/pregnant_in_9_cycles/index.html";

    @Test
    public void signedUpUserOpensTheCampaignFromTheCalendarTopBar() throws Exception {
        PhoneUser.registerAndLogIn("13920000165");
        PhoneUser.onboard(0, 48, 20);
        TestServer.publishAppConfig("pregnant_in_9_cycles_config",
                "{\"enable\":1,\"switchToView\":\"pregnant_in_10_cycles\",\"tenMonths\":\"" + PAGE + "\"}");
        AtomicInteger signed = new AtomicInteger(PhoneUser.UNSET);
        UserInfoResolve.signPregnantIn10CyclesBaby(11).take(1).subscribe(ok -> signed.set(1), e -> signed.set(0));
        PhoneUser.await(signed);

        MainActivity main = PhoneUser.launchToMain();
        View entry = main.findViewById(R.id.topBar_title_pregnancy_sign_up);
        assertFalse("no entry on the home tab", entry.isShown());
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        PhoneUser.waitFor(entry::isShown, "the campaign entry on the calendar tab");
        assertTrue("the entry says what it opens", entry instanceof TextView && ((TextView) entry).getText().length() > 0);

        entry.performClick();
        Intent[] page = {null};
        PhoneUser.waitFor(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "the campaign page");
        assertEquals(WebPageActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(WebUrls.setValueByName(PAGE, "s", "APP_9_CYCLES_CALENDAR"), page[0].getStringExtra("url"));
        assertTrue(page[0].getStringExtra("url").startsWith(PAGE));
    }
}

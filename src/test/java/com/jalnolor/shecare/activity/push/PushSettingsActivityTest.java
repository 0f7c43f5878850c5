package com.jalnolor.shecare.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.SettingsActivity;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 60: push reminder and activity-message switches, kept on the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsActivityTest {

    @Test
    public void periodReminderOffIsKeptOnTheServer() throws Exception {
        PhoneUser.signIn("13920000060");
        PushSettingsActivity first = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        ToggleButton period = first.findViewById(R.id.period_push_button);
        PhoneUser.waitFor(period::isChecked);

        period.performClick();
        PhoneUser.waitFor(() -> !first.isShowProgressDialog());
        assertFalse(period.isChecked());

        // a fresh screen reads the switches from the server
        PushSettingsActivity again = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        PhoneUser.waitFor(() -> ((ToggleButton) again.findViewById(R.id.ovulation_push_button)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.period_push_button)).isChecked());
    }

    @Test
    public void activityPopupsOffIsKeptOnTheServer() throws Exception {
        PhoneUser.signIn("13920000360");
        PushSettingsActivity settings = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        settings.findViewById(R.id.set_activity_push_view).performClick();
        ActivityMessageSetActivity screen = Robolectric.buildActivity(ActivityMessageSetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        ToggleButton pop = screen.findViewById(R.id.activity_pop_button);
        PhoneUser.waitFor(pop::isChecked);
        assertTrue("the switch is on screen", pop.getHeight() > 0);

        pop.performClick();
        PhoneUser.waitFor(() -> !screen.isShowProgressDialog());
        assertFalse(pop.isChecked());
        JsonObject kept = PhoneUser.serverAccount("13920000360").getAsJsonObject("settings")
                .getAsJsonObject("push").getAsJsonObject("marketing_message_pop");
        assertEquals(0, kept.get("pushSettingAppSwitch").getAsInt());
    }

    @Test
    public void wechatReminderSwitchedOnIsShownOnReopening() throws Exception {
        PhoneUser.signIn("13920000260");
        SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton wx = first.findViewById(R.id.wx_push_button);
        assertFalse(wx.isChecked());

        wx.performClick();
        PhoneUser.waitFor(() -> !first.isShowProgressDialog());
        assertEquals(1, PhoneUser.serverAccount("13920000260").getAsJsonObject("profile").get("wechatServiceSwitch").getAsInt());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PhoneUser.waitFor(() -> ((ToggleButton) again.findViewById(R.id.wx_push_button)).isChecked());
    }

    @Test
    public void switchingOnWithNotificationsBlockedIsRefused() throws Exception {
        PhoneUser.signIn("13920000160");
        PushSettingsActivity screen = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        ToggleButton temp = screen.findViewById(R.id.temp_push_button);
        PhoneUser.waitFor(temp::isChecked);
        temp.performClick();
        PhoneUser.waitFor(() -> !temp.isChecked() && !screen.isShowProgressDialog());

        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        temp.performClick();
        assertFalse("stays off", temp.isChecked());
        assertNotNull("the system-settings hint is shown", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

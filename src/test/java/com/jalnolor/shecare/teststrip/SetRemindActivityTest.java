package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.Set;

/** Job 32: the daily HCG strip reminder (api/v2/timer-push and a local alarm). */
@RunWith(RobolectricTestRunner.class)
public class SetRemindActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theDailyReminderIsSentAndScheduled() throws Exception {
        PhoneUser.signIn("13950000032");
        SetRemindActivity remind = open(2);
        ToggleButton daily = remind.findViewById(R.id.teststrip_remind_day_date_switch);
        daily.performClick();

        PhoneUser.waitFor(() -> AppSessionState.getInstance().getTeststrip_remind_day_date_switch_hcg() == 1);
        assertTrue(daily.isChecked());
        JsonObject timer = timer("appHcgRemind", 1);
        assertNotNull("the server keeps the reminder", timer);
        assertEquals(0, timer.get("disable").getAsInt());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) remind.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull("a local alarm rings", alarm);
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("the alarm posts the reminder", 1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void withNotificationsOffNothingIsSet() {
        PhoneUser.signIn("13950000033");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SetRemindActivity remind = open(2);
        ToggleButton daily = remind.findViewById(R.id.teststrip_remind_day_date_switch);
        daily.performClick();

        assertFalse(daily.isChecked());
        assertNull(timer("appHcgRemind", 1));
    }

    @Test
    public void hcgAndFshRemindersKeepTheirOwnAlarms() {
        PhoneUser.signIn("13950000034");
        long tomorrow = System.currentTimeMillis() / 1000 + 24 * 3600;
        AppSessionState.getInstance().setPaperListSchedulePushTimeHcg(tomorrow);
        AppSessionState.getInstance().setPaperListSchedulePushTimeFsh(tomorrow);
        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_hcg(0);
        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_fsh(0);
        Set<PendingIntent> alarms = new HashSet<>();
        for (int paperType = 2; paperType <= 3; paperType++) {
            SetRemindActivity remind = open(paperType);
            remind.findViewById(R.id.teststrip_remind_day_date_switch).performClick();
            remind.findViewById(R.id.teststrip_remind_one_date_switch).performClick();
            ShadowAlarmManager shadow = shadowOf((AlarmManager) remind.getSystemService(Context.ALARM_SERVICE));
            PhoneUser.waitFor(() -> shadow.getScheduledAlarms().size() == 2);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
                alarms.add(alarm.operation);
            }
        }
        assertEquals("hcg and fsh daily and single alarms are four alarms", 4, alarms.size());
    }

    private SetRemindActivity open(int paperType) {
        return Robolectric.buildActivity(SetRemindActivity.class,
                new Intent(app, SetRemindActivity.class).putExtra("paperType", paperType)).setup().get();
    }

    private static JsonObject timer(String event, int recurrence) {
        for (JsonElement e : PhoneUser.serverGet("api/v2/timer-push").getAsJsonArray("data")) {
            JsonObject t = e.getAsJsonObject();
            if (event.equals(t.get("event").getAsString()) && t.get("recurrence").getAsInt() == recurrence) {
                return t;
            }
        }
        return null;
    }
}

package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm service posts its notification with a sound the system can open. */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    @Test
    public void theAlarmNotificationCarriesAPlayableSound() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PollingService.class, new Intent(app, PollingService.class)).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("a raw resource of the app, not a file",
                ContentResolver.SCHEME_ANDROID_RESOURCE, posted.sound.getScheme());
        assertEquals(app.getPackageName(), posted.sound.getAuthority());
        assertNotEquals("the sound is in the app", 0, app.getResources().getIdentifier(posted.sound.getLastPathSegment(), "raw", app.getPackageName()));
        assertEquals("the channel plays it", posted.sound, manager.getNotificationChannel(posted.getChannelId()).getSound());
    }
}

package com.jalnolor.shecare.activity.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.AlarmReceiver;
import com.jalnolor.shecare.common.AlarmService;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Job 31: the strip timer counts down in its service (its pickers hidden meanwhile, its countdown
 * floating in a small window on request), ends on screen and rings through its alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTimeActivityTest {

    @Test
    public void theHcgTimerEndsOnScreenAndItsAlarmNotifies() throws Exception {
        PhoneUser.signIn("13950000031");
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Intent bind = new Intent(app, AlarmService.class);
        AlarmService service = Robolectric.buildService(AlarmService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AlarmService.class), service.onBind(bind));

        PaperTimeActivity timer = Robolectric.buildActivity(PaperTimeActivity.class,
                new Intent(app, PaperTimeActivity.class).putExtra("paperType", 2)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView run = timer.findViewById(R.id.runBtn);
        assertEquals(app.getString(R.string.startOption), run.getText().toString());
        View[] pickers = {timer.findViewById(R.id.minutePicker), timer.findViewById(R.id.sencondPicker)};
        assertTrue("the time is set on the pickers", pickers[0].isShown() && pickers[1].isShown());
        run.performClick();
        assertFalse("the pickers hide while the timer runs", pickers[0].isShown() || pickers[1].isShown());
        // the countdown floats over other screens as a small window
        timer.findViewById(R.id.show_float_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View floating = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window != timer.getWindow().getDecorView() && window.findViewById(R.id.timerFormat1) != null) {
                floating = window;
            }
        }
        assertNotNull("the floating timer is shown", floating);
        assertTrue(floating.findViewById(R.id.timerFormat1).isShown() && floating.findViewById(R.id.timerFormat1).getHeight() > 0);
        assertTrue("it stays small", floating.getHeight() < app.getResources().getDisplayMetrics().heightPixels / 2);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("the end is set as an exact alarm", alarm);
        assertTrue(service.isTimerRun());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(2));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.take_photo_layout).getVisibility());
        assertEquals(app.getString(R.string.timer_result_tips, "5", "0"), ((TextView) timer.findViewById(R.id.timer_result_tv)).getText().toString());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("the alarm posts the end notification",
                shadowOf(notifications).getNotification(AlarmReceiver.NOTIFICATION_ID));

        timer.findViewById(R.id.cancelBtn).performClick();
        assertNull("resetting clears the alarm", alarms.getNextScheduledAlarm());
    }
}

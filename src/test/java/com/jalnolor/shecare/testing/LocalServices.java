package com.jalnolor.shecare.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * On a phone, binding a service of the app's own process hands its binder to the connection.
 * Robolectric hands a null binder unless told which one: this gives it the binder of each local
 * service that the app binds.
 */
public final class LocalServices {

    private LocalServices() {
    }

    public static void register() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, com.xtremeprog.sdk.ble.BleService.class), binderOf(com.xtremeprog.sdk.ble.BleService.class));
        // the course player, for its own intent only (the binder above stays the default)
        Intent course = new Intent(app, com.jalnolor.shecare.service.CourseAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(course, course.getComponent(),
                binderOf(com.jalnolor.shecare.service.CourseAudioService.class));
    }

    private static IBinder binderOf(Class<? extends Service> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildService(type, intent).create().get().onBind(intent);
    }
}

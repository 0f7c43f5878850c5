package com.jalnolor.shecare.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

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
        bind(com.xtremeprog.sdk.ble.BleService.class);
        // the course player, for its own intent only (the binder above stays the default)
        Application app = RuntimeEnvironment.getApplication();
        Intent course = new Intent(app, com.jalnolor.shecare.service.CourseAudioService.class);
        Service player = Robolectric.buildService(com.jalnolor.shecare.service.CourseAudioService.class, course).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(course, course.getComponent(), player.onBind(course));
    }

    private static void bind(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
    }
}

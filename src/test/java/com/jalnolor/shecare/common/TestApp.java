package com.jalnolor.shecare.common;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it for each test (it picks "Test" + the manifest's Application
 * class). Robolectric keeps static state between the tests of a class, and ARouter initialises
 * only once per process, so without this the router would start screens from the first test's
 * Application. On a phone there is one Application per process.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

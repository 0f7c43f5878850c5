package com.jalnolor.shecare.testing;

/**
 * On a phone Retrofit hands its callbacks to the main thread (its platform is chosen once, from the
 * VM's name); under Robolectric it would run them on OkHttp threads, where the app's callbacks
 * cannot show a toast or touch views. This lets Retrofit choose as on a phone, then puts the VM's
 * name back: the callbacks then run when the test idles the main looper. Call it from @BeforeClass
 * (the application builds its Retrofit clients before each test).
 */
public final class DeviceCallbacks {

    private DeviceCallbacks() {
    }

    public static void onMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DeviceCallbacks.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}

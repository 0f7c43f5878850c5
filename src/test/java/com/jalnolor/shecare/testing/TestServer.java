package com.jalnolor.shecare.testing;

import java.lang.reflect.Method;

import stubserver.StubServer;

/**
 * The stand-in server for the tests: one per test JVM, on the port that the build reserved
 * (system properties "stub.port" and "shecare.server", so the app's clients point at it from their
 * first use). Robolectric loads classes once per sandbox, so the running instance is kept in the
 * JVM's system properties and its test hooks are reached by reflection.
 */
public final class TestServer {

    private static final String INSTANCE = "stubserver.instance";

    private TestServer() {
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String url() {
        return (String) call("url");
    }

    /** The last SMS code the server issued for a phone. */
    public static String smsCode(String phone) {
        return (String) call("lastSmsCode", phone);
    }

    /** Membership is unpaid unless a test's own call sets it. */
    public static void setVip(String phone, boolean vip) {
        call("setVip", phone, vip);
    }

    /** The back office sends the phone's account a message-centre message; returns its id. */
    public static String sendMessage(String phone, String title, String summary, String url) {
        return (String) call("sendMessage", phone, title, summary, url);
    }

    /** The vendor publishes an app release (versionCode 0 withdraws it). */
    public static void publishRelease(int versionCode, String notes, boolean force) {
        call("publishRelease", versionCode, notes, force);
    }

    /** The vendor publishes a firmware image for a device family (null withdraws it); returns its URL. */
    public static String publishFirmware(int factory, int generation, String version, int type, byte[] image) {
        return (String) call("publishFirmware", factory, generation, version, type, image);
    }

    /** The content team publishes a knowledge-page video group (video titles and cover URLs in turn); returns its id. */
    public static int publishVideoGroup(String name, String... titlesAndCovers) {
        return (Integer) call("publishVideoGroup", name, titlesAndCovers);
    }

    /** The operations team publishes an app setting (user/functionConfig): its key and its JSON value. */
    public static void publishAppConfig(String key, String value) {
        call("publishAppConfig", key, value);
    }

    /** A staff account for the admin login of the god and demo builds (password: its MD5). */
    public static void addStaff(String username, String password) {
        call("addStaff", username, password);
    }

    /** The rental service rents a monitor to the phone's account, in service for the given days. */
    public static void rentMonitor(String phone, String serialNumber, String birthday, int days) {
        call("rentMonitor", phone, serialNumber, birthday, days);
    }

    /** The next token check answers 201 (expired). */
    public static void expireNextTokenCheck() {
        call("expireNextTokenCheck");
    }

    private static synchronized Object instance() {
        Object server = System.getProperties().get(INSTANCE);
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.getProperties().put(INSTANCE, server);
            if (System.getProperty("shecare.server") == null) {
                System.setProperty("shecare.server", ((StubServer) server).url());
            }
        }
        return server;
    }

    private static Object call(String name, Object... args) {
        Object server = instance();
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(server, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalStateException("no hook " + name);
    }
}

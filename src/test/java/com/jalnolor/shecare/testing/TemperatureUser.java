package com.jalnolor.shecare.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import io.reactivex.schedulers.Schedulers;

import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * A signed-in user for the temperature tests: registers the phone as the register screen does
 * (code, check, register) the first time the stand-in server sees it, then logs in through the
 * app's LoginPresenterImpl/LoginModel, which also downloads the account's data into the DB.
 */
public final class TemperatureUser {

    public static final String PASSWORD = "secret123";

    private TemperatureUser() {
    }

    /** Signs in the phone (1394xxxxxxx) and returns the host activity the presenters used. */
    public static Activity signIn(String phone) throws InterruptedException {
        TestServer.url();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String password = Md5Utils2.md5(PASSWORD);

        int[] result = {Integer.MIN_VALUE};
        RegisterContract.RegisterView registerView = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result[0] = code;
            }

            @Override
            public void showError(int errorCode) {
                result[0] = -errorCode;
            }
        };
        RegisterPresenterImpl register = new RegisterPresenterImpl(registerView, host);
        register.getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        // 211: the number is registered already (an earlier test of this JVM)
        int sent = await(result);
        if (sent == 3) {
            register.onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
            int checked = await(result);
            check(checked == 5, "code check " + checked);
            RegisterReq req = new RegisterReq();
            req.setEmailOrPhone(phone);
            req.setPassword(password);
            req.setLocation("");
            req.setPhoneID(DeviceInfo.getDeviceId());
            register.onRegister(req);
            int registered = await(result);
            check(registered == 0, "register " + registered);
        } else {
            check(sent == -211, "code for registering " + sent);
        }

        LoginContract.LoginView loginView = new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                result[0] = 200;
            }

            @Override
            public void showError(int errorCode) {
                result[0] = -errorCode;
            }
        };
        LoginReq login = new LoginReq(phone, password.toUpperCase());
        login.setPhoneID(DeviceInfo.getDeviceId());
        login.setBuildType("release");
        new LoginPresenterImpl(loginView, host).onLogin(login);
        int loggedIn = await(result);
        if (loggedIn == -206) {
            // a new account has no profile yet: answer the questionnaire (trying to conceive,
            // 5-day periods, 28-day cycles) as the onboarding saves it, upload it, log in again
            onboard(host);
            new LoginPresenterImpl(loginView, host).onLogin(login);
            loggedIn = await(result);
        }
        check(loggedIn == 200, "login " + loggedIn);
        return host;
    }

    private static void onboard(Activity host) throws InterruptedException {
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("mensesLen", "periodLen", "shecare_period_len_max",
                "device", "mensesType", "state", "pregAlStatus", "isStateSynced", "algorithmVersion"));
        ArrayList<String> values = new ArrayList<>(Arrays.asList("5", "28", "28", "", "0", "0", "0", "0", "4"));
        DbProvider.getInstance(host).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(),
                keys, values, "isHealthInfoSynced", 0);
        Boolean[] uploaded = {null};
        ShecareServerHelper.userInfoObservable(host).subscribe(ok -> uploaded[0] = ok);
        check(waitFor(() -> uploaded[0] != null) && uploaded[0], "profile upload");
    }

    /**
     * Records a period of the given days from firstDay as the period screen saves it, and lets the
     * cycle engine work out the cycles.
     */
    public static void recordPeriod(Context context, Calendar firstDay, int days) throws InterruptedException {
        ArrayList<CalendarDay> bleeding = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setYear(day.get(Calendar.YEAR));
            calendarDay.setMonth(day.get(Calendar.MONTH) + 1);
            calendarDay.setDay(day.get(Calendar.DAY_OF_MONTH));
            calendarDay.clickChangeState(CalendarDay.STATE_FIRST);
            bleeding.add(calendarDay);
        }
        boolean[] done = {false};
        MensesRecordHelper.saveMensRecord(context, bleeding, false)
                .concatWith(CycleAlgorithm.createCycle(context, false))
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> done[0] = true);
        check(waitFor(() -> done[0]), "period");
    }

    /** What the stand-in server holds for the signed-in account (user/getAllUserData.json). */
    public static JsonObject serverData() throws IOException {
        URL url = new URL(TestServer.url() + "ThermometerV2/user/getAllUserData.json?authToken="
                + URLEncoder.encode(AppSessionState.getInstance().getAuthToken(), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * A collection the stand-in server keeps for the signed-in account and hands back through no
     * endpoint (e.g. "cycleReports"), read from its store.
     */
    public static JsonObject serverCollection(String name) throws ReflectiveOperationException {
        TestServer.url();
        Object server = System.getProperties().get("stubserver.instance");
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Method byName = store.getClass().getDeclaredMethod("accountByName", String.class);
        byName.setAccessible(true);
        Object account = byName.invoke(store, AppSessionState.getInstance().getUserName());
        JsonObject data = JsonParser.parseString(String.valueOf(account)).getAsJsonObject().getAsJsonObject("data");
        return data == null || !data.has(name) ? new JsonObject() : data.getAsJsonObject(name);
    }

    /** Runs the main looper until the condition holds (RxJava io() and OkHttp work in between). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves with the wall clock (animations, delayed posts)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Idles the main looper until a result arrives (RxJava io() and OkHttp work in between). */
    private static int await(int[] result) throws InterruptedException {
        waitFor(() -> result[0] != Integer.MIN_VALUE);
        int r = result[0];
        result[0] = Integer.MIN_VALUE;
        return r;
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError("sign-in failed: " + what);
        }
    }
}

package com.jalnolor.shecare.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.model.AccountModel;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.db.RecordDao2;
import contract.LoginContract;
import contract.RegisterContract;
import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * The tests' signed-in user, made as the app makes one on a new phone: registered through the
 * register presenter (SMS code from the stand-in server, code check, register), logged in through
 * LoginPresenterImpl and its LoginModel, which downloads the account's data into the database. A
 * new account has no health profile (the login answers 206): the questionnaire's answers give it
 * one. Also what the tests read back from the stand-in server, and the waits on the app's
 * background work.
 */
public final class PhoneUser {

    /** The password the tests' users register with. */
    public static final String PASSWORD = "secret12";
    /** A result not reported yet. */
    public static final int UNSET = Integer.MIN_VALUE;

    private PhoneUser() {
    }

    /**
     * What the app starts with on a new phone: no database (the one it had is closed and deleted;
     * the next use creates one in this test's files) and no user in memory.
     */
    public static void newPhone() {
        NewPhone.start();
    }

    /**
     * A new phone at the sign-in screens: the stand-in server up, the app's local services
     * bound, the privacy policy agreed.
     */
    public static void setUpNewPhone() {
        TestServer.url();
        LocalServices.register();
        newPhone();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
    }

    /** Signs the phone in with PASSWORD; a new account is trying to conceive (stage 0). */
    public static Activity signIn(String phone) {
        return signIn(phone, PASSWORD, 0);
    }

    /** Signs the phone in with the password; a new account is trying to conceive (stage 0). */
    public static Activity signIn(String phone, String password) {
        return signIn(phone, password, 0);
    }

    /**
     * On a new phone: registers the phone (unless the server knows it) and logs in. A new account
     * (nothing to download yet) answers the questionnaire with the stage (0 trying to conceive, 1
     * contraception, 3 pregnant). Returns the host activity the presenters used.
     */
    public static Activity signIn(String phone, String password, int stage) {
        setUpNewPhone();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        register(host, phone, password);
        int login = logIn(host, phone, password);
        if (login == -206) {
            completeProfile(host, stage);
        } else {
            assertEquals("logged in", 200, login);
        }
        DbProvider.getInstance(host).getDBManager().initUserPreferences2Memory(phone);
        return host;
    }

    /**
     * Registers a new phone with PASSWORD and logs in once, as the login screen does before its
     * questionnaire: returns what the login heard (-206 for the new account, no profile yet).
     */
    public static int registerAndLogIn(String phone) {
        setUpNewPhone();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue("a new phone", register(host, phone, PASSWORD));
        return logIn(host, phone, PASSWORD);
    }

    /** Registers the phone unless the server knows it; true when it was registered now. */
    private static boolean register(Activity host, String phone, String password) {
        final AtomicInteger result = new AtomicInteger(UNSET);
        RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result.set(code);
            }

            @Override
            public void showError(int errorCode) {
                result.set(-errorCode);
            }
        };
        new RegisterPresenterImpl(view, host).getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        int sent = answer(result);
        if (sent == -211) {
            return false; // registered already
        }
        assertEquals("code sent", AccountModel.SEND_CODE_SUCCESS, sent);
        new RegisterPresenterImpl(view, host).onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
        assertEquals("code checked", AccountModel.VERIFY_CODE_SUCCESS, answer(result));
        RegisterReq req = new RegisterReq();
        req.setEmailOrPhone(phone);
        req.setPassword(Md5Utils2.md5(password));
        req.setLocation("");
        req.setPhoneID(DeviceInfo.getDeviceId());
        new RegisterPresenterImpl(view, host).onRegister(req);
        assertEquals("registered", AccountModel.REGISTER_SUCCESS, answer(result));
        return true;
    }

    /**
     * Logs in through LoginPresenterImpl as the login screen does and returns what its view
     * heard: 200, or minus the error code (-206: the account has no health profile yet, so
     * nothing was downloaded).
     */
    public static int logIn(Activity activity, String phone, String password) {
        final AtomicInteger result = new AtomicInteger(UNSET);
        LoginReq req = new LoginReq(phone, Md5Utils2.md5(password).toUpperCase());
        req.setPhoneID(DeviceInfo.getDeviceId());
        req.setBuildType(activity.getString(R.string.buildType));
        new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                result.set(200);
            }

            @Override
            public void showError(int errorCode) {
                result.set(-errorCode);
            }
        }, activity).onLogin(req);
        await(result);
        return result.get();
    }

    /**
     * The questionnaire's answers for the signed-in account (the stage; 5-day periods, 28-day
     * cycles), stored and uploaded, so later logins download the account's data.
     */
    private static void completeProfile(Context context, int stage) {
        String user = AppSessionState.getInstance().getUserName();
        RecordDao2 db = DbProvider.getInstance(context).getDBManager();
        db.updateUserPrefList(user, new ArrayList<>(Arrays.asList("state", "mensesLen", "periodLen",
                        "shecare_period_len_max", "mensesType", "pregAlStatus", "device", "algorithmVersion")),
                new ArrayList<>(Arrays.asList(String.valueOf(stage), "5", "28", "28", "0", "0", "", "4")),
                "isHealthInfoSynced", 0);
        db.initUserPreferences2Memory(user);
        assertTrue("profile uploaded", first(ShecareServerHelper.userInfoObservable(context)));
    }

    /**
     * The questionnaire after registerAndLogIn: the stage (0 trying to conceive, 1
     * contraception, 3 pregnant) and period days (each start given in days before today, 5
     * bleeding days each), then the cycles computed and uploaded as its last step does.
     */
    public static void onboard(int stage, int... periodStartsDaysAgo) {
        Context app = App.getInstance();
        String user = AppSessionState.getInstance().getUserName();
        completeProfile(app, stage);
        ArrayList<CalendarDay> days = new ArrayList<>();
        for (int start : periodStartsDaysAgo) {
            for (int i = 0; i < 5; i++) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, i - start);
                CalendarDay day = new CalendarDay();
                day.setYear(c.get(Calendar.YEAR));
                day.setMonth(c.get(Calendar.MONTH) + 1);
                day.setDay(c.get(Calendar.DAY_OF_MONTH));
                CalendarDay.DayRecordInfo info = new CalendarDay.DayRecordInfo();
                info.setId(UUID.randomUUID().toString());
                info.setMensInfo(1 << 15);
                day.setDayRecordInfo(info);
                days.add(day);
            }
        }
        MensesRecordHelper.saveMensRecord(app, days, false).blockingSubscribe();
        // as the questionnaire (BeiyunUserDataActivity) does: its answer comes once the cycles are
        // uploaded; the upload's answer stores the cycles again, so a later run must not overlap it
        assertTrue("cycles uploaded", first(CycleAlgorithm.createCycle(app, true).subscribeOn(Schedulers.io())));
        DbProvider.getInstance(app).getDBManager().initUserPreferences2Memory(user);
        // as the questionnaire's last step (finishGuide) does
        AppSessionState.getInstance().saveUserPreference("registerGuideDate", System.currentTimeMillis() / 1000);
        AppSessionState.getInstance().saveUserPreference("userName", user);
        AppSessionState.getInstance().saveUserPreference("history_userName", user);
    }

    /**
     * A pregnant user as the questionnaire's due-date page saves her: the last period (started the
     * given days ago), the pregnancy from it with the due date 279 days later, the stage 3.
     */
    public static PregnancyInfo onboardPregnant(int lastPeriodDaysAgo) {
        onboard(0, lastPeriodDaysAgo);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -lastPeriodDaysAgo);
        Calendar due = (Calendar) start.clone();
        due.add(Calendar.DAY_OF_MONTH, 279);
        PregnancyInfo info = new PregnancyInfo();
        info.setPregId(UuidUtils.getUUID());
        info.setPregStart(DateUtils2.getDateByCalendar(start));
        info.setPregEnd(DateUtils2.getDateByCalendar(due));
        info.setIsSynced(0);
        PregnancyInfoRepository.savePregnancyInfo(info);
        ShecareServerHelper.saveExpectedDateInfo(App.getInstance(), info.getPregStart(), info.getPregEnd(),
                AppSessionState.getInstance().getPregAlStatus(), 0).blockingFirst();
        return info;
    }

    /** Opens the app from the launcher and follows the screens it starts until MainActivity. */
    public static MainActivity launchToMain() throws Exception {
        return launchToMainController().get();
    }

    /** As launchToMain, with the main screen's controller, for a test that pauses, stops or restarts it. */
    public static ActivityController<MainActivity> launchToMainController() throws Exception {
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        Activity current = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (int hop = 0; hop < 3; hop++) {
            Intent next = nextScreen(current);
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    sleep();
                }
                return main;
            }
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        throw new AssertionError("MainActivity was not reached");
    }

    /** The screen that the given one starts next, waited for. */
    public static Intent nextScreen(Activity from) {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null,
                "a screen after " + from.getClass().getSimpleName());
        return next[0];
    }

    /** What the stand-in server holds for the signed-in account (user/getAllUserData.json, as the app downloads it). */
    public static JsonObject serverData() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "ThermometerV2/user/getAllUserData.json").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            JsonObject body = new JsonObject();
            body.addProperty("authToken", AppSessionState.getInstance().getAuthToken());
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user part of serverData(). */
    public static JsonObject serverUser() {
        return serverData().getAsJsonObject("user_getUserInfo_result");
    }

    /** GET of a main-API path on the stand-in server with the signed-in user's token. */
    public static JsonObject serverGet(String path) {
        try {
            URL url = new URL(TestServer.url() + "ThermometerV2/" + path + (path.contains("?") ? "&" : "?")
                    + "authToken=" + URLEncoder.encode(AppSessionState.getInstance().getAuthToken(), "UTF-8"));
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in server's own record of an account (what it stored, beyond what the app can read back). */
    public static JsonObject serverAccount(String phone) {
        TestServer.url();
        try {
            Object server = System.getProperties().get("stubserver.instance");
            Field field = server.getClass().getDeclaredField("store");
            field.setAccessible(true);
            Object store = field.get(server);
            Method byName = store.getClass().getDeclaredMethod("accountByName", String.class);
            byName.setAccessible(true);
            synchronized (store) {
                return JsonParser.parseString(String.valueOf(byName.invoke(store, phone))).getAsJsonObject();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A collection the stand-in server keeps for the signed-in account and hands back through no
     * endpoint (e.g. "cycleReports"); empty when it has none.
     */
    public static JsonObject serverCollection(String name) {
        JsonObject data = serverAccount(AppSessionState.getInstance().getUserName()).getAsJsonObject("data");
        return data == null || !data.has(name) ? new JsonObject() : data.getAsJsonObject(name);
    }

    /** Runs the main looper until the value is set (RxJava io() work and HTTP calls finish off it). */
    public static void await(AtomicInteger value) {
        waitFor(() -> value.get() != UNSET, "an answer");
    }

    /** Runs the main looper until the condition holds; true, or throws after 30 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, "the condition");
    }

    /**
     * Runs the main looper, its clock moving with the wall clock (delayed posts), until the
     * condition holds (RxJava io() and OkHttp work run meanwhile); true, or throws after 30 s.
     */
    public static boolean waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first answer of the app's work, the main looper running meanwhile (the app's HTTP
     * callbacks may come on it); an error counts as false.
     */
    private static boolean first(Observable<Boolean> work) {
        AtomicInteger result = new AtomicInteger(UNSET);
        work.take(1).subscribe(ok -> result.set(ok ? 1 : 0), error -> result.set(0));
        await(result);
        return result.get() == 1;
    }

    /** Waits for the view's answer and takes it, leaving the value unset for the next call. */
    private static int answer(AtomicInteger result) {
        await(result);
        return result.getAndSet(UNSET);
    }
}

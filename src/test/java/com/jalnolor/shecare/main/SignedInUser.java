package com.jalnolor.shecare.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.model.AccountModel;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.TestServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.db.RecordDao2;
import date.DateUtils2;
import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * A user as the app makes one: SMS code, register, log in through LoginModel against the
 * stand-in server (a new account answers 206, no physiological data yet, as it does for the
 * login screen, which then runs the questionnaire), then the questionnaire's stage and period
 * days saved as its fragments save them, and the cycle computed by the app's algorithm.
 */
public final class SignedInUser {

    public static final String PASSWORD = "E10ADC3949BA59ABBE56E057F20F883E";

    private SignedInUser() {
    }

    /** Registers and logs in; returns the login's answer code (206 for a new account). */
    public static int registerAndLogIn(String phone) {
        TestServer.url();
        LocalServices.register();
        // Robolectric keeps the app's static state between the tests of one JVM: the last test's
        // user signs out first (the memory the app clears on signing out)
        App.clearMemoryValue();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Context app = App.getInstance();
        AtomicInteger result = new AtomicInteger(-1);
        RegisterContract.RegisterView view = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result.set(code);
            }

            @Override
            public void showError(int errorCode) {
                result.set(1000 + errorCode);
            }
        };
        RegisterPresenterImpl register = new RegisterPresenterImpl(view, app);
        register.getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        expect(result, AccountModel.SEND_CODE_SUCCESS, "SMS code");
        register.onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
        expect(result, AccountModel.VERIFY_CODE_SUCCESS, "code check");
        RegisterReq req = new RegisterReq();
        req.setEmailOrPhone(phone);
        req.setPassword(PASSWORD);
        req.setLocation("");
        register.onRegister(req);
        expect(result, AccountModel.REGISTER_SUCCESS, "register");

        AtomicInteger login = new AtomicInteger(-1);
        LoginPresenterImpl presenter = new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                login.set(200);
            }

            @Override
            public void showError(int errorCode) {
                login.set(errorCode);
            }
        }, null);
        LoginReq loginReq = new LoginReq(phone, PASSWORD);
        loginReq.setBuildType("release");
        presenter.onLogin(loginReq);
        waitFor(() -> login.get() != -1, "login");
        return login.get();
    }

    /**
     * The questionnaire's answers: the stage (0 TTC, 1 contraception, 3 pregnant) and period days
     * (each start given in days before today, 5 bleeding days each), then the cycle computed.
     */
    public static void onboard(int status, int... periodStartsDaysAgo) {
        Context app = App.getInstance();
        RecordDao2 db = DbProvider.getInstance(app).getDBManager();
        String user = AppSessionState.getInstance().getUserName();
        db.updateUserPrefList(user, new ArrayList<>(Arrays.asList("state", "mensesLen", "periodLen",
                        "shecare_period_len_max", "algorithmVersion")),
                new ArrayList<>(Arrays.asList(String.valueOf(status), "5", "28", "28", "4")), "isHealthInfoSynced", 0);
        db.initUserPreferences2Memory(user);
        Boolean uploaded = ShecareServerHelper.userInfoObservable(app).blockingFirst();
        if (!uploaded) {
            throw new AssertionError("profile upload refused");
        }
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
        CycleAlgorithm.createCycle(app, false).take(1).blockingSubscribe();
        db.initUserPreferences2Memory(user);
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
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        Activity current = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (int hop = 0; hop < 3; hop++) {
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(20);
                }
            }
            if (next == null) {
                throw new AssertionError("no screen after " + current.getClass().getSimpleName());
            }
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                }
                return main;
            }
            current = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        throw new AssertionError("MainActivity was not reached");
    }

    static void expect(AtomicInteger result, int code, String step) {
        waitFor(() -> result.get() != -1, step);
        if (result.get() != code) {
            throw new AssertionError(step + " answered " + result.get());
        }
        result.set(-1);
    }

    public static void waitFor(BooleanSupplier done, String what) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}

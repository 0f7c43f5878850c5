package com.jalnolor.shecare.stickycalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.Md5Utils2;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * A user signed in as the app does it: the SMS code, register, log in through LoginModel (a new
 * account answers 206, no profile yet), then the questionnaire's answers (a trying-to-conceive user
 * with a 28-day cycle and 5-day periods) saved locally and sent as the questionnaire sends them.
 * Also reads back what the stand-in server stored for the account.
 */
public final class SignedInUser {

    public static final String PASSWORD = "secret12";

    private SignedInUser() {
    }

    /** Signs a new account in; the phone is the test's own (1393xxxxxxx). */
    public static void signIn(String phone) throws Exception {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {Integer.MIN_VALUE};
        RegisterPresenterImpl register = new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int c) {
                code[0] = c;
            }

            @Override
            public void showError(int c) {
                code[0] = c;
            }
        }, host);
        register.getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        assertEquals(AccountModel.SEND_CODE_SUCCESS, awaitCode(code));
        code[0] = Integer.MIN_VALUE;
        register.onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
        assertEquals(AccountModel.VERIFY_CODE_SUCCESS, awaitCode(code));
        code[0] = Integer.MIN_VALUE;
        RegisterReq req = new RegisterReq();
        req.setEmailOrPhone(phone);
        req.setPassword(Md5Utils2.md5(PASSWORD));
        req.setLocation("");
        register.onRegister(req);
        assertEquals(AccountModel.REGISTER_SUCCESS, awaitCode(code));

        code[0] = Integer.MIN_VALUE;
        LoginReq login = new LoginReq(phone, Md5Utils2.md5(PASSWORD).toUpperCase());
        login.setBuildType("release");
        new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                code[0] = 200;
            }

            @Override
            public void showError(int c) {
                code[0] = c;
            }
        }, host).onLogin(login);
        assertEquals("a new account has no profile yet", 206, awaitCode(code));

        // the questionnaire's answers, as BeiyunUserDataActivity keeps and sends them
        AppSessionState.getInstance().setStatus(0);
        AppSessionState.getInstance().setPeriodMinLen(28);
        AppSessionState.getInstance().setPeriodMaxLen(28);
        AppSessionState.getInstance().setMemory_preference_mensesLen(5);
        DbProvider.getInstance(App.getInstance()).getDBManager().updateUserPrefList(phone,
                new ArrayList<>(Arrays.asList("state", "periodLen", "shecare_period_len_max", "mensesLen", "algorithmVersion")),
                new ArrayList<>(Arrays.asList("0", "28", "28", "5", "4")), "isHealthInfoSynced", 0);
        final Boolean[] sent = {null};
        ShecareServerHelper.userInfoObservable(App.getInstance()).subscribe(ok -> sent[0] = ok);
        await(() -> sent[0] != null);
        assertEquals(Boolean.TRUE, sent[0]);
    }

    /**
     * Records a period of the given length that began the given number of days ago, as the period
     * calendar saves it, and lets the cycle engine re-predict (RecordMensActivity's save path).
     */
    public static void recordPeriod(int daysAgo, int length) {
        ArrayList<CalendarDay> days = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i - daysAgo);
            CalendarDay day = new CalendarDay();
            day.setYear(c.get(Calendar.YEAR));
            day.setMonth(c.get(Calendar.MONTH) + 1);
            day.setDay(c.get(Calendar.DAY_OF_MONTH));
            day.clickChangeState(1);
            days.add(day);
        }
        MensesRecordHelper.saveMensRecord(App.getInstance(), days, false).blockingSubscribe();
        CycleAlgorithm.createCycle(App.getInstance(), false).blockingFirst();
    }

    private static int awaitCode(int[] code) throws Exception {
        await(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    /** Runs the main looper until the condition holds (io() work runs meanwhile), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** What the server keeps for the signed-in account, in the shape the download after a login reads. */
    public static JsonObject serverData() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "ThermometerV2/user/getAllUserData.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("authToken", AppSessionState.getInstance().getAuthToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer;
    }

    /** Waits until the server's data satisfies the check (the app's uploads run in the background). */
    public static JsonObject awaitServer(java.util.function.Predicate<JsonObject> check) throws Exception {
        final JsonObject[] last = {null};
        try {
            await(() -> check.test(last[0] = serverData()));
        } catch (AssertionError e) {
            throw new AssertionError("the server did not get it: " + last[0]);
        }
        return last[0];
    }
}

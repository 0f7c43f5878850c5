package com.jalnolor.shecare.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.personal.model.AccountModel;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * A signed-in user as the app makes one: registered through the register presenter (SMS code
 * from the stand-in server), then logged in through LoginPresenterImpl and its LoginModel, which
 * downloads the account's data into the database.
 */
public final class PhoneUser {

    /** A result not reported yet. */
    public static final int UNSET = Integer.MIN_VALUE;

    private PhoneUser() {
    }

    /** Registers the phone (unless it exists) and logs in; returns once the login has stored its data. */
    public static void signIn(String phone, String password) throws InterruptedException {
        newPhone();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger result = new AtomicInteger(UNSET);
        RegisterContract.RegisterView registerView = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result.set(code);
            }

            @Override
            public void showError(int code) {
                result.set(-code);
            }
        };
        result.set(UNSET);
        new RegisterPresenterImpl(registerView, activity).getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        await(result);
        if (result.get() == AccountModel.SEND_CODE_SUCCESS) {
            result.set(UNSET);
            new RegisterPresenterImpl(registerView, activity).onCheckVerifyCode(
                    new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
            await(result);
            RegisterReq register = new RegisterReq();
            register.setEmailOrPhone(phone);
            register.setPassword(Md5Utils2.md5(password));
            register.setLocation("");
            result.set(UNSET);
            new RegisterPresenterImpl(registerView, activity).onRegister(register);
            await(result);
            assertEquals("registered", AccountModel.REGISTER_SUCCESS, result.get());
        }
        int login = logIn(activity, phone, password);
        if (login == -206) {
            completeProfile(activity);
        } else {
            assertEquals("logged in", 200, login);
        }
    }

    /**
     * Logs in through LoginPresenterImpl and returns what its view heard: 200, or minus the
     * error code (-206: the account has no health profile yet, so nothing was downloaded).
     */
    public static int logIn(Activity activity, String phone, String password) throws InterruptedException {
        final AtomicInteger result = new AtomicInteger(UNSET);
        LoginReq req = new LoginReq(phone, Md5Utils2.md5(password).toUpperCase());
        req.setBuildType("release");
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
     * What the questionnaire of a new account stores and uploads (trying to conceive, 28-day
     * cycles, 5-day periods), so later logins download the account's data.
     */
    private static void completeProfile(Activity activity) throws InterruptedException {
        String user = AppSessionState.getInstance().getUserName();
        DbProvider.getInstance(activity).getDBManager().updateUserPrefList(user,
                new ArrayList<>(Arrays.asList("periodLen", "mensesLen", "state", "algorithmVersion")),
                new ArrayList<>(Arrays.asList("28", "5", "0", "4")), "isHealthInfoSynced", 0);
        final AtomicInteger result = new AtomicInteger(UNSET);
        ShecareServerHelper.userInfoObservable(activity).subscribe(ok -> result.set(ok ? 1 : 0));
        await(result);
        assertEquals("profile uploaded", 1, result.get());
    }

    /**
     * What the app starts with on a new phone: no database (the one it had is closed and deleted;
     * the next use creates one in this test's files) and no user in memory.
     */
    public static void newPhone() {
        NewPhone.start();
    }

    /** Runs the main looper until the value is set (RxJava io() work and HTTP calls finish off it). */
    public static void await(AtomicInteger value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == UNSET; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

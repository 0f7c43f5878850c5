package com.jalnolor.shecare.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.model.AccountModel;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.TestServer;

import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * A signed-in user for the account tests, made as the app makes one: an SMS code, the code
 * checked, the account registered (RegisterPresenterImpl), a stage chosen (the status switch),
 * then the password log-in through LoginModel, which fills the user's database.
 */
public final class SignedInUser {

    public static final String PASSWORD = "secret12";
    /** The value of an answer not yet given. */
    public static final int NONE = Integer.MIN_VALUE;

    private SignedInUser() {
    }

    /** Registers the phone (if new) with stage 0 and logs it in. */
    public static void signIn(String phone) throws Exception {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String md5 = Md5Utils2.md5(PASSWORD);

        if (register(host, p -> p.getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1))) == AccountModel.SEND_CODE_SUCCESS) {
            register(host, p -> p.onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone))));
            RegisterReq req = new RegisterReq();
            req.setEmailOrPhone(phone);
            req.setPassword(md5);
            req.setLocation("");
            req.setPhoneID(DeviceInfo.getDeviceId());
            if (register(host, p -> p.onRegister(req)) != AccountModel.REGISTER_SUCCESS) {
                throw new AssertionError("register refused");
            }
            AtomicInteger stage = new AtomicInteger(NONE);
            ShecareServerHelper.changeStateObservable(0).subscribe(ok -> stage.set(ok ? 1 : 0));
            await(stage);
        }

        AtomicInteger result = new AtomicInteger(NONE);
        LoginReq req = new LoginReq(phone, md5.toUpperCase());
        req.setPhoneID(DeviceInfo.getDeviceId());
        req.setBuildType("release");
        new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                result.set(200);
            }

            @Override
            public void showError(int errorCode) {
                result.set(errorCode);
            }
        }, host).onLogin(req);
        await(result);
        if (result.get() != 200) {
            throw new AssertionError("log-in answered " + result.get());
        }
        DbProvider.getInstance(host).getDBManager().initUserPreferences2Memory(phone);
    }

    private static int register(Activity host, Consumer<RegisterPresenterImpl> call) throws Exception {
        AtomicInteger result = new AtomicInteger(NONE);
        RegisterPresenterImpl presenter = new RegisterPresenterImpl(new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result.set(code);
            }

            @Override
            public void showError(int errorCode) {
                result.set(errorCode);
            }
        }, host);
        call.accept(presenter);
        await(result);
        return result.get();
    }

    /** What the stand-in server holds for the signed-in user (user/getAllUserData.json, as the app downloads it). */
    public static JsonObject serverData() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "ThermometerV2/user/getAllUserData.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("authToken", AppSessionState.getInstance().getAuthToken());
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The stand-in server's own record of an account (what it stored, beyond what the app can read back). */
    public static JsonObject serverAccount(String phone) throws Exception {
        TestServer.url();
        Object server = System.getProperties().get("stubserver.instance");
        java.lang.reflect.Field field = server.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        java.lang.reflect.Method byName = store.getClass().getDeclaredMethod("accountByName", String.class);
        byName.setAccessible(true);
        synchronized (store) {
            return JsonParser.parseString(String.valueOf(byName.invoke(store, phone))).getAsJsonObject();
        }
    }

    /** The user part of serverData(). */
    public static JsonObject serverUser() throws Exception {
        return serverData().getAsJsonObject("user_getUserInfo_result");
    }

    /** Runs the main looper until the int is set (from NONE) (RxJava io() and OkHttp work on other threads). */
    public static void await(AtomicInteger value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == NONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (value.get() == NONE) {
            throw new AssertionError("no answer");
        }
    }

    /** Runs the main looper until the condition holds, with a bound. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}

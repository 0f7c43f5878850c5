package com.jalnolor.shecare.teststrip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import contract.LoginContract;
import contract.RegisterContract;
import presenter.LoginPresenterImpl;
import presenter.RegisterPresenterImpl;

/**
 * Signs a user in as the app does: SMS code, code check and registration through the register
 * presenter, then the password login through LoginModel, against the stand-in server.
 * Strip tests use phone numbers 1395xxxxxxx.
 */
public final class StripUser {

    public static final String PASSWORD = "strip-pass-1";
    /** The register model reports success as 0, so "no answer yet" is another value. */
    private static final int NONE = Integer.MIN_VALUE;

    private StripUser() {
    }

    /**
     * Registers the phone (once per server), gives a new account the stage (0 trying to
     * conceive, 3 pregnant) and logs in (the full download of LoginModel); returns 200 or throws.
     */
    public static int signIn(String phone, int status) {
        TestServer.url();
        LocalServices.register();
        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String md5 = Md5Utils2.md5(PASSWORD);

        AtomicInteger result = new AtomicInteger(NONE);
        RegisterContract.RegisterView registerView = new RegisterContract.RegisterView() {
            @Override
            public void onSuccess(int code) {
                result.set(code);
            }

            @Override
            public void showError(int errorCode) {
                result.set(errorCode);
            }
        };
        RegisterPresenterImpl register = new RegisterPresenterImpl(registerView, host);
        register.getVerifyCode(new RegisterGetVerifyCodeReq(phone, 1));
        waitFor(() -> result.get() != NONE);
        result.set(NONE);
        register.onCheckVerifyCode(new RegisterVerifyCodeReq(phone, TestServer.smsCode(phone)));
        waitFor(() -> result.get() != NONE);
        result.set(NONE);
        RegisterReq req = new RegisterReq();
        req.setEmailOrPhone(phone);
        req.setPassword(md5);
        req.setLocation("");
        register.onRegister(req);
        waitFor(() -> result.get() != NONE);

        int code = login(host, phone, md5);
        if (code == 206) {
            // a new account has no stage yet: pick one as the onboarding does, then log in again
            AtomicBoolean switched = new AtomicBoolean();
            ShecareServerHelper.changeStateObservable(status).subscribe(ok -> switched.set(ok));
            waitFor(switched::get);
            code = login(host, phone, md5);
        }
        if (code != 200) {
            throw new AssertionError("sign-in of " + phone + " answered " + code);
        }
        return code;
    }

    /** Signs in a user trying to conceive (stage 0). */
    public static int signIn(String phone) {
        return signIn(phone, 0);
    }

    private static int login(Activity host, String phone, String md5) {
        AtomicInteger result = new AtomicInteger(NONE);
        LoginReq login = new LoginReq(phone, md5.toUpperCase());
        login.setBuildType(host.getString(com.jalnolor.shecare.R.string.buildType));
        new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                result.set(200);
            }

            @Override
            public void showError(int errorCode) {
                result.set(errorCode);
            }
        }, host).onLogin(login);
        waitFor(() -> result.get() != NONE);
        return result.get();
    }

    /**
     * What the stand-in server keeps for the signed-in user, in the shape of the app's full
     * download (user/getAllUserData.json).
     */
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

    /** GET of a main-API path on the stand-in server with the signed-in user's token. */
    public static JsonObject serverGet(String path) {
        try {
            URL url = new URL(TestServer.url() + "ThermometerV2/" + path + (path.contains("?") ? "&" : "?")
                    + "authToken=" + AppSessionState.getInstance().getAuthToken());
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo of the test's own: a JPEG in the app's cache, a light card with a dark band. */
    public static File photo(String name) {
        Bitmap bmp = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(240, 236, 230));
        Paint band = new Paint();
        band.setColor(Color.rgb(150, 40, 80));
        canvas.drawRect(180, 20, 196, 100, band);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Clicks the first shown view under root whose text is the given one. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper (and lets io() work run) until the condition holds, at most ~8 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }
}

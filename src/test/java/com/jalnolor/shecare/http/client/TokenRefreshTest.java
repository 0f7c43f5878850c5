package com.jalnolor.shecare.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.testing.NewPhone;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An expired token (the server answers 201) is renewed by the client's TokenInterceptor, which
 * sends the request again with the new token: the caller sees the request succeed.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /** Nothing of this user stays in the process for the next test. */
    @After
    public void leavePhone() {
        NewPhone.start();
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        NewPhone.start();
        PhoneUser.signIn("13970000003");
        Context app = RuntimeEnvironment.getApplication();
        String expired = AppSessionState.getInstance().getAuthToken();

        TestServer.expireNextTokenCheck();
        AtomicInteger result = new AtomicInteger(PhoneUser.UNSET);
        ShecareServerHelper.userInfoObservable(app).subscribe(ok -> result.set(ok ? 1 : 0));
        PhoneUser.await(result);

        assertEquals("the request went through", 1, result.get());
        String renewed = AppSessionState.getInstance().getAuthToken();
        assertNotEquals(expired, renewed);
        assertEquals("kept for the next start", renewed, AppSessionState.getInstance().getStringUserPreference("authToken"));
    }
}

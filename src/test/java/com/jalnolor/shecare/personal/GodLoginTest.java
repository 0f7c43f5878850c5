package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import contract.LoginContract;
import presenter.LoginPresenterImpl;

/**
 * Job 8: the admin login of the god and demo builds. This build is "release", so LoginActivity
 * shows the phone form; the god form's login goes through the same presenter call as here
 * (LoginActivity.godLogin: staff name, MD5 of the staff password, the user's phone).
 */
@RunWith(RobolectricTestRunner.class)
public class GodLoginTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void staffLogsInAsTheUserAndGetsTheUsersData() throws Exception {
        String phone = "13920000008";
        PhoneUser.signIn(phone);
        TestServer.addStaff("staff8", Md5Utils2.md5("staffpass8"));
        PhoneUser.newPhone();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GodLoginReq req = new GodLoginReq();
        req.setUsername("staff8");
        req.setPassword(Md5Utils2.md5("staffpass8"));
        req.setShecareUsername(phone);
        AtomicInteger result = new AtomicInteger(PhoneUser.UNSET);
        new LoginPresenterImpl(new LoginContract.LoginView() {
            @Override
            public void onSuccess() {
                result.set(200);
            }

            @Override
            public void showError(int errorCode) {
                result.set(errorCode);
            }
        }, host).onGodLogin(req);
        PhoneUser.await(result);

        assertEquals(200, result.get());
        assertEquals(phone, AppSessionState.getInstance().getUserName());
        assertEquals("staff8", AppSessionState.getInstance().getAdminAccount());
        assertEquals(phone, DbProvider.getInstance(host).getDBManager().getSqliteKeyValue(phone, "userName"));
        assertEquals(0, PhoneUser.serverUser().get("status").getAsInt());
    }
}

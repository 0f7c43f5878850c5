package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The older thermometer bind screen: a bind the server does not take is reported as failed and
 * leaves the user unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceVersion3OldActivityTest {

    @Test
    public void failedServerBindIsShownAsFailed() throws Exception {
        PhoneUser.signIn("13940000341");
        ActivityController<MyDeviceVersion3OldActivity> screen = Robolectric.buildActivity(MyDeviceVersion3OldActivity.class).setup();
        try {
            MyDeviceVersion3OldActivity bind = screen.get();
            // the bind request's failure, as the presenter reports it
            bind.showError();
            assertEquals(bind.getString(R.string.attach_fail), ShadowToast.getTextOfLatestToast());
            assertNotEquals("binded", UserInfoManager.getInstance().getStringUserPreference("bindState", ""));
        } finally {
            screen.pause().stop().destroy();
        }
    }
}

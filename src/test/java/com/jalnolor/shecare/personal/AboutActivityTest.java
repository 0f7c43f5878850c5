package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import com.jalnolor.shecare.testing.DeviceCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 68: About, checking for an app update. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void updateCheckOffersOnlyANewerRelease() throws Exception {
        PhoneUser.signIn("13920000068");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        try {
            // the installed build (versionCode 1) is the latest one
            TestServer.publishRelease(1, "current", false);
            about.findViewById(R.id.version).performClick();
            PhoneUser.waitFor(() -> about.getString(R.string.lastest_app_version).equals(ShadowToast.getTextOfLatestToast()));

            Dialog before = ShadowDialog.getLatestDialog();
            TestServer.publishRelease(2, "Faster charts", false);
            about.findViewById(R.id.version).performClick();
            PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertNotSame(before, upgrade);
            assertTrue(upgrade.isShowing());
            assertEquals("Faster charts", ((TextView) upgrade.findViewById(R.id.content)).getText().toString());
        } finally {
            TestServer.publishRelease(0, null, false);
        }
    }
}

package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.testing.TestServer;

import com.jalnolor.shecare.testing.DeviceCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 68: About, checking for an app update; calling the hotline. */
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

    @Test
    public void hotlineIsCalledAfterTheUserConfirms() throws Exception {
        PhoneUser.signIn("13920000069");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        about.findViewById(R.id.serviceHotline).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.call_phone), ((TextView) confirm.findViewById(R.id.optionContent)).getText().toString());
        confirm.findViewById(R.id.saveBtn).performClick();
        assertFalse(confirm.isShowing());
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((ListBar) about.findViewById(R.id.serviceHotline)).getRightText(), call.getDataString());
    }
}

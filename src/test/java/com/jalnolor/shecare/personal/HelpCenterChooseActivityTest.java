package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 57: the help centre opens the chosen device's help page. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterChooseActivityTest {

    @Test
    public void choosingADeviceOpensItsHelpPage() throws Exception {
        PhoneUser.signIn("13920000057");
        HelpCenterChooseActivity choose = Robolectric.buildActivity(HelpCenterChooseActivity.class).setup().get();

        choose.findViewById(R.id.chooseShecareA33).performClick();
        Intent help = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(TestPaperHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("device_2", help.getStringExtra("testPaperType"));

        ActivityController<TestPaperHelpActivity> page = Robolectric.buildActivity(TestPaperHelpActivity.class, help).create();
        WebView web = page.get().findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(WebUrls.DEVICE_2_HELP_URL));

        choose.findViewById(R.id.chooseLaijiaTxy168).performClick();
        assertEquals("device_laijia_txy", shadowOf(App.getInstance()).getNextStartedActivity().getStringExtra("testPaperType"));
    }
}

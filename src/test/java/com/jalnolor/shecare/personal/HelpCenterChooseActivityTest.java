package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 57: the Me page's help centre row opens the help centre, which opens the chosen device's help page;
 * the feedback help page leads to job 69.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterChooseActivityTest {

    @Test
    public void choosingADeviceOpensItsHelpPage() throws Exception {
        PhoneUser.registerAndLogIn("13920000057");
        PhoneUser.onboard(0, 20);
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.findViewById(R.id.deviceHelpLayout);
        assertNotNull("the row reads 帮助中心", RecordSteps.find(row, "帮助中心"));
        row.performClick();
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(HelpCenterChooseActivity.class.getName(), opened.getComponent().getClassName());
        HelpCenterChooseActivity choose = Robolectric.buildActivity(HelpCenterChooseActivity.class, opened).setup().get();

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

        // the feedback help page (the Me tab's feedback row) offers its sheet; feedback opens job 69's screen
        TestPaperHelpActivity feedbackHelp = Robolectric.buildActivity(TestPaperHelpActivity.class,
                new Intent(App.getInstance(), TestPaperHelpActivity.class).putExtra("testPaperType", "help_feedback")).setup().get();
        feedbackHelp.findViewById(R.id.btnSubmitFeedback).performClick();
        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int shown : new int[]{R.id.online_service_time, R.id.txt_cancel}) {
            assertTrue(sheet.findViewById(shown).getGlobalVisibleRect(new Rect()));
        }
        assertFalse("no title given, none shown", sheet.findViewById(R.id.txt_title).isShown());
        AboutFeedbackActivityTest.click(sheet, feedbackHelp.getString(R.string.personal_about_feedback));
        Intent[] feedback = {null};
        PhoneUser.waitFor(() -> (feedback[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        assertEquals(AboutFeedbackActivity.class.getName(), feedback[0].getComponent().getClassName());
    }
}

package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.stickycalendar.ReproductiveReportActivity;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's menu rows of a user trying to conceive: each row shows, and the rows of jobs 47
 * (cycle report), 54 (30-day temperature plan), 55 (fertility questions page) and 61 (the coach)
 * open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    private static final int[] ROWS = {R.id.groupLayout, R.id.reproductiveReportLayout, R.id.testTempClockLayout,
            R.id.pregnantMasterLayout, R.id.questionFertilityLayout, R.id.infertilityReasonLayout, R.id.groupMamaLayout,
            R.id.bodyHealthLayout, R.id.doctorChartLayout, R.id.consultPregnancySpecialistLayout};

    @Test
    public void meRowsShowAndOpenTheirScreens() throws Exception {
        PhoneUser.registerAndLogIn("13960000012");
        PhoneUser.onboard(0, 20);
        MainActivity main = PhoneUser.launchToMain();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        tabs.getTabAt(4).select();
        MainActivityTest.idle(10);
        View me = MainActivityTest.page(main, 4).getView();
        for (int row : ROWS) {
            View view = me.findViewById(row);
            assertTrue(main.getResources().getResourceEntryName(row), view.isShown() && view.getHeight() > 0);
        }
        // the rows the fragment never shows nor wires stay hidden
        assertNull(RecordSteps.findText(me, "孕育师消息"));
        assertNull(RecordSteps.findText(me, "9周期好孕计划"));
        // the health-profile row is labelled beside its completion
        assertNotNull(RecordSteps.findText(me.findViewById(R.id.healthLayout), "健康档案"));

        me.findViewById(R.id.reproductiveReportLayout).performClick();
        assertEquals(ReproductiveReportActivity.class.getName(), nextScreen().getComponent().getClassName());
        me.findViewById(R.id.testTempClockLayout).performClick();
        assertTrue(webPage().startsWith(WebUrls.testTempClockUrl));
        me.findViewById(R.id.questionFertilityLayout).performClick();
        assertEquals(WebUrls.fertilityQuestionUrl, webPage());
        me.findViewById(R.id.pregnantMasterLayout).performClick();
        assertTrue(webPage().startsWith(WebUrls.pregnantMasterUrl));
    }

    private static String webPage() throws InterruptedException {
        Intent page = nextScreen();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    private static Intent nextScreen() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            MainActivityTest.idle(1);
        }
        throw new AssertionError("no screen opened");
    }
}

package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 53: with no thermometer bound, learning to take a temperature starts with the choice of
 * course, which leads to the course for an ordinary thermometer and to the Bluetooth one (its
 * video course opens on its first page).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTestTempChooseActivityTest {

    @Test
    public void withNoThermometerTheChoiceReachesBothCourses() throws Exception {
        PhoneUser.signIn("13950000532");
        TemperatureDetailActivity detail = Robolectric.buildActivity(TemperatureDetailActivity.class).setup().get();
        detail.findViewById(R.id.topBar_title_test_temp_study).performClick();
        Intent open = started();
        assertEquals(StudyTestTempChooseActivity.class.getName(), open.getComponent().getClassName());

        StudyTestTempChooseActivity choose = Robolectric.buildActivity(StudyTestTempChooseActivity.class, open).setup().get();
        choose.findViewById(R.id.study_test_temp_choose_nor).performClick();
        assertEquals(StudyTestTempActivity.class.getName(), started().getComponent().getClassName());
        choose.findViewById(R.id.study_test_temp_choose_ble).performClick();
        Intent course = started();
        assertEquals(StudyTestTempVideoActivity.class.getName(), course.getComponent().getClassName());

        // the video course opens on its first page, which fills the screen under the top bar
        StudyTestTempVideoActivity video = Robolectric.buildActivity(StudyTestTempVideoActivity.class, course).setup().visible().get();
        View pages = video.findViewById(R.id.vp_study_test_temp);
        View start = video.findViewById(R.id.study_test_temp_start_bt);
        assertTrue(pages.getHeight() > video.getWindow().getDecorView().getHeight() / 2);
        assertTrue(start.isShown() && start.getHeight() > 0);
    }

    static Intent started() throws InterruptedException {
        Intent[] next = {null};
        assertTrue(PhoneUser.waitFor(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }
}

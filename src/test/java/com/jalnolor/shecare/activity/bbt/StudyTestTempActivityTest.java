package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: learn to take a temperature. Without a thermometer the user types the reading of each of
 * the three steps; the server judges the course and the result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTestTempActivityTest {

    private static final int[] DIGITS = {R.id.number0Btn, R.id.number1Btn, R.id.number2Btn, R.id.number3Btn,
            R.id.number4Btn, R.id.number5Btn, R.id.number6Btn, R.id.number7Btn, R.id.number8Btn, R.id.number9Btn};

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    /** Types the four digits of a reading on the step's pad and confirms it. */
    private static void enter(StudyTestTempActivity screen, int step, String reading) {
        Fragment page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("TestTempFragment" + step)).findFirst().get();
        page.getView().findViewById(R.id.study_test_temp_value).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        for (char c : reading.toCharArray()) {
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        pad.findViewById(R.id.operator).performClick();
        View next = page.getView().findViewById(R.id.study_test_temp_next_bt);
        assertTrue("a reading in range lets the user go on", next.isEnabled());
        next.performClick();
    }

    @Test
    public void threeAgreeingReadingsPassTheCourse() throws Exception {
        PhoneUser.signIn("13950000531");
        StudyTestTempActivity screen = Robolectric.buildActivity(StudyTestTempActivity.class).setup().visible().get();
        screen.findViewById(R.id.study_test_temp_start_bt).performClick();
        String[] readings = {"3652", "3655", "3660"};
        for (int step = 1; step <= 3; step++) {
            PhoneUser.waitFor(() -> true);
            enter(screen, step, readings[step - 1]);
        }
        Intent[] result = {null};
        assertTrue("the result screen opens", PhoneUser.waitFor(() ->
                (result[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(StudyTestTempVideoResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals(StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_SUCCESS, result[0].getIntExtra("test_temp_result", -1));
        assertTrue(screen.isFinishing());
        assertEquals("the course is passed", 3, UserInfoManager.getInstance().getCourseThermometer());
        JsonObject stored = PhoneUser.serverCollection("course").getAsJsonObject("thermometer");
        assertEquals("[36.52,36.55,36.6]", stored.get("temperatures").toString());
    }
}

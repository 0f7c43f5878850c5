package com.jalnolor.shecare.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;

import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 56: the audio course is locked until redeemed; a code the server does not know is refused
 * with its message and the course stays locked. A malformed code never reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnantGuideCourseActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void unknownExchangeCodeLeavesTheCourseLocked() throws Exception {
        PhoneUser.signIn("13920000056");
        PregnantGuideCourseActivity course = Robolectric.buildActivity(PregnantGuideCourseActivity.class).setup().get();
        View exchange = course.findViewById(R.id.pregnant_guide_course_exchange_view);
        PhoneUser.waitFor(() -> exchange.getVisibility() == View.VISIBLE && !course.isShowProgressDialog());

        exchange.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_content_et)).setText("1234567");
        dialog.findViewById(R.id.rightOperate).performClick();
        assertEquals(course.getString(R.string.input_exchange_code_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("a malformed code keeps the dialog open", dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.input_content_et)).setText("ABCD1234");
        dialog.findViewById(R.id.rightOperate).performClick();
        PhoneUser.waitFor(() -> "no such exchange code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, exchange.getVisibility());
        assertEquals(0, UserInfoManager.getInstance().getPregnantGuideCourseStatus());
    }
}

package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the 30-day temperature clock-in plan. The user signs up for the plan, measures today, and
 * the plan screen marks today as clocked in.
 */
@RunWith(RobolectricTestRunner.class)
public class TestTempClockProgressActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void todaysTemperatureClocksInTheFirstDayOfThePlan() throws Exception {
        PhoneUser.signIn("13950000541");
        Boolean[] done = {null};
        UserInfoResolve.multySignup(21).concatMap(ok -> UserInfoResolve.appMultySignupStatus()).subscribe(ok -> done[0] = ok);
        assertTrue("signed up", PhoneUser.waitFor(() -> done[0] != null));
        assertEquals("the plan runs", 1, AppSessionState.getInstance().getTestTempClockStatus());

        UserTemperatureInfo today = new UserTemperatureInfo();
        today.setMeasureTime(System.currentTimeMillis() / 1000);
        today.setTemperature(36.48);
        today.setIsBBT(1);
        new TemperatureListActivity().addOrEditTemperature(today);

        TestTempClockProgressActivity screen = Robolectric.buildActivity(TestTempClockProgressActivity.class).setup().visible().get();
        RecyclerView days = screen.findViewById(R.id.test_temp_clock_progress_rv);
        assertTrue("the 30 days are shown", PhoneUser.waitFor(() ->
                days.getAdapter() != null && days.getAdapter().getItemCount() == 30 && days.getChildCount() > 0));
        ImageView first = days.getChildAt(0).findViewById(R.id.test_temp_clock_progress_item_status);
        assertEquals(R.drawable.temperature_plan_clock_icon_completed, shadowOf(first.getDrawable()).getCreatedFromResId());
        ImageView second = days.getChildAt(1).findViewById(R.id.test_temp_clock_progress_item_status);
        assertTrue(R.drawable.temperature_plan_clock_icon_completed != shadowOf(second.getDrawable()).getCreatedFromResId());
        String title = ((TextView) screen.findViewById(R.id.test_temp_clock_progress_title)).getText().toString();
        assertTrue(title, title.contains(" 1 "));

        // the title bar's right button opens the clock-in history
        TextView history = ((TopBar) screen.findViewById(R.id.topBar)).getRightButton();
        assertTrue("the history button shows", history.isShown() && history.getWidth() > 0);
        history.performClick();
        assertEquals(TestTempClockHistoryActivity.class.getName(),
                StudyTestTempChooseActivityTest.started().getComponent().getClassName());
    }
}

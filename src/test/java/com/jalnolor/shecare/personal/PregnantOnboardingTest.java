package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.BeiyunUserDataActivity;
import com.jalnolor.shecare.activity.register.StateActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import date.DateUtils2;

/**
 * Job 7, pregnant (its own class: the app's router keeps the first test's application for the
 * JVM): the stage screen (pregnant), the birthday, then the due-date page, where the other ways
 * (from the last period, from the weeks) open and back returns to the date; the due date she sets
 * is stored and uploaded, and the guide ends on the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnantOnboardingTest {

    @Test
    public void dueDateIsStoredUploadedAndLeadsToTheLoadingScreen() throws Exception {
        PhoneUser.signIn("13920000107");

        StateActivity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        state.findViewById(R.id.preganecy_state).performClick();
        BeiyunUserDataActivity guide = Robolectric.buildActivity(BeiyunUserDataActivity.class, nextActivity()).setup().visible().get();
        View next = guide.findViewById(R.id.beiyun_user_next);
        next.performClick(); // birthday: the default
        TextView dueText = guide.findViewById(R.id.expected_date_preg_weeks_tv);
        PhoneUser.waitFor(() -> dueText.getText().length() > 0);

        guide.findViewById(R.id.switch_forecast_view).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.expected_date_preg_start_view).getVisibility());
        guide.findViewById(R.id.rb_tab_preg_weeks).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.expected_date_preg_weeks_view).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.expected_date_preg_start_view).getVisibility());
        guide.onBackPressed();

        View dateView = guide.findViewById(R.id.excepted_date_set_view);
        assertEquals(View.VISIBLE, dateView.getVisibility());
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 200);
        ((DatePicker) dateView.findViewById(R.id.date_picker)).updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        String dueDate = DateUtils2.getDateByCalendar(due).substring(0, 10);
        assertTrue(dueText.getText().toString(), dueText.getText().toString().contains(dueDate));
        next.performClick(); // complete

        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.channel_item1) != null);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.channel_item1)).setChecked(true);
        assertEquals(LoadingMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(3, AppSessionState.getInstance().getStatus());
        assertTrue(PhoneUser.serverData().get("pregCycleInfo").toString().contains(dueDate));
    }

    private static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

package com.jalnolor.shecare.activity.preganecy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.activity.record.PregnancyRecordListActivity;
import com.jalnolor.shecare.personal.StateActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import date.DateUtils2;

/**
 * Job 14: a pregnant user moves the start of her pregnancy two weeks back; the due date follows
 * (279 days later) and is kept in pregnancy_table and on the server (api/v3/preg/upload-preg-info).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpectedDateUpdateActivityTest {

    @Test
    public void movedPregnancyStartGivesNewDueDateKeptAndSent() throws Exception {
        PhoneUser.registerAndLogIn("13960000014");
        PregnancyInfo pregnancy = PhoneUser.onboardPregnant(70);
        ExpectedDateUpdateActivity activity = Robolectric.buildActivity(ExpectedDateUpdateActivity.class).setup().visible().get();
        TextView start = activity.findViewById(R.id.lastMenstart);
        PhoneUser.waitFor(() -> pregnancy.getPregStart().equals(start.getText().toString()), "the stored start");
        // the rows and the save button lie on the screen under its title bar
        View save = activity.findViewById(R.id.save);
        assertTrue(save.getHeight() > 0 && save.getBottom() <= ((View) save.getParent()).getHeight());

        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -84);
        activity.findViewById(R.id.lastMensLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // months as a phone set to Chinese shows them
        NumberPicker month = picker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android"));
        assertTrue(month.getDisplayedValues()[0].startsWith("1"));
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(earlier.get(Calendar.YEAR),
                earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.tv_health_save).performClick();
        Calendar due = (Calendar) earlier.clone();
        due.add(Calendar.DAY_OF_MONTH, 279);
        String dueDate = DateUtils2.getDateByCalendar(due);
        assertEquals(dueDate, ((TextView) activity.findViewById(R.id.expecteDate)).getText().toString());

        activity.findViewById(R.id.save).performClick();
        PhoneUser.waitFor(activity::isFinishing, "the save");
        PregnancyInfo kept = PregnancyInfoRepository.obtainPregnancyInfoData().get(0);
        assertEquals(pregnancy.getPregId(), kept.getPregId());
        assertEquals(DateUtils2.getDateByCalendar(earlier), kept.getPregStart());
        assertEquals(dueDate, kept.getPregEnd());
        assertEquals(3, AppSessionState.getInstance().getStatus());
        PhoneUser.waitFor(() -> {
            for (JsonElement e : PhoneUser.serverData().getAsJsonArray("pregCycleInfo")) {
                JsonObject o = e.getAsJsonObject();
                if (pregnancy.getPregId().equals(o.get("pregId").getAsString()) && dueDate.equals(o.get("pregEnd").getAsString())) {
                    return true;
                }
            }
            return false;
        }, "the due date on the server");

        TextView dueText = Robolectric.buildActivity(ExpectedDateActivity.class).setup().get()
                .findViewById(R.id.expected_date_preg_start_tv);
        PhoneUser.waitFor(() -> dueText.getText().toString().matches("预产期：\\d{4}-\\d{2}-\\d{2}"), "the due-date screen's text");
    }

    @Test
    public void endedPregnancyShowsAmongPastPregnanciesAndLeavesPregnantStage() throws Exception {
        PhoneUser.registerAndLogIn("13960000114");
        PregnancyInfo pregnancy = PhoneUser.onboardPregnant(70);
        StateActivity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        state.findViewById(R.id.beiyun_state).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), state.getString(R.string.baby_born));
        Dialog birth = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(birth.findViewById(R.id.date_picker).getHeight() > 0);
        birth.findViewById(R.id.tv_health_save).performClick();
        PhoneUser.waitFor(state::isFinishing, "the stage change");
        assertEquals(0, AppSessionState.getInstance().getStatus());
        PregnancyInfo ended = PregnancyInfoRepository.obtainPregnancyInfoData().get(0);
        assertEquals(pregnancy.getPregId(), ended.getPregId());
        assertEquals(3, ended.getPregFlag());
        assertEquals(DateUtils2.getSimpleDate(), ended.getPregEnd());
        PhoneUser.waitFor(() -> {
            for (JsonElement e : PhoneUser.serverData().getAsJsonArray("pregCycleInfo")) {
                JsonObject o = e.getAsJsonObject();
                if (pregnancy.getPregId().equals(o.get("pregId").getAsString()) && o.get("pregFlag").getAsInt() == 3
                        && ended.getPregEnd().equals(o.get("pregEnd").getAsString())) {
                    return true;
                }
            }
            return false;
        }, "the ended pregnancy on the server");

        PregnancyRecordListActivity list = Robolectric.buildActivity(PregnancyRecordListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.getChildCount() == 1, "the past pregnancy row");
        String shown = ((TextView) rows.getChildAt(0).findViewById(R.id.date_tv)).getText().toString();
        assertEquals(DateUtils2.getDateNYRFormat(pregnancy.getPregStart()) + "-" + DateUtils2.getDateNYRFormat(ended.getPregEnd()), shown);
    }
}

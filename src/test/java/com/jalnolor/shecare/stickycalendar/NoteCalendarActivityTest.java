package com.jalnolor.shecare.stickycalendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.OvulationRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.OvulationRecord;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.Predicate;

import date.DateUtils2;

/**
 * Job 26: a note written for a day, and the day marked as the ovulation day (as the day screen's
 * ultrasound row saves it), are kept on the day's record and reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteCalendarActivityTest {

    @Test
    public void noteAndOvulationMarkAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13932600001");
        String day = DateUtils2.getSimpleDateAddOneDay(DateUtils2.getSimpleDate(), -1);
        String user = AppSessionState.getInstance().getUserName();

        NoteCalendarActivity note = Robolectric.buildActivity(NoteCalendarActivity.class,
                new Intent().putExtra("dateRecord", day)).setup().get();
        ((EditText) note.findViewById(R.id.content_edit)).setText("腰有点酸");
        ((TopBar) note.findViewById(R.id.topBar)).getRightButton().performClick();
        await(note::isFinishing);
        assertEquals("腰有点酸", DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(user, day).getMemoInfo());
        awaitServerDay(day, o -> o.has("memo") && "腰有点酸".equals(o.get("memo").getAsString()));

        OvulationRecord mark = new OvulationRecord();
        mark.setDateRecord(day);
        mark.setIsOvulationDay(1 | 1 << 1);
        new OvulationRecordSaver(App.getInstance(), Collections.singletonList(mark), null).saveSelectedDayRecord();
        await(() -> DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(user, day).getOvulationInfo() == 3);
        awaitServerDay(day, o -> o.get("doctorConfirmOvulation").getAsInt() == 3);
    }

    private static void awaitServerDay(String day, Predicate<JsonObject> check) throws Exception {
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(day) && check.test(o)) {
                    return true;
                }
            }
            return false;
        });
    }
}

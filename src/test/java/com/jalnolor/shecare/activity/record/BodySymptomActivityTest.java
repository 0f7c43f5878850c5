package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import date.DateUtils2;

/**
 * Job 25: from the day screen's life-and-health row the user ticks headache and fever for today
 * and saves; the day's record and the server keep both symptoms.
 */
@RunWith(RobolectricTestRunner.class)
public class BodySymptomActivityTest {

    @Test
    public void tickedSymptomsAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13932500001");
        String today = DateUtils2.getSimpleDate();
        Intent intent = RecordSteps.openDayRow(today, App.getInstance().getString(R.string.life_and_health));
        assertEquals(BodySymptomActivity.class.getName(), intent.getComponent().getClassName());
        BodySymptomActivity activity = Robolectric.buildActivity(BodySymptomActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.phy_item1)).setChecked(true);  // headache
        ((CheckBox) activity.findViewById(R.id.phy_item11)).setChecked(true); // fever
        activity.findViewById(R.id.save_result).performClick();
        await(activity::isFinishing);

        long expected = 1 << 13 | 1 << 7;
        assertEquals(expected, DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), today).getBodySymptom());
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(today) && o.get("bodySymptom").getAsLong() == expected) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void thirdAndFourthBoxesAreKeptOnReopen() throws Exception {
        PhoneUser.signIn("13932500002");
        String today = DateUtils2.getSimpleDate();
        Intent intent = RecordSteps.openDayRow(today, App.getInstance().getString(R.string.life_and_health));
        BodySymptomActivity activity = Robolectric.buildActivity(BodySymptomActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.phy_item3)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.phy_item4)).setChecked(true);
        activity.findViewById(R.id.save_result).performClick();
        await(activity::isFinishing);

        BodySymptomActivity reopened = Robolectric.buildActivity(BodySymptomActivity.class,
                RecordSteps.openDayRow(today, App.getInstance().getString(R.string.life_and_health))).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.phy_item3)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.phy_item4)).isChecked());
    }
}

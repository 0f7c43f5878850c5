package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import date.DateUtils2;

/**
 * Job 28: from the day screen's weight row the user adds today's weight (picked on the weight
 * wheel); the day's record keeps it in kg and the server gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsWeightActivityTest {

    @Test
    public void addedWeightIsSavedAndSent() throws Exception {
        PhoneUser.signIn("13932800001");
        String today = DateUtils2.getSimpleDate();
        Intent opened = RecordSteps.openDayRow(today, App.getInstance().getString(R.string.home_record_weight));
        assertEquals(HealthRecordsWeightActivity.class.getName(), opened.getComponent().getClassName());
        HealthRecordsWeightActivity activity = Robolectric.buildActivity(HealthRecordsWeightActivity.class, opened).setup().get();
        ((TopBar) activity.findViewById(R.id.topBar)).getRightButton().performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        TextView value = add.findViewById(R.id.weightValueContent);
        value.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_health_save).performClick();
        String weight = value.getText().toString();
        assertNotEquals("the wheel's weight is filled in", "", weight);
        add.findViewById(R.id.btn_pos).performClick();

        String kept = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), today).getWeightsInfo();
        double kg = Double.parseDouble(weight);
        assertTrue(kept, kept.contains("kg") && kept.contains(String.valueOf(kg)));
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(today) && !o.get("weights").isJsonNull()
                        && o.get("weights").getAsString().equals(kept)) {
                    return true;
                }
            }
            return false;
        });
    }
}

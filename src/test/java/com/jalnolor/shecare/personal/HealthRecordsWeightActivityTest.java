package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.RecordDao2;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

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

    @Test
    public void editingTheFirstDayOfAnEarlierMonthMovesItsWeight() throws Exception {
        PhoneUser.signIn("13932800002");
        RecordDao2 db = DbProvider.getInstance(App.getInstance()).getDBManager();
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -2);
        earlier.set(Calendar.DAY_OF_MONTH, 15);
        String today = DateUtils2.getSimpleDate();
        String oldDay = DateUtils2.getDateTimeStr2bitYMD(earlier.getTimeInMillis() / 1000);
        saveWeight(db, today, 60);
        saveWeight(db, oldDay, 55);

        // the earlier month is the second group; its first row is the 15th: edit it to the 14th
        HealthRecordsWeightActivity activity = Robolectric.buildActivity(HealthRecordsWeightActivity.class).setup().visible().get();
        activity.onChildClick(activity.findViewById(R.id.expand_health_listview), null, 1, 0, 0);
        AboutFeedbackActivityTest.click(ShadowDialog.getLatestDialog(), activity.getString(R.string.record_bbt_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.weightDateContent).performClick();
        NumberPicker dayWheel = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView())[2];
        shadowOf(dayWheel).getOnValueChangeListener().onValueChange(dayWheel, 15, 14);
        AboutFeedbackActivityTest.click(ShadowDialog.getLatestDialog(), activity.getString(R.string.save));
        edit.findViewById(R.id.btn_pos).performClick();

        String newDay = oldDay.substring(0, 8) + "14";
        assertTrue(db.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), newDay).getWeightsInfo().contains("55"));
        assertEquals("the weight left the 15th", "",
                db.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), oldDay).getWeightsInfo());
    }

    private static void saveWeight(RecordDao2 db, String day, double kg) {
        HealthWeigthEntity weight = new HealthWeigthEntity();
        weight.setW(kg);
        weight.setU("kg");
        UserRecordData record = new UserRecordData();
        record.setId(UUID.randomUUID().toString());
        record.setUserName(AppSessionState.getInstance().getUserName());
        record.setRecordDate(DateUtils2.getStringToDate(day + " 12:00:00"));
        record.setWeightsInfo(weight.toString());
        db.saveRecordData(record);
    }

    private static NumberPicker[] wheels(View v) {
        List<NumberPicker> found = new ArrayList<>();
        collect(v, found);
        return found.toArray(new NumberPicker[0]);
    }

    private static void collect(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}

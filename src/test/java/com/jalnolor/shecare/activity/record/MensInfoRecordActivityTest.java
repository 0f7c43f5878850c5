package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.stickycalendar.http.MensesRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import date.DateUtils2;

/**
 * Job 17: on a day's period details the user picks flow, colour and pain and leaves the screen;
 * the day's record keeps them and the server gets them (sync/replacePeriodMsg.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MensInfoRecordActivityTest {

    @Test
    public void pickedDetailsAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13931700001");
        String today = DateUtils2.getSimpleDate();
        Intent intent = new Intent().putExtra("bean",
                CalendarResolve.recordInfoObservable(App.getInstance(), today).blockingFirst().get(0));
        MensInfoRecordActivity activity = Robolectric.buildActivity(MensInfoRecordActivity.class, intent).setup().get();
        assertEquals("中等", ((CheckBox) activity.findViewById(R.id.medication_item13)).getText().toString());
        assertEquals("鲜红", ((CheckBox) activity.findViewById(R.id.medication_item22)).getText().toString());
        assertEquals("无痛", ((CheckBox) activity.findViewById(R.id.medication_item31)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.medication_item13)).setChecked(true); // flow 3
        ((CheckBox) activity.findViewById(R.id.medication_item22)).setChecked(true); // colour 2
        ((CheckBox) activity.findViewById(R.id.medication_item31)).setChecked(true); // pain 1
        activity.onBackPressed();
        await(activity::isFinishing);

        int info = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), today).getMensesInfo();
        assertEquals(3, BitUtils.divideBytes(info, 3, 2));
        assertEquals(2, BitUtils.divideBytes(info, 3, 8));
        assertEquals(1, BitUtils.divideBytes(info, 3, 5));

        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(today) && o.get("menstruationProperty").getAsInt() == info) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aDaysDetailsKeepTheirFlowWhenTheNextDayIsEditedBeforeTheUpload() throws Exception {
        PhoneUser.signIn("13931700002");
        String today = DateUtils2.getSimpleDate();
        String yesterday = DateUtils2.getSimpleDateAddOneDay(today, -1);
        MensesRecordSaver first = new MensesRecordSaver(App.getInstance(), Collections.singletonList(details(yesterday, 3)), null);
        new MensesRecordSaver(App.getInstance(), Collections.singletonList(details(today, 1)), null); // the next day's edit

        first.saveRecordInfo();
        // the server keeps the flow saved for yesterday, not the next day's
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(yesterday)) {
                    return BitUtils.divideBytes(o.get("menstruationProperty").getAsInt(), 3, 2) == 3;
                }
            }
            return false;
        });
    }

    private static MensesDetailRecord details(String day, int flow) {
        MensesDetailRecord details = new MensesDetailRecord();
        details.setDateRecord(day);
        details.setMensesFlow(flow);
        return details;
    }
}

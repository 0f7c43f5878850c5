package com.jalnolor.shecare.stickycalendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver2;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;

/**
 * Job 21: on the day temperature list, opened by the day screen's BBT row, the user adds today's
 * temperature with the keypad (it is the day's BBT), then deletes it; the database and the server
 * follow both.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureListActivityTest {

    @Test
    public void addThenDeleteTodaysTemperature() throws Exception {
        PhoneUser.signIn("13932100001");
        String today = DateUtils2.getSimpleDate();
        String user = AppSessionState.getInstance().getUserName();
        Intent opened = RecordSteps.openDayRow(today, App.getInstance().getString(R.string.bbt));
        assertEquals(TemperatureListActivity.class.getName(), opened.getComponent().getClassName());
        TemperatureListActivity activity = Robolectric.buildActivity(TemperatureListActivity.class, opened).setup().visible().get();
        ExpandableListView list = activity.findViewById(R.id.expand_listview);
        await(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);

        // today is the first day of the list; its add button opens the keypad
        list.getChildAt(0).findViewById(R.id.addTemperature).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (int key : new int[]{R.id.number3Btn, R.id.number6Btn, R.id.number5Btn, R.id.number0Btn}) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.operator).performClick();
        await(() -> todays(user, today).size() == 1);
        UserTemperatureInfo added = todays(user, today).get(0);
        assertEquals(36.5, added.getTemperature(), 0.001);
        assertEquals(1, added.getIsBBT());
        awaitServerTemperature(today, added.getTemperatureId(), 0);

        // the day's reading: its sheet offers delete, which asks first
        await(() -> row(list, "36.50") != null);
        row(list, "36.50").performClick();
        RecordSteps.click(ShadowDialog.getLatestDialog(), activity.getString(R.string.record_bbt_delete));
        RecordSteps.click(ShadowDialog.getLatestDialog(), activity.getString(R.string.sure));
        await(() -> todays(user, today).isEmpty());
        awaitServerTemperature(today, added.getTemperatureId(), 1);
    }

    @Test
    public void savedDaySendsPendingCyclesWithoutNetwork() throws Exception {
        PhoneUser.signIn("13932100002");
        String today = DateUtils2.getSimpleDate();
        CycleUnitDS cycle = new CycleUnitDS();
        cycle.cycleNumber = 1;
        cycle.menstruationStartConfirm = DateUtils2.getStringToDate(today + " 00:00:00");
        DbProvider.getInstance(App.getInstance()).getDBManager().saveALCycleOutput(new CycleUnitDS[]{cycle}, 0);
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new TemperatureRecordSaver2(App.getInstance(), new ArrayList<>(), today, 1).saveRecord().blockingFirst();
        RecordSteps.awaitServer(s -> s.getAsJsonObject("cycle_getAllCycle_result").getAsJsonArray("cycleData").size() == 1);
    }

    private static List<UserTemperatureInfo> todays(String user, String day) {
        return DbProvider.getInstance(App.getInstance()).getDBManager().getSelectedDayTemperature(user, day);
    }

    private static void awaitServerTemperature(String day, String id, int deleted) throws Exception {
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(day)) {
                    for (JsonElement t : o.getAsJsonArray("temperatures")) {
                        JsonObject temp = t.getAsJsonObject();
                        if (id.equals(temp.get("temperatureID").getAsString())) {
                            return temp.get("deleted").getAsInt() == deleted
                                    && Math.abs(temp.get("basalBodyTempreture").getAsDouble() - 36.5) < 0.001;
                        }
                    }
                }
            }
            return false;
        });
    }

    /** The list row showing the text, or null. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (RecordSteps.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

package com.jalnolor.shecare.activity.record.sex;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static com.jalnolor.shecare.stickycalendar.RecordSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import date.DateUtils2;

/**
 * Job 24: from the intercourse log the user adds an entry (now, with a conception aid); it is kept,
 * sent to the server and listed, and the log asks her to rate how it helps her, which the server
 * gets.
 */
@RunWith(RobolectricTestRunner.class)
public class SexRecordListActivityTest {

    @Test
    public void addedEntryIsKeptSentAndListed() throws Exception {
        String phone = "13932400001";
        PhoneUser.signIn(phone);
        Activity list = Robolectric.buildActivity(SexRecordListActivity.class).setup().visible().get();
        list.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SexRecordDetailActivity.class.getName(), add.intent.getComponent().getClassName());

        SexRecordDetailActivity detail = Robolectric.buildActivity(SexRecordDetailActivity.class, add.intent).setup().get();
        detail.findViewById(R.id.sex_add_time).performClick();
        click(ShadowDialog.getLatestDialog(), detail.getString(android.R.string.ok));
        detail.findViewById(R.id.sex_item5).findViewById(R.id.medication_item_check).performClick(); // conception aid
        detail.findViewById(R.id.save_result).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        String today = DateUtils2.getSimpleDate();
        assertEquals(1, SexInfoManager.obtainSexInfoData(today).size());
        assertEquals(1 << 4, SexInfoManager.obtainSexInfoData(today).get(0).getSexMethod());
        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("sexMessages")) {
                if (e.getAsJsonObject().get("sexMethod").getAsInt() == 1 << 4) {
                    return true;
                }
            }
            return false;
        });

        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        Dialog score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.appScoreStar3).performClick();
        ((EditText) score.findViewById(R.id.inputContent)).setText("记录很方便");
        score.findViewById(R.id.btn_pos).performClick();
        await(() -> {
            JsonObject settings = PhoneUser.serverAccount(phone).getAsJsonObject("settings");
            JsonObject nps = settings == null ? null : settings.getAsJsonObject("nps");
            return nps != null && nps.get("feedStar").getAsInt() == 4 && "记录很方便".equals(nps.get("feedback").getAsString());
        });
    }
}

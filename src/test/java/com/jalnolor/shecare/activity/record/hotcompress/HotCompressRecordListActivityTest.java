package com.jalnolor.shecare.activity.record.hotcompress;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static com.jalnolor.shecare.stickycalendar.RecordSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import date.DateUtils2;

/**
 * Job 44: the warm-compress log (the day screen's warm-compress row) refuses an entry without its
 * time and duration; with both (and a note) the entry is sent to the server and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class HotCompressRecordListActivityTest {

    @Test
    public void entryNeedsTimeAndDurationThenIsSentAndListed() throws Exception {
        PhoneUser.signIn("13934400001");
        Intent opened = RecordSteps.openDayRow(DateUtils2.getSimpleDate(),
                RuntimeEnvironment.getApplication().getString(R.string.hot_compress_title));
        assertEquals(HotCompressRecordListActivity.class.getName(), opened.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(HotCompressRecordListActivity.class, opened).setup().visible().get();
        list.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        HotCompressDetailActivity detail = Robolectric.buildActivity(HotCompressDetailActivity.class, add.intent).setup().get();

        detail.findViewById(R.id.record_add_save).performClick();
        assertEquals(detail.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        assertTrue("stays open", !detail.isFinishing());

        detail.findViewById(R.id.record_time_tv).performClick();
        click(ShadowDialog.getLatestDialog(), detail.getString(android.R.string.ok));
        detail.findViewById(R.id.record_duration_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_health_save).performClick();
        ((EditText) detail.findViewById(R.id.record_note_et)).setText("小腹");
        detail.findViewById(R.id.record_add_save).performClick();
        assertTrue(detail.isFinishing());

        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("hotCompress")) {
                if ("小腹".equals(e.getAsJsonObject().get("memo").getAsString())
                        && e.getAsJsonObject().get("duration").getAsInt() > 0) {
                    return true;
                }
            }
            return false;
        });
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }
}

package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.NutritionRecordRepository;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.stickycalendar.RecordMoreActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import date.DateUtils2;
import hardware.AlimaRecord;

/**
 * Job 27: on a day of her pregnancy the nutrients row opens the nutrients screen; she ticks folic
 * acid and DHA and saves; the day's record keeps them and the server gets them
 * (api/v3/preg/nutriment-infos).
 */
@RunWith(RobolectricTestRunner.class)
public class AlimaDetailActivityTest {

    @Test
    public void nutrientsRowOpensTheScreenAndTickedItemsAreSavedAndSent() throws Exception {
        PhoneUser.registerAndLogIn("13932700002");
        PhoneUser.onboardPregnant(70);
        String today = DateUtils2.getSimpleDate();
        Activity day = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", today))
                .setup().visible().get();
        RecyclerView rows = day.findViewById(R.id.list_record_more);
        View[] row = {null};
        int[] next = {0};
        await(() -> {
            row[0] = RecordSteps.find(rows, "营养素记录");
            if (row[0] == null && rows.getAdapter() != null && next[0] < rows.getAdapter().getItemCount()) {
                rows.scrollToPosition(next[0]++);
            }
            return row[0] != null;
        });
        while (row[0].getParent() != rows) {
            row[0] = (View) row[0].getParent();
        }
        row[0].findViewById(R.id.title_img).performClick();
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(AlimaDetailActivity.class.getName(), opened.getComponent().getClassName());

        AlimaDetailActivity screen = Robolectric.buildActivity(AlimaDetailActivity.class, opened).setup().get();
        View folicAcid = screen.findViewById(R.id.record_alima_folicAcid);
        assertEquals("叶酸", ((TextView) folicAcid.findViewById(R.id.medication_item_title)).getText().toString());
        folicAcid.findViewById(R.id.medication_item_check).performClick();
        screen.findViewById(R.id.record_alima_dha).findViewById(R.id.medication_item_check).performClick();
        screen.findViewById(R.id.add_save).performClick();
        await(screen::isFinishing);

        AlimaRecord kept = NutritionRecordRepository.obtainInfoData(today);
        assertEquals(1, kept.getFolicAcid());
        assertEquals(1, kept.getDha());
        assertEquals(0, kept.getIron());
        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("nutrimentInfos")) {
                JsonObject o = e.getAsJsonObject();
                if (kept.getInfoId().equals(o.get("infoId").getAsString())
                        && o.get("folicAcid").getAsInt() == 1 && o.get("dha").getAsInt() == 1) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theDayRowListsTheTickedNutrientsWithoutATrailingComma() throws Exception {
        PhoneUser.registerAndLogIn("13932700003");
        PhoneUser.onboardPregnant(70);
        String today = DateUtils2.getSimpleDate();
        AlimaDetailActivity screen = Robolectric.buildActivity(AlimaDetailActivity.class,
                new Intent().putExtra("dateRecord", today)).setup().get();
        screen.findViewById(R.id.record_alima_folicAcid).findViewById(R.id.medication_item_check).performClick();
        screen.findViewById(R.id.record_alima_dha).findViewById(R.id.medication_item_check).performClick();
        screen.findViewById(R.id.add_save).performClick();
        await(screen::isFinishing);

        Activity day = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", today))
                .setup().visible().get();
        RecyclerView rows = day.findViewById(R.id.list_record_more);
        View[] row = {null};
        await(() -> {
            if ((row[0] = RecordSteps.find(rows, "营养素记录")) == null) {
                rows.scrollBy(0, 200);
            }
            return row[0] != null;
        });
        while (row[0].getParent() != rows) {
            row[0] = (View) row[0].getParent();
        }
        assertEquals("叶酸,DHA", ((TextView) row[0].findViewById(R.id.title_text)).getText().toString());
    }
}

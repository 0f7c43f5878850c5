package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.NutraceuticalHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.stickycalendar.RecordMoreActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import date.DateUtils2;

/**
 * Job 27: the user records today's medication (the first and third items, with a note); the
 * medication record keeps it and the server gets it (sync/send-drugs-info). From the day's record
 * list she records two supplements; they are kept and sent (api/v3/record/user_nutraceuticals).
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationRecordActivityTest {

    @Test
    public void medicationIsSavedAndSent() throws Exception {
        PhoneUser.signIn("13932700001");
        String today = DateUtils2.getSimpleDate();
        Intent intent = new Intent().putExtra("bean",
                CalendarResolve.recordInfoObservable(App.getInstance(), today).blockingFirst().get(0));
        MedicationRecordActivity activity = Robolectric.buildActivity(MedicationRecordActivity.class, intent).setup().get();
        // the drug's name is drawn over the row's box, not under it
        ViewGroup row = activity.findViewById(R.id.medication_item1);
        assertTrue(row.indexOfChild(row.findViewById(R.id.medication_item_title))
                > row.indexOfChild(row.findViewById(R.id.medication_item_check)));

        View box = activity.findViewById(R.id.medication_item1).findViewById(R.id.medication_item_check);
        Drawable unticked = box.getBackground().getCurrent();
        box.performClick();
        // a ticked row looks different from an unticked one
        assertNotSame(unticked.getConstantState(), box.getBackground().getCurrent().getConstantState());
        activity.findViewById(R.id.medication_item3).findViewById(R.id.medication_item_check).performClick();
        ((EditText) activity.findViewById(R.id.medication_more_et)).setText("黄体酮");
        activity.findViewById(R.id.save_result).performClick();
        await(activity::isFinishing);

        long expected = 1 << 1 | 1 << 3;
        assertEquals(expected, MedicationInfoHelper.obtainMedicationInfoData(today).getMed());
        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("drugsInfo")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("med").getAsLong() == expected && "黄体酮".equals(o.get("memo").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void supplementsFromTheDayScreenAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13932700002");
        String today = DateUtils2.getSimpleDate();
        RecordMoreActivity day = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", today))
                .setup().visible().get();
        RecyclerView rows = day.findViewById(R.id.list_record_more);
        View[] title = {null};
        await(() -> {
            rows.scrollBy(0, 200);
            return (title[0] = RecordSteps.find(rows, day.getString(R.string.nutraceutical_record))) != null;
        });
        View row = title[0];
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.itemLayout).performClick();
        Intent[] open = {null};
        await(() -> (open[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        NutraceuticalRecordActivity activity = Robolectric.buildActivity(NutraceuticalRecordActivity.class, open[0])
                .setup().visible().get();
        await(() -> activity.findViewById(R.id.nutraceutical_item13).getHeight() > 0);

        activity.findViewById(R.id.nutraceutical_item1).performClick();  // folic acid
        activity.findViewById(R.id.nutraceutical_item6).performClick();  // DHA
        activity.findViewById(R.id.save_result).performClick();
        await(activity::isFinishing);

        long expected = 1 | 1 << 5;
        assertEquals(expected, NutraceuticalHelper.get(today).getValue());
        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("nutraceuticals")) {
                if (e.getAsJsonObject().get("value").getAsLong() == expected) {
                    return true;
                }
            }
            return false;
        });
    }
}

package com.jalnolor.shecare.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12 (health data page): height is kept for the user, today's weight is saved and synced; done
 * leads to the sport evaluation, whose result closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTaskDataActivityTest {

    @Test
    public void heightAndWeightAreKept() throws Exception {
        String phone = "13920000112";
        PhoneUser.signIn(phone);
        HealthTaskDataActivity page = Robolectric.buildActivity(HealthTaskDataActivity.class).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.health_task_data_recycler_view);
        PhoneUser.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);

        row(list, 0).performClick();
        Dialog height = ShadowDialog.getLatestDialog();
        height.findViewById(R.id.tv_health_save).performClick();
        PhoneUser.waitFor(() -> text(list, 0).endsWith(" cm"));
        assertEquals(AppSessionState.getInstance().getHeight() + " cm", text(list, 0));
        assertTrue(AppSessionState.getInstance().getHeight() > 0);

        row(list, 1).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        weight.findViewById(R.id.tv_health_save).performClick();
        PhoneUser.waitFor(() -> !text(list, 1).isEmpty());
        // the day's record with the weight reaches the server
        PhoneUser.waitFor(() -> {
            try {
                String records = PhoneUser.serverData().getAsJsonObject("sync_getAllSignsRecords_result")
                        .getAsJsonArray("records").toString();
                return records.contains("kg");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void doneOpensTheSportEvaluationWhoseResultClosesThePage() throws Exception {
        PhoneUser.signIn("13920000212");
        HealthTaskDataActivity page = Robolectric.buildActivity(HealthTaskDataActivity.class).setup().get();
        page.findViewById(R.id.button_health_task_data_done).performClick();
        ShadowActivity.IntentForResult[] started = {null};
        PhoneUser.waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult open = started[0];
        assertEquals(SportEvaluateActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1000, open.requestCode);

        SportEvaluateActivity evaluate = Robolectric.buildActivity(SportEvaluateActivity.class, open.intent).setup().get();
        evaluate.findViewById(R.id.button_sport_evaluate_done).performClick();
        assertTrue(evaluate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

        shadowOf(page).receiveResult(open.intent, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
        assertTrue("the health data page closes too", page.isFinishing());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return "";
        }
        TextView t = holder.itemView.findViewById(R.id.title_text);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }
}

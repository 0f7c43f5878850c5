package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static com.jalnolor.shecare.stickycalendar.RecordSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import date.DateUtils2;

import java.util.Map;

/**
 * Job 43: from the prenatal-check list, a new check needs its date and its title; with both it is
 * sent to the server's prenatal-check list, the screen closes and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PregCheckDetailActivityTest {

    @Test
    public void checkNeedsDateAndTitleThenIsSent() throws Exception {
        PhoneUser.signIn("13934300001");
        PregCheckActivity list = Robolectric.buildActivity(PregCheckActivity.class).setup().visible().get();
        list.findViewById(R.id.preg_report_add_view).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PregCheckDetailActivity.class.getName(), add.intent.getComponent().getClassName());
        PregCheckDetailActivity activity = Robolectric.buildActivity(PregCheckDetailActivity.class, add.intent).setup().get();

        activity.findViewById(R.id.add_save).performClick();
        assertEquals(activity.getString(R.string.baby_heart_time_tips), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.preg_check_add_time_tv).performClick();
        click(ShadowDialog.getLatestDialog(), activity.getString(android.R.string.ok));
        activity.findViewById(R.id.add_save).performClick();
        assertEquals(activity.getString(R.string.preg_check_title_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.preg_check_title_tv)).setText("NT检查");
        ((TextView) activity.findViewById(R.id.preg_check_point_note_et)).setText("空腹");
        activity.findViewById(R.id.add_save).performClick();
        await(activity::isFinishing);

        String today = DateUtils2.getSimpleDate();
        boolean found = false;
        for (Map.Entry<String, JsonElement> e : PhoneUser.serverCollection("pregCheck").entrySet()) {
            found |= "NT检查".equals(e.getValue().getAsJsonObject().get("title").getAsString())
                    && today.equals(e.getValue().getAsJsonObject().get("preTime").getAsString());
        }
        assertEquals("the server keeps the check", true, found);

        // back on the list, the check is a row shown on it
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.preg_report_progress_rv);
        await(() -> rows.getChildCount() > 0);
        assertEquals("NT检查", ((TextView) rows.getChildAt(0).findViewById(R.id.preg_check_title_tv)).getText().toString());
    }
}

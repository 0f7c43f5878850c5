package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 42: an early-pregnancy scan (gestational sac seen) needs its date; with it the scan is kept
 * and sent to the server (api/v3/preg/yunnang-test).
 */
@RunWith(RobolectricTestRunner.class)
public class YunnangDetailActivityTest {

    @Test
    public void scanNeedsItsDateThenIsKeptAndSent() throws Exception {
        PhoneUser.signIn("13934200001");
        YunnangDetailActivity activity = Robolectric.buildActivity(YunnangDetailActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.yunnnag_chx)).setChecked(true);

        activity.findViewById(R.id.baby_heart_add_save).performClick();
        assertEquals(activity.getString(R.string.baby_heart_time_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.baby_heart_add_time).performClick();
        click(ShadowDialog.getLatestDialog(), activity.getString(android.R.string.ok));
        activity.findViewById(R.id.baby_heart_add_save).performClick();
        assertTrue(activity.isFinishing());

        assertEquals(1, YunnangInfoHelper.obtainLastYunnangInfoData().getYunnangFlag());
        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("yunnang")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("yunnangFlag").getAsInt() == 1 && o.has("testTime")) {
                    return true;
                }
            }
            return false;
        });
    }
}

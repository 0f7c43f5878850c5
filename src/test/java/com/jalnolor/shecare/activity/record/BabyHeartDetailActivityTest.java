package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 50 and 42: in week 6 of her pregnancy the home page offers the scan of the fetal heart and
 * bud (胎心胎芽); its screen keeps a scan that saw the heart and sends it
 * (api/v3/bultra/baby-heart).
 */
@RunWith(RobolectricTestRunner.class)
public class BabyHeartDetailActivityTest {

    @Test
    public void weekSixHomeOpensTheFetalHeartScanWhichIsKeptAndSent() throws Exception {
        PhoneUser.registerAndLogIn("13934200002");
        PhoneUser.onboardPregnant(42);
        MainActivity main = PhoneUser.launchToMain();
        RecordSteps.await(() -> main.findViewById(R.id.fetalHeartView).isShown());
        assertEquals(main.getString(R.string.home_record_baby_heart),
                ((TextView) main.findViewById(R.id.fetalHeartTextView)).getText().toString());

        main.findViewById(R.id.fetalHeartView).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BabyHeartDetailActivity.class.getName(), scan.getComponent().getClassName());
        BabyHeartDetailActivity activity = Robolectric.buildActivity(BabyHeartDetailActivity.class, scan).setup().get();
        ((CheckBox) activity.findViewById(R.id.baby_heart_chx)).setChecked(true);
        activity.findViewById(R.id.baby_heart_add_time).performClick();
        click(ShadowDialog.getLatestDialog(), activity.getString(android.R.string.ok));
        activity.findViewById(R.id.baby_heart_add_save).performClick();

        RecordSteps.awaitServer(s -> {
            for (JsonElement e : s.getAsJsonArray("babyHeart")) {
                if (e.getAsJsonObject().get("babyHeartFlag").getAsInt() == 1) {
                    return true;
                }
            }
            return false;
        });
    }
}

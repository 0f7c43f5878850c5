package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.HealthRecordsItemView;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the note of the health profile (the Me tab's health profile, then its note) is kept, sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsActivityTest {

    @Test
    public void noteIsSavedSentAndShown() throws Exception {
        PhoneUser.signIn("13920000212");
        HealthRecordsActivity profile = Robolectric.buildActivity(HealthRecordsActivity.class).setup().visible().get();
        profile.findViewById(R.id.health_memo).findViewById(R.id.rl_item_view).performClick();
        ShadowActivity.IntentForResult open = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(HealthRecordsMemoActivity.class.getName(), open.intent.getComponent().getClassName());

        HealthRecordsMemoActivity memo = Robolectric.buildActivity(HealthRecordsMemoActivity.class, open.intent).setup().visible().get();
        ((EditText) memo.findViewById(R.id.et_health_memo)).setText("青霉素过敏");
        assertEquals("195", ((TextView) memo.findViewById(R.id.tv_health_memo_surplus)).getText().toString());
        memo.findViewById(R.id.tv_health_memo_save).performClick();
        assertTrue(memo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());

        shadowOf(profile).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals("青霉素过敏", ((HealthRecordsItemView) profile.findViewById(R.id.health_memo)).getTextContent());
        PhoneUser.waitFor(() -> {
            try {
                return "青霉素过敏".equals(PhoneUser.serverUser().get("memo").getAsString());
            } catch (Exception notYet) {
                return false;
            }
        });
    }

    @Test
    public void untickingTheLastConceivingMethodClearsIt() throws Exception {
        PhoneUser.signIn("13920000213");
        HealthRecordsActivity profile = Robolectric.buildActivity(HealthRecordsActivity.class).setup().visible().get();
        String ovulationTests = profile.getString(R.string.personal_health_ovula);

        tapConceivingMethodAndSave(profile, ovulationTests);
        assertEquals(1 << 1, AppSessionState.getInstance().getTtc());

        tapConceivingMethodAndSave(profile, ovulationTests);
        assertEquals(0, AppSessionState.getInstance().getTtc());
        assertFalse(((HealthRecordsItemView) profile.findViewById(R.id.health_ttc)).getTextContent().contains(ovulationTests));
    }

    /** Opens the conceiving methods, taps one label and saves. */
    private static void tapConceivingMethodAndSave(HealthRecordsActivity profile, String label) {
        profile.findViewById(R.id.health_ttc).findViewById(R.id.rl_item_view).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        RecordSteps.find(methods.getWindow().getDecorView(), label).performClick();
        methods.findViewById(R.id.tv_health_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newHeightGivesNewBmi() throws Exception {
        PhoneUser.signIn("13920000213");
        HealthWeigthEntity weight = new HealthWeigthEntity();
        weight.setW(64);
        weight.setU("kg");
        AppSessionState.getInstance().setWeight(weight.toString());
        AppSessionState.getInstance().setHeight(170);
        HealthRecordsActivity profile = Robolectric.buildActivity(HealthRecordsActivity.class).setup().visible().get();
        TextView bmi = profile.findViewById(R.id.bmi_item_content);
        assertEquals("22.15", bmi.getText().toString());

        // the height wheel opens on 160 cm: 64 / 1.6² = 25
        profile.findViewById(R.id.health_height).findViewById(R.id.rl_item_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_health_save).performClick();
        assertEquals("160 cm", ((HealthRecordsItemView) profile.findViewById(R.id.health_height)).getTextContent());
        assertEquals("25", bmi.getText().toString());
    }
}

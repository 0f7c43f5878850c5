package com.jalnolor.shecare.activity.record.sperm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hardware.HcgReport;

/** Job 36: a semen report with its photo, added from the sperm test list (sperm_table, api/v3/sperm/report). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpermDetailActivityTest {

    @Test
    public void aReportWithItsPhotoIsStoredAndSent() {
        PhoneUser.signIn("13950000036");
        Context app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(SpermRecordListActivity.class).setup().visible().get();
        list.findViewById(R.id.addButton).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.record_sperm));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SpermDetailActivity.class.getName(), add.intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SpermDetailActivity.class, add.intent).setup().get();

        detail.findViewById(R.id.sperm_add_time).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        type(detail, R.id.sperm_days_et, "4");
        type(detail, R.id.sperm_qus_et, "3.5");
        type(detail, R.id.sperm_ph_et, "7.4");
        type(detail, R.id.sperm_yehua_et, "25");
        type(detail, R.id.sperm_pr_et, "38");
        type(detail, R.id.sperm_pr_np_et, "52");
        detail.findViewById(R.id.sperm_appear_tv).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浅黄或淡黄");

        detail.findViewById(R.id.add_save).performClick();
        assertEquals(app.getString(R.string.upload_sperm_image_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.add_pic_iv).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.choose_photo));
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(RecordSteps.photo("semen-report"))));
        detail.findViewById(R.id.add_save).performClick();
        assertTrue(detail.isFinishing());

        HcgReport saved = SpermRecordHelper.findLastData(app);
        assertNotNull(saved);
        assertEquals(4, saved.getAbstinenceDays());
        assertEquals("7.4", saved.getPh());
        assertEquals(1, saved.getSpermAppear());

        PhoneUser.waitFor(() -> SpermRecordHelper.findLastData(app).getIsSynced() == 1);
        JsonObject onServer = null;
        for (JsonElement e : PhoneUser.serverGet("api/v3/sperm/report").getAsJsonArray("data")) {
            if (saved.getReportId().equals(e.getAsJsonObject().get("reportId").getAsString())) {
                onServer = e.getAsJsonObject();
            }
        }
        assertNotNull("the server keeps the report", onServer);
        assertEquals(1, onServer.get("spermAppear").getAsInt());
        assertTrue(onServer.get("imgUrl").getAsString().startsWith("http"));

        shadowOf(list).receiveResult(add.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}

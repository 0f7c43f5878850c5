package com.jalnolor.shecare.activity.bultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.common.baseview.CropImageView;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;

/**
 * Job 41: follicles entered by hand (the path the clip screen offers when the scan cannot be read)
 * are stored in b_ultra_table and sent; the cycle analysis that follows cannot succeed here (the
 * strip SDK's licence is refused), and the screen closes with the record saved all the same; the
 * day's B-scan row opens the list, which shows the scan; a scan photo framed on the clip screen is
 * sent by 下一步 under the analysis dialog (the crop needs native graphics); the stand-in reads
 * nothing from it, and the error dialog's 手动录入 opens the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BUltraDetailActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void enteredFolliclesAreStoredAndSent() throws Exception {
        PhoneUser.signIn("13950000041");
        Context app = RuntimeEnvironment.getApplication();
        Activity detail = Robolectric.buildActivity(BUltraDetailActivity.class).setup().get();
        List<EditText> fields = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), fields);
        fields.get(0).setText("18");
        fields.get(1).setText("15");
        fields.get(6).setText("9.5");
        RecordSteps.clickText(detail.getWindow().getDecorView(), app.getString(R.string.save));

        PhoneUser.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        BUltraDataInfo saved = BultraDataRepository.findLastData(app);
        assertNotNull(saved);
        assertEquals("18*15*0", saved.getLeftOvarianFollicle());
        assertEquals("9.5", saved.getThickness());

        PhoneUser.waitFor(() -> BultraDataRepository.findLastData(app).getIsSynced() == 1);
        JsonObject onServer = null;
        for (JsonElement e : PhoneUser.serverData().getAsJsonArray("bUltraData")) {
            if (saved.getBultraId().equals(e.getAsJsonObject().get("bultraId").getAsString())) {
                onServer = e.getAsJsonObject();
            }
        }
        assertNotNull("the server keeps the scan", onServer);
        assertEquals("18*15*0", onServer.get("leftOvarianFollicle").getAsString());

        Intent list = RecordSteps.openDayRow(DateUtils2.getSimpleDate(), app.getString(R.string.b_ultra_test));
        assertEquals(BUltraListActivity.class.getName(), list.getComponent().getClassName());
        Activity scans = Robolectric.buildActivity(BUltraListActivity.class, list).setup().visible().get();
        RecyclerView rows = scans.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.isShown() && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertTrue("the row is a line of the list", row.getHeight() > 0 && row.getHeight() < rows.getHeight());
        assertNotNull(RecordSteps.find(row, "9.5"));

        // a photo of the next scan, framed on the clip screen: 下一步 saves it and shows the
        // analysis dialog while it is sent
        Intent photo = new Intent().putExtra("imagePath", RecordSteps.photo("scan").getPath());
        Activity clip = Robolectric.buildActivity(BUltraClipActivity.class, photo).setup().visible().get();
        CropImageView frame = clip.findViewById(R.id.bultra_crop_preview_iv);
        PhoneUser.waitFor(frame::canRightCrop, "the photo");
        clip.findViewById(R.id.bultra_next_view).performClick();
        PhoneUser.waitFor(() -> RecordSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.bultra_scan_loading_tips)) != null, "the analysis dialog");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the stand-in reads nothing from the photo: the error dialog offers manual entry, which
        // opens the detail screen for the clip screen's result
        PhoneUser.waitFor(() -> RecordSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.manual_entry)) != null, "the offer of manual entry");
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.manual_entry));
        ShadowActivity.IntentForResult entry = shadowOf(clip).getNextStartedActivityForResult();
        assertEquals(BUltraDetailActivity.class.getName(), entry.intent.getComponent().getClassName());
        assertEquals(1001, entry.requestCode);
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

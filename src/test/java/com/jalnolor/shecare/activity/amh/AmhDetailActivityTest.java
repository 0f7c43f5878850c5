package com.jalnolor.shecare.activity.amh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import date.DateUtils2;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Job 40: record an AMH result (amh_table, amh/v3/uploadInfos); the day's AMH row opens the list,
 * which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AmhDetailActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNewResultIsStoredAndSent() throws Exception {
        PhoneUser.signIn("13950000040");
        Activity detail = Robolectric.buildActivity(AmhDetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.amh_value_et)).setText("2.35");
        detail.findViewById(R.id.amh_add_save).performClick();

        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        AmhDataInfo saved = AmhDataRepository.findLastData(app);
        assertNotNull(saved);
        assertEquals(2.35, saved.getValue(), 1e-9);
        assertEquals("ng/ml", saved.getAmhUnit());

        // the local write already stores the record as synced (updateAmhData sets is_synced 1),
        // so wait for the upload the save makes to reach the server
        PhoneUser.waitFor(() -> serverHas(saved.getAmhId(), 2.35), "the record on the server");

        Intent list = RecordSteps.openDayRow(DateUtils2.getSimpleDate(), app.getString(R.string.function_amh));
        assertEquals(AmhListActivity.class.getName(), list.getComponent().getClassName());
        Activity amhList = Robolectric.buildActivity(AmhListActivity.class, list).setup().visible().get();
        RecyclerView rows = amhList.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.isShown() && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertTrue("the row is a line of the list", row.getHeight() > 0 && row.getHeight() < rows.getHeight());
        assertNotNull(RecordSteps.find(row, "2.35"));
    }

    @Test
    public void anEmptyValueOrASecondResultOfTheDayIsRefused() {
        PhoneUser.signIn("13950000041");
        Activity empty = Robolectric.buildActivity(AmhDetailActivity.class).setup().get();
        empty.findViewById(R.id.amh_add_save).performClick();
        assertFalse(empty.isFinishing());
        assertEquals(app.getString(R.string.please_input_amh_value), ShadowToast.getTextOfLatestToast());
        assertTrue(AmhDataRepository.findAmhData(app, DateUtils2.getSimpleDate()).isEmpty());

        Activity first = Robolectric.buildActivity(AmhDetailActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.amh_value_et)).setText("1.5");
        first.findViewById(R.id.amh_add_save).performClick();
        Activity second = Robolectric.buildActivity(AmhDetailActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.amh_value_et)).setText("3");
        second.findViewById(R.id.amh_add_save).performClick();

        assertFalse(second.isFinishing());
        assertEquals(app.getString(R.string.day_had_amh_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AmhDataRepository.findAmhData(app, DateUtils2.getSimpleDate()).size());
    }

    @Test
    public void aResultEditedOnAPhoneInGermanIsSavedAgain() {
        PhoneUser.signIn("13950000042");
        Activity first = Robolectric.buildActivity(AmhDetailActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.amh_value_et)).setText("2.35");
        first.findViewById(R.id.amh_add_save).performClick();
        AmhDataInfo saved = AmhDataRepository.findLastData(app);

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity edit = Robolectric.buildActivity(AmhDetailActivity.class,
                    new Intent(app, AmhDetailActivity.class).putExtra("bean", saved)).setup().get();
            edit.findViewById(R.id.amh_add_save).performClick();
            assertTrue(edit.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(2.35, AmhDataRepository.findLastData(app).getValue(), 1e-9);
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsShown() throws Exception {
        PhoneUser.signIn("13950000043");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<AmhDetailActivity> screen = Robolectric.buildActivity(AmhDetailActivity.class).setup();
        screen.get().findViewById(R.id.amh_add_pic_iv).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.take_photo));
        ShadowActivity.IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertNotNull("the camera is started", shot);
        // the camera writes the photo under the name it was given, while the system recreates the screen
        File photo = new File(MediaFileUtils.getPlayCameraPath(), shot.intent.getStringExtra("imageName"));
        Files.copy(RecordSteps.photo("amh-sheet").toPath(), photo.toPath());
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.amh_delete_pic_iv).getVisibility());
    }

    private static boolean serverHas(String amhId, double value) {
        for (JsonElement e : PhoneUser.serverData().getAsJsonArray("amhRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (amhId.equals(record.get("amhId").getAsString()) && record.get("value").getAsDouble() == value) {
                return true;
            }
        }
        return false;
    }
}

package com.jalnolor.shecare.activity.hormone;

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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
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

/** Job 39: the six-item hormone panel, added from the list with a photo of the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HormoneActivityTest {

    @Test
    public void aPanelWithItsPhotoIsStoredSentAndListed() {
        PhoneUser.signIn("13950000039");
        Context app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(HormoneActivity.class).setup().get();
        list.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddHormoneActivity.class.getName(), toAdd.intent.getComponent().getClassName());

        Activity add = Robolectric.buildActivity(AddHormoneActivity.class, toAdd.intent).setup().get();
        ((EditText) add.findViewById(R.id.hormone_add_fsh_et)).setText("6.2");
        ((EditText) add.findViewById(R.id.hormone_add_lh_et)).setText("4.8");
        add.findViewById(R.id.hormone_add_pic_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecordSteps.clickText(sheet.getWindow().getDecorView(), app.getString(R.string.choose_photo));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertNotNull("the gallery is opened", pick);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(RecordSteps.photo("hormone-report"))));
        shadowOf(Looper.getMainLooper()).idle();
        View save = add.findViewById(R.id.hormone_add_save);
        assertTrue("保存 is shown with a size on the 320x470dp screen: " + save.getWidth() + "x" + save.getHeight(),
                save.isShown() && save.getWidth() > 0 && save.getHeight() > 0);
        save.performClick();

        assertTrue(add.isFinishing());
        HormoneListItemBean saved = HormoneRepository.findLastData(app);
        assertNotNull(saved);
        assertEquals(6.2, saved.getFshResult(), 1e-9);
        assertEquals(4.8, saved.getLhResult(), 1e-9);
        assertEquals(-1, saved.getE2Result(), 1e-9);

        PhoneUser.waitFor(() -> HormoneRepository.findLastData(app).getIsSynced() == 1);
        JsonObject onServer = null;
        for (JsonElement e : PhoneUser.serverData().getAsJsonArray("hormoneList")) {
            if (saved.getHormoneId().equals(e.getAsJsonObject().get("hormoneId").getAsString())) {
                onServer = e.getAsJsonObject();
            }
        }
        assertNotNull("the server keeps the panel", onServer);
        assertEquals(6.2, onServer.get("fsh").getAsDouble(), 1e-9);
        assertTrue("the photo went to the file store first: " + onServer, onServer.get("imgPath").getAsString().startsWith("http"));

        shadowOf(list).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aPanelNeedsAValueAndAPhoto() {
        PhoneUser.signIn("13950000038");
        Context app = RuntimeEnvironment.getApplication();
        Activity add = Robolectric.buildActivity(AddHormoneActivity.class).setup().get();
        add.findViewById(R.id.hormone_add_save).performClick();
        assertEquals(app.getString(R.string.hormone_empty_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.hormone_add_fsh_et)).setText("6.2");
        add.findViewById(R.id.hormone_add_save).performClick();
        assertEquals(app.getString(R.string.hormone_pic_empty_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(null, HormoneRepository.findLastData(app));
    }
}

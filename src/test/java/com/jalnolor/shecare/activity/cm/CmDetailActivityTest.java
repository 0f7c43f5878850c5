package com.jalnolor.shecare.activity.cm;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import date.DateUtils2;

/**
 * Job 23: from the day screen's mucus row the user records stretchy, plentiful, clear cervical
 * mucus for today; the screen points out what it means, and the day's record and the server keep it.
 */
@RunWith(RobolectricTestRunner.class)
public class CmDetailActivityTest {

    @Test
    public void mucusIsSavedAndSent() throws Exception {
        PhoneUser.signIn("13932300001");
        String today = DateUtils2.getSimpleDate();
        Intent opened = RecordSteps.openDayRow(today, App.getInstance().getString(R.string.cm));
        assertEquals(CmDetailActivity.class.getName(), opened.getComponent().getClassName());
        CmDetailActivity activity = Robolectric.buildActivity(CmDetailActivity.class, opened).setup().get();

        tap(activity, R.id.mus_item1, 3); // stretchy
        tap(activity, R.id.mus_item2, 3); // plentiful
        tap(activity, R.id.mus_item3, 0); // clear
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cm_strong_hint_view).getVisibility());
        activity.findViewById(R.id.cm_add_save).performClick();
        await(activity::isFinishing);

        int expected = (4 << 1) | (4 << 4) | (1 << 7);
        assertEquals(expected, DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), today).getMucusInfo());
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(today) && o.get("mucilage").getAsInt() == expected) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedPhotoShowsInsideTheClipFrame() throws Exception {
        PhoneUser.signIn("13932300002");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File picture = new File(App.getInstance().getCacheDir(), "mucus.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent clip = new Intent(App.getInstance(), CmClipActivity.class).putExtra("uri", picture.getPath());
        CmClipActivity activity = Robolectric.buildActivity(CmClipActivity.class, clip).setup().visible().get();
        View frame = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    private static void tap(CmDetailActivity activity, int group, int button) {
        ((ViewGroup) activity.findViewById(group)).getChildAt(button).performClick();
    }
}

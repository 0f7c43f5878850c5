package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 69: feedback with a photo reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackActivityTest {

    @Test
    public void feedbackWithAPhotoIsStored() throws Exception {
        String phone = "13920000069";
        PhoneUser.signIn(phone);
        AboutFeedbackActivity feedback = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().visible().get();

        // the "+" tile, then a photo from the gallery
        RecyclerView pics = feedback.findViewById(R.id.picRecyclerView);
        pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pic).performClick();
        click(ShadowDialog.getLatestDialog(), feedback.getString(R.string.choose_alum_image));
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        File photo = new File(feedback.getCacheDir(), "rash.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PhoneUser.waitFor(() -> pics.getAdapter().getItemCount() == 2);

        ((EditText) feedback.findViewById(R.id.content_edit)).setText("Chart does not scroll");
        feedback.findViewById(R.id.btnSubmit).performClick();
        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);

        JsonArray stored = PhoneUser.serverAccount(phone).getAsJsonObject("settings").getAsJsonArray("feedback");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertTrue(last.toString(), last.toString().contains("Chart does not scroll"));
        assertEquals(1, last.getAsJsonArray("files").size());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        PhoneUser.signIn("13920000169");
        AboutFeedbackActivity feedback = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("   ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(feedback.getString(R.string.context_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.btnSubmit).isEnabled());
        assertFalse(feedback.isFinishing());
    }

    /** Strip analysis timing out twice within a minute sends the team one automatic feedback. */
    @Test
    public void repeatedStripTimeoutsSendOneAutomaticFeedback() throws Exception {
        String phone = "13920000369";
        PhoneUser.signIn(phone);
        UserInfoResolve.paperAutoFeedback();
        PhoneUser.waitFor(() -> automaticFeedbacks(phone) == 1);
        UserInfoResolve.paperAutoFeedback();
        long end = System.currentTimeMillis() + 1500;
        PhoneUser.waitFor(() -> System.currentTimeMillis() > end); // time for a second one to arrive
        assertEquals(1, automaticFeedbacks(phone));
    }

    private static int automaticFeedbacks(String phone) {
        JsonObject settings = PhoneUser.serverAccount(phone).getAsJsonObject("settings");
        JsonArray stored = settings == null ? null : settings.getAsJsonArray("feedback");
        int count = 0;
        for (int i = 0; stored != null && i < stored.size(); i++) {
            if (stored.get(i).toString().contains("tech")) {
                count++;
            }
        }
        return count;
    }

    static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "'");
        }
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

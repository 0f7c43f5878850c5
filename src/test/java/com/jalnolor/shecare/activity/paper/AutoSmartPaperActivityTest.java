package com.jalnolor.shecare.activity.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.R;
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

/**
 * Job 29: a photo of an LH strip picked on the camera screen. The strip SDK's licence check
 * refuses (the stand-in's licence endpoint always does), so no reading is made: the screen offers
 * the manual clip with the SDK's refusal as its title, and the clip screen gets the photo. Its 保存
 * crops the photo inside the frame and hands the part to the analysis (its progress shows), which
 * looks for the strip's codes (QR through ZXing, ArUco markers through OpenCV). The photo has none,
 * so the SDK would ask its service for the strip's type; that call is behind the licence check too,
 * and the user is told of the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSmartPaperActivityTest {

    @Test
    public void aPhotoRefusedByTheLicenceIsCroppedByHandForTheAnalysis() {
        PhoneUser.signIn("13950000029");
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, AutoSmartPaperActivity.class).putExtra("paperType", 1).putExtra("paperTabType", 0);
        Activity camera = Robolectric.buildActivity(AutoSmartPaperActivity.class, start).setup().visible().get();

        // the preview leaves room for the shutter and the album button below it
        View shutter = camera.findViewById(R.id.shutterBtn);
        View album = camera.findViewById(R.id.paper_open_album);
        PhoneUser.waitFor(() -> !album.isLayoutRequested(), "the camera screen's layout");
        assertTrue("the shutter is shown with a size", shutter.isShown() && shutter.getWidth() > 0 && shutter.getHeight() > 0);
        assertTrue("the album button is shown with a size", album.isShown() && album.getWidth() > 0 && album.getHeight() > 0);
        album.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertNotNull("the photo picker opens", pick);
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(RecordSteps.photo("lh-strip"))));

        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RecordSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.paper_clip_pic)) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the sheet tells of the refusal", RecordSteps.findText(sheet.getWindow().getDecorView(), AiCode.getMessage(-2)));
        RecordSteps.clickText(sheet.getWindow().getDecorView(), app.getString(R.string.paper_clip_pic));

        Intent clip = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PaperClipActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(0, clip.getIntExtra("paperTabType", -1));
        assertNotNull(clip.getStringExtra("uri"));

        // 保存 hands the part of the photo inside the frame to the analysis, which shows its progress
        PaperClipActivity crop = Robolectric.buildActivity(PaperClipActivity.class, clip).setup().visible().get();
        ImageView picture = crop.findViewById(R.id.src_pic);
        PhoneUser.waitFor(() -> picture.getDrawable() != null);
        crop.findViewById(R.id.paper_clip_save_button).performClick();
        assertNull("no crop error", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && progress.findViewById(R.id.loadingView) != null);

        PhoneUser.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(AiCode.getMessage(-2), ShadowToast.getTextOfLatestToast());
        assertFalse("the progress is gone", progress.isShowing());
    }
}

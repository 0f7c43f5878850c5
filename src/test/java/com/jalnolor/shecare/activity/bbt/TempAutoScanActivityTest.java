package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import date.DateUtils2;

/**
 * Job: read the thermometer display by camera. ML Kit (and the OpenCV step before it) do not run
 * on the JVM: a plain stand-in recognizer stands where ML Kit's client is made, and the test hands
 * the screen's recognition listener what a recognizer answers for a frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TempAutoScanActivityTest.StandInTextRecognition.class)
public class TempAutoScanActivityTest {

    /** TextRecognition.getClient hands out the stand-in recognizer. */
    @Implements(value = TextRecognition.class, isInAndroidSdk = false)
    public static class StandInTextRecognition {
        @Implementation
        public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
            return new StandInRecognizer();
        }
    }

    /** Answers every frame with no text: what is on a display is given by each test. */
    static class StandInRecognizer implements TextRecognizer {
        private static Task<Text> none() {
            return Tasks.forResult(new Text("", Collections.emptyList()));
        }

        @Override
        public Task<Text> process(MlImage image) {
            return none();
        }

        @Override
        public Task<Text> process(InputImage image) {
            return none();
        }

        @Override
        public Task<Text> process(Bitmap bitmap, int rotation) {
            return none();
        }

        @Override
        public Task<Text> process(android.media.Image image, int rotation) {
            return none();
        }

        @Override
        public Task<Text> process(android.media.Image image, int rotation, Matrix matrix) {
            return none();
        }

        @Override
        public Task<Text> process(java.nio.ByteBuffer buffer, int width, int height, int rotation, int format) {
            return none();
        }

        @Override
        public int getDetectorType() {
            return TYPE_TEXT_RECOGNITION;
        }

        @Override
        public com.google.android.gms.common.Feature[] getOptionalFeatures() {
            return new com.google.android.gms.common.Feature[0];
        }

        @Override
        public void close() {
        }
    }

    /** What the text recognizer answers for a frame showing the given line. */
    private static Text recognized(String line) {
        List<Point> corners = Arrays.asList(new Point(10, 10), new Point(90, 10), new Point(90, 40), new Point(10, 40));
        Rect box = new Rect(10, 10, 90, 40);
        Text.Line textLine = new Text.Line(line, box, corners, "und", new Matrix(), Collections.emptyList(), 0f, 0.9f);
        Text.TextBlock block = new Text.TextBlock(line, box, corners, "und", new Matrix(), Collections.singletonList(textLine));
        return new Text(line, Collections.singletonList(block));
    }

    private static Bitmap frame() {
        return Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scannedReadingFillsTheDetailScreenAndIsSavedAsScanned() throws Exception {
        PhoneUser.signIn("13940000201");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TemperatureDetailActivity detail = Robolectric.buildActivity(TemperatureDetailActivity.class).setup().get();
        detail.findViewById(R.id.temp_auto_scan_view).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the scan screen is opened for a result", scan);
        assertEquals(TempAutoScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        TempAutoScanActivity scanner = Robolectric.buildActivity(TempAutoScanActivity.class, scan.intent).setup().get();
        // a display read as "L3655." (a stray sign at each end)
        new TextRecognitionSuccessListener(scanner, frame()).onSuccess(recognized("L3655."));
        assertTrue(scanner.isFinishing());
        ShadowActivity shadowScanner = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadowScanner.getResultCode());
        Intent result = shadowScanner.getResultIntent();

        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, result);
        EditText value = detail.findViewById(R.id.bbt_value_et);
        assertEquals("36.55", value.getText().toString());

        detail.findViewById(R.id.temp_add_save).performClick();
        // the day is saved on a background thread
        PhoneUser.waitFor(() -> !DbProvider.getInstance(detail).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate()).isEmpty());
        List<UserTemperatureInfo> today = DbProvider.getInstance(detail).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate());
        assertEquals(1, today.size());
        assertEquals(36.55, today.get(0).getTemperature(), 1e-9);
        assertEquals("marked as read by the camera", 1, BitUtils.divideBytes(today.get(0).getType(), 1, 4));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theScanFrameAndTheWordsBelowTheCameraAreShownOnASmallScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TempAutoScanActivity scanner = Robolectric.buildActivity(TempAutoScanActivity.class).setup().get();
        // the square frame may run past the camera's bottom edge; its guide sits 80dp inside it
        View frame = scanner.findViewById(R.id.temp_scan_content_view);
        assertTrue("the scan frame is shown in the window", frame.isShown() && frame.getHeight() > 0 && frame.getGlobalVisibleRect(new Rect()));
        for (int id : new int[]{R.id.camera_scrollview, R.id.paper_flash_tv}) {
            View v = scanner.findViewById(id);
            Rect shown = new Rect();
            assertTrue(scanner.getResources().getResourceEntryName(id) + " shown whole in the window",
                    v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
        }
    }

    @Test
    public void framesWithoutAReadingKeepTheScanGoingUntilTheTimeoutAsksToRetry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TempAutoScanActivity scanner = Robolectric.buildActivity(TempAutoScanActivity.class).setup().get();
        // the first preview frame starts the clock
        scanner.startTime = System.currentTimeMillis() / 1000L;
        for (String line : new String[]{"12", "ABCD", "2950", "4400"}) {
            scanner.isProcessing = true;
            new TextRecognitionSuccessListener(scanner, frame()).onSuccess(recognized(line));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(line, scanner.isFinishing());
            assertFalse("the next frame is taken", scanner.isProcessing);
        }
        assertTrue(scanner.recognizedTemps.isEmpty());

        scanner.startTime -= 61;
        scanner.isProcessing = true;
        new TextRecognitionSuccessListener(scanner, frame()).onSuccess(recognized("ABCD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a minute without a reading asks to retry", ShadowDialog.getLatestDialog().isShowing());
        assertTrue("frames wait for the answer", scanner.isProcessing);
        assertFalse(scanner.isFinishing());
    }
}

package com.jalnolor.papersdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jalnolor.papersdk.event.IBitmapAnalysisEvent;
import com.jalnolor.papersdk.event.InitCallback;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnolor.shecare.testing.TestServer;

/**
 * The strip-analysis SDK against the in-process stand-in server. The licence is always refused
 * there, so the analyses start behind the check, at the session the result dialog creates
 * (PaperAnalysiserSdk.createSession).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperAnalysisTest {


    private final Application app = RuntimeEnvironment.getApplication();
    /** The SDK's own log (Config.logWriter), which holds every request line it sends. */
    private final StringWriter log = new StringWriter();


    private PaperAnalysiserClient client(int paperType, InitCallback callback) throws IOException {
        Config config = new Config.Builder().baseUrl(TestServer.url()).paperType(paperType).logWriter(log).build();
        return new PaperAnalysiserClient(app, "app-1", "secret-1", "union-1", config, callback);
    }

    /** A white strip along x with grey lines (depth = 255 - level) at 30 % (T) and 70 % (C). */
    private static Bitmap strip(int width, int height, int tDepth, int cDepth) {
        int[] px = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int depth = Math.abs(x - width * 3 / 10) < 4 ? tDepth : Math.abs(x - width * 7 / 10) < 4 ? cDepth : 0;
                px[y * width + x] = Color.rgb(255 - depth, 255 - depth, 255 - depth);
            }
        }
        return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Session analyse(Bitmap photo, int operation, PaperCoordinatesData coordinates) throws Exception {
        BlockingQueue<Session> results = new LinkedBlockingQueue<>();
        PaperAnalysiserSdk.with(RuntimeEnvironment.getApplication())
                .createSession(photo, null, 1, 20.0, operation, coordinates, results::add);
        Session session = results.poll(30, SECONDS);
        assertNotNull("no analysis result", session);
        return session;
    }

    /** The query parameters of the POST the SDK sent to a path, read from its request log. */
    private Map<String, String> sent(String path) throws IOException {
        Matcher m = Pattern.compile("--> POST " + Pattern.quote(TestServer.url() + path) + "\\?(\\S+)").matcher(log.toString());
        assertTrue("no request to " + path, m.find());
        Map<String, String> query = new HashMap<>();
        for (String pair : m.group(1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return query;
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void lhStripIsSentWithItsPhotoAndTheLinesAndValueComeBack() throws Exception {
        client(Config.PAPER_LH, null);
        Session s = analyse(strip(400, 60, 100, 200), 1, null);

        // signed: signs = SHA-1 hex of appId + secret + ts + salt, also sent as sessionId
        Map<String, String> query = sent("custom/paper/saasPaperAnalysisForm");
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest(("app-1secret-1" + query.get("ts") + "YOUR_SIGN_SALT").getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), query.get("signs"));
        assertEquals(query.get("signs"), query.get("sessionId"));
        assertEquals("app-1", query.get("appId"));
        assertEquals("v2", query.get("version"));

        assertEquals(0, s.getErrNo());
        assertEquals(0.3, s.gettLinePos(), 0.02);
        assertEquals(0.7, s.getcLinePos(), 0.02);
        // T is half as dark as C; the value table puts ratio 0.4 at 10 and 0.6 at 15
        assertEquals(0.5, s.getRatioValue(), 0.05);
        assertTrue("value " + s.getPaperValue(), s.getPaperValue() >= 10 && s.getPaperValue() <= 15);
        // the photo went out as the file part, filed under the paper id the session reports
        byte[] stored = get(TestServer.url() + "lh/" + s.getPaperId() + ".jpg");
        Bitmap photo = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(400, photo.getWidth());
        assertEquals(60, photo.getHeight());
    }

    @Test
    public void hcgCardIsAnsweredByTheCardServiceWithItsLines() throws Exception {
        client(Config.PAPER_HCG, null);
        PaperCoordinatesData box = new PaperCoordinatesData();
        box.setBoxXStart(40);
        box.setBoxXEnd(360);
        Session s = analyse(strip(400, 120, 200, 200), 3, box);

        sent("custom/paper/saas-card-analysis-form-v5-hcg");
        assertEquals(0, s.getErrNo());
        assertEquals(3, s.getOperation());
        assertEquals(0.3, s.gettLinePos(), 0.02);
        assertEquals(0.7, s.getcLinePos(), 0.02);
        // T as dark as C: ratio 1.0, value 25
        assertEquals(1.0, s.getRatioValue(), 0.05);
        assertEquals(25, s.getPaperValue(), 1);
    }

    @Test
    public void stripWithoutLinesFailsWith203AndNoValue() throws Exception {
        client(Config.PAPER_LH, null);
        Session s = analyse(strip(400, 60, 0, 0), 1, null);

        assertEquals(203, s.getErrNo());
        assertEquals(0, s.getPaperValue());
        assertEquals(0.0, s.getRatioValue(), 0);
    }

    @Test
    public void refusedLicenceFailsInitAndTheAnalysisEntryRefuses() throws Exception {
        BlockingQueue<Integer> init = new LinkedBlockingQueue<>();
        PaperAnalysiserClient client = client(Config.PAPER_LH, new InitCallback() {
            @Override
            public void onSuccess() {
                init.add(0);
            }

            @Override
            public void onFailure(int code, String message) {
                init.add(code);
            }
        });
        assertEquals(Integer.valueOf(-2), init.poll(30, SECONDS));
        assertFalse(PaperAnalysiserSdk.with(app).checkAuth());

        BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        client.analysisBitmap(strip(300, 300, 100, 200), new IBitmapAnalysisEvent() {
            @Override
            public boolean analysisSuccess(PaperCoordinatesData data, Bitmap origin, Bitmap clip) {
                errors.add(0);
                return true;
            }

            @Override
            public void analysisError(PaperCoordinatesData data, String result, int errorCode) {
                errors.add(errorCode);
            }

            @Override
            public void showProgressDialog() {
            }

            @Override
            public void dismissProgressDialog() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void save(PaperResult paperResult) {
            }

            @Override
            public void saasAnalysisError(String result, int errorCode) {
                errors.add(errorCode);
            }

            @Override
            public void paperResultDialogShow(PaperResultDialog paperResultDialog) {
            }
        });
        assertEquals(Integer.valueOf(-2), errors.poll(5, SECONDS));
    }
}

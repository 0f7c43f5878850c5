package com.jalnolor.shecare.activity.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import date.DateUtils2;

/**
 * Job 30: the user corrects a stored LH reading on its detail screen (the colour bar's 1.0 step,
 * result 25 kept in the second byte beside the first reading 5), the bar drawn with the step marked.
 * The row is rewritten and sent.
 * The SDK's own correction (saasPaperAnalysisChangeForm) follows an analysis, which the refused
 * licence never gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LhDetailActivityTest {

    @Test
    public void aCorrectedReadingIsStoredAndSent() {
        PhoneUser.signIn("13950000030");
        Context app = RuntimeEnvironment.getApplication();
        String id = "lh-30-" + System.currentTimeMillis();
        String date = DateUtils2.getSimpleDate() + " 08:00:00";
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean stored = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean();
        stored.setLHPaperID(id);
        stored.setLHImgName(id);
        stored.setLHDate(date);
        stored.setLHResult(5 << 8);
        stored.setRatio(0.2);
        stored.setManualRatio(-1);
        DbProvider.getInstance(app).getDBManager().insertRecordLH(1, stored);

        PaperBean bean = new PaperBean();
        bean.setPaperDate(date);
        bean.setNew(false);
        bean.setPaperNameId(id);
        bean.setRatio(0.2);
        bean.setManualRatio(-1);
        bean.setPaperResult(5 << 8);
        Intent start = new Intent(app, LhDetailActivity.class).putExtra("bean", bean).putExtra("paperTabType", 0);
        Activity detail = Robolectric.buildActivity(LhDetailActivity.class, start).setup().visible().get();

        View screen = detail.getWindow().getDecorView();
        View save = detail.findViewById(R.id.save_btn);
        assertEquals("the title bar is on top", 0, detail.findViewById(R.id.topBar).getTop());
        assertTrue("保存 is on the screen", save.isShown() && save.getHeight() > 0 && save.getBottom() <= screen.getHeight());

        View step = detail.findViewById(R.id.ovulationSeekBar).findViewById(R.id.ll_seekbar_5);
        assertTrue(step.getWidth() > 0 && step.getHeight() > 0);
        step.performClick();
        // the screen draws its colour bar with the chosen step marked
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        save.performClick();
        PhoneUser.waitFor(detail::isFinishing);
        assertEquals(25, shadowOf(detail).getResultIntent().getIntExtra("paperValue", -1));

        int corrected = 25 << 16 | 5 << 8;
        try (Cursor row = DbProvider.getInstance(app).getDBManager().getSQLiteDatabase().rawQuery(
                "SELECT result, manualRatio FROM record_lh_table WHERE LHPaperID = ?", new String[]{id})) {
            row.moveToFirst();
            assertEquals(corrected, row.getInt(0));
            assertEquals(1.0, row.getDouble(1), 1e-9);
        }
        PhoneUser.waitFor(() -> onServer(id) != null && onServer(id).get("LHResult").getAsInt() == corrected);
        assertEquals(1.0, onServer(id).get("manualRatio").getAsDouble(), 1e-9);
    }

    @Test
    public void aNewCardReadingShowsItsResult() {
        PhoneUser.signIn("13950000032");
        Activity detail = openNewReading(1, 0.5);
        assertEquals("25", ((TextView) detail.findViewById(R.id.analysis_result)).getText().toString());
    }

    @Test
    public void aNewReadingOpensWithACommaDecimalLocale() {
        PhoneUser.signIn("13950000033");
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity detail = openNewReading(0, 0.456);
            assertTrue(detail.findViewById(R.id.save_btn).isShown());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A reading just taken (25 in its low byte) opened on the LH tab, as the analysis hands it over. */
    private static Activity openNewReading(int shape, double ratio) {
        Context app = RuntimeEnvironment.getApplication();
        PaperBean bean = new PaperBean();
        bean.setPaperDate(DateUtils2.getSimpleDate() + " 08:00:00");
        bean.setNew(true);
        bean.setPaperNameId("lh-new-" + System.currentTimeMillis());
        bean.setPaperShape(shape);
        bean.setRatio(ratio);
        bean.setManualRatio(-1);
        bean.setPaperResult(25);
        Intent start = new Intent(app, LhDetailActivity.class).putExtra("bean", bean).putExtra("paperTabType", 0);
        return Robolectric.buildActivity(LhDetailActivity.class, start).setup().visible().get();
    }

    private static JsonObject onServer(String id) {
        for (JsonElement e : PhoneUser.serverData().getAsJsonObject("gyna_getAllSignsGynas_result").getAsJsonArray("LHs")) {
            if (id.equals(e.getAsJsonObject().get("LHPaperID").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

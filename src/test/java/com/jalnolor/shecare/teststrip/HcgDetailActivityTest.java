package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import date.DateUtils2;

/**
 * Job 30 for an early-pregnancy strip: its detail screen (title bar on top, the reading, 保存 on
 * screen) takes the user's correction from positive to negative; the row is rewritten and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HcgDetailActivityTest {

    @Test
    public void aCorrectedHcgReadingIsStoredAndSent() {
        PhoneUser.signIn("13950000130");
        Context app = RuntimeEnvironment.getApplication();
        String id = "hcg-30-" + System.currentTimeMillis();
        String date = DateUtils2.getSimpleDate() + " 08:00:00";
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean stored = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
        stored.setHCGPaperID(id);
        stored.setHCGImgName(id);
        stored.setHCGDate(date);
        stored.setHCGResult(4);
        stored.setRatio(0.6);
        stored.setManualRatio(-1);
        DbProvider.getInstance(app).getDBManager().insertRecordHCG(1, stored);

        // as the early-pregnancy list opens a stored strip
        PaperBean bean = new PaperBean();
        bean.setPaperDate(date);
        bean.setNew(false);
        bean.setPaperNameId(id);
        bean.setRatio(0.6);
        bean.setManualRatio(-1);
        bean.setPaperResult(4);
        Intent start = new Intent(app, HcgDetailActivity.class).putExtra("bean", bean).putExtra("paperTabType", 4);
        Activity detail = Robolectric.buildActivity(HcgDetailActivity.class, start).setup().visible().get();
        View screen = detail.getWindow().getDecorView();
        View save = detail.findViewById(R.id.save_btn);
        assertEquals("the title bar is on top", 0, detail.findViewById(R.id.topBar).getTop());
        assertTrue("保存 is on the screen", save.isShown() && save.getHeight() > 0 && save.getBottom() <= screen.getHeight());

        RecordSteps.clickText(screen, app.getString(R.string.hcg_negative));
        save.performClick();
        PhoneUser.waitFor(detail::isFinishing);
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("paperValue", -1));
        try (Cursor row = DbProvider.getInstance(app).getDBManager().getSQLiteDatabase().rawQuery(
                "SELECT result FROM record_hcg_table WHERE HCGPaperID = ?", new String[]{id})) {
            row.moveToFirst();
            assertEquals(0, row.getInt(0));
        }
        PhoneUser.waitFor(() -> onServer(id) != null && onServer(id).get("HCGResult").getAsInt() == 0);
    }

    @Test
    public void theReminderOfAnFshStripIsSavedAsAnFshReminder() {
        PhoneUser.signIn("13950000131");
        Context app = RuntimeEnvironment.getApplication();
        String id = "fsh-30-" + System.currentTimeMillis();
        String date = DateUtils2.getSimpleDate() + " 08:00:00";
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean stored = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
        stored.setHCGPaperID(id);
        stored.setHCGImgName(id);
        stored.setHCGDate(date);
        stored.setHCGResult(1);
        stored.setRatio(1.2);
        stored.setManualRatio(-1);
        DbProvider.getInstance(app).getDBManager().insertRecordHCG(1, stored);

        PaperBean bean = new PaperBean();
        bean.setPaperDate(date);
        bean.setNew(false);
        bean.setPaperNameId(id);
        bean.setRatio(1.2);
        bean.setManualRatio(-1);
        bean.setPaperResult(1);
        Intent start = new Intent(app, HcgDetailActivity.class).putExtra("bean", bean).putExtra("paperTabType", 7);
        Activity detail = Robolectric.buildActivity(HcgDetailActivity.class, start).setup().visible().get();

        // the cycle analysis names this strip the latest FSH strip and sets its next test time
        long nextTest = System.currentTimeMillis() / 1000 + 2 * 24 * 3600;
        AnalysisHcgPaperEventBus analysis = new AnalysisHcgPaperEventBus();
        analysis.setShowDesc(true);
        analysis.setFshPaperInfo("FSH");
        analysis.setFshPaperLastId(id);
        analysis.setFshInvalidTime(nextTest + 3600);
        analysis.setFshNextTestDate(nextTest);
        EventBus.getDefault().post(analysis);
        assertTrue("the reminder row shows", detail.findViewById(R.id.test_strip_remind_view).isShown());

        detail.findViewById(R.id.save_btn).performClick();
        PhoneUser.waitFor(detail::isFinishing);
        assertEquals(1, AppSessionState.getInstance().getTeststrip_remind_one_date_switch_fsh());
        assertEquals(nextTest, AppSessionState.getInstance().getPaperListSchedulePushTimeFsh());
        assertTrue("the server keeps an FSH reminder", PhoneUser.waitFor(() -> timer("appFshRemind") != null));
        assertEquals(nextTest, timer("appFshRemind").get("appSchedulePushTime").getAsLong());
    }

    private static JsonObject timer(String event) {
        for (JsonElement e : PhoneUser.serverGet("api/v2/timer-push").getAsJsonArray("data")) {
            JsonObject t = e.getAsJsonObject();
            if (event.equals(t.get("event").getAsString()) && t.get("recurrence").getAsInt() == 0) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject onServer(String id) {
        for (JsonElement e : PhoneUser.serverData().getAsJsonObject("gyna_getAllSignsGynas_result").getAsJsonArray("HCGs")) {
            if (id.equals(e.getAsJsonObject().get("HCGPaperID").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

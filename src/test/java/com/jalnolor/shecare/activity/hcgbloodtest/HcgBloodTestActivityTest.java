package com.jalnolor.shecare.activity.hcgbloodtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.curve.mpchart.HcgLineChart;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import date.DateUtils2;

/**
 * Job 38: HCG blood tests are stored and sent; the list stays locked until the membership is paid,
 * then the list, its trend chart and a test's details open and draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HcgBloodTestActivityTest {

    private static final String PHONE = "13950000038";

    @Test
    public void aTestIsStoredAndSentAndTheListUnlocksOnlyForMembers() {
        PhoneUser.signIn(PHONE, PhoneUser.PASSWORD, 3);
        Context app = RuntimeEnvironment.getApplication();

        Activity add = Robolectric.buildActivity(HcgBloodTestDetailActivity.class).setup().visible().get();
        EditText hcg = add.findViewById(R.id.hcg_blood_test_add_hcg_et);
        View save = add.findViewById(R.id.hcg_blood_test_add_save);
        assertTrue("the HCG field and 保存 are on the screen", hcg.isShown() && hcg.getHeight() > 0 && save.getHeight() > 0
                && save.getBottom() <= add.getWindow().getDecorView().getHeight());
        hcg.setText("1250");
        save.performClick();
        assertTrue(add.isFinishing());

        HcgBloodTestListItemBean saved = HcgBloodTestHelper.findData(app, DateUtils2.getSimpleDate());
        assertNotNull("today's test is in hcg_blood_test_table", saved);
        assertEquals(1250, saved.getHcgResult(), 1e-9);
        PhoneUser.waitFor(() -> onServer(saved.getTestId()));

        // The list groups tests by pregnancy cycle (type 2) of the cycle engine's output; the
        // engine's stand-in gives none, so this one stands for its output.
        long now = System.currentTimeMillis() / 1000;
        ContentValues cycle = new ContentValues();
        cycle.put("userName", PHONE);
        cycle.put("cycleNumber", 1);
        cycle.put("menstruationStartConfirm", String.valueOf(now - 40 * 86400L));
        cycle.put("menstruationStartForecast", String.valueOf(now - 40 * 86400L));
        cycle.put("cycleEnd", String.valueOf(now + 240 * 86400L));
        cycle.put("type", "2");
        cycle.put("ovulationDayUserRecordBasis", 0);
        DbProvider.getInstance(app).getDBManager().getSQLiteDatabase().insert("al_cycleOutput", null, cycle);
        App.allCycleData = null;
        App.confirmCycleData = null;
        assertEquals(1, HcgBloodTestHelper.obtainHcgBloodTestData(app).values().stream().mapToInt(List::size).sum());

        Activity locked = Robolectric.buildActivity(HcgBloodTestActivity.class).setup().visible().get();
        RecyclerView rows = locked.findViewById(R.id.contentListView);
        PhoneUser.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View lock = locked.findViewById(R.id.hcg_blood_test_lock_view);
        PhoneUser.waitFor(() -> lock.getVisibility() == View.VISIBLE);

        TestServer.setVip(PHONE, true);
        AtomicBoolean refreshed = new AtomicBoolean();
        UserInfoResolve.refreshUserStatus().subscribe(resp -> refreshed.set(true));
        PhoneUser.waitFor(refreshed::get);
        Activity open = Robolectric.buildActivity(HcgBloodTestActivity.class).setup().visible().get();
        View noLock = open.findViewById(R.id.hcg_blood_test_lock_view);
        PhoneUser.waitFor(() -> open.findViewById(R.id.hcg_blood_test_content_view).getVisibility() == View.VISIBLE);
        PhoneUser.waitFor(() -> noLock.getVisibility() == View.GONE);

        // the trend chart of a member opens unlocked and draws
        open.findViewById(R.id.trendButton).performClick();
        Intent trend;
        do {
            trend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!HcgBloodTestChartActivity.class.getName().equals(trend.getComponent().getClassName()));
        Activity chartScreen = Robolectric.buildActivity(HcgBloodTestChartActivity.class, trend).setup().visible().get();
        HcgLineChart chart = chartScreen.findViewById(R.id.hcgChart);
        PhoneUser.waitFor(() -> chart.getData() != null);
        assertEquals(View.VISIBLE, chartScreen.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.GONE, chartScreen.findViewById(R.id.hcg_blood_test_lock_view).getVisibility());
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

        // a row of the list opens the test's details
        RecyclerView list = open.findViewById(R.id.contentListView);
        PhoneUser.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        RecyclerView details = open.findViewById(R.id.contentDesView);
        PhoneUser.waitFor(() -> details.isShown() && details.getChildCount() == 1);
        TextView value = details.getChildAt(0).findViewById(R.id.hcg_blood_test_add_hcg_tv);
        assertTrue(value.isShown() && value.getText().toString().startsWith("1250"));
    }

    private static boolean onServer(String testId) {
        for (JsonElement e : PhoneUser.serverData().getAsJsonArray("hcgBlood")) {
            if (testId.equals(e.getAsJsonObject().get("testId").getAsString())) {
                return true;
            }
        }
        return false;
    }
}

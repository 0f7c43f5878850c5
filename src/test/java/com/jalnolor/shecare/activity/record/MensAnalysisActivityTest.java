package com.jalnolor.shecare.activity.record;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.curve.mpchart.CycleLineChart;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.utils.JpushActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import date.DateUtils2;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 18: the period analysis is a member's report: without membership it stays shut; a member
 * with periods 28 days apart, the last one still running, sees her cycle and period lengths and
 * their chart. She opens it from the calendar tab's 经期分析, reached on a small screen by scrolling
 * the calendar above the record sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class MensAnalysisActivityTest {

    private static final String PHONE = "13931800001";

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void reportShowsCycleAndPeriodLengthsAndStaysShutWithoutMembership() throws Exception {
        // signed in through the questionnaire, her first period 56 days ago (5 days)
        PhoneUser.registerAndLogIn(PHONE);
        PhoneUser.onboard(0, 56);
        // the upload's answer stores that computation again (synced): the next period comes after
        await(MensAnalysisActivityTest::cyclesSynced);
        RecordSteps.recordPeriod(App.getInstance(), daysAgo(28), 4);
        await(MensAnalysisActivityTest::cyclesSynced);
        // a period that began today: its end is not known yet
        RecordSteps.recordPeriod(App.getInstance(), daysAgo(0), 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        JpushActionHandler.openMensAnalysis(host, DateUtils2.getSimpleDate());
        assertNotEquals("no membership, no report", MensAnalysisActivity.class.getName(),
                nextStarted().getComponent().getClassName());

        TestServer.setVip(PHONE, true);
        AtomicBoolean refreshed = new AtomicBoolean();
        UserInfoResolve.refreshUserStatus().subscribe(resp -> refreshed.set(true));
        await(refreshed::get);
        // a member opens it from the calendar tab: on a small screen she scrolls the calendar up to
        // its 经期分析 word, which then shows whole, above the record sheet
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        View page = ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(1).getView();
        TextView dayTitle = page.findViewById(R.id.calendar_record_title_tv);
        // the day's records loaded: the sheet's title names the day
        await(() -> dayTitle.getText().toString().startsWith("今天"));
        View help = page.findViewById(R.id.title_help);
        help.requestRectangleOnScreen(new Rect(0, 0, help.getWidth(), help.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        int[] sheetAt = new int[2];
        page.findViewById(R.id.list_record_more_view).getLocationInWindow(sheetAt);
        assertTrue("经期分析 whole, above the sheet", help.isShown() && help.getWidth() > 0 && help.getHeight() >= help.getPaddingTop() + ((TextView) help).getLineHeight()
                && help.getGlobalVisibleRect(shown) && shown.height() == help.getHeight() && shown.bottom <= sheetAt[1]);
        help.performClick();
        Intent open = nextStarted();
        assertEquals(MensAnalysisActivity.class.getName(), open.getComponent().getClassName());
        MensAnalysisActivity report = Robolectric.buildActivity(MensAnalysisActivity.class, open).setup().get();
        String day = report.getString(R.string.health_day);
        assertEquals("28" + day, text(report, R.id.mens_analysis_average_cycle_value));
        assertEquals("5" + day, text(report, R.id.mens_analysis_longest_period_value));
        assertEquals("4" + day, text(report, R.id.mens_analysis_shortest_period_value));
        // the chart: a bar per period, the finished cycle's labelled with its length
        CycleLineChart chart = report.findViewById(R.id.cycle_chart);
        await(() -> chart.getData() != null);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals("28", bars.getValueFormatter().getBarLabel(bars.getEntryForIndex(0)));
    }

    private static boolean cyclesSynced() {
        try (Cursor c = DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase().rawQuery(
                "SELECT count(*), sum(isSynced = 0) FROM al_cycleOutput WHERE userName = ?", new String[]{AppSessionState.getInstance().getUserName()})) {
            return c.moveToFirst() && c.getInt(0) > 0 && c.getInt(1) == 0;
        }
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() throws Exception {
        final Intent[] next = {null};
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

package com.jalnolor.shecare.stickycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * Job: the fertility/cycle report. The report page (H5) asks for the report of a cycle through the
 * app's JS bridge; the app draws the cycle's charts and has the server create the report. The screen
 * lists the lab reports to record, each row opening its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReproductiveReportActivityTest {

    @Test
    public void reportOfTheCurrentCycleIsCreatedWithItsCharts() throws Exception {
        Activity host = PhoneUser.signIn("13940000471");
        Calendar periodStart = Calendar.getInstance();
        periodStart.add(Calendar.DAY_OF_MONTH, -12);
        RecordSteps.recordPeriod(host, periodStart, 5);
        CycleData cycles = DbProvider.getInstance(host).getDBManager()
                .obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        int cycleNumber = cycles.getCycles().get(cycles.getCycles().size() - 1).getCycleNumber();

        ReproductiveReportActivity screen = Robolectric.buildActivity(ReproductiveReportActivity.class).setup().get();
        new WebJsBridge(screen, null).analysisReport("{\"cycNo\":" + cycleNumber + "}");

        assertTrue("the server creates the cycle's report", PhoneUser.waitFor(
                () -> PhoneUser.serverCollection("cycleReports").has(String.valueOf(cycleNumber))));
        // the cycle's chart that goes with the report
        File chart = MediaFileUtils.getImagePath(screen, "stand_chart_img.jpg");
        assertTrue(chart.length() > 0);

        // the screen lists the lab reports to record; the hormone row opens the hormone panel
        RecyclerView kinds = screen.findViewById(R.id.list_record_more);
        assertTrue(PhoneUser.waitFor(() -> {
            kinds.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            kinds.layout(0, 0, 480, 800);
            return kinds.getChildCount() == 5;
        }));
        View hormone = RecordSteps.find(kinds, screen.getString(R.string.sex_hormone_six));
        ((View) hormone.getParent()).performClick();
        assertEquals(HormoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownCycleIsRefused() throws Exception {
        PhoneUser.signIn("13940000472");
        ReproductiveReportActivity screen = Robolectric.buildActivity(ReproductiveReportActivity.class).setup().get();
        new WebJsBridge(screen, null).analysisReport("{\"cycNo\":99}");
        PhoneUser.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.cycle_report_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

package com.jalnolor.shecare.activity.hcgmulcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.curve.mpchart.hcgmulcard.HcgMulCardLineChart;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import date.DateUtils2;

/**
 * Job 34 (HCG chart): two HCG card readings of this cycle (levels 2 and 4) are drawn as points of
 * the HCG line, 0.7 apart on the chart's scale (peak heights 15 and 50); a tap on a reading shows
 * its description; the turn button opens the landscape chart, which draws the same line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HcgMulCardChartActivityTest {

    @Test
    public void cardReadingsAreDrawnInBothOrientations() {
        PhoneUser.registerAndLogIn("13950000034");
        PhoneUser.onboard(0, 20);
        Context app = RuntimeEnvironment.getApplication();
        card(app, 2, 2);
        card(app, 1, 4);

        Activity chart = Robolectric.buildActivity(HcgMulCardChartActivity.class).setup().visible().get();
        assertHcgLine(chart);
        assertTappedReadingIsDescribed(chart);
        chart.findViewById(R.id.chart_orient_view).performClick();
        Intent turned = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HorizontalHcgMulCardChartActivity.class.getName(), turned.getComponent().getClassName());
        assertHcgLine(Robolectric.buildActivity(HorizontalHcgMulCardChartActivity.class, turned).setup().visible().get());
    }

    private static void card(Context app, int daysAgo, int level) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean hcg = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
        hcg.setHCGPaperID("hcg-card-34-" + daysAgo);
        hcg.setHCGDate(DateUtils2.getDateByCalendar(c).substring(0, 10) + " 09:00:00");
        hcg.setHCGResult(level);
        hcg.setPage(5);
        DbProvider.getInstance(app).getDBManager().insertRecordHCG(1, hcg);
    }

    /** A tap on the later reading opens its marker, which describes that day's card. */
    private static void assertTappedReadingIsDescribed(Activity screen) {
        HcgMulCardLineChart chart = screen.findViewById(R.id.hcgChart);
        ILineDataSet line = chart.getData().getDataSetByLabel("hcgMulCardData", false);
        Entry reading = line.getEntryForIndex(1);
        MPPointD at = chart.getPixelForValues(reading.getX(), reading.getY(), line.getAxisDependency());
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) at.x, (float) at.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) at.x, (float) at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        View marker = (View) chart.getMarker();
        assertEquals(View.VISIBLE, marker.findViewById(R.id.container).getVisibility());
        String tips = ((TextView) marker.findViewById(R.id.hcg_progress_tips_tv)).getText().toString();
        assertTrue(tips, tips.contains("\n"));
    }

    private static void assertHcgLine(Activity screen) {
        HcgMulCardLineChart chart = screen.findViewById(R.id.hcgChart);
        PhoneUser.waitFor(() -> chart.getData() != null);
        ILineDataSet line = chart.getData().getDataSetByLabel("hcgMulCardData", false);
        assertEquals(2, line.getEntryCount());
        assertEquals(0.7f, line.getEntryForIndex(1).getY() - line.getEntryForIndex(0).getY(), 1e-4f);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
    }
}

package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.TemperatureListActivity;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import date.DateUtils2;

import java.io.File;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Jobs: view the BBT chart (the chart's data sets hold the user's temperatures; the landscape chart
 * and its doctor chart fill the screen); save a chart (the standard chart is written as an image).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    private static final double[] TEMPS = {36.37, 36.52, 36.81};
    private final long[] times = new long[TEMPS.length];

    @Test
    public void chartDrawsTheUsersTemperatures() throws Exception {
        PhoneUser.signIn("13940000451");
        // three mornings of temperatures, saved as the temperature screens save them
        for (int i = 0; i < TEMPS.length; i++) {
            Calendar morning = Calendar.getInstance();
            morning.add(Calendar.DAY_OF_MONTH, i - TEMPS.length);
            morning.set(Calendar.HOUR_OF_DAY, 7);
            morning.set(Calendar.MINUTE, 0);
            UserTemperatureInfo info = new UserTemperatureInfo();
            times[i] = morning.getTimeInMillis() / 1000;
            info.setMeasureTime(times[i]);
            info.setTemperature(TEMPS[i]);
            info.setIsBBT(1);
            new TemperatureListActivity().addOrEditTemperature(info);
        }

        HealthActivity screen = Robolectric.buildActivity(HealthActivity.class).setup().visible().get();
        BBTLineChart chart = screen.findViewById(R.id.bbtChart);
        // each temperature is a point on its day's column
        assertTrue("the chart draws every temperature", PhoneUser.waitFor(() -> {
            List<Entry> drawn = plotted(chart);
            for (int i = 0; i < TEMPS.length; i++) {
                if (!contains(drawn, BBTLineUtil.getXAxisValue(times[i]), TEMPS[i])) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void savedStandardChartIsWrittenAsAnImage() throws Exception {
        Activity host = PhoneUser.signIn("13940000461");
        Calendar periodStart = Calendar.getInstance();
        periodStart.add(Calendar.DAY_OF_MONTH, -10);
        RecordSteps.recordPeriod(host, periodStart, 5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = MediaFileUtils.getImagePath(host, "x.jpg").getParentFile();

        HealthActivity screen = Robolectric.buildActivity(HealthActivity.class).setup().visible().get();
        screen.findViewById(R.id.chart_report_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.standLayoutState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveImageLayout).performClick();

        assertTrue("the chart is saved", PhoneUser.waitFor(() -> screen.getString(R.string.save_success)
                .equals(ShadowToast.getTextOfLatestToast())));
        File[] images = pictures.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, images.length);
        Bitmap chart = BitmapFactory.decodeFile(images[0].getPath());
        assertTrue("a whole chart image", chart.getWidth() > 100 && chart.getHeight() > 100);
    }

    @Test
    public void landscapeChartOpensFromTheChartAndSwitchesToTheDoctorChart() throws Exception {
        Activity host = PhoneUser.signIn("13940000471");
        Calendar periodStart = Calendar.getInstance();
        periodStart.add(Calendar.DAY_OF_MONTH, -10);
        RecordSteps.recordPeriod(host, periodStart, 5);

        HealthActivity screen = Robolectric.buildActivity(HealthActivity.class).setup().visible().get();
        screen.findViewById(R.id.chart_orient_view).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HorizonHealthActivity.class.getName(), next.getComponent().getClassName());
        HorizonHealthActivity landscape = Robolectric.buildActivity(HorizonHealthActivity.class, next).setup().visible().get();
        int height = landscape.getWindow().getDecorView().getHeight();
        // the chart fills most of the screen under its back button
        assertTrue(landscape.findViewById(R.id.bbtChart).getHeight() > height / 2);
        assertTrue(landscape.findViewById(R.id.topBar_back).isShown());

        landscape.findViewById(R.id.chart_menu_share_doctor).performClick();
        ViewPager cycles = landscape.findViewById(R.id.doctor_chart_vp);
        assertTrue("the doctor chart pages the cycles", PhoneUser.waitFor(() ->
                cycles.getAdapter() != null && cycles.getAdapter().getCount() > 0 && cycles.isShown()));
        assertTrue(cycles.getHeight() > height / 2);
    }

    @Test
    public void breastTendernessMarksItsDayAsAbnormal() throws Exception {
        Activity host = PhoneUser.signIn("13940000481");
        Calendar periodStart = Calendar.getInstance();
        periodStart.add(Calendar.DAY_OF_MONTH, -10);
        RecordSteps.recordPeriod(host, periodStart, 5);
        // today's record from the record sheet, breast tenderness ticked (bit 14 of its tag)
        UserRecordData day = new UserRecordData();
        day.setId(UUID.randomUUID().toString());
        day.setUserName(AppSessionState.getInstance().getUserName());
        day.setRecordDate(DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 12:00:00"));
        day.setSymptomInfo(1 << 14);
        DbProvider.getInstance(host).getDBManager().saveRecordData(day);

        HealthActivity screen = Robolectric.buildActivity(HealthActivity.class).setup().visible().get();
        String label = screen.getString(R.string.breast_tenderness);
        assertTrue("the chart marks the day with its symptom", PhoneUser.waitFor(() ->
                label.equals(BBTLineChart.abnormalMsgMap.get(day.getRecordDate()))));
    }

    /** Turning the phone rebuilds the chart screen with its one chart, not a second one over the first. */
    @Test
    public void turningThePhoneKeepsOneChart() throws Exception {
        PhoneUser.signIn("13940000491");
        ActivityController<HealthActivity> screen = Robolectric.buildActivity(HealthActivity.class).setup().visible();
        screen.recreate();
        ViewGroup content = screen.get().findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    private static boolean contains(List<Entry> drawn, float x, double temperature) {
        for (Entry e : drawn) {
            if (e.getX() == x && Math.abs(e.getY() - temperature) < 1e-3) {
                return true;
            }
        }
        return false;
    }

    /** The points of every line the chart holds. */
    private static List<Entry> plotted(BBTLineChart chart) {
        List<Entry> points = new ArrayList<>();
        if (chart.getData() == null) {
            return points;
        }
        for (ILineDataSet set : chart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                points.add(set.getEntryForIndex(i));
            }
        }
        return points;
    }
}

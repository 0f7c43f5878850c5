package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.TemperatureListActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import date.DateUtils2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/**
 * Jobs: view the BBT chart (the chart tab opens on the days of the user's temperatures, their
 * points drawn); save the BBT chart (chart tab, share the report, standard chart, save the image);
 * save a cycle's strip chart.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

    @Test
    public void savedStandardChartIsAnImageInThePhotoFolder() throws Exception {
        PhoneUser.registerAndLogIn("13960000461");
        PhoneUser.onboard(0, 48, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).select();
        MainActivityTest.idle(10);
        HealthFragment chart = (HealthFragment) MainActivityTest.page(main, 3);

        chart.getView().findViewById(R.id.chart_report_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.standLayoutState).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.saveImageLayout).performClick();

        File folder = MediaFileUtils.getImagePath(main, "x").getParentFile();
        PhoneUser.waitFor(() -> main.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()), "the saved notice");
        File[] images = folder.listFiles((dir, name) -> name.endsWith(".jpg") && !name.startsWith("stand_chart_img"));
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }

    /**
     * Save the strip chart of the current cycle while the chart holds no cycles: the cycle chart
     * image is empty, so the strip image alone is saved and the saved notice shows.
     */
    @Test
    public void stripChartIsSavedAloneWhenTheCycleChartIsEmpty() throws Exception {
        PhoneUser.registerAndLogIn("13960000471");
        PhoneUser.onboard(0, 48, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(MediaFileUtils.getPlayCameraPath(), "lh-471.jpg");
        photo.getParentFile().mkdirs();
        Files.copy(RecordSteps.photo("lh-471").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -9);
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean strip = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean();
        strip.setLHPaperID("lh-471");
        strip.setLHImgName("lh-471");
        strip.setLHDate(DateUtils2.getDateByCalendar(day) + " 08:00:00");
        strip.setLHResult(30 << 8);
        strip.setRatio(0.7);
        strip.setManualRatio(-1);
        strip.setPage(7);
        strip.setLocationC(0.45);
        strip.setLocationT(0.5);
        DbProvider.getInstance(RuntimeEnvironment.getApplication()).getDBManager().insertRecordLH(1, strip);
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).select();
        HealthFragment chart = (HealthFragment) MainActivityTest.page(main, 3);
        PhoneUser.waitFor(() -> ReflectionHelpers.getField(chart, "cycleData") != null, "the chart's cycles");
        MainActivityTest.idle(10);
        ReflectionHelpers.setField(chart, "cycleData", new CycleData());

        long now = System.currentTimeMillis() / 1000;
        for (CycleData.CyclesBean cycle : DbProvider.getInstance(main).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false).getCycles()) {
            if (cycle.getMenstruationStartConfirm() <= now && now <= cycle.getCycleEnd()) {
                chart.preSharePaperChart(null, "", cycle, false);
            }
        }
        PhoneUser.waitFor(() -> main.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()), "the saved notice");
    }

    @Test
    public void chartTabOpensOnTheDaysOfTheTemperatures() throws Exception {
        PhoneUser.registerAndLogIn("13960000451");
        PhoneUser.onboard(0, 48, 20);
        double[] temperatures = {36.37, 36.52, 36.81, 36.64};
        float[] days = new float[temperatures.length];
        for (int i = 0; i < temperatures.length; i++) {
            Calendar morning = Calendar.getInstance();
            morning.add(Calendar.DAY_OF_MONTH, i - temperatures.length);
            morning.set(Calendar.HOUR_OF_DAY, 7);
            UserTemperatureInfo info = new UserTemperatureInfo();
            info.setMeasureTime(morning.getTimeInMillis() / 1000);
            info.setTemperature(temperatures[i]);
            info.setIsBBT(1);
            new TemperatureListActivity().addOrEditTemperature(info);
            days[i] = BBTLineUtil.getXAxisValue(info.getMeasureTime());
        }
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).select();
        BBTLineChart chart = MainActivityTest.page(main, 3).getView().findViewById(R.id.bbtChart);
        PhoneUser.waitFor(() -> chart.getData() != null && drawn(chart, days[3], temperatures[3]), "the chart");
        MainActivityTest.idle(10);

        // each temperature is a point of the chart, inside the first view
        for (int i = 0; i < temperatures.length; i++) {
            assertTrue("the point of " + temperatures[i], drawn(chart, days[i], temperatures[i]));
            MPPointD at = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(days[i], (float) temperatures[i]);
            assertTrue("the point of " + temperatures[i] + " at " + at + " in " + chart.getViewPortHandler().getContentRect(),
                    chart.getViewPortHandler().getContentRect().contains((float) at.x, (float) at.y));
        }
    }

    private static boolean drawn(BBTLineChart chart, float x, double temperature) {
        for (ILineDataSet set : chart.getData().getDataSets()) {
            for (Entry e : set.getEntriesForXValue(x)) {
                if (Math.abs(e.getY() - temperature) < 1e-3) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job: save the BBT chart (chart tab, share the report, standard chart, save the image). */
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
}

package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.teststrip.fragment.OvulationTmzpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import hardware.HcgReport;

/**
 * Job 37: a membrane-rupture strip read on the clip screen opens its detail (as PaperClipActivity
 * routes it, the photo saved under the strip's id); the user marks it positive and saves: the row is
 * stored (flag 3) and sent with its photo. The strip SDK's analysis of all tmzp strips sits behind
 * the refused licence, so no analysis text is stored. The strips tab's tmzp page lists it in a row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmzpDetailActivityTest {

    @Test
    public void aMarkedStripIsStoredAndSentWhileTheAnalysisIsRefused() throws Exception {
        TestServer.url();
        LocalServices.register();
        PhoneUser.registerAndLogIn("13940000037");
        PhoneUser.onboard(0, 20);
        Context app = RuntimeEnvironment.getApplication();
        String id = "tmzp-37-" + System.currentTimeMillis();
        File photo = new File(MediaFileUtils.getPlayCameraPath(), id + ".jpg");
        photo.getParentFile().mkdirs();
        Files.copy(RecordSteps.photo(id).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PaperBean bean = new PaperBean();
        bean.setPaperNameId(id);
        bean.setPaperDate("2024-05-01 08:00:00");
        bean.setPaperResult(0);
        bean.setRatio(0.05);
        bean.setNew(true);
        Intent start = new Intent(app, TmzpDetailActivity.class).putExtra("bean", bean).putExtra("paperTabType", 13);
        Activity detail = Robolectric.buildActivity(TmzpDetailActivity.class, start).setup().get();
        View root = detail.getWindow().getDecorView();

        RecordSteps.clickText(root, app.getString(R.string.hcg_positive));
        RecordSteps.clickText(root, app.getString(R.string.save));
        PhoneUser.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("paperValue", -1));

        List<HcgReport> rows = SpermRecordHelper.obtainTemzpInfosData(app).blockingFirst();
        assertEquals(1, rows.size());
        HcgReport saved = rows.get(0);
        assertEquals(id, saved.getReportId());
        assertEquals(3, saved.getFlag());
        assertEquals(1, saved.getStripResult());
        assertEquals(1, saved.getIsSynced());
        assertTrue("no analysis behind the refused licence", saved.getReportAnalyisisResult() == null
                || saved.getReportAnalyisisResult().isEmpty());

        JsonObject onServer = null;
        for (JsonElement e : PhoneUser.serverGet("api/v3/sperm/report").getAsJsonArray("data")) {
            if (id.equals(e.getAsJsonObject().get("reportId").getAsString())) {
                onServer = e.getAsJsonObject();
            }
        }
        assertNotNull("the strip reached the server", onServer);
        assertEquals(3, onServer.get("flag").getAsInt());
        assertEquals(1, onServer.get("stripResult").getAsInt());
        assertTrue(onServer.get("imgUrl").getAsString().startsWith("http"));

        // the strips tab's tmzp page lists the strip in a row
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(2).select();
        TestStripFragment strips = (TestStripFragment) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(2);
        TabLayout kinds = strips.getView().findViewById(R.id.rg_tab);
        for (int i = 0; i < kinds.getTabCount(); i++) {
            if (Integer.valueOf(13).equals(kinds.getTabAt(i).getTag())) {
                kinds.getTabAt(i).select();
            }
        }
        View page = null;
        for (Fragment f : strips.getChildFragmentManager().getFragments()) {
            if (f instanceof OvulationTmzpFragment) {
                page = f.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> list.isShown() && list.getChildCount() == 1);
        View row = list.getChildAt(0).findViewById(R.id.container);
        int rowMax = (int) (120 * app.getResources().getDisplayMetrics().density);
        assertTrue("the strip is a tappable row", row.isShown() && row.getHeight() > 0 && row.getHeight() < rowMax);
    }
}

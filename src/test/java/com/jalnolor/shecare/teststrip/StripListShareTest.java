package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.paper.LhDetailActivity;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperPicAdapter;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;

import date.DateUtils2;

/**
 * Jobs 29 and 46: the strips tab lists this cycle's LH strips as rows of their own (date, photo,
 * result) that open the strip's detail; 分享 draws the list as an image (title, rows, QR code),
 * which the share board saves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StripListShareTest {

    @Test
    public void theLhListShowsItsStripsAndIsSavedAsAnImage() throws Exception {
        PhoneUser.registerAndLogIn("13950000046");
        PhoneUser.onboard(0, 20);
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            String id = "lh-46-" + i;
            File photo = new File(MediaFileUtils.getPlayCameraPath(), id + ".jpg");
            photo.getParentFile().mkdirs();
            Files.copy(RecordSteps.photo(id).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i - 9);
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean strip = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean();
            strip.setLHPaperID(id);
            strip.setLHImgName(id);
            strip.setLHDate(DateUtils2.getDateByCalendar(day) + " 08:00:00");
            strip.setLHResult((10 + 20 * i) << 8);
            strip.setRatio(0.3 + 0.4 * i);
            strip.setManualRatio(-1);
            strip.setPage(7);
            strip.setLocationC(0.45);
            strip.setLocationT(0.5);
            DbProvider.getInstance(app).getDBManager().insertRecordLH(1, strip);
        }

        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(2).select();
        TestStripFragment strips = (TestStripFragment) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(2);
        View lh = strips.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = lh.findViewById(R.id.ovulationTestPaperPicLayout);
        PhoneUser.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.getChildCount() > 0);
        int rowMax = (int) (120 * app.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.container);
            assertTrue("row " + i + " is a tappable row", row.isShown() && row.getHeight() > 0 && row.getHeight() < rowMax);
            assertTrue(((TextView) row.findViewById(R.id.picResult)).getText().length() > 0);
        }
        list.getChildAt(0).findViewById(R.id.container).performClick();
        Intent[] detail = new Intent[1];
        PhoneUser.waitFor(() -> (detail[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LhDetailActivity.class.getName(), detail[0].getComponent().getClassName());

        RecordSteps.clickText(lh, app.getString(R.string.share));
        String save = app.getString(R.string.umeng_socialize_text_save_image_key);
        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RecordSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), save) != null);
        Dialog board = ShadowDialog.getLatestDialog();
        RecordSteps.clickText(board.getWindow().getDecorView(), save);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        File image = MediaFileUtils.getImagePath(main, "paper_list_img_0.jpg");
        Bitmap shared = BitmapFactory.decodeFile(image.getAbsolutePath());
        int rowsHeight = 3 * list.getChildAt(0).getHeight();
        assertTrue("the image holds the title, the three rows and the QR code", shared.getHeight() > rowsHeight + 100);
    }

    @Test
    public void aRowScrolledOnBeforeItsPhotoLoadsShowsItsNewStrip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<OvulationTestPaperBean> strips = new ArrayList<>();
        strips.add(photographedStrip("lh-46-red", Color.RED));
        strips.add(photographedStrip("lh-46-blue", Color.BLUE));
        OvulationTestPaperPicAdapter adapter = new OvulationTestPaperPicAdapter(strips, activity);
        FrameLayout list = new FrameLayout(activity);
        OvulationTestPaperPicAdapter.ViewHolder blueRow = adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(blueRow, 1);
        PhoneUser.waitFor(() -> blueRow.ovulationPic.getDrawable() != null);

        // A row starts on the red strip and is scrolled on to the blue one before the red photo is read.
        OvulationTestPaperPicAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        OvulationTestPaperPicAdapter.ViewHolder redRow = adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(redRow, 0);
        PhoneUser.waitFor(() -> redRow.ovulationPic.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) row.ovulationPic.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static OvulationTestPaperBean photographedStrip(String id, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 12, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OvulationTestPaperBean strip = new OvulationTestPaperBean();
        strip.setType(1);
        strip.setDate("2026-12-10 08:00:00");
        strip.setPic(photo.getAbsolutePath());
        return strip;
    }
}

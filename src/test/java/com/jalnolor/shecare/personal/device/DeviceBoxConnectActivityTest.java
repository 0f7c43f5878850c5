package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.stickycalendar.model.PaperDataUploader;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.teststrip.TestStripFragment;

import hardware.HardwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Job 35 with the strip reader box: with none bound, the box tab guides the user to bind one; the
 * readings a bound box hands over (as the BLE controller passes them on) are stored, sent and
 * listed on the box's result screen, one row each; the LD box's bind screen shows its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBoxConnectActivityTest {

    private static final String MAC = "00:11:22:33:44:36";

    @Test
    public void theBoxReadingsAreStoredSentAndListed() throws Exception {
        PhoneUser.registerAndLogIn("13940003501");
        PhoneUser.onboard(0, 20);
        MainActivity main = PhoneUser.launchToMain();
        // with no box bound, the box tab's button guides the user to bind one
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(2).select();
        TestStripFragment strips = (TestStripFragment) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(2);
        TabLayout stripTabs = strips.getView().findViewById(R.id.rg_tab);
        int boxTab = 0;
        while (!main.getString(R.string.paper_title_lh_box).contentEquals(stripTabs.getTabAt(boxTab).getText())) {
            boxTab++;
        }
        stripTabs.getTabAt(boxTab).select();
        shadowOf(Looper.getMainLooper()).idle();
        strips.getChildFragmentManager().getFragments().get(boxTab).getView().findViewById(R.id.addButton).performClick();
        Intent guide = DeviceBindActivityTest.nextScreen();
        assertEquals(PaperBoxGuideActivity.class.getName(), guide.getComponent().getClassName());
        PaperBoxGuideActivity guideScreen = Robolectric.buildActivity(PaperBoxGuideActivity.class, guide).setup().visible().get();
        View buy = guideScreen.findViewById(R.id.gotoBuy);
        View bind = guideScreen.findViewById(R.id.gotoBind);
        assertTrue("去购买 and 去绑定 are buttons on the screen", buy.isShown() && bind.isShown() && buy.getHeight() > 0
                && bind.getHeight() > 0 && bind.getBottom() < guideScreen.getWindow().getDecorView().getHeight());
        bind.performClick();
        assertEquals(MyDeviceVersionPaperBoxActivity.class.getName(), DeviceBindActivityTest.nextScreen().getComponent().getClassName());

        HardwareInfo box = new HardwareInfo();
        box.setHardMacId(MAC);
        box.setHardHardwareUuid(MAC);
        box.setHardType(13);
        box.setHardBindingDate(System.currentTimeMillis() / 1000 - 3600);
        box.setGmtCreateTime(System.currentTimeMillis() / 1000 - 3600);
        HardwareManager.saveHardwareInfo(box);

        List<ScPeripheralData> readings = new ArrayList<>();
        readings.add(reading(1, 0.8, 3));
        readings.add(reading(1, 1.2, 2));
        readings.add(reading(2, 12.5, 1));
        // the box hands over three strips it has read, as the BLE controller passes them on
        new PaperDataUploader(main).saveData(MAC, readings);
        Intent[] shown = new Intent[1];
        PhoneUser.waitFor(() -> (shown[0] = shadowOf(main).getNextStartedActivity()) != null
                && shown[0].hasExtra("upload_result_list"));
        assertEquals(DeviceBoxConnectActivity.class.getName(), shown[0].getComponent().getClassName());
        PhoneUser.waitFor(() -> PhoneUser.serverData().toString().contains(readings.get(2).getDate()));

        ActivityController<DeviceBoxConnectActivity> opened = Robolectric.buildActivity(DeviceBoxConnectActivity.class, shown[0]).setup().visible();
        DeviceBoxConnectActivity screen = opened.get();
        ViewGroup rows = screen.findViewById(R.id.paper_box_mul_result_view);
        assertTrue(rows.isShown());
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertTrue("row " + i + " is drawn", row.getHeight() > 0 && row.getBottom() <= rows.getHeight());
        }
        assertEquals("12.5", ((TextView) rows.getChildAt(2).findViewById(R.id.paper_box_result_item_value_tv)).getText().toString());
        // leaving the screen lets later readings open it again
        opened.pause().stop().destroy();
    }

    @Test
    public void theLdBoxBindScreenShowsItsSteps() throws Exception {
        PhoneUser.registerAndLogIn("13940003502");
        PhoneUser.onboard(0, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceChooseActivity choose = Robolectric.buildActivity(MyDeviceChooseActivity.class).setup().visible().get();
        choose.findViewById(R.id.choosePaperBoxLd).performClick();
        Intent next = DeviceBindActivityTest.nextScreen();
        assertEquals(MyDeviceVersionPaperBoxLdActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MyDeviceVersionPaperBoxLdActivity> opened = Robolectric.buildActivity(MyDeviceVersionPaperBoxLdActivity.class, next).setup().visible();
        MyDeviceVersionPaperBoxLdActivity bind = opened.get();
        TextView ble = bind.findViewById(R.id.bind_fh_ble_status);
        assertEquals(bind.getString(R.string.ble_open), ble.getText().toString());
        assertTrue(ble.isShown() && ble.getHeight() > 0);
        opened.pause().stop().destroy();
    }

    @Test
    public void anLhBoxResultOffersARetest() throws Exception {
        PhoneUser.registerAndLogIn("13940003503");
        PhoneUser.onboard(0, 20);
        ArrayList<ScPeripheralData> readings = new ArrayList<>();
        readings.add(reading(1, 0.8, 2));
        readings.add(reading(1, 1.2, 1));
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), DeviceBoxConnectActivity.class)
                .putExtra("upload_result_list", readings);
        DeviceBoxConnectActivity screen = Robolectric.buildActivity(DeviceBoxConnectActivity.class, shown).setup().visible().get();
        TextView retest = screen.findViewById(R.id.paper_box_result_middle_btn);
        assertTrue("the retest button is shown", retest.isShown() && retest.getHeight() > 0);
        assertEquals(screen.getString(R.string.retry_test), retest.getText().toString());
    }

    private static ScPeripheralData reading(int stripFlag, double value, int minutesAgo) {
        PaperResultResp.PaperResult result = new PaperResultResp.PaperResult();
        result.setStripFlag(stripFlag);
        result.setResult(value);
        result.setCode(0);
        result.setPaperId("box-36-" + minutesAgo);
        ScPeripheralData data = new ScPeripheralData(result);
        data.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        return data;
    }
}

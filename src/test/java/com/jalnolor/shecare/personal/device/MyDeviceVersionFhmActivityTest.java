package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.device.FhmDeviceBindResultActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 49: from the device chooser a pregnant user binds a fetal-heart monitor by the code on its
 * label; the binding is kept, the result screen shows the monitor by its name, and the device list
 * opens the monitor's page (job 52).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceVersionFhmActivityTest {

    @Test
    public void monitorBoundByCodeIsShownOnTheResultScreen() throws Exception {
        PhoneUser.registerAndLogIn("13940004901");
        PhoneUser.onboardPregnant(140);
        // a phone with Bluetooth on that lets the app use it (the chooser checks before any device)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceChooseActivity choose = Robolectric.buildActivity(MyDeviceChooseActivity.class).setup().visible().get();
        choose.findViewById(R.id.chooseShecareFhm).performClick();
        Intent next = DeviceBindActivityTest.nextScreen();
        assertEquals(MyDeviceVersionFhmActivity.class.getName(), next.getComponent().getClassName());

        MyDeviceVersionFhmActivity bind = Robolectric.buildActivity(MyDeviceVersionFhmActivity.class, next).setup().visible().get();
        // the code field's scan and bind buttons are there to tap
        assertTrue(bind.findViewById(R.id.my_device_fhm_scan_sn_code).getHeight() > 0
                && bind.findViewById(R.id.my_device_fhm_sn_code_save).getHeight() > 0);
        ((EditText) bind.findViewById(R.id.my_device_fhm_sn_code_et)).setText("FHM2024000149");
        bind.findViewById(R.id.my_device_fhm_sn_code_save).performClick();
        Intent result = DeviceBindActivityTest.nextScreen();
        assertEquals(FhmDeviceBindResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(UserInfoManager.getInstance().getMacAddressList().contains("FHM2024000149"));

        FhmDeviceBindResultActivity shown = Robolectric.buildActivity(FhmDeviceBindResultActivity.class, result).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView code = shown.findViewById(R.id.deviceMacAddress);
        assertEquals(shown.getString(R.string.deviceSn) + "FHM2024000149", code.getText().toString());
        assertTrue(code.getHeight() > 0);
        assertEquals(shown.getString(R.string.home_record_fhrm), ((TextView) shown.findViewById(R.id.deviceName)).getText().toString());

        // the monitor is listed with the devices, and its row opens the monitor's own page
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView devices = list.findViewById(R.id.deviceList);
        assertTrue("the list shows the monitor", PhoneUser.waitFor(() -> {
            devices.measure(0, 0);
            devices.layout(0, 0, 1000, 2000);
            return devices.getChildCount() == 1;
        }));
        devices.getChildAt(0).performClick();
        Intent open = DeviceBindActivityTest.nextScreen();
        assertEquals(MyFhrmDeviceActivity.class.getName(), open.getComponent().getClassName());
        MyFhrmDeviceActivity page = Robolectric.buildActivity(MyFhrmDeviceActivity.class, open).setup().visible().get();
        assertEquals("FHM2024000149", ((ListBar) page.findViewById(R.id.deviceSnCodeView)).getRightText());
    }

    @Test
    public void boundMonitorKeepsItsDeviceTypeAndVersion() throws Exception {
        PhoneUser.registerAndLogIn("13940004902");
        PhoneUser.onboardPregnant(140);
        ActivityController<MyDeviceVersionFhmActivity> screen = Robolectric.buildActivity(MyDeviceVersionFhmActivity.class).setup().visible();
        try {
            MyDeviceVersionFhmActivity bind = screen.get();
            ((EditText) bind.findViewById(R.id.my_device_fhm_sn_code_et)).setText("FHM2024000249");
            bind.findViewById(R.id.my_device_fhm_sn_code_save).performClick();
            assertEquals(FhmDeviceBindResultActivity.class.getName(), DeviceBindActivityTest.nextScreen().getComponent().getClassName());
            assertEquals(7, DbProvider.getInstance(bind).getDBManager().getDeviceType(UserInfoManager.getInstance().getUserName()));
            assertEquals("1.0", UserInfoManager.getInstance().getHardwareVersion());
        } finally {
            // the closed screen leaves the event bus
            screen.pause().stop().destroy();
        }
    }
}

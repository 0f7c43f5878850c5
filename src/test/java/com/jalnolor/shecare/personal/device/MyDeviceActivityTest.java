package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import app.db.RecordDao2;
import hardware.HardwareInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: manage a bound thermometer and unbind it (device list, device screen, confirm). */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest {

    private static final String MAC = "00:11:22:33:44:52";

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void unboundThermometerLeavesTheServerAndTheDeviceList() throws Exception {
        PhoneUser.signIn("13950000521");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceVersion4Activity bind = Robolectric.buildActivity(MyDeviceVersion4Activity.class).setup().get();
        DeviceBindActivityTest.thermometerConnects(bind, MAC);
        assertTrue("bound first", PhoneUser.waitFor(() -> DeviceBindActivityTest.serverBound(MAC)));

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView devices = list.findViewById(R.id.deviceList);
        assertTrue("the list shows the thermometer", PhoneUser.waitFor(() -> {
            devices.measure(0, 0);
            devices.layout(0, 0, 1000, 2000);
            return devices.getChildCount() == 1;
        }));
        assertEquals("the title bar comes first, at the top", R.id.topBar, ((ViewGroup) devices.getParent()).getChildAt(0).getId());
        devices.getChildAt(0).performClick();
        Intent open = DeviceBindActivityTest.nextScreen();
        assertEquals(MyDeviceActivity.class.getName(), open.getComponent().getClassName());

        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class, open).setup().visible().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unbindDevice).getVisibility());
        screen.findViewById(R.id.unbindDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

        assertTrue("the screen closes once unbound", PhoneUser.waitFor(screen::isFinishing));
        assertFalse("the server has let it go", DeviceBindActivityTest.serverBound(MAC));
        assertTrue(HardwareManager.thermometerList(screen).isEmpty());
    }

    /** A monitor bound while its address waited to sync is unbound on the phone: nothing stays bound. */
    @Test
    public void aMonitorUnboundOnThePhoneLeavesNoBoundAddress() throws Exception {
        PhoneUser.signIn("13950000524");
        RecordDao2 db = DbProvider.getInstance(RuntimeEnvironment.getApplication()).getDBManager();
        String user = AppSessionState.getInstance().getUserName();
        db.updateUserPreference(user, "macAddress", MAC, "isMACAddressSynced", 0);
        HardwareInfo monitor = new HardwareInfo();
        monitor.setHardMacId(MAC);
        monitor.setHardType(5);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity.class).putExtra("bean", monitor);
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class, open).setup().visible().get();
        screen.findViewById(R.id.unbindDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PhoneUser.waitFor(() -> db.getUnSyncedMacAddress(user) == null);

        assertNull("no address stays bound", db.getMacAddress(user));
    }

    @Test
    public void withNothingBoundTheAddButtonOpensTheDeviceChooser() throws Exception {
        PhoneUser.signIn("13950000522");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        TextView add = ((TopBar) list.findViewById(R.id.topBar)).getRightButton();
        assertTrue("the add button shows", PhoneUser.waitFor(add::isShown));
        PhoneUser.waitFor(() -> !add.isLayoutRequested());
        assertTrue("the add button has a look", add.getWidth() > 0);
        add.performClick();
        assertEquals(MyDeviceChooseActivity.class.getName(), DeviceBindActivityTest.nextScreen().getComponent().getClassName());
    }

    /** A thermometer's screen, as first shown, marks whether it may connect in the background. */
    @Test
    public void aThermometerScreenShowsTheBackgroundConnectChoice() throws Exception {
        PhoneUser.signIn("13950000523");
        HardwareInfo thermometer = new HardwareInfo();
        thermometer.setHardMacId(MAC);
        thermometer.setHardType(1);
        thermometer.setHardHardwareType(6);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity.class).putExtra("bean", thermometer);
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class, open).setup().get();
        assertEquals("not exempt from battery optimisation, so Off", R.id.device_background_connect_off,
                ((RadioGroup) screen.findViewById(R.id.device_background_connect_tab)).getCheckedRadioButtonId());
    }
}

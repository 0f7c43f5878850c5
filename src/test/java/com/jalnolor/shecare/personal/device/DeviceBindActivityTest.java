package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.testing.PhoneUser;

import hardware.HardwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Job: bind a thermometer. From the device chooser the user opens the thermometer's bind screen;
 * the licence refuses the SDK's scan here, so a stand-in thermometer connects below it and answers
 * its firmware version; the screen binds it on the server and in hardware_table.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindActivityTest {

    static final String MAC = "00:11:22:33:44:51";

    /** A stand-in YC-K399B thermometer connects and sends its version frame (1.04). */
    static void thermometerConnects(Context context, String mac) {
        BleManager bm = BleManager.getInstance();
        BluetoothManager bluetooth = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bm.openGatt(mac, "YC-K399B-0051", bluetooth.getAdapter().getRemoteDevice(mac));
        ConnectDeviceData device = bm.connectedDevices.get(mac);
        ViewNotifier cb = device.getConnectGattCallback();
        cb.onConnectionStateChange(device.getBluetoothGatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(BleParam.AKY_RECEIVE_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(new byte[]{0x5A, 0x14, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cb.onCharacteristicChanged(cb.gatt, c);
    }

    @Test
    public void thermometerIsBoundLocallyAndOnTheServer() throws Exception {
        PhoneUser.signIn("13940000511");
        // a phone with Bluetooth on that lets the app use it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceChooseActivity choose = Robolectric.buildActivity(MyDeviceChooseActivity.class).setup().visible().get();
        View a33 = choose.findViewById(R.id.chooseShecareA33);
        PhoneUser.waitFor(() -> !a33.isLayoutRequested());
        assertTrue("the A33 thermometer row shows with a size",
                a33.isShown() && a33.getWidth() > 0 && a33.getHeight() > 0);
        a33.performClick();
        Intent next = nextScreen();
        assertEquals(MyDeviceVersion4Activity.class.getName(), next.getComponent().getClassName());

        MyDeviceVersion4Activity bind = Robolectric.buildActivity(MyDeviceVersion4Activity.class, next).setup().get();
        thermometerConnects(bind, MAC);

        assertTrue("the server holds the binding", PhoneUser.waitFor(() -> serverBound(MAC)));
        HardwareInfo stored = HardwareManager.thermometerList(bind).get(0);
        assertEquals(MAC, stored.getHardMacId());
        assertEquals("1.04", stored.getHardHardwareVersion());
    }

    /** The screen the last route opened (routes without a context start from the application). */
    static Intent nextScreen() throws InterruptedException {
        Intent[] next = {null};
        assertTrue("a screen opens", PhoneUser.waitFor(
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }

    static boolean serverBound(String mac) {
        JsonObject data = PhoneUser.serverData();
        for (JsonElement e : data.getAsJsonArray("appHardwareUserV2")) {
            JsonObject d = e.getAsJsonObject();
            if (mac.equals(d.get("MACAddress").getAsString())) {
                return d.get("hardIsBinded").getAsInt() == 1 && d.get("hardwareType").getAsInt() == 6;
            }
        }
        return false;
    }
}

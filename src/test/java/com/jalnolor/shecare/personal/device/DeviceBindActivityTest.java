package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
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
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.TemperatureUser;

import hardware.HardwareInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Job: bind a thermometer. From the device chooser the user opens the thermometer's bind screen;
 * the licence refuses the SDK's scan here, so a stand-in thermometer connects below it and answers
 * its firmware version; the screen binds it on the server and in hardware_table. A doppler bound
 * on its bind screen is a fetal-heart device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindActivityTest {

    static final String MAC = "00:11:22:33:44:51";

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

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
        TemperatureUser.signIn("13940000511");
        // a phone with Bluetooth on that lets the app use it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceChooseActivity choose = Robolectric.buildActivity(MyDeviceChooseActivity.class).setup().visible().get();
        choose.findViewById(R.id.chooseShecareA33).performClick();
        Intent next = nextScreen();
        assertEquals(MyDeviceVersion4Activity.class.getName(), next.getComponent().getClassName());

        MyDeviceVersion4Activity bind = Robolectric.buildActivity(MyDeviceVersion4Activity.class, next).setup().get();
        thermometerConnects(bind, MAC);

        assertTrue("the server holds the binding", TemperatureUser.waitFor(() -> serverBound(MAC)));
        HardwareInfo stored = HardwareManager.thermometerList(bind).get(0);
        assertEquals(MAC, stored.getHardMacId());
        assertEquals("1.04", stored.getHardHardwareVersion());
    }

    @Test
    public void dopplerIsBoundAsAFetalHeartDevice() throws Exception {
        TemperatureUser.signIn("13940000512");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        // the doppler's bind screen over the device list, as the list's doppler row opens it
        Robolectric.buildActivity(MyDeviceChooseActivity.class).setup().visible();
        MyDeviceVersionTxyActivity bind = Robolectric.buildActivity(MyDeviceVersionTxyActivity.class,
                new Intent().putExtra("targetDeviceType", 6)).setup().get();

        // a stand-in FD120A doppler connects; the SDK reads it once its notifications are on
        String mac = "00:11:22:33:44:52";
        BleManager bm = BleManager.getInstance();
        bm.openGatt(mac, "FD120A-0052", bluetooth.getAdapter().getRemoteDevice(mac));
        ConnectDeviceData device = bm.connectedDevices.get(mac);
        ViewNotifier cb = device.getConnectGattCallback();
        cb.onConnectionStateChange(device.getBluetoothGatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattDescriptor notifications = new BluetoothGattDescriptor(BleParam.DESC_CCC, BluetoothGattDescriptor.PERMISSION_WRITE);
        new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ).addDescriptor(notifications);
        cb.onDescriptorWrite(cb.gatt, notifications, BluetoothGatt.GATT_SUCCESS);

        // bound, the screen offers the doppler's course, and the fetal-heart tab counts it as bound
        assertTrue("the doppler's course is offered", TemperatureUser.waitFor(
                () -> bind.findViewById(R.id.bind_result_study_bt).getVisibility() == View.VISIBLE));
        assertTrue(HardwareManager.isBindFetalHeartDevice(bind));
    }

    /** The screen the last route opened (routes without a context start from the application). */
    static Intent nextScreen() throws InterruptedException {
        Intent[] next = {null};
        assertTrue("a screen opens", TemperatureUser.waitFor(
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }

    static boolean serverBound(String mac) {
        JsonObject data;
        try {
            data = TemperatureUser.serverData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (JsonElement e : data.getAsJsonArray("appHardwareUserV2")) {
            JsonObject d = e.getAsJsonObject();
            if (mac.equals(d.get("MACAddress").getAsString())) {
                return d.get("hardIsBinded").getAsInt() == 1 && d.get("hardwareType").getAsInt() == 6;
            }
        }
        return false;
    }
}

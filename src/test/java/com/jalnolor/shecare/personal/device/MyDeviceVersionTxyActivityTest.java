package com.jalnolor.shecare.personal.device;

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

import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Job 51: a doppler bound on its bind screen is a fetal-heart device. (Its own JVM: the BLE SDK
 * keeps the bind screens of earlier tests as listeners for the process.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceVersionTxyActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void dopplerIsBoundAsAFetalHeartDevice() throws Exception {
        PhoneUser.signIn("13940000512");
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
        assertTrue("the doppler's course is offered", PhoneUser.waitFor(
                () -> bind.findViewById(R.id.bind_result_study_bt).getVisibility() == View.VISIBLE));
        assertTrue(HardwareManager.isBindFetalHeartDevice(bind));
    }
}

package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.personal.oad.OADActivity;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/**
 * Job: update a bound thermometer's firmware from its device screen (device screen, update
 * screen). Next to the device-binding tests, whose stand-in thermometer it uses.
 */
@RunWith(RobolectricTestRunner.class)
public class OADActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    /**
     * The thermometer (1.04) answers the update screen with its version; the server holds 1.05 for
     * its family (factory 2, generation 4), so the screen fetches that image and hands it to the
     * SDK as an OTA (command 18). The test is the phone's download service; the OTA transfer
     * itself needs a radio and the SDK licence, which the stand-ins do not give.
     */
    @Test
    public void newerFirmwareIsDownloadedAndHandedToTheThermometer() throws Exception {
        String mac = "00:11:22:33:44:53";
        PhoneUser.signIn("13950000522");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        MyDeviceVersion4Activity bind = Robolectric.buildActivity(MyDeviceVersion4Activity.class).setup().get();
        DeviceBindActivityTest.thermometerConnects(bind, mac);
        assertTrue("bound first", PhoneUser.waitFor(() -> DeviceBindActivityTest.serverBound(mac)));
        byte[] image = "stand-in OTA image 1.05".getBytes(StandardCharsets.UTF_8);
        String url = TestServer.publishFirmware(2, 4, "1.05", 2, image);
        try {
            Intent open = new Intent(bind, MyDeviceActivity.class).putExtra("bean", HardwareManager.thermometerList(bind).get(0));
            MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class, open).setup().visible().get();
            screen.findViewById(R.id.oad).performClick();
            Intent next = DeviceBindActivityTest.nextScreen();
            assertEquals(OADActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<OADActivity> oadScreen = Robolectric.buildActivity(OADActivity.class, next).setup().visible();
            OADActivity oad = oadScreen.get();

            ViewNotifier cb = BleManager.getInstance().connectedDevices.get(mac).getConnectGattCallback();
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(BleParam.AKY_RECEIVE_UUID),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(new byte[]{0x5A, 0x14, 0, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            cb.onCharacteristicChanged(cb.gatt, c);

            DownloadManager downloads = (DownloadManager) oad.getSystemService(Context.DOWNLOAD_SERVICE);
            assertTrue("the image is requested", PhoneUser.waitFor(() -> shadowOf(downloads).getRequestCount() == 1));
            DownloadManager.Request request = shadowOf(downloads).getRequest(0);
            assertEquals(url, shadowOf(request).getUri().toString());
            try (InputStream in = new URL(url).openStream()) {
                Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), in.readAllBytes());
            }
            oad.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));

            TextView fileInfo = oad.findViewById(R.id.tw_file);
            assertTrue("the image goes to the thermometer", PhoneUser.waitFor(
                    () -> fileInfo.getText().toString().contains("Ver.: 1.05 Size: " + image.length)));
            File sent = new File(oad.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ota_6_1.05.img");
            assertTrue(Arrays.equals(image, Files.readAllBytes(sent.toPath())));
            // leaving the screen hands the thermometer back to the app's device manager
            oadScreen.pause().stop().destroy();
        } finally {
            TestServer.publishFirmware(2, 4, "1.05", 2, null);
        }
    }
}

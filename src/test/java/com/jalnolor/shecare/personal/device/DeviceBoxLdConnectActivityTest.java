package com.jalnolor.shecare.personal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import hardware.HardwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Job 35: a bound BLE strip reader (the JSON box) connects while the main screen runs and sends the
 * result of an HCG strip it has just read. The app stores it as a box reading (record_hcg_table),
 * uploads it and opens the box's result screen with it. The box is a stand-in that feeds the bytes
 * a real box sends into the BLE SDK's receive path (below the SDK's refused licence).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceBoxLdConnectActivityTest {

    private static final String MAC = "00:11:22:33:44:35";

    @Test
    public void aBoxReadingIsStoredSentAndShown() throws Exception {
        PhoneUser.registerAndLogIn("13940000035");
        PhoneUser.onboard(0, 20);
        MainActivity main = PhoneUser.launchToMain();
        HardwareInfo box = new HardwareInfo();
        box.setHardMacId(MAC);
        box.setHardHardwareUuid(MAC);
        box.setHardType(11);
        box.setHardBindingDate(System.currentTimeMillis() / 1000 - 3600);
        box.setGmtCreateTime(System.currentTimeMillis() / 1000 - 3600);
        HardwareManager.saveHardwareInfo(box);

        // the box connects: services, notifications on, then it answers the SDK's info request
        BleManager bm = BleManager.getInstance();
        BluetoothManager bluetooth = (BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE);
        bm.openGatt(MAC, "BOXLD-0035", bluetooth.getAdapter().getRemoteDevice(MAC));
        ConnectDeviceData device = bm.connectedDevices.get(MAC);
        BluetoothGatt gatt = device.getBluetoothGatt();
        ViewNotifier cb = device.getConnectGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(BleParam.DESC_CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(rx);
        cb.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        send(cb, rx, "{\"Type\":\"3\",\"APP\":\"1.2.0\",\"BATT\":\"3\",\"HARDWARE\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // it has read an HCG strip
        SimpleDateFormat boxDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String date = boxDate.format(new Date());
        send(cb, rx, "{\"Type\":\"4\",\"mode\":\"105\",\"Item\":\"HCG\",\"Result\":\"12.5\",\"Date\":\"" + date + "\"}");

        PhoneUser.waitFor(() -> DbProvider.getInstance(main).getDBManager().hasRecordHCGDate(11, date));
        PhoneUser.waitFor(() -> PhoneUser.serverData().toString().contains(date));
        Intent shown;
        while ((shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (shown.hasExtra("upload_result_list")) break;
        }
        assertEquals(DeviceBoxLdConnectActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.hasExtra("upload_result_list"));

        // the result screen shows the reading
        DeviceBoxLdConnectActivity screen = Robolectric.buildActivity(DeviceBoxLdConnectActivity.class, shown).setup().visible().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paper_box_one_result_view).getVisibility());
        assertEquals("HCG", ((TextView) screen.findViewById(R.id.paper_box_result_type_tv)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.paper_box_one_result_tv)).getText().toString().contains("12.5"));
        View standard = screen.findViewById(R.id.paper_box_hcg_value_standard_view);
        assertTrue("the HCG reference link can be tapped", standard.isShown() && standard.getHeight() > 0);

        // with the screen open it reads two more strips a few seconds apart, the second while the
        // first is still being sent: both reach the server
        String date2 = boxDate.format(new Date(System.currentTimeMillis() + 5000));
        String date3 = boxDate.format(new Date(System.currentTimeMillis() + 10000));
        send(cb, rx, "{\"Type\":\"4\",\"mode\":\"105\",\"Item\":\"HCG\",\"Result\":\"356\",\"Date\":\"" + date2 + "\"}");
        send(cb, rx, "{\"Type\":\"4\",\"mode\":\"105\",\"Item\":\"HCG\",\"Result\":\"520\",\"Date\":\"" + date3 + "\"}");
        PhoneUser.waitFor(() -> PhoneUser.serverData().toString().contains(date2) && PhoneUser.serverData().toString().contains(date3), "both readings on the server");
    }

    @Test
    public void aBatchWithAFailedStripIsMarkedFailed() throws Exception {
        PhoneUser.registerAndLogIn("13940000036");
        PhoneUser.onboard(0, 20);
        ArrayList<ScPeripheralData> readings = new ArrayList<>();
        readings.add(strip(0, 12.5));
        readings.add(strip(1, 0));
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), DeviceBoxLdConnectActivity.class)
                .putExtra("upload_result_list", readings);
        DeviceBoxLdConnectActivity screen = Robolectric.buildActivity(DeviceBoxLdConnectActivity.class, shown).setup().visible().get();
        Drawable mark = ((TextView) screen.findViewById(R.id.paper_box_result_num_tv)).getCompoundDrawablesRelative()[1];
        assertSame("one strip failed, so the batch shows the fail mark",
                screen.getDrawable(R.drawable.fail).getConstantState(), mark.getConstantState());
    }

    private static ScPeripheralData strip(int code, double value) {
        PaperResultResp.PaperResult result = new PaperResultResp.PaperResult();
        result.setStripFlag(5);
        result.setResult(value);
        result.setCode(code);
        ScPeripheralData data = new ScPeripheralData(result);
        data.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return data;
    }

    private static void send(ViewNotifier cb, BluetoothGattCharacteristic c, String json) {
        c.setValue(json.getBytes(StandardCharsets.UTF_8));
        cb.onCharacteristicChanged(cb.gatt, c);
    }
}

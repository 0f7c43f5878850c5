package com.jalnolor.bluetoothsdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListener;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.jalnolor.shecare.testing.TestServer;

/**
 * Devices feed the BLE SDK through its GATT callback (ViewNotifier / BoxLdDeviceHandler), as the
 * radio would: the connection is opened below the licence check (BleManager.openGatt), which the
 * stand-in server always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReceiveTest {


    private final Application app = RuntimeEnvironment.getApplication();
    private final List<List<ScPeripheralData>> batches = new ArrayList<>();
    private final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
    private final ReceiveDataListener listener = new ReceiveDataListenerAdapter() {
        @Override
        public void onReceiveData(String mac, List<ScPeripheralData> list) {
            batches.add(list);
        }

        @Override
        public void onReceiveError(String mac, int errorCode, String msg) {
            errors.add(errorCode);
        }
    };


    @Before
    public void setUp() {
        SdkContext.getInstance().initContext(app, "app-1", "secret-1", "union-1");
        ScPeripheralManager.getInstance().addReceiveDataListener(listener);
    }

    @After
    public void tearDown() {
        ScPeripheralManager.getInstance().removeReceiveDataListener(listener);
    }

    private static ConnectDeviceData open(String mac, String name) {
        BleManager bm = BleManager.getInstance();
        bm.openGatt(mac, name, bm.getBleAdapter().getRemoteDevice(mac));
        return bm.connectedDevices.get(mac);
    }

    private static ViewNotifier connect(String mac, String name) {
        ConnectDeviceData device = open(mac, name);
        device.getConnectGattCallback().onConnectionStateChange(device.getBluetoothGatt(),
                BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return device.getConnectGattCallback();
    }

    private static void notify(ViewNotifier cb, String uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        cb.onCharacteristicChanged(cb.gatt, c);
    }

    private static void box(ViewNotifier cb, String json) {
        notify(cb, "0000fff1-0000-1000-8000-00805f9b34fb", json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Live reading of an A33 thermometer: 36.52 °C (0x0E44) at 2024-05-01 07:30:00 (year 54 after 1970). */
    private static final byte[] LIVE_3652 = bytes(0x5A, 0x01, 0, 0, 0x44, 0x0E, 0, 0, 0x36, 0, 5, 1, 7, 0x1E, 0, 0);

    @Test
    public void thermometerLiveFrameReachesListenersAsTemperatureAndTime() {
        ViewNotifier cb = connect("00:11:22:33:44:01", "A33-0001");
        notify(cb, BleParam.AKY_RECEIVE_UUID, LIVE_3652);

        assertEquals(1, batches.size());
        ScPeripheralData data = batches.get(0).get(0);
        assertEquals(36.52, data.getTemp(), 1e-9);
        assertEquals("2024-05-01 07:30:00", data.getDate());
    }

    @Test
    public void thermometerFrameSplitInTwoHalvesIsJoined() {
        ViewNotifier cb = connect("00:11:22:33:44:02", "A33-0002");
        notify(cb, BleParam.AKY_RECEIVE_UUID, Arrays.copyOfRange(LIVE_3652, 0, 8));
        assertTrue(batches.isEmpty());
        notify(cb, BleParam.AKY_RECEIVE_UUID, Arrays.copyOfRange(LIVE_3652, 8, 16));

        assertEquals(1, batches.size());
        assertEquals(36.52, batches.get(0).get(0).getTemp(), 1e-9);
        assertEquals("2024-05-01 07:30:00", batches.get(0).get(0).getDate());
    }

    @Test
    public void thermometerStoredRecordsGoOutOnceAfterTheLastSortedByTime() {
        ViewNotifier cb = connect("00:11:22:33:44:06", "A33-0006");
        // 36.80 °C on 2024-05-02, then the last one ([6] = 1): 36.52 °C on 2024-05-01
        notify(cb, BleParam.AKY_RECEIVE_UUID, bytes(0x5A, 0x11, 0, 0, 0x60, 0x0E, 0, 2, 0x36, 0, 5, 2, 7, 0x1E, 0, 0));
        assertTrue(batches.isEmpty());
        notify(cb, BleParam.AKY_RECEIVE_UUID, bytes(0x5A, 0x11, 0, 0, 0x44, 0x0E, 1, 1, 0x36, 0, 5, 1, 7, 0x1E, 0, 0));

        assertEquals(1, batches.size());
        List<ScPeripheralData> records = batches.get(0);
        assertEquals(2, records.size());
        assertEquals("2024-05-01 07:30:00", records.get(0).getDate());
        assertEquals(36.52, records.get(0).getTemp(), 1e-9);
        assertEquals("2024-05-02 07:30:00", records.get(1).getDate());
        assertEquals(36.80, records.get(1).getTemp(), 1e-9);
        assertEquals(1, records.get(0).getType());
    }

    @Test
    public void stripBoxLiveResultBecomesPaperResult() {
        ViewNotifier cb = connect("00:11:22:33:44:03", "BOXLD-0003");
        box(cb, "{\"Type\":\"4\",\"mode\":\"105\",\"Item\":\"LH\",\"Result\":\"0.82\",\"Date\":\"2024-05-01 08:00:00\"}");

        assertEquals(1, batches.size());
        ScPeripheralData data = batches.get(0).get(0);
        PaperResultResp.PaperResult result = data.getPaperResult();
        assertEquals(0.82, result.getResult(), 1e-9);
        assertEquals(PaperResultResp.PaperResult.STRIP_LH_LD, result.getStripFlag());
        assertEquals("2024-05-01 08:00:00", data.getDate());
    }

    @Test
    public void stripBoxHistoryIsAskedForAfterInfoAndDeliveredTogetherAfterTheLastRecord() {
        ConnectDeviceData device = open("00:11:22:33:44:04", "BOXLD-0004");
        BluetoothGatt gatt = device.getBluetoothGatt();
        ViewNotifier cb = device.getConnectGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(BleParam.DESC_CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(rx);

        // MTU, service discovery and the CCC write follow; then the SDK asks for the box info
        cb.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("{\"Type\":\"3\"}", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));

        box(cb, "{\"Type\":\"3\",\"APP\":\"1.2.0\",\"BATT\":\"3\",\"HARDWARE\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("{\"Type\":\"5\"}", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));

        box(cb, "{\"Type\":\"5\",\"Max\":2,\"Cur\":1,\"Item\":\"LH\",\"Result\":\"0.82\",\"Date\":\"2024-05-01 08:00:00\",\"Param\":\"A1\"}");
        assertTrue(batches.isEmpty());
        box(cb, "{\"Type\":\"5\",\"Max\":2,\"Cur\":2,\"Item\":\"HCG\",\"Result\":\"12.5\",\"Date\":\"2024-05-02 09:00:00\",\"Param\":\"A2\"}");

        assertEquals(1, batches.size());
        List<ScPeripheralData> records = batches.get(0);
        assertEquals(2, records.size());
        assertEquals(PaperResultResp.PaperResult.STRIP_LH_LD, records.get(0).getPaperResult().getStripFlag());
        assertEquals(0.82, records.get(0).getPaperResult().getResult(), 1e-9);
        assertEquals(PaperResultResp.PaperResult.STRIP_HCG_LD, records.get(1).getPaperResult().getStripFlag());
        assertEquals(12.5, records.get(1).getPaperResult().getResult(), 1e-9);
        assertEquals("2024-05-02 09:00:00", records.get(1).getDate());
    }

    @Test
    public void refusedLicenceBlocksScanAndConnect() throws Exception {
        ScPeripheralManager.getInstance().init(app, "app-1", "secret-1", "union-1",
                new Config.Builder().baseUrl(TestServer.url()).build());
        BleManager bm = BleManager.getInstance();
        for (int i = 0; i < 100 && bm.authResult == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(-1, bm.authResult);

        List<List<ScPeripheral>> scans = new ArrayList<>();
        ScPeripheralManager.getInstance().startScan(new ScanResultListener() {
            @Override
            public void onScannerResult(List<ScPeripheral> peripherals) {
                scans.add(peripherals);
            }
        });
        assertEquals(1, scans.size());
        assertTrue(scans.get(0).isEmpty());

        ScPeripheralManager.getInstance().connectPeripheral("00:11:22:33:44:05", listener);
        assertEquals(Integer.valueOf(-1), errors.poll(1, SECONDS));
        assertNull(bm.connectedDevices.get("00:11:22:33:44:05"));
    }
}

package com.jalnolor.shecare.common.services.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.jalnolor.shecare.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Job: the old thermometer service keeps its bindings while no thermometer is connected. */
@RunWith(RobolectricTestRunner.class)
public class BLEThermometerServiceTest {

    @Test
    public void bindingsAreKeptWhileNoThermometerIsConnected() {
        App.savePreference("bind", "00:11:22:33:44:55,00:11:22:33:44:66");
        BLEThermometerService.devices.clear();

        assertFalse("no connected thermometer is bound", BLEThermometerService.checkBind(App.getInstance()));
        BLEThermometerService service = Robolectric.buildService(BLEThermometerService.class).create().get();
        assertFalse("unbinding needs the connected thermometer", service.unbindThermometer());
        service.bindPhoneCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        assertFalse("a second-generation one too", service.unbindThermometer());
        assertEquals("00:11:22:33:44:55,00:11:22:33:44:66", App.getPreference("bind"));
    }

    /** A first-generation thermometer reports "no valid reading" (mantissa 0x7FFFFF, exponent -2). */
    @Test
    public void invalidReadingIsNotBroadcastAsATemperature() {
        BLEThermometerService service = Robolectric.buildService(BLEThermometerService.class).create().get();
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString(GattUuids.TEMPERATURE_MEASUREMENT), 0, 0);
        measurement.setValue(new byte[]{0, (byte) 0xFF, (byte) 0xFF, 0x7F, (byte) 0xFE, (byte) 0xEA, 0x07, 12, 18, 7, 30});
        new GattCallback(service).onCharacteristicChanged(null, measurement);
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("no temperature is broadcast",
                    BleAction.TEMPERATURE_MEASUREMENT_READ.getName().equals(sent.getAction()));
        }
    }
}

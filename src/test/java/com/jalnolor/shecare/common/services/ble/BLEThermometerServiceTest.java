package com.jalnolor.shecare.common.services.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothGattCharacteristic;

import com.jalnolor.shecare.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}

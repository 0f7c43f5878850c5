/*
 * Defines the Bluetooth view and presenter: the presenter starts and stops scans and is destroyed,
 * and it relays adapter availability, a state text with a flag, device info and temperature lists
 * to view methods of similar names.
 */
package contract;

import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

public class BleContract {

    public interface BleView {
        void refreshBluetoothState(boolean available);

        void refreshBleState(String state, boolean actively);

        void onReceiveBleDeviceInfo(ScPeripheral scPeripheral);

        void onReceiveTemperatureData(List<ScPeripheralData> list);
    }

    public interface BlePresenter {
        void onReceiveTemperatureData(List<ScPeripheralData> list);

        void refreshBleState(String state, boolean actively);

        void refreshBluetoothState(boolean available);

        void updateBleDeviceInfo(ScPeripheral scPeripheral);

        void startScan(int timeUnit);

        void stopScan();

        void destroy();
    }
}

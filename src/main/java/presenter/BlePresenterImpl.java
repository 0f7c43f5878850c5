/*
 * Sits between a Bluetooth view and a BluetoothDeviceManager: scan, stop and destroy calls go down
 * to the manager, and the manager's state, device and temperature callbacks go up to the view. The
 * manager is initialised in the constructor with this presenter, so it is ready before any scan
 * call.
 */
package presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.personal.model.BluetoothDeviceManager;

import java.util.List;

import contract.BleContract;

public class BlePresenterImpl implements BleContract.BlePresenter {
    private BleContract.BleView view;
    private BluetoothDeviceManager model;

    /**
     * Takes either a Fragment or an Activity; both constructors do the same set-up and pass their
     * context on to init.
     */
    public BlePresenterImpl(Fragment context, BleContract.BleView view) {
        this.view = view;
        model = new BluetoothDeviceManager();
        model.init(this, context);
    }

    public BlePresenterImpl(Activity context, BleContract.BleView view) {
        this.view = view;
        model = new BluetoothDeviceManager();
        model.init(this, context);
    }

    @Override
    public void onReceiveTemperatureData(List<ScPeripheralData> temperatures) {
        view.onReceiveTemperatureData(temperatures);
    }

    @Override
    public void refreshBleState(String desc, boolean connected) {
        view.refreshBleState(desc, connected);
    }

    @Override
    public void refreshBluetoothState(boolean available) {
        view.refreshBluetoothState(available);
    }

    @Override
    public void updateBleDeviceInfo(ScPeripheral scPeripheral) {
        view.onReceiveBleDeviceInfo(scPeripheral);
    }


    @Override
    public void startScan(int timeout) {
        model.startScan(timeout);
    }

    @Override
    public void stopScan() {
        model.stopScan();
    }

    @Override
    public void destroy() {
        model.destroy();
    }
}

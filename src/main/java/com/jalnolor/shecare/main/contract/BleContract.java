/*
 * Ties the main activity's Bluetooth work to BleDeviceController through BlePresenter. Most
 * presenter calls are forwarded to the controller, while strip-tab refreshes are routed back to
 * the view. Constructing the presenter creates the controller with this presenter as its callback,
 * registers the Bluetooth receiver and initializes the SDK, so the presenter must exist before any
 * scan call is made. Calling destroy hands teardown to the controller.
 */
package com.jalnolor.shecare.main.contract;

import android.content.Intent;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.main.model.BleDeviceController;

import java.util.List;

public class BleContract {

    public static class BlePresenter implements Presenter {
        private View2 view;
        private BleDeviceController bleHelper;

        /**
         * The controller gets a reference to this presenter while construction is still running;
         * the receiver is registered before the SDK is initialized.
         */
        public BlePresenter(MainActivity context, View2 view) {
            this.view = view;
            this.bleHelper = new BleDeviceController(context, this);
            bleHelper.registerBleReceiver();
            bleHelper.initBleSdk();
        }

        @Override
        public void updateDeviceData(List<ScPeripheralData> scPeripheralDataList) {
            bleHelper.updateDeviceData(scPeripheralDataList);
        }

        @Override
        public void updateBatch(PaperDetailResp.Data data) {
            bleHelper.updateBatch(data);
        }

        @Override
        public void reCheckBleFeatures() {
            bleHelper.reCheckBleFeatures();
        }

        @Override
        public void stopScan() {
            bleHelper.stopScan();
        }

        @Override
        public boolean checkBleFeatures() {
            return bleHelper.checkBleFeatures();
        }

        @Override
        public void startScan() {
            bleHelper.startScan();
        }

        @Override
        public void restartScan() {
            bleHelper.restartScan();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            bleHelper.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Only passes the position on to the view; the controller is not involved.
         */
        @Override
        public void freshStripTabData(int position) {
            view.freshStripTabData(position);
        }

        @Override
        public void startBackgroundScan() {
            // Moves scanning into a foreground service only when a scan is already running: the
            // in-app scan is stopped first, then the service is started. If no scan is active, the
            // call does nothing.
            if (bleHelper.isScanIng()) {
                bleHelper.stopScan();
                bleHelper.startForegroundService();
            }
        }

        @Override
        public void stopBackgroundScanService() {
            bleHelper.stopBackgroundScanService();
        }

        @Override
        public void disConnectBle() {
            bleHelper.disConnectBle();
        }

        @Override
        public void sendBleNotification(TemperUploadMsg temperFlowStart) {
            bleHelper.sendBleNotification(temperFlowStart);
        }

        @Override
        public void destroy() {
            bleHelper.destroy();
        }
    }

    /**
     * Every method here is implemented by BlePresenter above.
     */
    public interface Presenter {
        void updateDeviceData(List<ScPeripheralData> scPeripheralDataList);

        void updateBatch(PaperDetailResp.Data data);

        void stopScan();

        void startScan();

        void reCheckBleFeatures();

        void restartScan();

        boolean checkBleFeatures();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void freshStripTabData(int position);

        void startBackgroundScan();

        void stopBackgroundScanService();

        void disConnectBle();

        void sendBleNotification(TemperUploadMsg temperFlowStart);

        void destroy();
    }

    public interface View2 {
        void freshStripTabData(int position);
    }
}

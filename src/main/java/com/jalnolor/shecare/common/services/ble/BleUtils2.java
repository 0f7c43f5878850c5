package com.jalnolor.shecare.common.services.ble;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.server.DbProvider;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;

import java.util.Calendar;
import java.util.List;

/**
 * Helpers of the xtremeprog thermometer receivers: hex text of a characteristic value, and the
 * fertile window sent to the thermometer's cycle light.
 */
public class BleUtils2 {

    /**
     * Hex text of the bytes, two digits each, separated by spaces; "" for null.
     */
    public static String printCharacteristicValue(byte[] val) {
        if (val == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < val.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", val[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Writes the fertile window of the user's latest cycle to the cycle sync characteristic, in
     * the frame of BLEThermometerService.syncPregnantPeriod: 0x5A 0x08 0x06, start year (2
     * digits), start month and day (0-based), end month (0-based) and end day, 0xFA. The confirmed
     * window is used when there is one, else the forecast. Nothing is written without a window.
     */
    public void syncPeriod(BleGattCharacteristic characteristic, IBle bleService, String address) {
        if (characteristic == null || bleService == null) {
            return;
        }
        CycleData cycleData = DbProvider.getInstance(App.getInstance()).getDBManager()
                .obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
        if (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().isEmpty()) {
            AppLogger.i("syncPeriod: no cycle data");
            return;
        }
        List<CycleData.CyclesBean> cycles = cycleData.getCycles();
        CycleData.CyclesBean cycle = cycles.get(cycles.size() - 1);
        long start = cycle.getFertileWindowStartConfirm() > 0 ? cycle.getFertileWindowStartConfirm() : cycle.getFertileWindowStartForecast();
        long end = cycle.getFertileWindowEndConfirm() > 0 ? cycle.getFertileWindowEndConfirm() : cycle.getFertileWindowEndForecast();
        if (start <= 0 || end <= 0) {
            AppLogger.i("syncPeriod: no fertile window");
            return;
        }
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(start * 1000);
        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(end * 1000);
        byte[] sync = new byte[]{0x5a, 0x08, 0x06,
                (byte) (startDay.get(Calendar.YEAR) % 100),
                (byte) startDay.get(Calendar.MONTH),
                (byte) (startDay.get(Calendar.DAY_OF_MONTH) - 1),
                (byte) endDay.get(Calendar.MONTH),
                (byte) endDay.get(Calendar.DAY_OF_MONTH),
                (byte) 0xfa};
        characteristic.setValue(sync);
        bleService.requestWriteCharacteristic(address, characteristic, null);
        AppLogger.i("syncPeriod: " + printCharacteristicValue(sync));
    }
}

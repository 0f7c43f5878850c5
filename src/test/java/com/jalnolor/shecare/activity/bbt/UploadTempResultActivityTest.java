package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.contract.UploadTempRecordPresenter;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import date.DateUtils2;

/**
 * Job: read temperatures from the BLE thermometer. A stand-in A33 thermometer hands two stored
 * readings of yesterday to the SDK's receive path; the main screen's device controller saves and
 * syncs them, opens the upload result, and the user makes the later reading the day's BBT.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTempResultActivityTest {

    private static final String MAC = "00:11:22:33:44:22";

    /** A stored record frame (type 0x11) of the A33 thermometer. */
    private static byte[] stored(Calendar day, int hour, int minute, int hundredths, boolean last, int index) {
        int year = day.get(Calendar.YEAR) - 1970;
        return new byte[]{0x5A, 0x11, 0, 0, (byte) hundredths, (byte) (hundredths >> 8), (byte) (last ? 1 : 0), (byte) index,
                (byte) year, (byte) (year >> 8), (byte) (day.get(Calendar.MONTH) + 1), (byte) day.get(Calendar.DAY_OF_MONTH),
                (byte) hour, (byte) minute, 0, 0};
    }

    private static void notify(ViewNotifier cb, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(BleParam.AKY_RECEIVE_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        cb.onCharacteristicChanged(cb.gatt, c);
    }

    private static List<UserTemperatureInfo> day(String date) {
        return DbProvider.getInstance(RuntimeEnvironment.getApplication()).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), date);
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thermometerReadingsAreSavedSyncedAndTheChosenOneBecomesTheDaysBbt() throws Exception {
        PhoneUser.signIn("13940000221");
        LocalServices.register();
        // the welcome screen marks the process as started before it opens the main screen
        AppSessionState.pendingFlag = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String date = String.format("%tF", yesterday);
        BleManager bm = BleManager.getInstance();
        BluetoothManager bluetooth = (BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE);
        bm.openGatt(MAC, "A33-0022", bluetooth.getAdapter().getRemoteDevice(MAC));
        ConnectDeviceData device = bm.connectedDevices.get(MAC);
        ViewNotifier cb = device.getConnectGattCallback();
        cb.onConnectionStateChange(device.getBluetoothGatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        notify(cb, stored(yesterday, 6, 30, 3640, false, 1));
        notify(cb, stored(yesterday, 7, 10, 3660, true, 2));

        Intent[] result = {null};
        assertTrue("the upload result opens", PhoneUser.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && UploadTempResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result[0] = next;
            }
            return result[0] != null;
        }));
        List<UserTemperatureInfo> saved = day(date);
        assertEquals(2, saved.size());
        UserTemperatureInfo early = saved.get(0).getMeasureTime() < saved.get(1).getMeasureTime() ? saved.get(0) : saved.get(1);
        UserTemperatureInfo late = early == saved.get(0) ? saved.get(1) : saved.get(0);
        assertEquals(36.40, early.getTemperature(), 1e-9);
        assertTrue("the first reading of a day is its BBT", early.isBBT());
        assertTrue(PhoneUser.waitFor(() -> serverBbt(early.getTemperatureId())));

        UploadTempResultActivity screen = Robolectric.buildActivity(UploadTempResultActivity.class, result[0]).setup().visible().get();
        ArrayList<?> shown = (ArrayList<?>) result[0].getSerializableExtra("upload_temp_list");
        assertEquals(2, shown.size());
        // the later reading's row (07:10) has its edit button, which opens the sheet
        RecyclerView rows = screen.findViewById(R.id.temp_record_recycler_view);
        assertTrue("the rows are drawn", PhoneUser.waitFor(() -> findText(rows, "07:10") != null));
        View row = (View) findText(rows, "07:10").getParent();
        row.findViewById(R.id.item_upload_temp_record_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView setBbt = findText(sheet.getWindow().getDecorView(), screen.getString(R.string.record_bbt_set_to_bbt));
        assertNotNull(setBbt);
        setBbt.performClick();

        assertTrue("the chosen reading is the day's BBT on the server", PhoneUser.waitFor(() -> serverBbt(late.getTemperatureId())));
        for (UserTemperatureInfo t : day(date)) {
            assertEquals(t.getTemperatureId().equals(late.getTemperatureId()), t.isBBT());
        }
    }

    @Test
    public void aReadingOutOfRangeIsDroppedAndTheUserIsTold() throws Exception {
        PhoneUser.signIn("13940000222");
        LocalServices.register();
        AppSessionState.pendingFlag = 0;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = screen.get();
        try {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            BleManager bm = BleManager.getInstance();
            BluetoothManager bluetooth = (BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE);
            bm.openGatt(MAC, "A33-0022", bluetooth.getAdapter().getRemoteDevice(MAC));
            ConnectDeviceData device = bm.connectedDevices.get(MAC);
            ViewNotifier cb = device.getConnectGattCallback();
            cb.onConnectionStateChange(device.getBluetoothGatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            notify(cb, stored(yesterday, 6, 30, 3300, true, 1)); // 33.00 ℃, below what a thermometer measures

            assertTrue(PhoneUser.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.bbt_valid_value_post_fail))
                    && ShadowToast.showedToast("没有新体温数据待上传")));
            assertTrue(day(String.format("%tF", yesterday)).isEmpty());
        } finally {
            // the main screen's device controller leaves the thermometer SDK's shared listeners, so
            // later cases' readings reach only their own screen
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void fahrenheitReadingsBelowTheRiseDoNotCountAsHighDays() {
        long now = System.currentTimeMillis() / 1000;
        long riseDay = DateUtils2.getDateZeroTime2bit(now - 20 * 86400L);
        List<UserTemperatureInfo> readings = new ArrayList<>();
        for (int k = 1; k <= 15; k++) {
            UserTemperatureInfo t = new UserTemperatureInfo();
            t.setMeasureTime(riseDay + k * 86400L);
            t.setTemperature(97.0); // 36.1 ℃
            t.setType(9);
            readings.add(t);
        }
        assertFalse(UploadTempRecordPresenter.isAddTips4(now, 36.5, riseDay, readings));
    }

    /** Whether the server holds exactly this temperature as BBT among the account's temperatures. */
    private static boolean serverBbt(String temperatureId) {
        JsonObject data = PhoneUser.serverData();
        boolean found = false;
        for (JsonElement day : data.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
            for (JsonElement t : day.getAsJsonObject().getAsJsonArray("temperatures")) {
                JsonObject temp = t.getAsJsonObject();
                boolean bbt = temp.get("isBBT").getAsInt() == 1;
                if (temperatureId.equals(temp.get("temperatureID").getAsString())) {
                    found = bbt;
                } else if (bbt) {
                    return false;
                }
            }
        }
        return found;
    }
}

package com.jalnolor.shecare.activity.txy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.bluetoothsdk.BleManager;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.ViewNotifier;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.device.TxyDeviceBindResultActivity;
import com.jalnolor.shecare.activity.txy.FetalHeartGuideActivity;
import com.jalnolor.shecare.activity.txy.TxyHistoryActivity;
import com.jalnolor.shecare.activity.txy.TxyHistoryListActivity;
import com.jalnolor.shecare.activity.txy.TxyStudyActivity;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import hardware.HardwareInfo;

/**
 * A pregnant user with a bound doppler opens the fetal heart tab; a stand-in FD120A doppler sends
 * its packets (heart rate, status, ADPCM sound) through the BLE SDK's GATT callback; she records
 * and ends the recording: the rates are on the curve, the sound is kept as a WAV file, the record
 * is in txy_record_table and on the server, and the history lists it. The doppler's tutorial,
 * opened from the bind result, pages through its steps to the finish button. The listening guide's
 * page may read the location, another site's page in it may not.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorBLEFragmentTest {

    private static final String MAC = "00:11:22:33:44:66";
    private static final UUID NOTIFY = UUID.fromString("00005501-d102-11e1-9b23-00025b00a5a5");

    @Test
    public void recordingFromTheDopplerIsDrawnKeptAsWavAndStored() throws Exception {
        MonitorBLEFragment page = monitorPageWithDoppler("13960000006");

        BleManager ble = BleManager.getInstance();
        ble.openGatt(MAC, "FD120A-0001", ble.getBleAdapter().getRemoteDevice(MAC));
        ConnectDeviceData device = ble.connectedDevices.get(MAC);
        ViewNotifier gatt = device.getConnectGattCallback();
        gatt.onConnectionStateChange(device.getBluetoothGatt(), 0, BluetoothProfile.STATE_CONNECTED);
        run(5);

        feed(gatt, 3, 140);
        page.getView().findViewById(R.id.btn_switch).performClick();
        feed(gatt, 8, 142);
        assertEquals("142", ((TextView) page.getView().findViewById(R.id.tv_FHR)).getText().toString());
        page.getView().findViewById(R.id.btn_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightOperate).performClick();
        PhoneUser.waitFor(() -> get("api/v2/hardware/baby-sound").contains("uniqueId"), "the record on the server");

        List<TxyRecordInfo> records = DbProvider.getInstance(page.getContext()).getDBManager()
                .getTxyRecordList(AppSessionState.getInstance().getUserName());
        assertEquals(1, records.size());
        TxyRecordInfo record = records.get(0);
        assertTrue(record.getAverageFhr() >= 140 && record.getAverageFhr() <= 142);
        assertTrue(record.getDuration() >= 5);
        assertTrue(record.getHistory().contains("142"));
        assertTrue(get("api/v2/hardware/baby-sound").contains(record.getRecord_uuid()));
        // the sound went to the object store (the stand-in server) as the WAV file of the recording
        byte[] wav = new byte[12];
        try (InputStream in = new URL(new URL(TestServer.url()), new URL(record.getAudio()).getPath()).openStream()) {
            assertEquals(12, in.read(wav));
        }
        String header = new String(wav, StandardCharsets.US_ASCII);
        assertTrue(header, header.startsWith("RIFF") && header.endsWith("WAVE"));

        // the history button lists the record; once on the server it opens as the web report
        PhoneUser.waitFor(() -> TxyRecordHelper.txyRecordIsSynced(record), "the record marked synced");
        page.getView().findViewById(R.id.txy_record).performClick();
        TxyHistoryListActivity history = Robolectric.buildActivity(TxyHistoryListActivity.class,
                next(TxyHistoryListActivity.class)).setup().visible().get();
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        PhoneUser.waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0, "the record in the history");
        assertEquals(record.getAverageFhr() + "", ((TextView) rows.getChildAt(0).findViewById(R.id.record_average_fhr)).getText().toString());
        // titled with the pregnancy week of the day it was made
        assertEquals("孕20周", ((TextView) rows.getChildAt(0).findViewById(R.id.record_title)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        assertTrue(next(WebPageActivity.class).getStringExtra("url").contains(record.getRecord_uuid()));
        // the replay screen, which the list opens for a record not yet on the server: rate and curve
        TxyHistoryActivity replay = Robolectric.buildActivity(TxyHistoryActivity.class,
                new Intent().putExtra("txyRecord", record)).setup().visible().get();
        assertEquals(record.getAverageFhr() + "", ((TextView) replay.findViewById(R.id.tv_FHR)).getText().toString());
        PhoneUser.waitFor(() -> ((ImageView) replay.findViewById(R.id.img)).getDrawable() != null, "the curve");
    }

    @Test
    public void recordingInAHalfHourZoneShowsItsLengthAndEndsWhenSpaceRunsLow() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MonitorBLEFragment page = monitorPageWithDoppler("13960000026");
            BleManager ble = BleManager.getInstance();
            ble.openGatt(MAC, "FD120A-0001", ble.getBleAdapter().getRemoteDevice(MAC));
            ConnectDeviceData device = ble.connectedDevices.get(MAC);
            ViewNotifier gatt = device.getConnectGattCallback();
            gatt.onConnectionStateChange(device.getBluetoothGatt(), 0, BluetoothProfile.STATE_CONNECTED);
            run(5);

            page.getView().findViewById(R.id.btn_switch).performClick();
            feed(gatt, 8, 142);
            // the clock shows the recording's length, not a time of day in the phone's zone
            String clock = ((TextView) page.getView().findViewById(R.id.tv_monitor_time)).getText().toString();
            assertTrue(clock, clock.startsWith("00:0"));
            // the phone fills up while recording: she can still end the recording
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1000, 1000);
            page.getView().findViewById(R.id.btn_switch).performClick();
            assertEquals(page.getString(R.string.recordEnd_if_end),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private static Intent next(Class<?> screen) {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && screen.getName().equals(next[0].getComponent().getClassName());
        }, screen.getSimpleName());
        return next[0];
    }

    /** One packet every 250 ms: heart rate, steady flag and intensity 3, then ADPCM sound. */
    /** A pregnant user with a bound doppler, on the main screen's monitor tab. */
    private static MonitorBLEFragment monitorPageWithDoppler(String phone) throws Exception {
        // the heart pulse animates without end; Robolectric's free-running frames would move the
        // clock on by seconds while the packets come every 250 ms
        ShadowChoreographer.setPaused(true);
        // the phone has room for recordings (the fragment wants 60 MB free)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        PhoneUser.registerAndLogIn(phone);
        PhoneUser.onboardPregnant(140);
        HardwareInfo doppler = new HardwareInfo();
        doppler.setHardMacId(MAC);
        // as the bind screen stores a doppler: its kind in hardType, hardHardwareType 1
        doppler.setHardType(5);
        doppler.setHardHardwareType(1);
        doppler.setHardHardwareVersion("1.0");
        doppler.setHardBindingDate(System.currentTimeMillis() / 1000);
        HardwareManager.saveHardwareInfo(doppler);

        MainActivity main = PhoneUser.launchToMain();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        tabs.getTabAt(3).select();
        run(10);
        return (MonitorBLEFragment) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(3);
    }

    private static void feed(ViewNotifier gatt, int seconds, int fhr) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            byte[] packet = new byte[20];
            packet[0] = (byte) fhr;
            packet[1] = (byte) 0x83;
            for (int k = 2; k < packet.length; k++) {
                packet[k] = (byte) (0x17 * (i + k));
            }
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(packet);
            gatt.onCharacteristicChanged(gatt.gatt, c);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void tutorialFromTheBindResultPagesToItsLastStep() throws Exception {
        PhoneUser.registerAndLogIn("13960000016");
        TxyDeviceBindResultActivity bound = Robolectric.buildActivity(TxyDeviceBindResultActivity.class).setup().get();
        bound.findViewById(R.id.bind_result_study_bt).performClick();
        Intent tutorial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TxyStudyActivity.class.getName(), tutorial.getComponent().getClassName());
        TxyStudyActivity study = Robolectric.buildActivity(TxyStudyActivity.class, tutorial).setup().visible().get();
        ViewPager steps = study.findViewById(R.id.study_test_temp_steps);
        ImageView next = study.findViewById(R.id.study_test_temp_steps_next);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        assertTrue("the step pictures and their next button are on the screen", steps.getHeight() > 0
                && next.isShown() && next.getHeight() > 0 && at[1] + next.getHeight() <= study.getWindow().getDecorView().getHeight());
        for (int i = 0; i < 3; i++) {
            next.performClick();
            run(5);
        }
        assertEquals(3, steps.getCurrentItem());
        // the last step offers the finish button in place of next
        assertTrue(study.findViewById(R.id.study_test_finish_bt).isShown());
    }

    @Test
    public void guidePageAloneGetsTheLocation() throws Exception {
        PhoneUser.signIn("13960000036");
        ActivityController<FetalHeartGuideActivity> guide = Robolectric.buildActivity(FetalHeartGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalHeartGuideActivity.class)
                        .putExtra("url", String.format(WebUrls.fetal_heart_guide(), "70"))).create();
        WebView web = guide.get().findViewById(R.id.webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(locationAllowed(chrome, page.getScheme() + "://" + page.getHost() + "/"));
        assertFalse(locationAllowed(chrome, "https://other.example/"));
        guide.destroy();
    }

    private static boolean locationAllowed(WebChromeClient chrome, String origin) {
        boolean[] allowed = new boolean[1];
        chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow && origin.equals(o));
        return allowed[0];
    }

    private static void run(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String get(String path) {
        try {
            URL url = new URL(TestServer.url() + "ThermometerV2/" + path + "?authToken=" + AppSessionState.getInstance().getAuthToken());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

package com.obnovio.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garrerix.bluetooth.connect.BluetoothUtils;
import cn.garrerix.bluetooth.parse.ParseData;

import com.google.gson.Gson;
import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.db.PackageData;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.model.ResponseBean;
import com.obnovio.sdk.net.GZIP;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.DateUtils;
import com.obnovio.sdk.utils.JianhuDataUtils;
import com.obnovio.sdk.utils.SDUtil;
import com.obnovio.sdk.utils.SPUUIDUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.TaiYinUtils;
import com.obnovio.sdk.utils.WTXUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * A monitoring session recorded by NSTService from the device's status packets (ended by a dropped
 * link, which saves it at once; away from the monitor screen the monitor's notice opens and leads to
 * the upload screen), then uploaded and read back as the finish and record-list screens do. Those screens' layouts are stand-ins, so the
 * upload and the list go through the classes the screens call (RecordDao, JianhuDataUtils, GZIP,
 * NetsUtils, ParserNetsData and the reply models) with the parameters the screens put in.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorSessionTest {

    private static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Urls reads the server setting once, when first used; the stand-in takes whatever port it names. */
    private static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            String before = System.getProperty("shecare.server");
            System.setProperty("shecare.server", server.url());
            int port = URI.create(Urls.URL_NEW).getPort();
            if (before == null) {
                System.clearProperty("shecare.server");
            } else {
                System.setProperty("shecare.server", before);
            }
            if (port != server.port()) {
                server.stop();
                server = StubServer.start(port);
            }
        }
        return server;
    }

    /** Sends one request through NetsUtils and waits for the text it hands to the screen's handler. */
    private interface Send {
        void to(Handler handler);
    }

    private static String reply(Send send) throws InterruptedException {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        send.to(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.obj + "");
            }
        });
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String r = replies.poll(50, TimeUnit.MILLISECONDS);
            if (r != null) {
                return ParserNetsData.parser(RuntimeEnvironment.getApplication(), r);
            }
        }
        throw new AssertionError("no reply");
    }

    private void status(int fhr, int toco) throws IOException {
        ParseData.getInstance(app).pase(new ByteArrayInputStream(new byte[]{0x55, (byte) 0xAA, 3, (byte) fhr, 0, (byte) toco, 0, 0, 5, 0}));
    }

    private interface Condition {
        boolean met();
    }

    /** Lets the main thread handle what the service's timer thread posts, until the condition holds. */
    private static void runMainThreadUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.met());
    }

    @Test
    public void linkDroppedAwayFromTheMonitorScreenOpensTheNotice() throws Exception {
        SPUtil.saveUserId(app, "user-78");
        SDUtil.creatDir();
        // the user has left the monitor screen; the session goes on in the service
        ObnoVioApplication.isMonitor = false;
        PackageData.fhr1.clear();
        PackageData.toco.clear();
        PackageData.taidong.clear();
        PackageData.taidong_auto.clear();
        PackageData.taidong_time.clear();
        status(140, 10);
        String start = String.valueOf(System.currentTimeMillis() / 1000);
        Robolectric.buildService(NSTService.class, new Intent(app, NSTService.class)
                .putExtra("is_monitor_start", true)
                .putExtra("monitor_time_long", 20)
                .putExtra("monitor_start_time", start)
                .putExtra("is_monitor_interval", 100L)
                .putExtra("monitor_voice_file_name", SDUtil.luJing + start + ".wav"))
                .create().startCommand(0, 1);
        runMainThreadUntil(() -> PackageData.fhr1.size() >= 2);
        NSTService.is_breakoff = true;

        Intent[] notice = {null};
        runMainThreadUntil(() -> notice[0] != null || (notice[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MonitorDialogActivity.class.getName(), notice[0].getComponent().getClassName());
        MonitorDialogActivity dialog = Robolectric.buildActivity(MonitorDialogActivity.class, notice[0]).setup().visible().get();
        assertTrue("its upload button is on screen", dialog.negativeButton.getHeight() > 0);
        dialog.negativeButton.performClick();
        assertEquals(MonitorFinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectingAgainWhileTheFirstAttemptEndsReturns() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothUtils link = new BluetoothUtils(app, new Handler(Looper.getMainLooper()));
        BluetoothDevice monitor = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:49");
        Thread[] first = {null};
        Thread user = new Thread(() -> {
            // the first attempt ends while the user's second connect() is under way
            synchronized (link) {
                link.connect(monitor, false);
                first[0] = link.connectThread;
                for (int i = 0; i < 500 && first[0].getState() != Thread.State.BLOCKED; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                link.connect(monitor, false);
            }
        });
        user.setDaemon(true);
        user.start();
        user.join(5000);
        assertFalse("connect() returns", user.isAlive());
        first[0].join(5000);
        assertFalse("the first attempt ends", first[0].isAlive());
    }

    @Test
    public void connectingAgainAfterTheSocketCouldNotBeMadeReturns() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // with Bluetooth off the first attempt gets no socket
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothUtils link = new BluetoothUtils(app, new Handler(Looper.getMainLooper()));
        BluetoothDevice monitor = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:4A");
        synchronized (link) {
            link.connect(monitor, false);
            link.connect(monitor, false);
            // checked under the lock: once it is let go, the new attempt fails and clears the field
            assertNotNull(link.connectThread);
        }
    }

    @Test
    public void sessionsSavedBeforeTwoUpgradesAreStillRead() throws Exception {
        // the phone's monitor database as the upgrade to version 3 left it: the account column
        // added, the userid column not yet
        File path = app.getDatabasePath("weitaixin.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(RecordDao.DB_USER_CREATE.replace("," + RecordDao.LOCALRECORD_USERID + RecordDao.typevarchar, ""));
        old.execSQL("alter table record add account varchar(20)");
        ContentValues row = new ContentValues();
        row.put(RecordDao.LOCALRECORD_ID, "session-3");
        row.put(RecordDao.UPLOAD_STATE_TAIYIN, 0);
        row.put(RecordDao.UPLOAD_STATE_DATA, 0);
        row.put(RecordDao.RECORD_START_TIME, "1700000000");
        row.put(RecordDao.DURATION, 1200000);
        row.put(RecordDao.FEELING_ID, 3);
        row.put(RecordDao.PURPOSE_ID, 1);
        row.put(RecordDao.CLOUD_RECORD_ID, 0);
        old.insert(RecordDao.Table_tbName, null, row);
        old.setVersion(3);
        old.close();

        List<Record> kept = new RecordDao(app).alrerRecord("session-3");
        assertEquals(1, kept.size());
        assertEquals(1200000, kept.get(0).getDuration());
    }

    @Test
    public void heartSoundOfTheSessionIsKeptWholeAfterItsWavHeader() throws Exception {
        SPUtil.saveUserId(app, "user-79");
        SDUtil.creatDir();
        ObnoVioApplication.isMonitor = true;
        PackageData.fhr1.clear();
        PackageData.toco.clear();
        PackageData.taidong.clear();
        PackageData.taidong_auto.clear();
        PackageData.taidong_time.clear();
        // the monitor screen sets up the sound before it starts the session
        TaiYinUtils.getInstance(app).playVoiceInit(app);
        status(140, 10);
        String start = String.valueOf(System.currentTimeMillis() / 1000);
        Robolectric.buildService(NSTService.class, new Intent(app, NSTService.class)
                .putExtra("is_monitor_start", true)
                .putExtra("monitor_time_long", 20)
                .putExtra("monitor_start_time", start)
                .putExtra("is_monitor_interval", 100L)
                .putExtra("monitor_voice_file_name", SDUtil.luJing + start + ".wav"))
                .create().startCommand(0, 1);
        // one sound packet from the monitor: 320 unsigned 8-bit samples
        byte[] packet = new byte[3 + 320];
        packet[0] = 0x55;
        packet[1] = (byte) 0xAA;
        packet[2] = 8;
        for (int i = 3; i < packet.length; i++) {
            packet[i] = (byte) (100 + i % 50);
        }
        ParseData.getInstance(app).pase(new ByteArrayInputStream(packet));
        runMainThreadUntil(() -> PackageData.fhr1.size() >= 2);
        NSTService.is_breakoff = true;
        runMainThreadUntil(() -> SPUtils.getInt(app, "monitor_finish", 0) == 2);

        byte[] wav = Files.readAllBytes(Paths.get(SDUtil.luJing + start + ".wav"));
        assertEquals(44 + 320, wav.length);
        assertEquals(320, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16 | (wav[43] & 0xff) << 24);
        assertArrayEquals(Arrays.copyOfRange(packet, 3, packet.length), Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void recordedSessionIsUploadedAndComesBackInTheRecordList() throws Exception {
        server();
        SPUtil.saveUserId(app, "user-77");
        SDUtil.creatDir();
        // the monitor screen is in front and has cleared the sample lists
        ObnoVioApplication.isMonitor = true;
        PackageData.fhr1.clear();
        PackageData.toco.clear();
        PackageData.taidong.clear();
        PackageData.taidong_auto.clear();
        PackageData.taidong_time.clear();

        // the monitor's status packets as the link reads them: 142 bpm / toco 20, later 150 / 30
        status(142, 20);
        String start = String.valueOf(System.currentTimeMillis() / 1000);
        Robolectric.buildService(NSTService.class, new Intent(app, NSTService.class)
                .putExtra("is_monitor_start", true)
                .putExtra("monitor_time_long", 20)
                .putExtra("monitor_start_time", start)
                .putExtra("is_monitor_interval", 100L)
                .putExtra("monitor_voice_file_name", SDUtil.luJing + start + ".wav"))
                .create().startCommand(0, 1);
        runMainThreadUntil(() -> PackageData.fhr1.size() >= 2);
        status(150, 30);
        runMainThreadUntil(() -> PackageData.fhr1.size() >= 4);
        // the link drops (the app's ACL receiver sets the flag): the session is saved as interrupted
        NSTService.is_breakoff = true;
        runMainThreadUntil(() -> SPUtils.getInt(app, "monitor_finish", 0) == 2);

        List<Record> saved = new RecordDao(app).alrerRecord(SPUUIDUtils.getUUID(app));
        assertEquals(1, saved.size());
        Record record = saved.get(0);
        TutelagePackageData samples = new Gson().fromJson(record.getRecordData(), TutelagePackageData.class);
        List<Integer> fhr = samples.getFhr1();
        assertTrue(fhr.size() >= 4);
        assertEquals(Integer.valueOf(142), fhr.get(0));
        assertEquals(Integer.valueOf(150), fhr.get(fhr.size() - 1));
        assertEquals(Integer.valueOf(20), samples.getToco().get(0));
        assertEquals(Integer.valueOf(30), samples.getToco().get(fhr.size() - 1));
        assertTrue(record.getDuration() >= 400);

        // MonitorFinishActivity.uploadData
        LinkedHashMap<String, String> upload = new LinkedHashMap<>();
        upload.put("data", GZIP.compress(JianhuDataUtils.all(samples)));
        upload.put("tocoData", JianhuDataUtils.toco(samples));
        upload.put("intentions", record.getPurposeString());
        upload.put("jianceshichang", "" + record.getDuration());
        upload.put("jiancetime", DateUtils.getCurrentLongToTime(Long.parseLong(record.getRecordStartTime()) * 1000));
        upload.put("mood", record.getFeelingString());
        upload.put("userId", SPUtil.getUserId(app));
        upload.put("yunzhou", record.getGestationalWeeks());
        upload.put("isContainToco", WTXUtils.isToco(record.getSerialNumber()) + "");
        upload.put("changdata", Control.isAutoT ? "1" : "0");
        upload.put("superId", "0");
        ResponseBean uploaded = ParserNetsData.fromJson(
                reply(h -> NetsUtils.requestPost(app, upload, Urls.POST_UPLOADADVICEDATA, h, 10001)), ResponseBean.class);
        assertEquals(1, uploaded.status);
        int jianceId = Integer.parseInt(uploaded.data);

        // CloudFragment.getData
        LinkedHashMap<String, String> page = new LinkedHashMap<>();
        page.put("userId", "user-77");
        page.put("pageSize", "10");
        page.put("pageIndex", "1");
        CloudListResp list = ParserNetsData.fromJson(
                reply(h -> NetsUtils.requestGet(app, page, Urls.GET_ADVICEINFOLIST, h, 0)), CloudListResp.class);
        assertEquals(1, list.getStatus());
        CloudListResp.DataBean item = list.getData().get(0);
        assertEquals(jianceId, item.getJianceId());
        assertEquals("" + record.getDuration(), item.getJianceshichang());
        assertEquals(upload.get("jiancetime").substring(0, 16), item.getJiancetime());

        // CloudDetailsActivity: the samples survive the compressed upload
        LinkedHashMap<String, String> detail = new LinkedHashMap<>();
        detail.put("jianceId", "" + jianceId);
        CloudDetailsResp details = ParserNetsData.fromJson(
                reply(h -> NetsUtils.requestGet(app, detail, Urls.GET_ADVICEINFODETAIL, h, 0)), CloudDetailsResp.class);
        assertNotNull(details.getData());
        TutelagePackageData back = JianhuDataUtils.parse(details.getData().data, details.getData().tocoData);
        assertEquals(samples.getFhr1(), back.getFhr1());
        assertEquals(samples.getToco(), back.getToco());
    }
}

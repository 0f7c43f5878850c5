package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.Gson;
import com.jalnolor.shecare.activity.device.FhmDeviceBindResultActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.device.MyDeviceVersionFhmActivity;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.ui.adapter.CloudAdapter;
import com.obnovio.sdk.ui.fragment.CloudFragment;
import com.obnovio.sdk.ui.fragment.LocationFragment;
import com.obnovio.sdk.utils.SDUtil;
import com.obnovio.sdk.utils.SPUUIDUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.view.CustomProgress;
import com.obnovio.sdk.view.swipeListView.SwipeMenuLayout;
import com.obnovio.sdk.view.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.obnovio.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The monitor's user is fetched by her phone number (connect screen), a 20-minute session is on
 * the phone as the monitor service saves it, the finish screen uploads it, and the record list's
 * cloud tab shows it from the server. A rented monitor bound by its serial number opens the
 * connect screen from the bind result.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorRecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadedSessionIsListedInTheCloudRecords() throws Exception {
        TestServer.url();
        SDUtil.creatDir();
        Robolectric.buildActivity(ConnectBleActivity.class, new Intent(app, ConnectBleActivity.class)
                .putExtra("phoneNum", "13960000005").putExtra("minute", 20)).setup();
        waitFor(() -> !TextUtils.isEmpty(SPUtil.getUserId(app)));

        long start = System.currentTimeMillis() / 1000 - 1800;
        List<Integer> fhr = new ArrayList<>();
        List<Integer> zeros = new ArrayList<>();
        for (int i = 0; i < 2400; i++) {
            fhr.add(135 + i % 10);
            zeros.add(0);
        }
        TutelagePackageData samples = new TutelagePackageData();
        samples.setFhr1(fhr);
        samples.setToco(zeros);
        samples.setTaidong(zeros);
        samples.setTaidong_auto(zeros);
        SPUUIDUtils.saveUUID(app);
        Record record = new Record();
        record.setInside("0");
        record.setUserid(SPUtil.getUserId(app));
        record.setLocalrecordid(SPUUIDUtils.getUUID(app));
        record.setSerialNumber("");
        record.setRecordStartTime(String.valueOf(start));
        record.setGestationalWeeks("30");
        record.setDuration(20 * 60 * 1000);
        record.setRecordData(new Gson().toJson(samples));
        record.setSoundPath(SDUtil.luJing + start + ".wav");
        record.setFeelingString("高兴");
        record.setPurposeString("日常监护");
        record.setCloudRecordId(0L);
        new RecordDao(app).addDate(app, record).toBlocking().first();

        // from the monitor screen, the finish screen uploads a session monitored outside the
        // hospital by itself
        Robolectric.buildActivity(MonitorActivity.class, new Intent(app, MonitorActivity.class).putExtra("minute", 20)).setup();
        Robolectric.buildActivity(MonitorFinishActivity.class).setup();
        waitFor(() -> new RecordDao(app).alrerRecord(SPUUIDUtils.getUUID(app)).get(0).getUploadStateData() == 1);

        MonitorRecordActivity list = Robolectric.buildActivity(MonitorRecordActivity.class).setup().visible().get();
        list.findViewById(R.id.ll_cloud).performClick();
        waitFor(() -> cloudRows(list) != null);
        CloudAdapter rows = cloudRows(list);
        assertEquals(1, rows.getCount());
        android.view.View row = rows.getView(0, null, list.findViewById(R.id.swipe_target));
        assertEquals("20分00秒", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("30", ((TextView) row.findViewById(R.id.tv_weeks)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().length() > 0);

        // the row opens the record's details, its curve and its play button on screen (the screens
        // started before are dropped first)
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ListView shown = list.findViewById(R.id.swipe_target);
        shown.performItemClick(row, shown.getHeaderViewsCount(), 0);
        CloudDetailsActivity details = Robolectric.buildActivity(CloudDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        assertTrue(details.cmdv.isShown() && details.cmdv.getHeight() > 0);
        assertTrue(details.iv_play.isShown() && details.iv_play.getHeight() > 0);
        // the replay button, which this screen does not wire, is not offered
        assertFalse(details.findViewById(R.id.iv_again).isShown());
    }

    @Test
    public void rentedMonitorBoundByItsCodeOpensTheConnectScreen() throws Exception {
        PhoneUser.registerAndLogIn("13960000491");
        PhoneUser.onboardPregnant(200);
        TestServer.rentMonitor("13960000491", "FHM0491", "1996-03-08", 30);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        MainActivity main = PhoneUser.launchToMain();

        // the monitor's bind screen (device list): its serial number typed in and saved
        MyDeviceVersionFhmActivity bind = Robolectric.buildActivity(MyDeviceVersionFhmActivity.class).setup().get();
        ((EditText) bind.findViewById(com.jalnolor.shecare.R.id.my_device_fhm_sn_code_et)).setText("FHM0491");
        bind.findViewById(com.jalnolor.shecare.R.id.my_device_fhm_sn_code_save).performClick();
        Intent[] result = {null};
        waitFor(() -> result[0] != null || (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        FhmDeviceBindResultActivity bound = Robolectric.buildActivity(FhmDeviceBindResultActivity.class, result[0]).setup().get();
        waitFor(() -> AppSessionState.getInstance().getMonitorDeviceInfo() != null);

        bound.findViewById(com.jalnolor.shecare.R.id.bind_result_use_bt).performClick();
        Intent[] next = {null};
        waitFor(() -> next[0] != null || (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ConnectBleActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void recordScreenLeftBeforeItsUserArrivesShowsItsRecordsOnReturn() throws Exception {
        TestServer.url();
        ActivityController<MonitorRecordActivity> screen = Robolectric.buildActivity(MonitorRecordActivity.class,
                new Intent(app, MonitorRecordActivity.class).putExtra("phoneNum", "13960000006").putExtra("isOut", true));
        // the user leaves the screen while its user is still being fetched by her number
        screen.create().start().resume().pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> !TextUtils.isEmpty(SPUtil.getUserId(app)));

        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.container) instanceof LocationFragment);
    }

    @Test
    public void cloudRecordIsDeletedAfterLoadingPastTheEndOfTheList() throws Exception {
        TestServer.url();
        SPUtil.saveUserId(app, "cloud-delete-1");
        // one session on the server, uploaded as the finish screen does
        LinkedHashMap<String, String> upload = new LinkedHashMap<>();
        upload.put("data", "140,0,0;141,0,0");
        upload.put("tocoData", "0,0");
        upload.put("jianceshichang", "1200000");
        upload.put("jiancetime", "2024-03-01 10:00:00");
        upload.put("userId", "cloud-delete-1");
        upload.put("yunzhou", "30");
        upload.put("superId", "0");
        List<Object> uploaded = new ArrayList<>();
        NetsUtils.requestPost(app, upload, Urls.POST_UPLOADADVICEDATA, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                uploaded.add(msg.obj);
            }
        }, 0);
        waitFor(() -> !uploaded.isEmpty());

        MonitorRecordActivity list = Robolectric.buildActivity(MonitorRecordActivity.class).setup().visible().get();
        list.findViewById(R.id.ll_cloud).performClick();
        waitFor(() -> cloudRows(list) != null && !CustomProgress.isDialogShow());
        // the user pulls the list up past its only page: the next page is empty
        ((CloudFragment) list.getFragmentManager().findFragmentById(R.id.container)).onLoadMore();
        waitFor(() -> !CustomProgress.isDialogShow());

        // then swipes the row open and taps its delete button
        ListView shown = list.findViewById(R.id.swipe_target);
        SwipeMenuLayout row = (SwipeMenuLayout) shown.getAdapter().getView(0, null, shown);
        row.open();
        row.menuView.getChildAt(0).performClick();
        assertEquals(0, ((WrapperListAdapter) shown.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void footerIsToldOfCompletionOnlyWhenTheLoadEnds() {
        // a list with a load-more footer 100 px high, on screen
        SwipeToLoadLayout layout = new SwipeToLoadLayout(app);
        ListView target = new ListView(app);
        target.setId(R.id.swipe_target);
        layout.addView(target);
        List<Boolean> complete = new ArrayList<>();
        layout.addView(new SwipeLoadMoreFooterLayout(app) {
            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                complete.add(isComplete);
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        layout.onFinishInflate();
        layout.setOnLoadMoreListener(() -> { });
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // the finger pulls the footer up past its height: the load is not complete while it pulls
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 380, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertEquals(List.of(false), complete);
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(SwipeToLoadLayout.STATUS_LOADING_MORE, layout.status);

        // the load ends: the footer going back is told so
        complete.clear();
        layout.setLoadingMore(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeToLoadLayout.RESET_DELAY));
        assertEquals(List.of(true), complete);
    }

    /** The rows of the cloud tab, once its list has arrived. */
    private static CloudAdapter cloudRows(MonitorRecordActivity screen) {
        ListAdapter shown = ((ListView) screen.findViewById(R.id.swipe_target)).getAdapter();
        if (shown instanceof WrapperListAdapter) {
            shown = ((WrapperListAdapter) shown).getWrappedAdapter();
        }
        return shown instanceof CloudAdapter && shown.getCount() > 0 ? (CloudAdapter) shown : null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}

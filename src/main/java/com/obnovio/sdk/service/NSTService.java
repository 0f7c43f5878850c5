/*
 * Runs one timed fetal-monitoring session as an Android service. onStartCommand resets the shared
 * static state, reads the session settings from the intent, starts the audio recorder and a Timer,
 * and posts a notification. Each tick samples the latest parsed Bluetooth reading into the
 * PackageData lists and asks the main-thread handler to refresh the floating window. It also sends
 * TIME_OUT when the set minutes have passed, or INTERRUPT when is_breakoff is set. Either message
 * stops the timer and saves a Record through RecordDao, then opens the finish screen or a dialog.
 * Other code reads the static flags and the "monitor_finish" preference (0 running, 1 finished, 2
 * interrupted).
 */
package com.obnovio.sdk.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.parse.ParseData;

import com.google.gson.Gson;
import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.R;
import com.obnovio.sdk.db.PackageData;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.utils.AndroidScheduler;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.LocalBluetoothManager;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SPUUIDUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.TaiYinUtils;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NSTService extends Service {
    public static final int START = 0;

    public static final int CHANGE = 1;
    public static final int REFRESH_VALUE = 2;
    public static final int DEFAULT = 3;
    public static Disposable mDisposable;
    public static final int INTERRUPT = 4;
    public static final int TIME_OUT = 11;

    /**
     * At most one timer is live: startCountTimer cancels the previous one before creating a new
     * one.
     */
    public Timer timer;
    /**
     * Every tick appends the sampled fhr1 here; this class only adds to it.
     */
    public static List<Integer> list = new ArrayList<>();
    // 监测状态位
    public static int stateFlag = 0;
    /**
     * The latest sample. The timer thread writes it and the main thread reads it for
     * REFRESH_VALUE.
     */
    public ByteEntity byteEntity;
    public String voiceName;
    public String start_time;

    //是否开始监测
    public static boolean is_monitor_start = false;
    public static boolean is_breakoff = false;

    public static TaiYinUtils taiYinUtils;
    // 监测时长；
    public static int time_long = 0;
    //定时器节点
    public long interval = 500;

    //当前监测了多长时间
    public static int currrent_time_long = 0;
    public long t1;
    public long t2;

    public long flag = 10000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no interface.
        return null;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VALUE:
                    if (byteEntity != null) {
                        MyWindowManager.setMonitorWindowValue("" + byteEntity.getFhr1());
                    }
                    break;
                //监测时间断开连接
                case INTERRUPT:
                    // is_breakoff stays true, so the save callback takes the interrupted branch.
                    is_monitor_start = false;
                    SPUtils.putInt(NSTService.this, "monitor_finish", 2);
                    finishMonitor();
                    break;
                //正常结束
                case TIME_OUT:
                    // Snaps the duration to the full length, since the last tick overshoots. With
                    // time_long 20 and a 500 ms interval, the tick at 1,200,500 ms fires and is
                    // stored as 1,200,000. Clearing is_breakoff picks the finished branch.
                    currrent_time_long = time_long * 60 * 1000;
                    is_monitor_start = false;
                    is_breakoff = false;
                    SPUtils.putInt(NSTService.this, "monitor_finish", 1);

                    finishMonitor();
                    break;

            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("service onDestroy----");
        // Cancels the timer so ticks do not continue after the service is gone.
        stopNSTService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 开始 测量；
        if (intent != null) {
            //重置监测时间
            currrent_time_long = 0;
            // Any stale interrupt flag from a previous session is cleared before the timer starts.
            is_breakoff = false;
            //监测正在进行，还没有完成.
            SPUtils.putInt(this, "monitor_finish", 0);

            // Missing extras fall back to defaults. With time_long 0 the first tick already has
            // 500 > 0, so the session ends at once.
            is_monitor_start = intent.getBooleanExtra("is_monitor_start", false);
            time_long = intent.getIntExtra("monitor_time_long", 0);
            // taidong_time divides elapsed time by a fixed 500, so its indices assume the default
            // interval.
            interval = intent.getLongExtra("is_monitor_interval", 500);
            voiceName = intent.getStringExtra("monitor_voice_file_name");
            start_time = intent.getStringExtra("monitor_start_time");
            TaiYinUtils.getInstance(getApplicationContext());
            // A missing start-time extra becomes the string "null" here.
            TaiYinUtils.start(getApplicationContext(), "" + start_time);
            TaiYinUtils.getInstance(getApplicationContext()).playVoice();


            // Counting restarts from zero because currrent_time_long was reset above.
            startCountTimer(time_long, interval);

            sendNotification();
        }
        // The default return lets the system restart the service with a null intent; such a
        // restart starts nothing here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Timer.cancel stops future runs only; a task already running finishes. A cancelled Timer
     * cannot be scheduled again, so the field is nulled and a fresh one is created next time.
     */
    private void cancelCountTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Stops the ticks before saveDataDB copies the PackageData lists.
     */
    private void finishMonitor() {
        //结束监测，停止服务
        LogUtils.e("finishMonitor");
        stopNSTService();
        //保存数据到本地;
        saveDataDB();
    }

    /**
     * Copies the PackageData lists, halved when Control.isAutoT is set, into a Record with session
     * metadata. It then inserts the Record asynchronously and picks the follow-up screen on the
     * main thread.
     */
    private void saveDataDB() {
        List<Integer> fhr1 = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> taidong_auto = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> taidong = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> toco = Collections.synchronizedList(new ArrayList<Integer>());
        if (Control.isAutoT) {
            for (int i = 0; i < PackageData.fhr1.size(); i++) {
                // Keeps even indices only: five samples 0..4 become entries 0, 2 and 4.
                if (i % 2 == 0) {
                    fhr1.add(PackageData.fhr1.get(i));
                }


            }
            for (int i = 0; i < PackageData.toco.size(); i++) {
                if (i % 2 == 0) {
                    toco.add(PackageData.toco.get(i));
                }
            }
            // The movement lists are rebuilt as zeros of the halved length, then marked from
            // taidong_time below.
            for (int i = 0; i < PackageData.taidong.size(); i++) {
                if (i % 2 == 0) {
                    taidong.add(0);
                }
            }
            for (int i = 0; i < PackageData.taidong_auto.size(); i++) {
                if (i % 2 == 0) {
                    taidong_auto.add(0);
                }
            }
            // Each recorded tick number overwrites the zero at that index with a 1, so the lists
            // keep their length. A tick past the halved lists (the last sample of an even count)
            // is left out.
            if (PackageData.taidong_time.size() > 0) {
                //自动胎动
                for (int i = 0; i < PackageData.taidong_time.size(); i++) {
                    if (PackageData.taidong_time.get(i) < taidong.size()) {
                        taidong_auto.set(PackageData.taidong_time.get(i), 1);
                        taidong.set(PackageData.taidong_time.get(i), 1);
                    }
                }
            }
        } else {
            // Manual mode stores every sample unchanged.
            fhr1.addAll(PackageData.fhr1);
            taidong.addAll(PackageData.taidong);
            taidong_auto.addAll(PackageData.taidong_auto);
            toco.addAll(PackageData.toco);
        }

        // Runs before the getUUID call that fills localrecordid.
        SPUUIDUtils.saveUUID(this);
        Record record = new Record();
        // Stored as the string "1" or "0", not a boolean.
        if (SPUtil.getMoniotrLocation(this)) {

            record.setInside("1");
        } else {
            //院外
            record.setInside("0");
        }
        record.setUserid(SPUtil.getUserId(this));
        record.setLocalrecordid(SPUUIDUtils.getUUID(this));
        record.setSerialNumber(SPUtils.getString(this, "sn", ""));
        record.setUploadStateTaiyin(0);
        record.setRecordStartTime(start_time);

        record.setGestationalWeeks(DateTimeTool.getGestationaYunlWeek(DateTimeTool.toDate(SPUtil.getYuChanQi(this))));

        // Milliseconds: the full length after TIME_OUT, the elapsed time so far after INTERRUPT.
        record.setDuration(currrent_time_long);
        TutelagePackageData tutelagePackageData = new TutelagePackageData();
        tutelagePackageData.setFhr1(fhr1);
        tutelagePackageData.setTaidong_auto(taidong_auto);
        tutelagePackageData.setToco(toco);
        tutelagePackageData.setTaidong(taidong);
        Gson gson = new Gson();
        // The four lists are stored as one JSON string in the record.
        String RecordDataString = gson.toJson(tutelagePackageData);
        record.setRecordData(RecordDataString);
        record.setSoundPath(voiceName);
        record.setFeelingId(0);
        record.setFeelingString("高兴");
        record.setPurposeId(0);
        record.setPurposeString("日常监护");
        record.setCloudRecordId(0L);

        // Only exceptions thrown by save() or while setting up the insert reach this catch; the
        // insert itself runs later on a computation thread.
        try {
            TaiYinUtils.getInstance(getApplicationContext()).save();
            new RecordDao(NSTService.this).addDate(NSTService.this, record).
                    subscribeOn(Schedulers.computation())
                    .observeOn(AndroidScheduler.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The insert reports -1 on failure; any other value means a stored
                            // row.
                            if (aLong.intValue() != -1) {
                                if (is_breakoff) {
                                    //本条记录中断开连接
                                    //在监测页面展示弹窗提示，
                                    if (ObnoVioApplication.getInstance().isMonitor) {
                                        LogUtils.e("在监护页面,通知监测页面链接中断");
                                        EventBus.getDefault().post("dis");
                                    } else {
                                        LogUtils.e("弹窗提示中断");
                                        toShowInterruptPage();
                                    }
                                    //监测直接中断;
                                } else {
                                    if (ObnoVioApplication.getInstance().isMonitor) {
                                        LogUtils.e("在监护页面,通知监测页面跳转到监护完成页面");
                                        startActivity(new Intent(NSTService.this, MonitorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        //通知监测页面，监测完成，跳转到完成页面
                                    } else {
                                        //不在监测页面，弹窗弹出提示数据上传中
                                        toShowInterruptPage();
                                        LogUtils.e("不在监护页面,弹窗提示去上傳");
                                    }
                                    LogUtils.e("数据插入成功");
                                }
                            } else {
                                LogUtils.e("数据插入失败");
                            }
                            // Reset whether or not the insert succeeded, then Bluetooth is
                            // disconnected.
                            NSTService.currrent_time_long = 0;
                            //在主页面结束一次监测的时候，断开蓝牙
                            LocalBluetoothManager.disconnectBluetooth();
                        }
                    });

        } catch (Exception e) {
            LogUtils.e("e=" + e.getMessage());
        }

        // Logged as soon as the insert is subscribed, before its callback runs.
        LogUtils.e("NSTservice+onComplete ");
    }

    /**
     * 发送通知
     */
    private void sendNotification() {
        /**
         * android8.0以上需要特殊处理，
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the notification goes through a channel and makes the service
            // foreground.
            send26();
        } else {
            Intent intent = new Intent(this, MonitorActivity.class);

            /*NotificationCompat.Builder 对象已经包含了 NotificationCompat.Builder.build() 函数的实现*/
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            Notification notification = builder.setSmallIcon(R.mipmap.ic_sdk_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sdk_launcher))
                    .setContentTitle("通知")
                    .setContentText("胎心监护正在后台运行")
                    .setContentIntent(PendingIntent.getActivities(this, 100, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setAutoCancel(true)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // A plain notification with id 1; below Android 8.0 the service is not made
            // foreground.
            mNotificationManager.notify(1, notification);
        }
    }

    @SuppressLint("WrongConstant")
    private void send26() {
        String CHANNEL_ONE_ID = "channel_1";
        String CHANNEL_ONE_NAME = "123";

        NotificationManager notificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, MonitorActivity.class);

            // FLAG_IMMUTABLE satisfies Android 12 and later, which require a mutability flag on
            // every PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 100, new Intent[]{intent}, PendingIntent.FLAG_IMMUTABLE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one.
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setContentTitle("通知")
                    .setContentText("胎心监护正在后台运行")
                    .setSmallIcon(R.mipmap.ic_sdk_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();
            // Uses the same id 1 as the older path, so only one notification shows.
            startForeground(1, notification);
        }
    }

    /**
     * The task runs on the Timer's own thread, so it touches the UI only by sending messages to
     * the handler.
     */
    private void startCountTimer(final int time, final long interval) {
        cancelCountTimer();

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                currrent_time_long = (int) (currrent_time_long + interval);

                byteEntity = getMonitorData();
                list.add(byteEntity.getFhr1());
                handler.sendEmptyMessage(REFRESH_VALUE);
                PackageData.fhr1.add(byteEntity.getFhr1());
                PackageData.toco.add(byteEntity.getToco());
                if (Control.isAutoT) {
                    //监测时间
                    if (byteEntity.getTaidong_auto() == 1) {
                        // Records the tick number of each automatic movement: at 2,000 ms this
                        // adds 4.
                        PackageData.taidong_time.add(currrent_time_long / 500);
                    }
                    //自动胎动
                    PackageData.taidong.add(byteEntity.getTaidong_auto());
                    // Both movement lists get the same flag per tick, so they keep the same length
                    // as fhr1 and toco.
                    PackageData.taidong_auto.add(byteEntity.getTaidong_auto());
                } else {
                    //手动胎动
                    PackageData.taidong.add(byteEntity.getTaidong());
                    PackageData.taidong_auto.add(byteEntity.getTaidong());
                }
                // 监测时长已到，正常结束
                if (currrent_time_long > time * 60 * 1000) {
                    handler.sendEmptyMessage(TIME_OUT);
                    return;
                }
                //直接中断处理
                if (is_breakoff && currrent_time_long <= time * 60 * 1000 && is_monitor_start) {
                    //断开连接
                    handler.sendEmptyMessage(INTERRUPT);
                }

            }
        };
        // Zero delay runs the first tick at once. schedule uses fixed delay, so slow ticks push
        // later ones back while the count still adds interval.
        timer.schedule(timerTask, 0, interval);
    }


    public ByteEntity getMonitorData() {
        // The parser's latest reading: the same object is sampled again if no new data has
        // arrived.
        return ParseData.currentRate;
    }

    /**
     * Ends sampling only; it does not stop the service itself.
     */
    public void stopNSTService() {
        cancelCountTimer();
        is_monitor_start = false;
        LogUtils.e("stopNSTService");
    }

    private void toShowInterruptPage() {
        // Posted to the main looper, where the floating dialog must be shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.getInstance().showMonitorFinishDialog(ObnoVioApplication.getInstance());
            }
        });
    }
}

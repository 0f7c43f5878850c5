/*
 * Runs one monitoring session on screen and saves it as a local record. A start tap or the end of
 * a 15-second countdown resets the shared PackageData lists and starts NSTService. A
 * FixedRateCountDownTimer then reads ParseData.currentRate every INTERVAL ms, colors the readouts,
 * appends a point to each chart (cmdv for fhr1, cmdv_toco for toco) and posts message 8821 to
 * advance the elapsed-time label. One Handler built in initHandler serializes the network replies
 * (1001, 9999), the delayed re-scroll after a drag (DELAYTIME), the clock tick (8821) and the exit
 * step (7777). Stopping goes through saveJiace, which builds a Record from PackageData and inserts
 * it through RecordDao; a successful insert leads to toDefault, which posts 7777 to close the
 * screen. While NSTService.is_monitor_start is set, restartDrawing rebuilds both charts from the
 * shared lists on every resume, and onPause drops the timer again.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrerix.bluetooth.connect.FixedRateCountDownTimer;
import cn.garrerix.bluetooth.connect.NewBluetoothUtils;
import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.parse.ParseData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.db.PackageData;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.event.MonitorStateEvent;
import com.obnovio.sdk.model.Bean;
import com.obnovio.sdk.model.UploadTimeBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.utils.AndroidScheduler;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.LocalBluetoothManager;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.PopUtils;
import com.obnovio.sdk.utils.SDUtil;
import com.obnovio.sdk.utils.SPUUIDUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ScreenUtils;
import com.obnovio.sdk.utils.TaiYinUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;
import com.obnovio.sdk.view.BaseHorizontalScrollView;
import com.obnovio.sdk.view.BubbleLayout;
import com.obnovio.sdk.view.TocoCurveMonitorDetialView;
import com.obnovio.sdk.view.dialog.MyCustorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements OnClickListener for every clickable view wired in setMyContentView, and
 * ScrollViewListener so that the two chart scroll views stay at the same horizontal offset.
 */
public class MonitorActivity extends BaseActivity implements View.OnClickListener, BaseHorizontalScrollView.ScrollViewListener {

    /**
     * Static handle, set in setMyContentView to the instance being created.
     */
    public static MonitorActivity INSTANCE = null;
    /**
     * bhs/cmdv hold the fhr1 chart and bhs_toco/cmdv_toco hold the toco chart. onScrollChanged
     * keeps the two scroll views at the same x offset.
     */
    public BaseHorizontalScrollView bhs;
    public TocoCurveMonitorDetialView cmdv;
    public BaseHorizontalScrollView bhs_toco;
    public TocoCurveMonitorDetialView cmdv_toco;
    /**
     * jindu and jindu_toco are positioned through layoutParams and layoutParams_toco. Their left
     * margin follows the newest chart x until it reaches half the screen width.
     */
    public LinearLayout jindu;
    public LinearLayout jindu_toco;

    public ImageView iv_taidong;
    public ImageView iv_toco;
    public ImageView iv_help;

    /**
     * Before a session starts, rl_fuwei_up_layout is visible and bottom_layout is invisible;
     * againStart swaps them.
     */
    public LinearLayout rl_fuwei_up_layout;
    public RelativeLayout bottom_layout;
    public TextView tv_taixin;
    public ImageView iv_heart;
    public TextView tv_heart;
    public TextView tv_toco;
    public TextView tv_time;
    public TextView tv_gsfw;
    public View top1_view;
    public View top2_view;

    public BubbleLayout bubbleLayout;
    /**
     * Cached in init(). Each timer tick rewrites their left margins in place.
     */
    public FrameLayout.LayoutParams layoutParams;
    public FrameLayout.LayoutParams layoutParams_toco;
    public ArrayList<ByteEntity> list;
    public PopupWindow popupWindow;

    public List<Integer> frhs = new ArrayList<>();
    public List<Integer> tocos = new ArrayList<>();
    public List<Integer> taidongs = new ArrayList<>();
    /**
     * Bounds of the normal fhr1 band. A reading outside 110..160 turns the readouts red and sets
     * isCall. Both values are also handed to both charts as their safe band.
     */
    public int minFHR = 110;
    public int maxFHR = 160;
    /**
     * Serves as the Handler message code for the re-scroll after a drag, not as a delay. The delay
     * is the 2000 ms used in the touch listeners.
     */
    public static final int DELAYTIME = 100;
    public TextView tv_stop;
    /**
     * isTimeout and i are driven by runnable. The bubble fades on its sixth run.
     */
    public boolean isTimeout = false;
    public int i = 0;
    public Handler timeHandler = new Handler();

    public int width;
    public ScrollView scrollView;
    /**
     * Session length in minutes, read from the "minute" extra with a default of 20. It sets both
     * the chart x range and every timer duration.
     */
    public int minute = 20;
    public NewBluetoothUtils bluetoothUtils;

    /**
     * Also the amount that each 8821 message adds to timeLong. setMyContentView lowers it to 250
     * when Control.isAutoT is set.
     */
    public long INTERVAL = 500;  //readDataTimer间隔时间
    public CountDownTimer timerAlarm;

    /**
     * 定时读取数据并绘制
     */
    public FixedRateCountDownTimer readDataTimer;
    /**
     * Tapping rl_start starts a session at once, by the same steps that downTime's onFinish runs.
     */
    public LinearLayout rl_start;
    public FrameLayout frameLayout_start;
    public FrameLayout frameLayout_down;
    public TextView tv_hint;
    /**
     * Set when the stop dialog is shown and cleared in onStop. While it is set, losing window
     * focus does not wipe the charts.
     */
    public boolean isDialogShowing = false;
    /**
     * Set once restartDrawing runs while the service is active. From then on onWindowFocusChanged
     * does nothing.
     */
    public boolean isOnResume = false;
    public RecordDao dao;
    /**
     * Chooses the stop path: false shows stopDialog first, true saves at once. It starts from the
     * stored SPUtil value and the 9999 reply can overwrite it.
     */
    public boolean isHosInside = false;
    public String inOroutSide;

    /**
     * The first 10 digits of the millisecond clock; for a 13-digit value such as 1700000000123
     * this yields "1700000000". A 1001 reply replaces it. It is used as the record start time and
     * as the duplicate key in saveDataDB.
     */
    public String startTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
    /**
     * Rebuilt whenever a 1001 reply changes startTime.
     */
    public String soundName = SDUtil.luJing + startTime + ".wav";
    public SoundPool alertSound;
    public boolean isStart = false;
    /**
     * Set by move and lift events and cleared by the DELAYTIME message 2 s after a lift. While it
     * is set, ticks do not auto-scroll.
     */
    public boolean isTuching = false;//用户是否拖动
    /**
     * Elapsed milliseconds. It grows by INTERVAL on each 8821 message, is zeroed by againStart and
     * is restored from NSTService.currrent_time_long in restartDrawing. It feeds mark positions,
     * the timer durations and the 10-minute check in stopDialog.
     */
    public int timeLong = 0;//已监测时长
    /**
     * 15秒倒计时结束后自动开始监测
     */
    public CountDownTimer downTime = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 14,600 ms left shows "14" and the last tick shows "0"
            // or "1".
            long secondsLeft = millisUntilFinished / 1000;
            tv_hint.setText("" + secondsLeft);
        }

        @Override
        public void onFinish() {
            //开始胎监
            againStart();
            // Persists save_start=true and save_database=false before the service is asked to
            // start.
            SPUtils.putBoolean(MonitorActivity.this, "save_start", true);
            SPUtils.putBoolean(MonitorActivity.this, "save_database", false);
            // Hands the session parameters to NSTService: the length in minutes, startTime,
            // INTERVAL and the sound file name.
            Intent service = new Intent(MonitorActivity.this, NSTService.class)
                    .putExtra("is_monitor_start", true)
                    .putExtra("monitor_time_long", minute)
                    .putExtra("monitor_start_time", startTime)
                    .putExtra("is_monitor_interval", INTERVAL)
                    .putExtra("monitor_voice_file_name", soundName);
            // From Android 8.0 (API 26), starting a service from the background is restricted, so
            // startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
    };


    /**
     * Switches the screen into a fresh session: it swaps the panels, restarts the alarm timer,
     * restarts the read timer if one exists, zeroes timeLong, empties the shared PackageData lists
     * and resets both charts and markers.
     */
    private void againStart() {
        frameLayout_start.setVisibility(View.GONE);
        frameLayout_down.setVisibility(View.GONE);
        rl_fuwei_up_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.VISIBLE);
        isStart = true;
        // The message is handled only after this method returns on the main thread, so it adds
        // INTERVAL to the timeLong zeroed below rather than to the old value.
        handler.sendMessage(handler.obtainMessage(8821));
        //启动AlarmTimer
        if (timerAlarm != null)
            timerAlarm.cancel();
        // alarmTime replaces timerAlarm, so it must run before start(); otherwise start() would
        // run the old timer.
        alarmTime(1);
        timerAlarm.start();
        //重新开始读取数据
        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer.startAt(0);
        }
        //clear data
        timeLong = 0;
        tv_time.setText("已监测 00:00");
        // These are the same shared lists that restartDrawing replots and saveDataDB saves, so the
        // samples of an earlier session are dropped here.
        PackageData.toco.clear();
        PackageData.fhr1.clear();
        PackageData.taidong_auto.clear();
        PackageData.taidong.clear();
        PackageData.taidong_time.clear();

        cmdv.reset();
        cmdv.postInvalidate();
        cmdv_toco.reset();
        cmdv_toco.postInvalidate();
        // Scrolling to 0 and setting the margin to the chart's left padding puts both markers back
        // at the chart origin.
        bhs.scrollTo(0, 0);
        bhs_toco.scrollTo(0, 0);
        layoutParams.setMargins(cmdv.getPaddingLeft(), 0, 0, 0);
        layoutParams_toco.setMargins(cmdv_toco.getPaddingLeft(), 0, 0, 0);
        tv_stop.setVisibility(View.VISIBLE);
    }

    /**
     * Duration is the remaining session time, minute*60*1000 - timeLong; the tick step is
     * interval*5000. With minute 20, timeLong 0 and interval 1, it runs 1,200,000 ms and ticks
     * every 5 s.
     */
    private void alarmTime(int interval) {
        timerAlarm = new CountDownTimer(minute * 60 * 1000 - timeLong, interval * 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isCall) {
                    // Plays sound ID 1 at full left and right volume, priority 0, no loop, rate
                    // 1.0. It sounds only when the latest tick left isCall true.
                    alertSound.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }

            @Override
            public void onFinish() {
                // Releasing the pool at the end of the run means no further play calls sound
                // without a new SoundPool.
                alertSound.release();
            }
        };
    }


    /**
     * Order matters: minute must be read before initDrawView and initDrawViewCoto size the x axis
     * from it. init() reads the marker layout params that the later code rewrites.
     */
    @Override
    public void initData() {
        dao = new RecordDao(context);
        bluetoothUtils = LocalBluetoothManager.getInstance().register(context, handler);
        minute = getIntent().getIntExtra("minute", 20);

        // At most one stream plays at a time on the music stream. The sample loads asynchronously,
        // so an early play call may not sound.
        alertSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        alertSound.load(this.getApplicationContext(), R.raw.didi, 1);

        initView();
        initDrawView();
        initDrawViewCoto();
        init();
        getCurrenttime();

        // The start panel is forced visible only when no session is running; a running session is
        // restored in restartDrawing instead.
        if (!NSTService.is_monitor_start) {
            frameLayout_start.setVisibility(View.VISIBLE);
            frameLayout_down.setVisibility(View.GONE);
        }
        isHosInside = SPUtil.getMoniotrLocation(this);
        getIsInOrOutSide();
    }

    /**
     * Sends the stored "inOroutSide" value, falling back to the inOroutSide field, and has the
     * reply delivered to handler as message 9999. When offline only a toast appears and
     * isHosInside keeps its stored value.
     */
    private void getIsInOrOutSide() {
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("inside", SPUtils.getString(context, "inOroutSide", inOroutSide));
            NetsUtils.requestGet(context, params, Urls.LOCATION_TAG_URL + SPUtil.getUserId(context), handler, 9999);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * super.finish() runs first and the exit animation is applied afterwards. A
     * MonitorStateEvent(0) is posted only while the service reports a running session.
     */
    @Override
    public void finish() {
        super.finish();
        if (NSTService.is_monitor_start) {
            EventBus.getDefault().post(new MonitorStateEvent(0));
            overridePendingTransition(0, R.anim.monitor_exit);
        } else {
            overridePendingTransition(0, R.anim.monitor_exit);
        }
    }

    /**
     * Both listeners behave the same. A move whose finger goes left is swallowed, so only
     * rightward drags reach the scroll view. For example, down at x=300, a move to 280 is consumed
     * with lastX left at 300, and a move to 320 passes and sets lastX to 320.
     */
    private void initView() {
        bhs.setOnTouchListener(new View.OnTouchListener() {

            private float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getX() - lastX < 0) {
                            return true;
                        }
                        lastX = event.getX();
                        isTuching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The flag stays set on lift. The DELAYTIME message, delivered 2 s later,
                        // re-scrolls and clears it, and each lift queues its own message.
                        isTuching = true;
                        Message message = handler.obtainMessage(DELAYTIME);
                        handler.sendMessageDelayed(message, 2000);
                        break;
                }


                // Returning false on other events lets the scroll view handle down and up itself.
                return false;
            }

        });

        bhs_toco.setOnTouchListener(new View.OnTouchListener() {

            private float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getX() - lastX < 0) {
                            return true;
                        }
                        lastX = event.getX();
                        isTuching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTuching = true;
                        Message message = handler.obtainMessage(DELAYTIME);
                        handler.sendMessageDelayed(message, 2000);

                        break;
                }

                return false;
            }
        });
        // Each scroll view reports to onScrollChanged, which copies its offset to the other.
        bhs.setOnScrollViewListener(this);
        bhs_toco.setOnScrollViewListener(this);

        // 使用软件绘制（关闭硬件加速）
        bhs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bhs_toco.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }


    /**
     * Makes the scroll view exactly one screen wide. The x range is (minute + 5) * 60, so 20
     * minutes gives 1500: five minutes more than the session in the same units as minute*60.
     */
    private void initDrawView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        //给参考刻度和心率曲线绘制区域指定长度
        ViewGroup.LayoutParams params1 = bhs.getLayoutParams();
        params1.width = width;
        bhs.setLayoutParams(params1);
        //图形初始化配置
        cmdv.setxMax((minute + 5) * 60);//最大时长
        cmdv.setxMin(0);//最小时长
        cmdv.setyMax(220);//最高心率
        cmdv.setyMin(40);//最低心率
        cmdv.setLimitMin(60);//限制下限
        cmdv.setLimitMax(210);//限制上限
        cmdv.setSafeMax(maxFHR);//安全区域上限
        cmdv.setSafeMin(minFHR);//安全区域下限
        LogUtils.e("initDrawView");

    }


    /**
     * Same sizing as initDrawView for the toco chart, with a 0..110 y range clamped to 0..100. It
     * also passes the fhr1 safe band to this chart.
     */
    private void initDrawViewCoto() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        //给参考刻度和宫缩曲线绘制区域指定长度
        ViewGroup.LayoutParams params2 = bhs_toco.getLayoutParams();
        params2.width = width;
        bhs_toco.setLayoutParams(params2);
        //图形初始化配置
        cmdv_toco.setxMax((minute + 5) * 60);//最大时长
        cmdv_toco.setxMin(0);//最小时长
        cmdv_toco.setyMax(110);//最高宫缩
        cmdv_toco.setyMin(0);//最低宫缩
        cmdv_toco.setLimitMin(0);//限制下限
        cmdv_toco.setLimitMax(100);//限制上限
        cmdv_toco.setSafeMax(maxFHR);//安全区域上限
        cmdv_toco.setSafeMin(minFHR);//安全区域下限
        cmdv_toco.setDefaltNonormalColor(getResources().getColor(R.color.monitor_blue));
        cmdv_toco.setHuaxianJianDuan(100);
        cmdv_toco.setIsdrawRedPoints(false);
    }

    /**
     * Both markers start at their chart's left padding, the x origin of the curve. Ticks later
     * move them.
     */
    private void init() {
        layoutParams = (FrameLayout.LayoutParams) jindu.getLayoutParams();
        layoutParams_toco = (FrameLayout.LayoutParams) jindu_toco.getLayoutParams();
        layoutParams.setMargins(cmdv.getPaddingLeft(), 0, 0, 0);
        layoutParams_toco.setMargins(cmdv_toco.getPaddingLeft(), 0, 0, 0);
    }

    /**
     * Builds the read timer for the remaining time, minute*60*1000 - timeLong. For minute 20 and
     * timeLong 300,000 that is 900,000 ms at INTERVAL steps. It is started only if it is not
     * already alive, and every call replaces readDataTimer.
     */
    private void initMonitor() {
        LogUtils.e("initMonitor.minute=" + minute);
        long timeLong_long = minute * 60 * 1000 - timeLong;
        readDataTimer = new FixedRateCountDownTimer<ByteEntity>(timeLong_long, INTERVAL) {
            @Override
            public ByteEntity readData() {
                // Returns whatever ParseData.currentRate holds at tick time. It arrives in onTick
                // as saver, and a null value makes that tick do nothing.
                return ParseData.currentRate;
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStart(long totalDuration, long timeElapsed) {

            }

            @Override
            public void onExtra(long timeRounded, long timeFromStart) {

            }

            // Every tick with a reading updates the alarm flag, any automatic mark, the readout
            // colors and text, and one point per chart, then auto-scrolls, moves the markers and
            // checks the session end.
            @Override
            public void onTick(long millisUntilFinished, ByteEntity saver) { //统一readDataTimer的时间,保证绘图和取数据在一个timer


                if (saver != null) {
                    // isCall is cleared only for rates from 110 to 160. A rate of 0 when there is
                    // no signal keeps the alarm flag set.
                    if (saver.getFhr1() >= minFHR && saver.getFhr1() <= maxFHR) {
                        isCall = false;
                    } else {
                        isCall = true;
                    }

                    // The mark position is timeLong divided by the timer interval. With an
                    // interval of 250, timeLong 30,000 gives index 120.
                    if (Control.isAutoT && saver != null) {
                        /**
                         * 绘制胎动红心
                         */
                        if (saver.getTaidong_auto() > 0) {//监测到一个自动胎动
                            long timeConsumedd = timeLong;
                            //画胎动红心
                            long xLength = readDataTimer.getInterval();
                            int positon = (int) (timeConsumedd / xLength);
                            Log.e("TAG", "saveDataDB22:111::: " + timeConsumedd + "：：：" + xLength + "：：：" + positon);
                            cmdv.addRedHeart(positon);//给绘图控件添加胎动
                        }
                    }


                    if (saver.getFhr1() < minFHR || saver.getFhr1() > maxFHR) {//胎心异常，变红
                        tv_taixin.setTextColor(context.getResources().getColor(R.color.red0));
                        tv_heart.setTextColor(context.getResources().getColor(R.color.red0));
                        iv_heart.setImageResource(R.mipmap.red_heart_small);
                    } else {
                        tv_taixin.setTextColor(context.getResources().getColor(R.color.monitor_green));
                        tv_heart.setTextColor(context.getResources().getColor(R.color.monitor_green));
                        iv_heart.setImageResource(R.mipmap.heart_blue);
                    }
                    // A 0 reading is shown as "--", but it is still plotted below and still counts
                    // as out of range for the colors.
                    tv_taixin.setText(saver.getFhr1() == 0 ? "--" : String.valueOf(saver.getFhr1()));

                    tv_toco.setText("" + saver.getToco());

                    //更新中
                    cmdv.addPoint(saver.getFhr1());//给绘图控件添加胎心
                    cmdv.invalidate();
                    cmdv_toco.addPoint(saver.getToco());  //给绘图控件添加tococ
                    cmdv_toco.invalidate();
                    //没有滚动 且2秒后没有触摸才自动跳转到最新位置，开始
                    if (!isTuching) { //正在拖动时，不自动跳转
                        if (!bhs.isTouching() && System.currentTimeMillis() - bhs.getLastActionUp() > 2000) {
                            bhs.smoothScrollTo((int) (cmdv.getCurrentPositionX() - width / 2), 0);
                        }
                        if (!bhs_toco.isTouching() && System.currentTimeMillis() - bhs_toco.getLastActionUp() > 2000) {
                            bhs_toco.smoothScrollTo((int) (cmdv.getCurrentPositionX() - width / 2), 0);
                        }
                    }
                    // While the newest x lies in the first half-screen, the marker sits at 7 + x;
                    // after that it stays at width/2 because the chart scrolls under it. With
                    // width 1080, x=300 gives 307 and x=800 gives 540.
                    float currentX = cmdv.getCurrentPositionX();
                    if (currentX - width / 2 <= 0) {
                        layoutParams.setMargins(7 + (int) currentX, 0, 0, 0);
                        layoutParams_toco.setMargins(7 + (int) currentX, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(width / 2, 0, 0, 0);  //跳动箭头的位置
                        layoutParams_toco.setMargins(width / 2, 0, 0, 0);  //跳动箭头的位置
                    }
                    // Uses the service's own elapsed counter. Below minute*60*1000 (1,200,000 for
                    // 20 minutes), it posts 8821 to advance the label; at or past that value, it
                    // ends the timer.
                    if (NSTService.currrent_time_long < minute * 60 * 1000) {
                        handler.sendMessage(handler.obtainMessage(8821));
                        return;
                    } else {
                        onFinish();
                    }

                }
            }


            @Override
            public void onFinish() {
                // The field is nulled so that initMonitor and the null checks elsewhere treat the
                // timer as gone.
                if (MonitorActivity.this.readDataTimer != null) {
                    MonitorActivity.this.readDataTimer.cancel();
                    MonitorActivity.this.readDataTimer = null;
                }
            }

        };
        if (!readDataTimer.isAlive()) {
            readDataTimer.start();
        }
    }

    /**
     * Holds timeLong from the last accepted manual mark; 0 means none yet. The iv_toco and
     * up_img_fuwei taps also compare against it with a 3000 threshold.
     */
    public long lastFMTime = 0;  //上一次胎动标记的时间
    /**
     * Written on each tick and read by each timerAlarm tick to decide whether to play the sound.
     */
    public boolean isCall = false;  //是否需要报警


    /**
     * 保存数据到本地
     */
    private void saveDataDB() {
        Log.e("TAG", "saveDataDB:taidong_time: " + PackageData.taidong_time.toString());
        List<Integer> fhr1 = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> taidong_auto = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> taidong = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> toco = Collections.synchronizedList(new ArrayList<Integer>());
        if (Control.isAutoT) {
            for (int i = 0; i < PackageData.fhr1.size(); i++) {
                // Keeps indices 0, 2, 4...: seven samples give four, ceil(n/2), which matches the
                // 250 ms sampling that auto mode doubles.
                if (i % 2 == 0) {
                    fhr1.add(PackageData.fhr1.get(i));
                }
            }

            for (int i = 0; i < PackageData.toco.size(); i++) {
                if (i % 2 == 0) {
                    toco.add(PackageData.toco.get(i));
                }
            }


            // Only the size of taidong is used; its values are dropped and replaced by zeros.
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

            Log.e("TAG", "saveDataDB:taidong_time: " + PackageData.taidong_time.toString());
            if (PackageData.taidong_time.size() > 0) {
                for (int i = 0; i < PackageData.taidong_time.size(); i++) {
                    // Each stored index replaces the 0 at that position, so both movement lists
                    // keep their length. A mark on the last sample of an even count lies past
                    // the halved lists and is left out.
                    if (PackageData.taidong_time.get(i) < taidong.size()) {
                        taidong_auto.set(PackageData.taidong_time.get(i), 1);
                        taidong.set(PackageData.taidong_time.get(i), 1);
                    }
                }
            }


        } else {
            fhr1.addAll(PackageData.fhr1);
            taidong.addAll(PackageData.taidong);
            taidong_auto.addAll(PackageData.taidong_auto);
            toco.addAll(PackageData.toco);
        }

        Log.e("TAG", "saveDataDB:fhr1: " + fhr1.toString());
        Log.e("TAG", "saveDataDB:taidong_auto: " + taidong_auto.toString());
        Log.e("TAG", "saveDataDB:taidong: " + taidong.toString());
        Log.e("TAG", "saveDataDB:toco: " + toco.toString());

        // A record with the same startTime already exists, so the method returns before inserting
        // and before toDefault, and no exit message is posted.
        if (dao.alrerRecordStartTime(startTime).size() > 0) {
            return;
        }
        // Also returns without inserting or finishing when the application reports no active
        // monitoring.
        if (!ObnoVioApplication.getInstance().isMonitor) {
            return;
        }
        // A fresh UUID is saved and then read back as this record's local id.
        SPUUIDUtils.saveUUID(context);
        Record record = new Record();
        //1为院内，0为院外
        if (SPUtil.getMoniotrLocation(context)) {
            record.setInside("1");
        } else {
            record.setInside("0");
        }
        record.setUserid(SPUtil.getUserId(this));
        record.setLocalrecordid(SPUUIDUtils.getUUID(context));
        record.setSerialNumber(SPUtils.getString(context, "sn", ""));
        record.setUploadStateTaiyin(0);
        record.setRecordStartTime(startTime);
        // The gestational week is derived from the stored due date through DateTimeTool.
        int monitorWeek = DateTimeTool.getGestationaYunlWeek(DateTimeTool.toDate(SPUtil.getYuChanQi(context)));
        record.setGestationalWeeks(monitorWeek);
        // The duration comes from the service's elapsed counter, not from the local timeLong.
        record.setDuration(NSTService.currrent_time_long);
        TutelagePackageData dataRecording = new TutelagePackageData();

        dataRecording.setFhr1(fhr1);
        dataRecording.setTaidong_auto(taidong_auto);
        dataRecording.setTaidong(taidong);
        dataRecording.setToco(toco);

        // All four sample lists go into a single JSON string through TutelagePackageData.
        Gson gson = new Gson();
        String data = gson.toJson(dataRecording);
        record.setRecordData(data);

        // The sound path is read from the "soundpath" preference rather than from soundName.
        record.setSoundPath(SPUtils.getString(this, "soundpath", ""));
        //标记心情  高兴
        record.setFeelingId(0);
        record.setFeelingString("高兴");
        //目的，日常监护
        record.setPurposeId(0);
        record.setPurposeString("日常监护");
        record.setCloudRecordId(0L);

        // The insert runs on the computation scheduler and its result is delivered on the main
        // thread. Any id other than -1 counts as success and triggers toDefault; -1 only logs and
        // leaves the screen open.
        dao.addDate(MonitorActivity.this, record).subscribeOn(Schedulers.computation()).observeOn(AndroidScheduler.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (aLong.intValue() != -1) {
                    toDefault();
                    LogUtils.e("数据插入成功");
                } else {
                    LogUtils.e("数据插入失败");
                }
            }
        });
    }

    /**
     * Read by message 7777. A value of 1 (set by saveJiace) stops the service and opens
     * MonitorFinishActivity before finishing; 0 only finishes.
     */
    public int stopGoWere = 0;  //0 弹窗点击终止  1 完成点击终止


    /**
     * The branches are separate ifs, but each compares a different view id, so each click runs at
     * most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // During a session the back button is debounced through WTXUtils.isDoubleClick and
            // opens backDialog; before a session it closes at once.
            if (isStart) {
                stopGoWere = 0;
                if (WTXUtils.isDoubleClick() == false) {
                    backDialog();

                }
            } else {
                finish();
            }

        }
        // Manual marks are taken only during a session and only in manual mode; auto mode gets its
        // marks from the readings in onTick.
        if (view.getId() == R.id.iv_taidong) {
            if (isStart) {
                if (Control.isAutoT) {
                    return;
                } else {
                    addReadHeart();
                }

            }
        }
        // Uses the timer's consumed time, or timeLong when there is no timer, and sends setFuWei
        // with the stored "fuweiType" (default 1) when lastFMTime is 0 or at least 3000 behind it.
        if (view.getId() == R.id.iv_toco) {
            long timeConsumedd = readDataTimer != null ? readDataTimer.getConsumedTime() : timeLong;
            if (lastFMTime == 0 || (timeConsumedd - lastFMTime) >= 3000) {
                int fuweiType = SPUtils.getInt(context, "fuweiType", 1);
                bluetoothUtils.setFuWei(fuweiType);
            }
        }
        if (view.getId() == R.id.up_img_fuwei) {
            long timeConsumedd = readDataTimer != null ? readDataTimer.getConsumedTime() : timeLong;
            if (lastFMTime == 0 || (timeConsumedd - lastFMTime) >= 3000) {
                int fuweiType = SPUtils.getInt(context, "fuweiType", 1);
                bluetoothUtils.setFuWei(fuweiType);
            }
        }

        // Outside the hospital a confirmation dialog comes first; inside, the session is saved at
        // once.
        if (view.getId() == R.id.tv_stop) {
            if (!isHosInside) {
                stopDialog();
            } else {
                saveJiace();
            }
        }
        if (view.getId() == R.id.rl_start) {
            againStart();
            SPUtils.putBoolean(this, "save_start", true);
            SPUtils.putBoolean(this, "save_database", false);
            Intent service = new Intent(this, NSTService.class)
                    .putExtra("is_monitor_start", true)
                    .putExtra("monitor_time_long", minute)
                    .putExtra("monitor_start_time", startTime)
                    .putExtra("is_monitor_interval", INTERVAL)
                    .putExtra("monitor_voice_file_name", soundName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
        // Swaps the two header views and shows the help popup; the popup's close button swaps them
        // back.
        if (view.getId() == R.id.iv_help) {
            top1_view.setVisibility(View.GONE);
            top2_view.setVisibility(View.VISIBLE);
            showPopUp(iv_help, context);
        }

    }

    /**
     * Stops every timer, releases the SoundPool, blanks the readouts and posts 7777. The handler
     * then uses stopGoWere to choose how to leave.
     */
    private void toDefault() {
        if (readDataTimer != null) {
            readDataTimer.cancel();

        }
        if (downTime != null) {
            downTime.cancel();
        }
        if (alertSound != null) {
            alertSound.release();
        }
        if (timerAlarm != null) {
            timerAlarm.cancel();
        }
        tv_taixin.setText("--");
        tv_toco.setText("0");
        handler.sendMessage(handler.obtainMessage(7777));

    }

    /**
     * The Handler is created on the calling thread's looper; the main thread is assumed, since the
     * cases touch views. msg.obj is turned into a string, so a null obj becomes "null".
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String monitorBack = "" + msg.obj;
                switch (msg.what) {
                    // A reply with status 1 replaces startTime and soundName, so later reads of
                    // them (service extras, the record and its duplicate check) use the server
                    // value.
                    case 1001:
                        final String parser = ParserNetsData.parser(BaseActivity.context, monitorBack);
                        if (!TextUtils.isEmpty(parser)) {
                            UploadTimeBean bean = ParserNetsData.fromJson(parser, UploadTimeBean.class);
                            if (bean != null && bean.getStatus() == 1) {
                                startTime = bean.getTimes();
                                soundName = SDUtil.luJing + startTime + ".wav";
                            }
                        }
                        break;
                    // An inside value of 0 or 1 sets the flag; any other value keeps the previous
                    // one. The result is stored back through SPUtil.
                    case 9999:
                        String json = "" + msg.obj;
                        String parser1 = ParserNetsData.parser(context, json);
                        if (TextUtils.isEmpty(parser1)) {
                            return;
                        }
                        Bean datas = ParserNetsData.fromJson(parser1, Bean.class);
                        if (null == datas || null == datas.getData()) {
                            return;
                        }

                        if (datas.getData().getInside() == 0) {
                            isHosInside = false;
                        } else if (1 == datas.getData().getInside()) {
                            isHosInside = true;
                        }
                        SPUtil.setMoniotrLocation(MonitorActivity.this, isHosInside);
                        break;
                    // Re-scrolls each view only if more than 2 s have passed since its last lift,
                    // then clears isTuching in every case.
                    case DELAYTIME:
                        if (System.currentTimeMillis() - bhs.getLastActionUp() > 2000) {
                            bhs.smoothScrollTo((int) (cmdv.getCurrentPositionX() - width / 2), 0);
                        }
                        if (System.currentTimeMillis() - bhs_toco.getLastActionUp() > 2000) {
                            bhs_toco.smoothScrollTo((int) (cmdv_toco.getCurrentPositionX() - width / 2), 0);
                        }
                        isTuching = false;
                        LogUtils.e("DELAYTIME_end");
                        break;
                    // Posted once per tick with a reading, so timeLong counts ticks times INTERVAL
                    // rather than wall-clock time.
                    case 8821:
                        timeLong += INTERVAL;
                        jianceShichang(timeLong);
                        break;
                    // stopGoWere 1 means a saved session, so the service is stopped and the finish
                    // screen opened before this activity closes.
                    case 7777:
                        if (stopGoWere == 1) {
                            stopMonitorService();
                            startActivity(new Intent(context, MonitorFinishActivity.class));

                        }
                        finish();
                        break;
                    default:
                        break;
                }

            }
        };
    }


    public boolean isZhongDuan = true;

    /**
     * The reply comes back as message 1001. When offline nothing is sent and the local startTime
     * stays.
     */
    private void getCurrenttime() {
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> par = new LinkedHashMap<>();
            NetsUtils.requestGet(context, par, Urls.base("https://hospital.vendor.example/?hid=1&m=api&ac=gettime"), handler, 1001);
        }
    }

    /**
     * Turns milliseconds into zero-padded mm:ss. For example 754,000 gives 754 s, which is 12 min
     * 34 s, shown as "12:34". Minutes are not capped at 59, and the local minute hides the field
     * of the same name.
     */
    private void jianceShichang(final int millisUntilFinished) {
        int time = millisUntilFinished / 1000;
        long minute = time / 60;
        long second = time - minute * 60;

        String minstr = minute < 10 ? "0" + minute : minute + "";
        String secstr = second < 10 ? "0" + second : second + "";

        tv_time.setText("已监测 " + minstr + ":" + secstr);
    }

    /**
     * A stored "monitor_dialog_state" of 1 skips the dialog and closes at once. The positive
     * button stores 1 and only dismisses, while the negative button dismisses and closes.
     */
    private void backDialog() {
        int state = SPUtils.getInt(context, "monitor_dialog_state", 0);
        if (state == 1) {
            finish();
            return;
        }

        final MyCustorDialog.Builder builder = new MyCustorDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(getString(R.string.monitor_back_notice));
        builder.setPositiveButton("以后不再显示", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {

                dialog.dismiss();
                SPUtils.putInt(context, "monitor_dialog_state", 1);
            }
        });
        builder.setNegativeButton("知道了", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();

    }

    /**
     * Setting stopGoWere to 1 makes the later 7777 message stop the service and open the finish
     * screen. Both steps are wrapped in try blocks, so a failing audio save still lets the record
     * save run. If saveDataDB throws, the failure is only logged and the screen stays open.
     */
    private void saveJiace() {


        isZhongDuan = false;

        stopGoWere = 1;

        try {
            TaiYinUtils.getInstance(getApplicationContext()).save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the read timer before the lists are copied, so no further points are drawn
        // during the save.
        if (readDataTimer != null)
            readDataTimer.cancel();
        //保存数据到数据库
        try {
            saveDataDB();
        } catch (Exception e) {
            LogUtils.e("异常：" + e.getMessage());
        }


    }

    /**
     * Tears the session down without saving: it stops the audio, drops the read timer and cancels
     * the countdown and the alarm timer. It runs from onStop when no session is active and on the
     * "dis" event.
     */
    private void lianjieZhongDuan() {


        try {
            TaiYinUtils.getInstance(getApplicationContext()).closeVoiceAndReleaseVoice();
            Log.i("bluetooth", "关闭胎音");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer = null;
        }

        if (downTime != null) {
            downTime.cancel();
        }


        if (alertSound != null) {
            alertSound.release();
        }
        if (timerAlarm != null) {
            timerAlarm.cancel();
        }


    }

    /**
     * The threshold is 10 * 60 * 1000 = 600,000 ms of timeLong. At 540,000 the longer text with
     * the under-10-minutes notice is used. Confirming saves the session; continuing calls
     * restartDrawing, which replots the charts and builds a new read timer.
     */
    private void stopDialog() {


        String dialogString = "";
        if (timeLong > 10 * 60 * 1000) {
            dialogString = "确定完成本次监测吗?";
        } else {
            dialogString = "确定完成本次监测吗?\n您的监测未满10分钟，不能咨询医生。";
        }
        final MyCustorDialog.Builder builder = new MyCustorDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(dialogString);
        builder.setPositiveButton("确认完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveJiace();
            }
        });
        builder.setNegativeButton("继续监测", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restartDrawing();
            }
        });
        builder.create().show();
        isDialogShowing = true;
    }

    /**
     * The back key is always consumed (returns true). During a session it opens backDialog without
     * the double-click guard the on-screen back button uses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStart) {
                stopGoWere = 0;
                backDialog();
            } else {
                finish();

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Dismisses the popup, then drops the read timer and empties both charts. onResume rebuilds
     * them from PackageData.
     */
    @Override
    public void onPause() {
        super.onPause();
        storeDialogState();

        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer = null;
            cmdv_toco.reset();
            cmdv.reset();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        restartDrawing();

    }

    /**
     * With a running service it replots both charts from the shared lists, shows the
     * running-session panels and takes timeLong from the service. Without one it only prepares
     * audio playback. In both cases it finishes with initMonitor, so a new read timer exists after
     * every call.
     */
    private void restartDrawing() {

        if (NSTService.is_monitor_start) {
            if (readDataTimer != null) {
                readDataTimer.cancel();
                readDataTimer = null;
            }
            isOnResume = true;
            cmdv.reset();
            cmdv.postInvalidate();
            cmdv_toco.reset();
            cmdv_toco.postInvalidate();

            cmdv.addListPoint(PackageData.fhr1);
            cmdv.addRedHearts(PackageData.taidong);
            cmdv_toco.addListPoint(PackageData.toco);


            cmdv.invalidate();
            cmdv_toco.invalidate();
            rl_start.setVisibility(View.GONE);
            tv_stop.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            isStart = true;
            // Syncing with the service means the new timer lasts only the rest of the session:
            // service time 300,000 with minute 20 leaves 900,000 ms.
            timeLong = NSTService.currrent_time_long;
            jianceShichang(timeLong);

        } else {
            TaiYinUtils.getInstance(getApplicationContext()).playVoiceInit(getApplicationContext());
        }

        initMonitor();

    }

    /**
     * Only dismisses and drops the help popup; nothing else is stored.
     */
    private void storeDialogState() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        isDialogShowing = false;

        // When no session is running, timers and audio are torn down on stop. A running session
        // keeps them until onPause or the service ends it.
        boolean monitor_start = NSTService.is_monitor_start;
        if (!monitor_start) {
            lianjieZhongDuan();
        }
    }

    //滑动
    @Override
    public void onScrollChanged(BaseHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == bhs) {
            bhs_toco.scrollTo(x, y);
        } else if (scrollView == bhs_toco) {
            bhs.scrollTo(x, y);
        }
    }

    /**
     * Scales the bitmap to half the screen width and to 11/27 of the screen width in height, using
     * float division. For a 1080-pixel screen and a 200x100 bitmap, the factors are 2.7 and 4.4,
     * giving 540x440.
     */
    public Bitmap getbitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float screenwidth = ScreenUtils.widthPixels(context);
        ScreenUtils.heightPixels(context);
        Log.d("screen", screenwidth + "");
        int pingfen = 2;
        Matrix matrix = new Matrix();
        matrix.postScale(screenwidth / pingfen / w, screenwidth * 11 / 27 / h);
        Bitmap bubbitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bubbitmap;
    }

    /**
     * Runs only while isOnResume is false. On gaining focus with a running session it
     * re-initialises the views and replots from PackageData. On losing focus with a running
     * session and no stop dialog open, it wipes both charts.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isOnResume) {
            if (hasFocus) {
                LogUtils.e("MonitorActivity_hasFocus");
                if (NSTService.is_monitor_start) {
                    initView();
                    initDrawView();
                    initDrawViewCoto();
                    init();
                    cmdv.addListPoint(PackageData.fhr1);
                    cmdv.addRedHearts(PackageData.taidong);
                    cmdv_toco.addListPoint(PackageData.toco);
                    cmdv.invalidate();
                    cmdv_toco.invalidate();
                    rl_start.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    isStart = true;
                    timeLong = NSTService.currrent_time_long;
                    jianceShichang(timeLong);
                }
            } else {
                LogUtils.e("MonitorActivity_lostFocus");
                if (NSTService.is_monitor_start && !isDialogShowing) {
                    cmdv.reset();
                    cmdv.postInvalidate();
                    cmdv_toco.reset();
                    cmdv_toco.postInvalidate();
                }
            }
        }
    }


    /**
     * Needs a live read timer. The mark index is timeLong divided by the timer interval. Marks
     * closer than 5000 ms to the last accepted one are dropped: with lastFMTime 10,000, a tap at
     * 13,000 is ignored and one at 15,000 is accepted.
     */
    public void addReadHeart() {

        if (readDataTimer != null) {
            long timeConsumedd = timeLong;
            //画胎动红心
            long xLength = readDataTimer.getInterval();
            int positon = (int) (timeConsumedd / xLength);

            LogUtils.e("positon=" + positon + "  consumedtime=" + timeConsumedd + "   lastFMtime=" + lastFMTime);
            //少于5秒不再接受红心事件
            boolean markAccepted = false;
            if (lastFMTime == 0 || timeConsumedd - lastFMTime >= 5000) {
                markAccepted = true;
                cmdv.addRedHeart(positon);
                cmdv.invalidate();
                cmdv_toco.invalidate();
                lastFMTime = timeConsumedd;
            } else {
                markAccepted = false;
            }
            // An accepted mark turns the newest sample of PackageData.taidong into 1, and of
            // taidong_auto outside auto mode, and stores the index in taidong_copy. With an empty
            // taidong the mark is drawn but not recorded.
            if (markAccepted) {//记录在taidong列表中
                List<Integer> taidong = PackageData.taidong;
                if (!CommonUtil.isListEmpty(taidong)) {
                    taidong.remove(taidong.size() - 1);
                    taidong.add(1);
                    if (!Control.isAutoT) {
                        List<Integer> taidong_auto = PackageData.taidong_auto;
                        taidong_auto.remove(taidong_auto.size() - 1);
                        taidong_auto.add(1);
                    }
                    PackageData.taidong_copy.add(positon);
                }
            }
        }
    }

    /**
     * Replaces any open popup. The guide image is downloaded by Glide as a file and shown once it
     * arrives. The popup is full screen width and half screen height, anchored at the bottom, and
     * neither focusable nor closed by outside touches.
     */
    public void showPopUp(View v, Context context) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View vpopwindows = LayoutInflater.from(context).inflate(R.layout.monitor_popup, null);
        ImageView back = (ImageView) vpopwindows.findViewById(R.id.switch_btn);
        scrollView = vpopwindows.findViewById(R.id.lead_scrollview);
        final ImageView leadImage = (ImageView) vpopwindows.findViewById(R.id.imageview_lead);

        Glide.with(this)
                .load("https://ketang.vendor.example/upload/tjsmsdk.jpg")
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resource, Transition<? super File> transition) {
                        leadImage.setImageURI(Uri.fromFile(resource));
                    }
                });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    top1_view.setVisibility(View.VISIBLE);
                    top2_view.setVisibility(View.GONE);
                }
            }
        });
        popupWindow = new PopupWindow(vpopwindows, PopUtils.getScreenWidth(context), CommonUtil.getScreenHeight(BaseActivity.context) / 2);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);


    }

    /**
     * Fades the bubble from opaque to transparent over 1 s; fillAfter keeps it transparent
     * afterwards.
     */
    public void startAlphaAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);//初始化
        alpha.setDuration(1000);//设置动画持续时间
        alpha.setFillAfter(true);//动画结束后保持结束状态
        bubbleLayout.startAnimation(alpha);

    }

    /**
     * The first run comes 1 s after setMyContentView posts it, and each run that is not the sixth
     * reposts itself 1 s later. The sixth run, about 6 s in, starts the fade and stops the chain.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            i++;
            if (i == 6) {
                startAlphaAnimation();
                isTimeout = true;
            } else {
                if (!isTimeout)
                    timeHandler.postDelayed(runnable, 1000);
            }
        }
    };


    /**
     * Keeps the screen on for the whole screen's life and looks up every view. context and
     * INSTANCE are assigned here. The help popup opens at once when the stored "dialog_state" is
     * 1, and the start-up panel states are set.
     */
    @Override
    public void setMyContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor);
        context = this;
        INSTANCE = this;
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("胎心监护");
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        bhs = (BaseHorizontalScrollView) findViewById(R.id.bhs);
        cmdv = (TocoCurveMonitorDetialView) findViewById(R.id.cmdv);

        bhs_toco = (BaseHorizontalScrollView) findViewById(R.id.bhs_toco);
        cmdv_toco = (TocoCurveMonitorDetialView) findViewById(R.id.cmdv_toco);
        if (Control.isAutoT) {//开启自动胎动后，胎心图的密度翻倍
            cmdv.setPointsPerMin(240);
            cmdv_toco.setPointsPerMin(240);
            // At 250 ms there are four reads a second, 240 a minute, which matches the 240 points
            // per minute set on both charts.
            INTERVAL = 250;
        }

        rl_fuwei_up_layout = (LinearLayout) findViewById(R.id.rl_fuwei_up);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom);
        tv_taixin = (TextView) findViewById(R.id.tv_taixin);
        iv_heart = (ImageView) findViewById(R.id.iv_heart);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        tv_toco = (TextView) findViewById(R.id.tv_toco);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_taidong = (ImageView) findViewById(R.id.iv_taidong);
        tv_gsfw = (TextView) findViewById(R.id.tv_gsfw);
        iv_toco = (ImageView) findViewById(R.id.iv_toco);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        bubbleLayout = (BubbleLayout) findViewById(R.id.bubble_layout);
        top1_view = findViewById(R.id.top1_view);
        top2_view = findViewById(R.id.top2_view);


        // The toco readout label and its button stay hidden unless the stored serial number passes
        // WTXUtils.isToco.
        if (!WTXUtils.isToco(SPUtils.getString(context, "sn", ""))) {
            tv_gsfw.setVisibility(View.INVISIBLE);
            iv_toco.setVisibility(View.INVISIBLE);
        }


        jindu = (LinearLayout) findViewById(R.id.jindu);
        jindu_toco = (LinearLayout) findViewById(R.id.jindu_toco);
        iv_taidong.setOnClickListener(this);
        iv_toco.setOnClickListener(this);
        frameLayout_start = (FrameLayout) findViewById(R.id.frameLayout_start);
        rl_start = (LinearLayout) findViewById(R.id.rl_start);
        rl_start.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        frameLayout_down = (FrameLayout) findViewById(R.id.frameLayout_down);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        //启动倒计时
        timeHandler.postDelayed(runnable, 1000);

        if (SPUtils.getInt(this, "dialog_state", -1) == 1) {
            top1_view.setVisibility(View.GONE);
            top2_view.setVisibility(View.VISIBLE);
            showPopUp(iv_help, this);
        }

        bottom_layout.setVisibility(View.INVISIBLE);
        rl_fuwei_up_layout.setVisibility(View.VISIBLE);
        LogUtils.e("setMyContentView");
        findViewById(R.id.up_img_fuwei).setOnClickListener(this);

        TextView tip = (TextView) findViewById(R.id.tv_tddj);
        // In auto mode the manual mark button and its tip are removed; onClick also ignores that
        // button in auto mode.
        if (Control.isAutoT) {
            iv_taidong.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
        } else {
            iv_taidong.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(String event) {
        if (event.equals("dis")) {
            //停止timer
            lianjieZhongDuan();
            MyWindowManager.getInstance().showMonitorFinishDialog(getApplicationContext());
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }


    //将bytes数组转换为16进制的 String
    public String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder("");
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            // The mask turns a negative byte into 0..255: -1 becomes 255 and prints "ff", not a
            // sign-extended "ffffffff".
            int v = bArray[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

}

/*
 * Shows a live fhr monitor screen for a connected Bluetooth device, records a session's curve and
 * audio, and saves it as a TxyRecordInfo. Device events arrive through receiveListener, are moved
 * onto the main thread, decoded by SoundCard and fed into FHRMonitorView, which calls back into
 * getFHR for each plotted value; getFHR drives the on-screen number, timed hint popups and the
 * swing counter. recordStart, the monitorTimeRunnable tick and recordEnd/saveData form the
 * recording cycle, bounded by the chart indexes fhrIndexStart and fhrIndexEnd, and a save's
 * outcome reaches onSaveFinished either directly or through a TxyInfoEventBus event. Lifecycle and
 * visibility callbacks start and stop two Handler loops (heart pulse and timer), keep the screen
 * on while visible, and load pregnancy calendar data that sets the chart's safe range.
 * onDestroyView cancels posted work and nulls every view reference, so many late callbacks check
 * those fields for null before acting.
 */
package com.jalnolor.shecare.activity.txy.fragment;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.audio.SoundCard;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.bluetoothsdk.util.PcmToWavUtil;
import com.jalnolor.bluetoothsdk.util.ToastUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.MonitorBleActivity;
import com.jalnolor.shecare.activity.txy.data.FhrData;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.ui.FHRMonitorView;
import com.jalnolor.shecare.activity.txy.ui.FhrCallback;
import com.jalnolor.shecare.activity.txy.util.DpUtil;
import com.jalnolor.shecare.activity.txy.util.GsonUtil;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.base.common.baseview.BmLottieAnimView;
import com.jalnolor.shecare.base.eventbus.TxyInfoEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.EllipsizeTextView;
import com.jalnolor.shecare.common.baseview.MessagePopup;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;

import hardware.HardwareInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorBLEFragment extends BaseFragment implements OnClickListener, FhrCallback {
    private static final String   TAG             = "MainBLEFragment_TAG";
    /**
     * 15 * 60 * 1000 = 900000 ms; monitorTimeRunnable ends the recording once the chart-measured
     * duration reaches it.
     */
    private static final long     MAX_RECORD_DURATION = 15 * 60 * 1000;
    // 妊娠日历已加载
    private              boolean  calendarLoaded;
    // 主线程Handler
    final                Handler  mainHandler    = new Handler(Looper.getMainLooper());
    /**
     * Pulses the heart icon once per beat of currentFhr and re-posts itself on mainHandler;
     * onResume starts it and onPause removes it. With fhr 120, beatMs = 30000 / 120 = 250, so
     * playHeartPulse grows for 250 ms and shrinks for 250 ms, and the next run comes after 500 ms,
     * giving 120 pulses a minute. Math.max keeps beatMs at least 1 for fhr above 30000.
     */
    private final        Runnable heartIconRunnable = new Runnable() {
        @Override
        public void run() {
            // Both guards end the loop for good, since neither re-posts; only onResume posts it
            // again.
            if (fhrMonitorView == null) return;
            if (!visibleToUser) return;
            int fhr = currentFhr;
            // With no fhr the icon rests on frame 10 and the runnable polls every 100 ms until a
            // value arrives; the frame check avoids cancelling an animation that is already at
            // rest.
            if (fhr <= 0) {
                if (heartAnimView.getFrame() != 10) {
                    heartAnimView.cancelAnimation();
                    heartAnimView.setFrame(10);
                }
                heartIconView.clearAnimation();
                heartIconView.setVisibility(View.VISIBLE);
                mainHandler.postDelayed(this, 100);
                return;
            }
            int beatMs = Math.max(1, 30000 / fhr);
            heartIconView.setVisibility(View.VISIBLE);
            heartAnimView.setFrame(10);
            playHeartPulse(heartIconView, beatMs);
            mainHandler.postDelayed(this, beatMs * 2L);
        }
    };
    // 录制时长更新
    private final        Runnable monitorTimeRunnable = new Runnable() {
        // Ticks every 100 ms while recording and shows the elapsed time as mm:ss, taken from the
        // chart (getRecordingTime from fhrIndexStart) rather than the wall clock; e.g. 125000 ms
        // shows "02:05". At the cap it stops the audio and ends the recording with a reason
        // dialog. If isRecording is false or the views are gone, it stops without re-posting.
        @Override
        public void run() {
            if (isRecording && fhrMonitorView != null && soundCard != null) {
                long recordingTime = fhrMonitorView.getRecordingTime(fhrIndexStart);
                if (recordingTime >= MAX_RECORD_DURATION) {
                    soundCard.stopRecord();
                    recordEnd(getString(R.string.fetal_heart_max_time), true);
                } else {
                    monitorTimeView.setText(timerFormat.format(recordingTime));
                    mainHandler.postDelayed(this, 100);
                }
            }
        }
    };
    /**
     * True between a Txy connect and disconnect event; refreshConnectView may overwrite it from
     * UserInfoManager's thermometer state.
     */
    protected            boolean  connected       = false;

    /**
     * Static, so one flag is shared by every instance of this class; onDestroyView clears it.
     */
    public static        boolean  isRecording    = false;
    ScPeripheralManager           peripheralManager;
    // 当前胎心率
    protected            int      currentFhr;
    // 胎心标志
    protected            int      fhrFlag;
    /**
     * Last value from onHiddenChanged; onResume reads it so it does not unpause the chart of a
     * hidden fragment.
     */
    private              boolean  hidden          = false;
    protected            String   startTimeText;
    /**
     * While true, incoming device data is ignored by onReceiveCommandData; recordEnd sets it for
     * its duration, and onDestroyView leaves it set.
     */
    protected            boolean  recordSwitching;
    // 用户是否可见
    protected            boolean  visibleToUser   = true;
    protected            boolean  noBlePermission = false;
    /**
     * Sentinels, so the first recorded value sets both bounds; getFHR resets them after each swing
     * larger than 50.
     */
    int minFhr       = Integer.MAX_VALUE;
    int maxFhr       = Integer.MIN_VALUE;
    // 判断胎动
    private long lastQuickeningTime;
    /**
     * Counts swings; the third one sets largeWaveWarned, and a disconnect resets it to 0.
     */
    int swingCount = 0;  // 判断胎心曲线震荡
    protected SoundCard         soundCard;
    protected String            audioPath;
    protected FHRMonitorView    fhrMonitorView;
    private   SimpleDateFormat  dateTimeFormat;
    private   SimpleDateFormat  fileNameFormat;
    protected SimpleDateFormat  timerFormat;
    private   boolean           firstVisibility    = true; // first time visible to user
    /**
     * Bluetooth callbacks from ScPeripheralManager, registered in onActivityCreated and removed in
     * onDestroyView. Each callback returns once disposables is disposed and re-posts itself to
     * mainHandler when called off the main thread, so all view work below runs on the main thread.
     */
    ReceiveDataListenerAdapter receiveListener = new ReceiveDataListenerAdapter() {

        @Override
        public void onConnectionStateChange(String address, int status) {
            if (disposables.isDisposed()) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> onConnectionStateChange(address, status));
                return;
            }
            if (null == fhrMonitorView || null == soundCard) {
                return;
            }
            // Stored before the hardware check, so connectedAddress holds the last address
            // reported by any device.
            connectedAddress = address;
            HardwareInfo device = HardwareManager.findHardwareInfo(address);
            // Events from devices that HardwareManager does not know, or that are not Txy
            // hardware, change nothing further.
            if (device == null || !device.isHardTypeTxy()) {
                return;
            }
            if (status == BluetoothProfile.STATE_CONNECTED) {
                connectedPeripheral = peripheralManager.getConnectDevice(address);
                recordSwitching = false;
                connected = true;
                Log.e(TAG, "onConnectionStateChange:  连接成功");
                fhrMonitorView.clearData();
                fhrMonitorView.setConnect(true);
                soundCard.setPause(false);
                // Set only on the first connect after a reset, so repeated connect events,
                // including the one synthesized by onReceiveCommandData, keep the original time
                // that getFHR's 60 s and 90 s hints measure from.
                if (connectTimeSec == 0) {
                    connectTimeSec = System.currentTimeMillis() / 1000;
                }
            }
            if (status == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect during recording stops the audio and saves the session with a
                // reason dialog before the state is reset.
                if (isRecording) {
                    soundCard.stopRecord();
                    recordEnd(getResources().getString(R.string.recordEnd_if_disconnected), true);
                }
                // Resets every per-connection value, so the next connect starts the hint timers,
                // swing tracking and display from scratch.
                connectTimeSec = 0;
                firstValidFhrTime = 0;
                connected = false;
                currentFhr = 0;
                fhrFlag = 0;
                setIntensity(0);
                fhrText.setVisibility(View.INVISIBLE);
                fhrText.setText("");
                heartIconView.clearAnimation();
                heartIconView.setVisibility(View.VISIBLE);
                largeWaveWarned = false;
                minFhr = Integer.MAX_VALUE;
                maxFhr = Integer.MIN_VALUE;
                swingCount = 0;
                connectedPeripheral = null;
                Log.e(TAG, "onConnectionStateChange:  断开连接");
            }
            // Runs for connect, disconnect and any other status; other statuses only re-apply the
            // current connected flag.
            fhrMonitorView.setConnect(connected);
            fhrMonitorView.setPause(!connected);
            soundCard.setPause(!connected);
            refreshConnectView();
        }

        @Override
        public void onReceiveData(String address, List<ScPeripheralData> datas) {
        }


        @Override
        public void onReceiveCommandData(String address, int cmd, int evt, byte[] datas) {
            if (disposables.isDisposed()) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> onReceiveCommandData(address, cmd, evt, datas));
                return;
            }
            if (null == fhrMonitorView || null == soundCard) {
                return;
            }
            connectedAddress = address;
            // 6：胎心数据命令
            if (cmd == BleCommand.GET_DEVICE_DATA && !recordSwitching) {
                // Data that arrives before any connect event (connectTimeSec still 0) is treated
                // as a connect, which also sets the connectedPeripheral needed below.
                if (connectTimeSec == 0) {
                    receiveListener.onConnectionStateChange(connectedAddress, BluetoothProfile.STATE_CONNECTED);
                }
                // Decoding is skipped after onPause (visibleToUser false) and until
                // connectedPeripheral is known.
                if (visibleToUser && null != connectedPeripheral) {
                    int[] array_data = null;
                    // 10：P811 胎心仪
                    if (connectedPeripheral.getDeviceType() == 10) {
                        array_data = soundCard.handleP811Data(datas);
                    } else {
                        array_data = soundCard.handleData(datas);
                    }
                    // The decoded array holds fhr, flag and intensity at indexes 0, 1 and 2; -1 in
                    // fhr or intensity means no new value. The flag is only ever raised to 1 here;
                    // it is reset elsewhere.
                    if (null != array_data) {
                        int fhr = array_data[0];
                        int fhrFlag = array_data[1];
                        int intensity = array_data[2];
                        if (fhr != -1) {
                            currentFhr = fhr;
                            fhrMonitorView.addFHR(fhr);
                        }
                        if (fhrFlag == 1) {
                            // The local fhrFlag shadows the field, so the outer instance is named
                            // explicitly.
                            MonitorBLEFragment.this.fhrFlag = 1;
                        }
                        // setIntensity is called only when the level changes, which avoids
                        // redrawing the icons for every packet.
                        if (intensity != -1 && currentIntensity != intensity) {
                            setIntensity(intensity);
                        }
                    }
                }
            }
        }

        @Override
        public void onReceiveError(String address, int errCode, String errStr) {
            LogUtils.d("onReceiveError:" + errCode + "  " + errStr);
        }

    };
    /**
     * True from recordEnd's save until onSaveFinished; saveTxyRecordEvent acts on a matching event
     * only while it is set. saveSucceeded keeps the last outcome for the save dialog's OK button.
     */
    protected            boolean                  saveInProgress = false;
    private              boolean                  saveSucceeded;
    private MessagePopup           recordTipPopup;
    private MessagePopup           notFoundPopup;
    /**
     * Chart indexes that bound the current recording: fhrIndexStart is taken in recordStart,
     * fhrIndexEnd in recordEnd or onSaveInstanceState, and saveData reads the range between them.
     */
    protected       int       fhrIndexStart;
    protected       int       fhrIndexEnd;
    // BLE 连接信息
    ScPeripheral connectedPeripheral;
    /**
     * Address used by getFHR to drop the connection.
     */
    String connectedAddress;
    // 查找不到心跳时间判断
    long connectTimeSec;
    /**
     * Set once the swing count passes 2 during recording; reset on disconnect.
     */
    boolean largeWaveWarned;
    private              View                     rootView;
    protected            TextView                 quickeningButton;
    protected            TextView                 switchButton;
    // Intensity Icon列表
    ImageView[]                                   intensityIcons;
    protected            ImageView                heartIconView;
    protected            BmLottieAnimView         heartAnimView;
    protected            TextView        fhrText;
    private              TextView        monitorTimeView;
    private              TextView        quickeningNumView;
    private              View            helpView;
    private              AlertDialogBuilder saveDialog;
    /**
     * Taps counted for the current recording; shown in quickeningNumView and cleared by recordEnd.
     */
    private              int             quickeningCount      = 0;
    private              TextView        pregnancyTitleView;
    private              ImageView       healthImageView;
    private              View            pregnancyCardView;
    private              EllipsizeTextView pregnancyContentView;
    protected            ImageView       connectIconView;
    protected            TextView        stateTextView;
    protected            TextView        recordHistoryButton;
    /**
     * Each hint popup is checked at most once; these flags are not reset by a disconnect.
     */
    private              boolean         notFoundShown;
    private              boolean         foundErrorShown;
    /**
     * Message used by the button gates when not connected; refreshConnectView sets it from bind
     * and Bluetooth state and empties it once connected.
     */
    private              String          unboundHint;
    private              boolean         connectTipShown;
    private              MainActivity.TitleChangeListener titleChangeListener;
    /**
     * Id of the current recording; saveTxyRecordEvent compares it, through recordInfo, with the
     * event's record id.
     */
    private              String                            recordUuid;
    protected            TxyRecordInfo                     recordInfo;
    /**
     * Epoch seconds when the current unbroken run of in-range values began; 0 while the last value
     * was out of range.
     */
    long firstValidFhrTime;

    /**
     * Fallback used by loadData when the home calendar has no day: loads the pre-product calendar
     * off the main thread and shows it only when its day is non-empty; errors are only logged. The
     * subscription is added to disposables, so it is cancelled with them.
     */
    private void loadPregnancyCalendar() {
        CalendarResolve.checkPreProductObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposables::add).subscribe(new RxConsumer<CalendarDay>() {
            @Override
            public void accept(CalendarDay calendarModel) throws Exception {
                if (TextUtils.isEmpty(calendarModel.getDay())) {
                    return;
                }
                showPregnancyInfo(calendarModel);
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * Marks the calendar loaded and, when day details exist, sets the chart's safe range and the
     * pregnancy card from the pregnancy week. The lower bound is always 110; the upper bound is
     * 190 for week 10, 170 for week 15 and 160 for week 30. The week is capped at 39 for the tips
     * array and the image: week 45 becomes 39, picking tip 39 and image 40.
     */
    private void showPregnancyInfo(CalendarDay calendarModel) {
        calendarLoaded = true;
        CalendarDay.DayDetails details = calendarModel.getDetailsData();
        if (details != null) {
            int inpregnancy = details.getDayOfCycle();
            int week = PregnancyWeekUtils.getPregnancyWeek(inpregnancy);
            // 根据孕周修改胎心最大正常值
            int maxFHR = week < 13 ? 190 : (week <= 20 ? 170 : 160);
            fhrMonitorView.setMinSafeFh(110);
            fhrMonitorView.setMaxSafeFh(maxFHR);

            week = week > 39 ? 39 : week;
            if (healthImageView != null) {
                Glide.with(getContext()).load(String.format(WebUrls.homePregnantWeekImageUrl, (week + 1) + ""))
                        .into(healthImageView);
            }

            String tips = getResources().getStringArray(R.array.home_pregnancy_week_tips_strs)[week];
            pregnancyTitleView.setText(PregnancyWeekUtils.formatPregnancyWeekAll(inpregnancy));
            pregnancyContentView.setText(tips);
            pregnancyContentView.setTag(inpregnancy);
        }

    }

    /**
     * Plays one beat: scales target from 1.0 to 1.45 around its center over duration with
     * acceleration, then back to 1.0 with deceleration over the same duration, so one beat spans 2
     * * duration. The Lottie view plays alongside at speed 250 / duration (1.0 for 250 ms, 0.5 for
     * 500 ms) and is reset to frame 10 after the shrink.
     */
    private void playHeartPulse(final View target, final int duration) {
        if (heartAnimView == null) return;
        AnimationSet enterAnimationSet = new AnimationSet(true);
        ScaleAnimation enterAnimation = new ScaleAnimation(1.0f, 1.45f, 1.0f, 1.45f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        enterAnimationSet.addAnimation(enterAnimation);
        enterAnimationSet.setDuration(duration);
        enterAnimationSet.setInterpolator(new AccelerateInterpolator());
        // Fill-after holds the enlarged size until the shrink animation starts again from 1.45.
        enterAnimationSet.setFillAfter(true);

        enterAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                heartAnimView.setSpeed(250f / duration);
                heartAnimView.playAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 防止Fragment销毁后回调继续执行
                if (heartAnimView == null || !visibleToUser) return;
                // 缩回原大小
                AnimationSet exitAnimationSet = new AnimationSet(true);
                ScaleAnimation exitAnimation = new ScaleAnimation(1.45f, 1.0f, 1.45f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                exitAnimationSet.addAnimation(exitAnimation);
                exitAnimationSet.setDuration(duration);
                exitAnimationSet.setInterpolator(new DecelerateInterpolator());
                exitAnimationSet.setFillAfter(false);
                exitAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 防止Fragment销毁后回调执行
                        if (heartAnimView == null || !visibleToUser) return;
                        heartAnimView.cancelAnimation();
                        heartAnimView.setFrame(10);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                target.startAnimation(exitAnimationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(enterAnimationSet);
    }

    /**
     * Title for the host's title bar; recordStart and recordEnd push it through
     * titleChangeListener.
     */
    public String getTopTitle() {
        return isRecording ? getString(R.string.fh_monitor_recording) : getString(R.string.fh_monitor_record);

    }

    /**
     * Looks up every view from rootView, so onCreateView must have run; onActivityCreated calls it
     * before initData and bindClickListeners. The card, history and help clicks use their own
     * listeners, while the two buttons are routed to onClick.
     */
    public void initView() {
        quickeningButton = rootView.findViewById(R.id.btn_quickening);
        switchButton = rootView.findViewById(R.id.btn_switch);
        heartIconView = rootView.findViewById(R.id.iv_fhr_icon);
        heartAnimView = rootView.findViewById(R.id.iv_fhr_bg);
        heartAnimView.setMinFrame(10);  // 定义循环播放起始帧为第10帧
        heartAnimView.setMaxFrame(24); // 定义循环播放结束帧为第24帧
        fhrMonitorView = rootView.findViewById(R.id.monitorView);
        fhrText = rootView.findViewById(R.id.tv_FHR);
        monitorTimeView = rootView.findViewById(R.id.tv_monitor_time);
        quickeningNumView = rootView.findViewById(R.id.tv_quickening_num);
        connectIconView = rootView.findViewById(R.id.txy_connect);
        stateTextView = rootView.findViewById(R.id.txy_state);
        recordHistoryButton = rootView.findViewById(R.id.txy_record);
        pregnancyTitleView = rootView.findViewById(R.id.home_health_remind_view_pregnancy_title);
        pregnancyContentView = rootView.findViewById(R.id.home_health_remind_view_pregnancy_content);
        healthImageView = rootView.findViewById(R.id.healthImg);
        pregnancyCardView = rootView.findViewById(R.id.health_remind_view_huaiyun);
        pregnancyCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPregnantWeeksDesc();
            }
        });

        recordHistoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/txy/history_list");
            }
        });
        helpView = rootView.findViewById(R.id.fh_qa_help);
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fetal_heart_help());
            }
        });
        ImageView intensityIcon0 = rootView.findViewById(R.id.iv_fhr_intensity_icon0);
        ImageView intensityIcon1 = rootView.findViewById(R.id.iv_fhr_intensity_icon1);
        ImageView intensityIcon2 = rootView.findViewById(R.id.iv_fhr_intensity_icon2);
        ImageView intensityIcon3 = rootView.findViewById(R.id.iv_fhr_intensity_icon3);
        ImageView intensityIcon4 = rootView.findViewById(R.id.iv_fhr_intensity_icon4);
        // Order matters: HeartBeatIconRunnable lights index i when i is below the intensity, so
        // icon0 lights first.
        intensityIcons = new ImageView[]{intensityIcon0, intensityIcon1, intensityIcon2, intensityIcon3, intensityIcon4};
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Loads today's calendar off the main thread and shows it on the main thread; an empty day
     * falls back to loadPregnancyCalendar. The subscription goes into disposables.
     */
    public void loadData() {
        CalendarResolve.homeCalendarObservable(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<CalendarDay>() {
                    @Override
                    public void accept(CalendarDay dayView) throws Exception {
                        Logger.i("处理当日周期信息结束");
                        if (TextUtils.isEmpty(dayView.getDay())) {
                            loadPregnancyCalendar();
                            return;
                        }
                        showPregnancyInfo(dayView);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        Logger.i("changeState()>>>");
        if (getUserVisibleHint()) {
            loadData();
        } else {
            calendarLoaded = false;
        }
    }

    @Override
    public void getFHR(int hFRIndex, int fhr) {
        // While recording, a -1 value from Txy hardware makes the fragment drop the connection
        // through peripheralManager.
        if (isRecording && fhr == -1 && HardwareInfo.isHardTypeTxy(UserInfoManager.getInstance().getHardwareType())) {
            peripheralManager.disconnectPeripheral(connectedAddress);
        }
        if (fhr < 70 || fhr > 240) {
            fhrText.setVisibility(View.INVISIBLE);
            heartIconView.setVisibility(View.VISIBLE);
            fhrText.setText("");
            currentFhr = 0;
            fhrFlag = 0;
            setIntensity(0);
        } else {
            fhrText.setText(fhr + "");
            fhrText.setVisibility(View.VISIBLE);
        }
        long currentTime = System.currentTimeMillis() / 1000;
        if (fhr >= 70 && fhr <= 240) {
            if (firstValidFhrTime == 0) {
                firstValidFhrTime = currentTime;
            }
        } else {
            firstValidFhrTime = 0;
        }
        // Not-found hint: checked once, at 90 s or more after connecting, and shown when no
        // in-range run is current or it is under 5 s. E.g. connected at t=1000, in range since
        // t=1088, checked at t=1090: a 2 s run, so the popup shows.
        if (getUserVisibleHint() && !notFoundShown && currentTime - connectTimeSec >= 90
                && connectTimeSec > 0) {
            notFoundShown = true;
            if (firstValidFhrTime == 0 || currentTime - firstValidFhrTime < 5) {
                showTxyNotFoundHeartView();
            }
        }

        // Found-error hint: checked once, at 60 s or more after connecting, and shown when the
        // average since fhrIndexStart lies from 70 to 110.
        if (getUserVisibleHint() && !foundErrorShown && currentTime - connectTimeSec >= 60 && connectTimeSec > 0) {
            foundErrorShown = true;
            int avgFHR = fhrMonitorView.getAvaFHR(fhrIndexStart);
            if (avgFHR >= 70 && avgFHR <= 110) {
                showTxyFoundErrorHeartView();
            }
        }

        // 胎心曲线大幅震荡判断
        if (isRecording) {
            if (currentFhr > maxFhr) {
                maxFhr = currentFhr;
            }
            if (currentFhr < minFhr) {
                minFhr = currentFhr;
            }
            if (fhrMonitorView != null) {
                fhrMonitorView.setMaxFhr(maxFhr);
                fhrMonitorView.setMinFhr(minFhr);
            }
            // A spread over 50 counts as one swing and restarts tracking: min 120 and max 175 give
            // 55, so both sentinels reset and swingCount rises. This reads currentFhr, which the
            // out-of-range branch above sets to 0, so a dropout counts as a low of 0.
            if (maxFhr - minFhr > 50) {
                minFhr = Integer.MAX_VALUE;
                maxFhr = Integer.MIN_VALUE;
                swingCount++;
                if (swingCount > 2 && !largeWaveWarned) {
                    largeWaveWarned = true;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        bindClickListeners();
        peripheralManager = ScPeripheralManager.getInstance();
        peripheralManager.addReceiveDataListener(receiveListener);
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_quickening) {
            if (noBlePermission) {
                String toastMsg;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Logger.e("提示打开附近蓝牙设备权限");
                    toastMsg = getString(R.string.request_location_ble_premisson);
                } else {
                    Logger.e("提示开定位权限");
                    toastMsg = getString(R.string.no_ble_permission);
                }
                ToastUtils.show(getContext(), toastMsg);
                return;
            }
            if (!connected) {
                boolean bindFetalHeartDevice = HardwareManager.isBindFetalHeartDevice(getContext());
                if (bindFetalHeartDevice) {
                    Toast.makeText(getContext(), unboundHint, Toast.LENGTH_SHORT).show();
                } else {
                    addDialog(new AlertDialogBuilder(getContext())).builder()
                            .setTitle(getString(R.string.warm_prompt))
                            .setMsg(unboundHint)
                            .setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(getString(R.string.goto_bind), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouteNavigator.go("/app/device/choose/device_txy", "targetDeviceType", 6);
                                }
                            }).show();
                }
                return;
            }

            // Quickening taps count only during a recording.
            if (!isRecording) {
                ToastUtils.show(getContext(), "请先开始记录");
                return;
            }
            Logger.d("点击记录胎动");
            setQuickening();
        } else if (v.getId() == R.id.btn_switch) {
            if (noBlePermission) {
                String toastMsg;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Logger.e("提示打开附近蓝牙设备权限");
                    toastMsg = getString(R.string.request_location_ble_premisson);
                } else {
                    Logger.e("提示开定位权限");
                    toastMsg = getString(R.string.no_ble_permission);
                }
                ToastUtils.show(getContext(), toastMsg);
                return;
            }

            if (!connected) {
                boolean bindFetalHeartDevice = HardwareManager.isBindFetalHeartDevice(getContext());
                if (bindFetalHeartDevice) {
                    Toast.makeText(getContext(), unboundHint, Toast.LENGTH_SHORT).show();
                } else {
                    addDialog(new AlertDialogBuilder(getContext())).builder()
                            .setTitle(getString(R.string.warm_prompt))
                            .setMsg(unboundHint)
                            .setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(getString(R.string.goto_bind), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouteNavigator.go("/app/device/choose/device_txy", "targetDeviceType", 6);
                                }
                            }).show();
                }
                return;
            }

            // Starting needs at least 60 MB free, as reported by DpUtil.getFreeMB.
            if (!isRecording && DpUtil.getFreeMB() < 60) {
                Toast.makeText(getContext(), getResources().getString(R.string.free_space_insufficient),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isRecording) {
                Logger.d("点击开始录音");
                // recordStart sets audioPath, so it must run before startRecord.
                recordStart();
                soundCard.startRecord(audioPath);
            } else if (null != fhrMonitorView) {
                long recordingTime = fhrMonitorView.getRecordingTime(fhrIndexStart);
                // Stopping is refused under 5 whole seconds: 4999 ms gives 4 and is rejected,
                // while 5000 ms is allowed.
                if (recordingTime / 1000 < 5) {
                    ToastUtils.show(getContext(), getString(R.string.recordEnd_too_short));
                    return;
                }
                Logger.d("点击结束录音");
                int avgFHR = fhrMonitorView.getAvaFHR(fhrIndexStart);
                if (avgFHR <= 0) {  // 平均值为0时不保存记录，弹框引导查看
                    showNotFoundDialog();
                    return;
                }
                // A confirmed stop ends the audio, shows the progress dialog and saves through
                // recordEnd; onSaveFinished later dismisses the progress dialog.
                addDialog(new BasicOptionDialog(getContext())).builder().leftButtonText(getString(R.string.cancel))
                        .rightButtonText(getString(R.string.ok))
                        .content(getResources().getString(R.string.recordEnd_if_end))
                        .initEvent(new BasicOptionDialog.OptionClickListener() {
                            @Override
                            public void clickLeftButton() {
                                Logger.d("取消结束记录");
                            }

                            @Override
                            public void clickRightButton() {
                                Logger.d("结束记录");
                                soundCard.stopRecord();
                                showProgressDialog(getString(R.string.saving_data));
                                recordEnd(null, true);
                            }
                        }).show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Resets subscriptions and connection fields each time the view is created, since the same
        // fragment instance can create its view again; views are looked up later in initView.
        resetSubscriptions();
        calendarLoaded = false;
        connected = false;
        connectTimeSec = 0;
        firstValidFhrTime = 0;
        connectedPeripheral = null;
        rootView = inflater.inflate(R.layout.fragment_txy, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Tears down in order: posted work and the Bluetooth listener go first so no callback
        // touches views being released, then SoundCard closes, an unfinished recording's audio is
        // deleted, popups and dialogs close, and state and views are cleared. recordSwitching
        // stays true so any data still delivered is ignored.
        super.onDestroyView();
        visibleToUser = false;
        recordSwitching = true;
        mainHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (peripheralManager != null) {
            peripheralManager.removeReceiveDataListener(receiveListener);
        }
        boolean wasRecording = isRecording;
        isRecording = false;
        if (soundCard != null) {
            soundCard.close();
        }
        if (wasRecording && !TextUtils.isEmpty(audioPath)) {
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
        }
        if (fhrMonitorView != null) {
            fhrMonitorView.setConnect(false);
            fhrMonitorView.setPause(true);
            fhrMonitorView.setFhrListener(null);
        }
        if (heartIconView != null) {
            heartIconView.clearAnimation();
        }
        if (heartAnimView != null) {
            heartAnimView.cancelAnimation();
        }

        if (saveDialog != null) {
            saveDialog.dissmiss();
        }
        if (recordTipPopup != null) {
            recordTipPopup.dismiss();
        }
        if (getActivity() != null) {
            // The screen-on flag is cleared only when this fragment is the visible one, matching
            // when setUserVisibleHint added it.
            if (getUserVisibleHint()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        recordTipPopup = null;
        if (notFoundPopup != null) {
            notFoundPopup.dismiss();
        }
        notFoundPopup = null;
        saveDialog =  null;
        soundCard = null;
        connectedPeripheral = null;
        peripheralManager = null;
        audioPath = null;
        recordUuid = null;
        recordInfo = null;
        saveInProgress = false;
        quickeningCount = 0;
        lastQuickeningTime = 0;
        fhrIndexStart = 0;
        fhrIndexEnd = 0;
        calendarLoaded = false;
        connectTipShown = false;
        rootView = null;
        quickeningButton = null;
        switchButton = null;
        heartIconView = null;
        heartAnimView = null;
        fhrMonitorView = null;
        fhrText = null;
        monitorTimeView = null;
        quickeningNumView = null;
        pregnancyCardView = null;
        pregnancyContentView = null;
        pregnancyTitleView = null;
        healthImageView = null;
        recordHistoryButton = null;
        stateTextView = null;
        connectIconView = null;
        helpView = null;
        intensityIcons = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding pauses the chart and showing resumes it.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (fhrMonitorView == null) {
            return;
        }
        if (hidden) {
            fhrMonitorView.setPause(true);
        } else {
            fhrMonitorView.setPause(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        soundCard.setPause(true);
        visibleToUser = false;
        mainHandler.removeCallbacks(heartIconRunnable);
        fhrMonitorView.setConnect(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        mainHandler.removeCallbacks(heartIconRunnable);
        mainHandler.post(heartIconRunnable);
        currentFhr = 0;
        fhrFlag = 0;
        setIntensity(0);
        fhrMonitorView.setConnect(connected);
        if (!hidden) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fhrMonitorView.setPause(false);
                }
            }, 200);
        }
        checkPermission();
        if (getUserVisibleHint()) {
            refreshConnectView();
        }
        soundCard.setPause(!connected);
        fhrMonitorView.setFhrListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i("MonitorBLEFragment LifeCycle onSaveInstanceState!");
        // Mid-recording, the current range is written through saveData(false), which updates the
        // record instead of storing a new one.
        if (isRecording) {
            fhrIndexEnd = fhrMonitorView.getFHRIndex();
            saveData(false);
        }
    }

    /**
     * Opens the pregnancy week page for today's day of cycle (1 when unknown), passing 1 when a
     * fetal heart device is bound and 0 otherwise. Lollipop and later use a shared-element
     * transition from the pregnancy card; older versions go through RouteNavigator.
     */
    public void openPregnantWeeksDesc() {
        CalendarDay model = CalendarResolve.homeCalendarModel(getContext());
        CalendarDay.DayDetails details = model.getDetailsData();
        int inpregnancy = 1;
        if (details != null && details.dayOfCycle != 0) {
            inpregnancy = details.dayOfCycle;
        }
        String pregnantWeekStr = WebUrls.getPregnantWeeksDesc(inpregnancy,
                HardwareManager.isBindFetalHeartDevice(getContext()) ? 1 : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(getContext(), WebPageActivity.class);
            intent.putExtra("url", pregnantWeekStr);
            intent.putExtra("open_share", false);
            //启动转场动画
            startActivity(intent,
                    ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), pregnancyCardView,
                                    getString(R.string.transition_home_health_remind_view_beiyun))
                            .toBundle());
        } else {
            RouteNavigator.go("/app/jpush/web", "url", pregnantWeekStr, "open_share", false);
        }
    }

    /**
     * Ends a recording; callers stop SoundCard first. With save true it builds and stores the
     * record, or, when the average is 0 or less, calls showNotFoundDialog, which runs
     * recordEnd(null, false) itself, and returns. With save false an existing recordInfo is marked
     * deleted. The pcm file is then deleted and the chart cleared.
     */
    public void recordEnd(String reason, boolean save) {
        mainHandler.removeCallbacks(monitorTimeRunnable);
        recordSwitching = true;

        isRecording = false;
        // fhrIndexEnd must be read before clearData at the end, because saveData uses it.
        fhrIndexEnd = fhrMonitorView.getFHRIndex();
        monitorTimeView.setText("00:00");
        quickeningCount = 0;
        quickeningNumView.setText("0");
        switchButton.setText(R.string.record);
        if (null != titleChangeListener) {
            titleChangeListener.titleChange(getTopTitle());
        }
        if (save) {
            int avgFHR = fhrMonitorView.getAvaFHR(fhrIndexStart);
            if (avgFHR <= 0) {  // 平均值为0时不保存记录，弹框引导查看
                showNotFoundDialog();
                return;
            }
            // The reason dialog is shown before saving, so onSaveFinished sees it showing and
            // leaves navigation to its OK button.
            if (!TextUtils.isEmpty(reason)) {
                showSaveDialog(reason);
            }
            saveInProgress = true;
            recordInfo = saveData(true);
            monitorTimeView.setText("00:00");
            // A null result (no audio, zero average or a failed wav conversion) reports failure at
            // once; otherwise the outcome arrives through saveTxyRecordEvent.
            if (null == recordInfo) {
                onSaveFinished(false);
            }
        } else if (recordInfo != null) {
            recordInfo.setDeleted(1);
            TxyRecordHelper.saveTxyRecordInfo(recordInfo);
        }
        // The pcm file is removed whether or not anything was saved; the wav written by saveData
        // is a separate file.
        if (!TextUtils.isEmpty(audioPath)) {
            File audioPathFile = new File(audioPath);
            if (audioPathFile.exists()) {
                audioPathFile.delete();
            }
        }
        fhrMonitorView.clearData();
        recordSwitching = false;
    }

    /**
     * Starts a recording: a new uuid, the start time text, a pcm path named after the current
     * milliseconds, and the chart index the recording begins at; the timer loop starts and the
     * title updates. The caller then starts SoundCard on audioPath.
     */
    public void recordStart() {
        recordSwitching = false;
        isRecording = true;
        fhrMonitorView.setBreakType(1);
        recordUuid = UuidUtils.getUUID();
        recordInfo = null;
        long currentTime = System.currentTimeMillis();
        startTimeText = dateTimeFormat.format(currentTime);

        audioPath = MediaFileUtils.getAudioPath(getContext()) + "/audio_" + currentTime + ".pcm";
        fhrIndexStart = fhrMonitorView.getFHRIndex();
        setMonitorTime();
        switchButton.setText(R.string.recordStop);
        Toast.makeText(getContext(), getResources().getString(R.string.recordStart), Toast.LENGTH_SHORT).show();
        if (null != titleChangeListener) {
            titleChangeListener.titleChange(getTopTitle());
        }

    }

    /**
     * For Txy hardware, syncs connected from UserInfoManager, then sets the icon, color, state
     * text and unboundHint. The disconnected case has three branches: no bound device, bound with
     * Bluetooth on, and bound with Bluetooth off. The first visible connect schedules the record
     * tip 3 s later, shown only if the fragment is still resumed and visible.
     */
    public void refreshConnectView() {
        if (null == fhrMonitorView || null == soundCard) {
            return;
        }
        if (HardwareInfo.isHardTypeTxy(UserInfoManager.getInstance().getHardwareType()) &&
                connected != UserInfoManager.getInstance().isThermometerState()) {
            connected = UserInfoManager.getInstance().isThermometerState();
        }

        String viewText = "";
        if (connected) {
            connectIconView.setImageResource(R.drawable.pregnancy_instrument_device_connected);
            stateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_primary_dark_color));
            viewText = getString(R.string.txy_state_connect);
            unboundHint = "";
            if (getUserVisibleHint() && !connectTipShown) {
                connectTipShown = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed() && getUserVisibleHint()) {
                            showTxyRecordHeartView();
                        }
                    }
                }, 3000);
            }
        } else {
            boolean bind = HardwareManager.isBindFetalHeartDevice(getContext());
            connectIconView.setImageResource(R.drawable.pregnancy_instrument_device_add);
            stateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            if (bind) {
                if (UserInfoManager.getInstance().isBluetoothState() || BleTools.checkBleEnable()) {
                    viewText = getString(R.string.txy_state_not_connect);
                    unboundHint = getString(R.string.txy_state_hint_not_connect);
                } else {
                    viewText = getString(R.string.txy_state_not_connect_ble);
                    unboundHint = getString(R.string.txy_state_hint_not_connect_ble);
                }
            } else {
                viewText = getString(R.string.txy_state_not_bind);
                unboundHint = getString(R.string.txy_state_hint_not_bind);
            }
        }
        stateTextView.setText(viewText);
    }

    /**
     * Builds a TxyRecordInfo from the chart between fhrIndexStart and fhrIndexEnd and from the
     * audio, converted from pcm to a wav beside it ("audio_1.pcm" gives "audio_1.wav"). Returns
     * null, storing nothing, when there is no audio path, the average is 0, or conversion fails.
     * isDateChange true stores a new record; false updates an existing one.
     */
    public TxyRecordInfo saveData(boolean isDateChange) {
        if (TextUtils.isEmpty(audioPath)) {
            return null;
        }
        int avgFHR = fhrMonitorView.getAvaFHR(fhrIndexStart);
        if (avgFHR == 0) {
            return null;
        }

        FhrData fhrData = fhrMonitorView.getSaveFHR(fhrIndexStart, fhrIndexEnd);

        String audioPathWav = audioPath.replace(".pcm", ".wav");
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        boolean pcmToWavResult = pcmToWavUtil.pcmToWav(audioPath, audioPathWav);
        TxyRecordInfo recordInfo = new TxyRecordInfo();
        recordInfo.setRecord_uuid(recordUuid);
        recordInfo.setAudio(audioPathWav);
        recordInfo.setThumbnail("");
        recordInfo.setHistory(GsonUtil.toJson(fhrData));
        // Duration in whole seconds, from the chart's recording time.
        recordInfo.setDuration((int) fhrMonitorView.getRecordingTime(fhrIndexStart) / 1000);

        recordInfo.setQuickening(fhrMonitorView.getQuickeningNum());
        recordInfo.setAverageFhr(avgFHR);
        recordInfo.setMaxFhr(fhrMonitorView.getMaxFhr());
        recordInfo.setMinFhr(fhrMonitorView.getMinFhr());

        long currentTimeSecond = System.currentTimeMillis() / 1000;
        recordInfo.setRecordCreateTime(currentTimeSecond);
        recordInfo.setGmtUpdateTime(currentTimeSecond);
        recordInfo.setGmtCreateTime(currentTimeSecond);

        // days defaults to 1; the title is the calendar description with newlines removed, or the
        // no-period text when there is none.
        int days = 1;
        CalendarDay calendarModel = CalendarResolve.homeCalendarModel(getContext());
        if (calendarModel != null && calendarModel.getDetailsData() != null
                && !TextUtils.isEmpty(calendarModel.getDetailsData().getDesc())) {
            recordInfo.setTitle(calendarModel.getDetailsData().getDesc().replace("\n", ""));
            days = calendarModel.getDayOfCycle();
        } else {
            recordInfo.setTitle(getContext().getString(R.string.has_no_period));
        }
        recordInfo.setDays(days);

        // The flag is computed against the chart's current safe range, which showPregnancyInfo
        // sets by pregnancy week.
        recordInfo.setFlag(recordInfo.calFlag(fhrMonitorView.getMinSafeFh(), fhrMonitorView.getMaxSafeFh()));
        recordInfo.setMemo(TxyRecordHelper.getRandomShareTxtContent(getContext(), recordInfo));

        if (pcmToWavResult) {
            if (isDateChange) {
                TxyRecordHelper.saveTxyRecordInfo(recordInfo);
            } else {
                TxyRecordHelper.updateTxyRecordInfo(getContext(), recordInfo);
            }
            return recordInfo;
        } else {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveTxyRecordEvent(TxyInfoEventBus msg) {
        if (recordInfo != null && TextUtils.equals(recordInfo.getRecord_uuid(), msg.getRecordId())) {
            if (saveInProgress) {
                onSaveFinished(msg.isResult());
            }
        } else if (msg.isShowGuide()) {
            TxyRecordInfo record = TxyRecordHelper.findTxyRecord(getContext(), msg.getRecordId());
            if (record != null) {
                String memo = record.getMemo();
                RouteNavigator.go("/app/jpush/web", "url",
                        String.format(WebUrls.getTxyRecordUrl(), record.getDays() + "", record.getRecord_uuid(),
                                "shecare_heartbeat_record"), "shareTitle", memo, "shareContent",
                        getString(R.string.shacare_share_title), "shareIconUrl", record.getThumbnail());
            }
        }
    }

    public void setMonitorTime() {
        // Removing first keeps a single timer loop running.
        mainHandler.removeCallbacks(monitorTimeRunnable);
        mainHandler.post(monitorTimeRunnable);
    }

    /**
     * Marks a movement on the chart, at most one tap every 5 s: after a tap at 0 s, a tap at 3 s
     * is rejected with a toast and a tap at 6 s is accepted. The first tap after
     * lastQuickeningTime is cleared is always accepted.
     */
    public void setQuickening() {
        Logger.d("点击记录胎动");
        if (lastQuickeningTime == 0) {
            lastQuickeningTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastQuickeningTime < 5000) {
                Toast.makeText(getContext(), getResources().getString(R.string.quickening_prompt),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                lastQuickeningTime = currentTime;
            }
        }
        fhrMonitorView.setQuickening(true);
        quickeningCount++;
        quickeningNumView.setText(quickeningCount + "");
    }

    public void setTitleChange(MainActivity.TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null == fhrMonitorView || null == soundCard) {
            return;
        }
        Window window = getActivity() != null ? getActivity().getWindow() : null;
        if (window != null) {
            if (isVisibleToUser) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        if (isVisibleToUser && !calendarLoaded) {
            loadData();
        }

        if (isVisibleToUser) {
            refreshConnectView();
            if (firstVisibility) {
                firstVisibility = false;
                if (!TextUtils.equals(UserInfoManager.getInstance().getStringUserPreference("skip_fetal_heart_pregnancy_week_desc", ""), "1")) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed() && getUserVisibleHint()) {
                                openPregnantWeeksDesc();
                            }
                        }
                    }, 300);
                }
            }

        }
    }

    // 权限检测位置服务
    private void checkPermission() {
        // noBlePermission reflects only whether location is enabled; both button gates in onClick
        // read it.
        noBlePermission = false;
        if (!BleTools.isLocationEnable(getContext())) {
            noBlePermission = true;
        }
    }

    private void initData() {
        // The timer format uses UTC, so elapsed milliseconds print as mm:ss without a time zone
        // offset; e.g. 65000 gives "01:05". SoundCard is created here.
        dateTimeFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateTimeFormat.applyLocalizedPattern("yyyy-MM-dd HH:mm:ss");
        fileNameFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        fileNameFormat.applyLocalizedPattern("yyyy-MM-dd HH_mm_ss");
        timerFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        timerFormat.applyLocalizedPattern("mm:ss");
        timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        soundCard = new SoundCard(8000, 2000);
    }

    protected void showSaveDialog(String reason) {
        // Shows the reason with an OK button; kept in saveDialog so onSaveFinished can tell
        // whether it is still showing.
        saveDialog = addDialog(new AlertDialogBuilder(getContext())).builder()
                .setPositiveButton(getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("保存胎心数据");
                        saveDialog = null;
                        // If the save has already finished successfully, OK performs the
                        // navigation that onSaveFinished skipped while this dialog was showing.
                        if (!saveInProgress && saveSucceeded) {
                            onSaveFinished(true);
                        }
                    }
                }).setMsg(reason).show();
    }

    /**
     * Dismisses the progress dialog and records the outcome. On success it opens the record's web
     * page unless the save dialog is still showing, in which case that dialog's OK button opens
     * it; on failure it shows a toast.
     */
    private void onSaveFinished(boolean success) {
        dismissProgressDialog();
        saveInProgress = false;
        saveSucceeded = success;
        if (success) {
            if (saveDialog == null || !saveDialog.showing()) {
                String memo = recordInfo.getMemo();
                RouteNavigator.go("/app/jpush/web", "url",
                        String.format(WebUrls.getTxyRecordUrl(), recordInfo.getDays() + "", recordInfo.getRecord_uuid(),
                                "shecare_heartbeat_record"), "shareTitle", memo, "shareContent",
                        getString(R.string.shacare_share_title), "shareIconUrl", recordInfo.getThumbnail());
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindClickListeners() {
        quickeningButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    /**
     * Opens the mini program path and reports a statistics event.
     */
    private void openMamaMaster() {
        JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(),
                WebUrls.getMasterMamaPath());
        StatisticsReporter.statisticsCommon("APP_TXY_MAMA_MASTER");
    }

    /**
     * Ends the recording without saving, which marks any record deleted and deletes the audio,
     * then offers to try again or get help; help goes through openMamaMaster.
     */
    private void showNotFoundDialog() {
        soundCard.stopRecord();
        recordEnd(null, false);
        AlertDialogBuilder dialog =
                addDialog(new AlertDialogBuilder(getContext())).builder().setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.message_txy_not_found_heart_tips), 3)
                        .setNegativeButton(getString(R.string.again), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.d("找不到胎心联系客服再试一次");
                            }
                        }).setPositiveButton(getString(R.string.txy_advisory_service_help), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("找不到胎心联系客服");
                        openMamaMaster();
                    }
                });
        dialog.show();
    }

    /**
     * Same dialog style for a large swing, with help also routed through openMamaMaster.
     */
    private void showLargeWaveDialog() {
        addDialog(new AlertDialogBuilder(getContext())).builder().setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.txy_large_wave_advisory_service_tips), 3)
                .setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("胎心波动过大联系客服取消");
                    }
                }).setPositiveButton(getString(R.string.txy_advisory_service), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("胎心波动过大联系客服");
                openMamaMaster();
            }
        }).show();
    }

    /**
     * Anchors the not-found hint below the coach view of whichever host activity holds the
     * fragment; no popup is shown under any other host. It shares notFoundPopup with the
     * found-error hint, so one replaces the other.
     */
    public void showTxyNotFoundHeartView() {
        View coach = null;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            coach = ((MainActivity) getActivity()).getTxyCurveCoach();
        } else if (getActivity() != null && getActivity() instanceof MonitorBleActivity) {
            coach = ((MonitorBleActivity) getActivity()).getTxyCurveCoach();
        }
        if (coach != null) {
            if (notFoundPopup != null) {
                notFoundPopup.dismiss();
            }
            notFoundPopup = new MessagePopup(getActivity())
                    .setMessage(getString(R.string.message_txy_not_found_heart));
            notFoundPopup.showAtBottom(coach);
        }
    }

    /**
     * Same as showTxyNotFoundHeartView, with the found-error text.
     */
    public void showTxyFoundErrorHeartView() {
        View coach = null;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            coach = ((MainActivity) getActivity()).getTxyCurveCoach();
        } else if (getActivity() != null && getActivity() instanceof MonitorBleActivity) {
            coach = ((MonitorBleActivity) getActivity()).getTxyCurveCoach();
        }
        if (coach != null) {
            if (notFoundPopup != null) {
                notFoundPopup.dismiss();
            }
            notFoundPopup = new MessagePopup(getActivity())
                    .setMessage(getString(R.string.message_txy_found_error_heart));
            notFoundPopup.showAtBottom(coach);
        }
    }

    /**
     * Shows the record tip above the switch button and dismisses it after 10 s; the runnable holds
     * its own popup, so an older timer never closes a newer tip.
     */
    public void showTxyRecordHeartView() {
        if (switchButton == null || !isResumed()) {
            return;
        }
        if (recordTipPopup != null) {
            recordTipPopup.dismiss();
        }
        final MessagePopup popup = new MessagePopup(getActivity(), R.layout.pop_txy_message_top_view)
                .setMessage(getString(R.string.message_txy_found_heart));
        recordTipPopup = popup;
        popup.showAtTop(switchButton);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 10000);
    }

    /**
     * Stores the level and redraws the icons through progressRunnable on uiHandler, removing any
     * pending update first so the latest level wins. Level 0 is applied after 30000 / currentFhr
     * ms (250 ms at 120), or after 100 ms with no fhr; other levels apply at once.
     */
    final void setIntensity(int intensity) {
        currentIntensity = intensity;
        progressRunnable.setProgress(intensity);
        uiHandler.removeCallbacks(progressRunnable);
        if (intensity == 0) {
            int interval = currentFhr > 0 ? 30000 / currentFhr : 100;
            uiHandler.postDelayed(progressRunnable, interval);
        } else {
            uiHandler.post(progressRunnable);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroyView clears its
     * queue.
     */
    private Handler uiHandler = new Handler();

    // 胎心强度Icon
    private ProgressRunnable progressRunnable = new HeartBeatIconRunnable();
    int                      currentIntensity;

    /**
     * Lights icons whose index is below progress and dims the rest: progress 3 lights icons 0 to 2
     * of 5. It needs intensityIcons to be set.
     */
    private class HeartBeatIconRunnable extends ProgressRunnable {

        @Override
        public void run() {
            for (int i = 0; i < intensityIcons.length; i++) {
                if (i < progress) {
                    intensityIcons[i].setImageResource(R.drawable.pregnancy_instrumen_heart_beat);
                } else {
                    intensityIcons[i].setImageResource(R.drawable.pregnancy_instrumen_heart_strength_icon2);
                }
            }
        }
    }

    /**
     * Holds a progress value that is set before posting and read when the runnable runs.
     */
    abstract class ProgressRunnable implements Runnable {
        protected int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

    }
}

/*
 * Runs a countdown timer for a paper test, with a banner of tip images loaded from remote config.
 * The user picks minutes and seconds on two wheels, and the run button hands the total to a bound
 * AlarmService. The service reports back through a callback that updates the time display and
 * switches between the start, pause and continue views. When the activity stops with the timer
 * running, the service is asked to show a floating overlay (this needs overlay permission), and
 * the overlay is hidden again on resume. When time runs out, the default alarm ringtone plays and
 * a take-photo button appears; it stops the service and then either goes to the smart paper screen
 * after a camera permission check or posts a tab-switch event.
 */
package com.jalnolor.shecare.activity.paper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.AlarmReceiver;
import com.jalnolor.shecare.common.AlarmService;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.PaperNumberPicker;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.DriveDataHomeFragment;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened through the router path above; onCreate reads the extras paperType, paperTabType and
 * paperTabMode, which default to 1, 0 and false.
 */
@Route(path = "/app/paper/timer")
public class PaperTimeActivity extends BaseActivity {
    private TopBar topBar;
    private TextView cancelButton;
    private TextView runButton;
    private View formatView;
    private TextView formatLabel0;
    private TextView formatLabel1;
    private TextView formatLabel2;
    private LinearLayout pickerLayout;
    private PaperNumberPicker minutePicker;
    private PaperNumberPicker secondPicker;
    private View tipsView;
    private TextView resultText;
    private View knowLayout;
    private ImageView knowImage;
    private View knowBuyView;
    private ViewPager bannerPager;
    private ArrayList<AppConfigResp.ImageInfo> imageList;
    private TextView floatViewText;
    private DetailsPhotoPageAdapter photoAdapter;
    private ImageView bannerPlayIcon;
    /**
     * Null until onServiceConnected runs, because binding is asynchronous; most callers check for
     * null and skip the service call or show a toast instead.
     */
    private AlarmService alarmService;
    /**
     * Tracks the run state: showStartView sets it to true, while showPauseView, onCountDownEnd and
     * resetTimer set it to false; onStop uses it to choose between the floating timer and stopping
     * the service.
     */
    private boolean isTimerRunning = false;
    /**
     * True after showFloatingTimer succeeds and reset by syncFloatView; updateTimeDisplay uses it
     * to show either the digit labels or formatLabel0.
     */
    private boolean isFloatViewShown;
    /**
     * Set to minutes * 60 + seconds when Start is pressed, for example 10 min 30 s gives 630, or
     * restored from the service in restoreTimerState.
     */
    private int totalSeconds;
    private Ringtone ringtone;
    private AlertDialogBuilder overlayDialog;
    private Disposable bannerDisposable;

    /**
     * Both wheels share this range, and buildDisplayValues sizes its label array from it: 59 - 0 +
     * 1 = 60 labels.
     */
    private int maxValue = 59;
    private int minValue = 0;

    /**
     * Current wheel selection, updated by the value-change listeners; onCreate lowers the default
     * minutes to 5 for paperType 2 and to 8 for paperType 3.
     */
    private int minutes = 10;
    private int seconds = 0;
    private boolean isAutoPlaying;
    private int paperType;
    private int paperTabType;
    private boolean paperTabMode = false;
    /**
     * Delay in milliseconds between banner pages; loadBannerConfig replaces it with the configured
     * interval and falls back to 5000 when that interval is 0.
     */
    private long bannerInterval = 5000;
    private Handler handler = new Handler();
    /**
     * Moves the banner forward one page, wrapping with the page count, then posts itself again;
     * removing the callback before posting keeps at most one pending copy. For example, at item 7
     * of 12 it moves to item 8.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (photoAdapter != null && photoAdapter.getCount() > 0) {
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % photoAdapter.getCount(), true);
            }
            if (handler != null) {
                handler.removeCallbacks(bannerRunnable);
                handler.postDelayed(bannerRunnable, bannerInterval);
            }
        }
    };

    /**
     * Cancels the service countdown through releaseTimer, shows the wheels again, hides the digits
     * and the floating toggle, restores the default minutes with zero seconds, and puts the start
     * label back on the button.
     */
    private void resetTimer() {
        releaseTimer();
        isTimerRunning = false;

        pickerLayout.setVisibility(LinearLayout.VISIBLE);
        formatLabel0.setVisibility(View.INVISIBLE);
        formatView.setVisibility(View.INVISIBLE);
        floatViewText.setVisibility(View.GONE);
        // Type 2 resets to 5 minutes, type 3 to 8 as in onCreate, and every other type to 10.
        if (paperType == 2) {
            minutes = 5;
        } else if (paperType == 3) {
            minutes = 8;
        } else {
            minutes = 10;
        }
        minutePicker.setValue(minutes);
        secondPicker.setValue(0);
        seconds = 0;
        runButton.setText(getString(R.string.startOption));
    }

    /**
     * Does nothing before the service is bound.
     */
    private void cancelCountDown() {
        if (alarmService != null) {
            alarmService.cancelCountDownService();
        }
    }

    /**
     * 检查是否有悬浮窗权限
     */
    private boolean checkOverlayPermission() {
        // Overlay permission is only checked on Android 8.0 and later. An open prompt is not
        // stacked a second time. While the permission is missing, the method returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                if (overlayDialog == null || !overlayDialog.showing()) {
                    overlayDialog = new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.paper_timer_overlays_permission))
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system overlay settings for this package; when the
                                    // user comes back, onResume dismisses the prompt if the
                                    // permission now exists.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels the countdown, stops the service and calls AlarmReceiver.cancelAlarm; any exception
     * from stopService is only logged, so the alarm is still cancelled.
     */
    private void stopTimerService() {
        releaseTimer();
        try {
            stopService(new Intent(this, AlarmService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlarmReceiver.cancelAlarm(this);
    }

    /**
     * Builds one label per wheel value, "i unit"; with an empty unit it gives "0 " to "59 ".
     * NumberPicker maps index 0 to minValue, so each index equals its value only because minValue
     * is 0.
     */
    private String[] buildDisplayValues(String unit) {
        String[] displayValues = new String[(maxValue - minValue + 1)];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = i + " " + unit;
        }
        return displayValues;
    }


    /**
     * Hides the floating view. It clears the flag, resumes banner autoplay if there are several
     * pages and play was paused, and tells the service to drop its overlay. It then redraws the
     * on-screen time from the service's remaining time and chooses the start or pause view; a
     * running timer with 0 left also hides the floating toggle.
     */
    private void syncFloatView() {
        isFloatViewShown = false;
        floatViewText.setText(getString(R.string.show_float_view));
        if (photoAdapter != null && photoAdapter.getCount() > 1 && !isAutoPlaying) {
            // 正在播放
            isAutoPlaying = true;
            bannerPlayIcon.setVisibility(View.GONE);
            handler.postDelayed(bannerRunnable, bannerInterval);
        }
        if (alarmService != null) {
            if (alarmService.isShowFloatView()) {
                alarmService.setShowFloatView(false);
            }

            long timeLeft = alarmService.getMillisLeft();
            updateTimeDisplay(timeLeft);
            if (alarmService.isTimerRun()) {
                showStartView();
                if (timeLeft == 0) {
                    floatViewText.setVisibility(View.GONE);
                }
            } else {
                showPauseView();
            }
        }
    }

    /**
     * 开启定时器服务
     */
    private void startTimerService() {
        // The tips view appears only for paperType 1 on tab 0 outside tab mode.
        if (paperType == 1 && paperTabType == 0 && !paperTabMode) {
            tipsView.setVisibility(View.VISIBLE);
        }

        // The banner config is loaded independently of the service, so it can fill in before or
        // after the bind completes.
        loadBannerConfig();

        try {
            Intent intent = new Intent(this, AlarmService.class);
            // startForegroundService exists only from API 26; older versions use startService.
            // Starting the service as well as binding it keeps it running after unbindService in
            // onDestroy, until stopService is called.
            if (26 <= android.os.Build.VERSION.SDK_INT) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the remote config key and handles the result on the main thread. A null or
     * disabled config removes the banner and cancels autoplay, and an error hides the whole
     * knowledge layout. The Disposable is kept so onDestroy can dispose it.
     */
    private void loadBannerConfig() {
        bannerDisposable = UserInfoResolve.configJsonObservable("paper_timer_knowledge_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigResp.JsonData>() {
            @Override
            public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                if (jsonData == null || jsonData.getEnable() != 1) {
                    handler.removeCallbacks(bannerRunnable);
                    photoAdapter = null;
                    bannerPager.setAdapter(null);
                    bannerPager.setVisibility(View.GONE);
                    return;
                }

                knowLayout.setVisibility(View.VISIBLE);
                handler.removeCallbacks(bannerRunnable);
                imageList = jsonData.getImageList();
                bannerInterval = jsonData.getInterval();
                if (bannerInterval == 0) {
                    bannerInterval = 5000;
                }
                if (imageList != null && !imageList.isEmpty()) {
                    AppConfigResp.ImageInfo item = imageList.get(0);

                    if (item.getWidth() != 0 && item.getHeight() != 0) {
                        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
                        // Scales the pager height to the first image's aspect ratio across the
                        // screen width minus 48dp. For example, a 1080px screen at 3x density
                        // gives 1080 - 144 = 936, and a 750x300 image then gives 936 / 750 * 300 =
                        // 374 px.
                        lp.height = (int) (1.0 * (AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(PaperTimeActivity.this, 48)) / item.getWidth() * item.getHeight());
                        bannerPager.setLayoutParams(lp);
                    }

                    photoAdapter = new DetailsPhotoPageAdapter(PaperTimeActivity.this, imageList);
                    // Tapping a page toggles autoplay; the tap is ignored with one image or while
                    // the service shows the floating overlay.
                    photoAdapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 校验播放条件
                            if (photoAdapter.getCount() <= 1 || (alarmService != null && alarmService.isShowFloatView())) {
                                return;
                            }
                            if (isAutoPlaying) {
                                isAutoPlaying = false;
                                bannerPlayIcon.setVisibility(View.VISIBLE);
                                handler.removeCallbacks(bannerRunnable);
                            } else {
                                isAutoPlaying = true;
                                bannerPlayIcon.setVisibility(View.GONE);
                                handler.postDelayed(bannerRunnable, bannerInterval);
                            }
                        }
                    });
                    bannerPager.setAdapter(photoAdapter);
                    handler.removeCallbacks(bannerRunnable);
                    if (photoAdapter.getCount() > 1 && !isFloatViewShown) {
                        isAutoPlaying = true;
                        bannerPlayIcon.setVisibility(View.GONE);
                        // Starts in the middle of the large page count so the user can swipe both
                        // ways. For 3 images the count is 2147483646 and its half is 1073741823,
                        // which is 0 mod 3, so the first image shows.
                        bannerPager.setCurrentItem(photoAdapter.getCount() / 2);
                        handler.postDelayed(bannerRunnable, bannerInterval);
                    }
                    // Uses reflection to replace ViewPager's private mScroller with a
                    // FixedSpeedScroller using an accelerate interpolator and setmDuration(500);
                    // if this fails, the exception is only logged and the default scroller stays.
                    try {
                        Field mScroller = null;
                        mScroller = ViewPager.class.getDeclaredField("mScroller");
                        mScroller.setAccessible(true);
                        DriveDataHomeFragment.FixedSpeedScroller scroller = new DriveDataHomeFragment.FixedSpeedScroller(PaperTimeActivity.this, new AccelerateInterpolator());
                        mScroller.set(bannerPager, scroller);
                        scroller.setmDuration(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                knowBuyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole config, serialized as JSON, to the push action handler,
                        // then reports a statistics event.
                        JpushActionHandler.handleJpushContextBean(PaperTimeActivity.this, JSON.toJSONString(jsonData));
                        StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_BANNER_GO_BUY");
                    }
                });
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                knowLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 绑定方式才方便调用下侧的一些方法
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's ServiceBinder, which returns the running instance;
            // restoreTimerState runs before the callback below is registered.
            AlarmService.ServiceBinder serviceBinder = (AlarmService.ServiceBinder) service;
            alarmService = serviceBinder.getService();
            restoreTimerState();

            // From here on the service drives the UI: a start shows the running view, progress
            // redraws the time, the end draws 0 and runs the end handling, and a hide request
            // calls syncFloatView.
            alarmService.setEvent(new AlarmService.FloatViewCallback() {
                @Override
                public void startOfCountDown() {
                    showStartView();
                }

                @Override
                public void updateProgress(long PassedTime) {
                    updateTimeDisplay(PassedTime);
                }

                @Override
                public void endOfCountDown() {
                    updateTimeDisplay(0);
                    onCountDownEnd();
                }

                @Override
                public void hideFloatView() {
                    syncFloatView();
                }
            });
        }
    };


    // 执行点击【拍照】的逻辑
    private void handleTakePhoto() {
        // Silences the end-of-countdown ringtone before leaving the screen.
        if (ringtone != null) {
            ringtone.stop();
        }

        stopTimerService();

        // Type 1 on tab 0 or 2 goes to smart paper through the camera permission check; every
        // other case only switches the test strip tab.
        if (paperType == 1 && (paperTabType == 0 || paperTabType == 2)) {
            checkPermission();
        } else {
            switchToTestStrip();
        }
    }

    /**
     * When the service still holds a timer, copies its state back into the screen, for example a
     * total of 630 becomes 10 and 30 on the wheels. It then shows the start or pause view if time
     * remains, or runs the end handling if none does.
     */
    private void restoreTimerState() {
        if (alarmService.isTimerServiceRun()) {
            isTimerRunning = alarmService.isTimerRun();
            totalSeconds = alarmService.getTotalSecond();
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;

            minutePicker.setValue(minutes);
            secondPicker.setValue(seconds);

            syncFloatView();
            if (alarmService.getMillisLeft() > 0) {
                if (isTimerRunning) {
                    showStartView();
                } else {
                    showPauseView();
                }
            } else {
                onCountDownEnd();
            }
        }
    }

    /**
     * Hides the floating view if it is shown, cancels the countdown and marks the service as not
     * running, so onStop and onDestroy treat the timer as gone.
     */
    private void releaseTimer() {
        if (isFloatViewShown) {
            syncFloatView();
        }
        cancelCountDown();
        if (alarmService != null) {
            alarmService.setTimerServiceRun(false);
        }
    }

    /**
     * 倒计时结束处理
     */
    private void onCountDownEnd() {
        isTimerRunning = false;
        runButton.setText(getString(R.string.startOption));
        // getRingtone may return null when no alarm sound is available, which the check below
        // allows for.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

        if (ringtone != null) {
            ringtone.play();
        }

        floatViewText.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(String.format(getString(R.string.timer_result_tips), minutes + "", seconds + ""));
        // Replaces the timer controls with the take-photo layout; the result text reports the
        // chosen minutes and seconds.
        findViewById(R.id.set_timer_layout).setVisibility(View.GONE);
        findViewById(R.id.take_photo_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.takePhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTakePhoto();
            }
        });

        // The extra dialog appears only while the app is in the foreground, the floating view is
        // shown and this activity is finishing; it is attached to the last activity in
        // SheCareApp.activityList.
        if (App.getInstance().isForeground() && isFloatViewShown && isFinishing()) {
            SingleOptionDialog singleOptionDialog = new SingleOptionDialog(SheCareApp.activityList.get(SheCareApp.activityList.size() - 1)).builder();
            singleOptionDialog.title(getString(R.string.warm_prompt));
            singleOptionDialog.content(getString(R.string.end_of_count_down));
            singleOptionDialog.buttonText(getString(R.string.ok));
            singleOptionDialog.withOverLayInApp(App.getInstance().isForeground());
            singleOptionDialog.initEvent(new SingleOptionDialog.ButtonClickListener() {
                @Override
                public void clickButton() {
                    handleTakePhoto();
                }
            });
            singleOptionDialog.show();
        }
    }

    /**
     * 显示悬浮倒计时
     */
    private boolean showFloatingTimer() {
        // Returns false after prompting when overlay permission is missing, or when the service is
        // not bound. On success it pauses banner autoplay and gives the service the images and
        // interval once, and updateTimeDisplay then shows formatLabel0 in place of the digits.
        if (!checkOverlayPermission()) {
            return false;
        }
        if (alarmService != null) {
            isFloatViewShown = true;
            floatViewText.setText(getString(R.string.hide_float_view));
            if (photoAdapter != null && photoAdapter.getCount() > 1 && isAutoPlaying) {
                // 正在播放
                isAutoPlaying = false;
                bannerPlayIcon.setVisibility(View.VISIBLE);
                handler.removeCallbacks(bannerRunnable);
            }
            if (!alarmService.isShowFloatView()) {
                alarmService.setImages(imageList);
                alarmService.setBannerHandlerTime(bannerInterval);
                alarmService.setShowFloatView(true);
            }

            updateTimeDisplay(alarmService.getMillisLeft());
            if (alarmService.isTimerRun()) {
                showStartView();
            } else {
                showPauseView();
            }
            return true;
        } else {
            ToastUtils2.show(this, "定时器服务启动失败，请稍后再试");
        }
        return false;
    }


    private void startCountDown() {
        // Reads the value that updateTimeDisplay last stored in formatView's tag, so that method
        // must run first: Start calls it just before, and on continue the tag holds the last
        // progress value.
        long endTimeMillis = Long.valueOf(formatView.getTag().toString());
        if (alarmService != null) {
            alarmService.startCountDownService(totalSeconds, endTimeMillis);
        } else {
            ToastUtils2.show(this, "定时器服务启动失败，请稍后再试");
        }
    }

    /**
     * 切换到对应的试纸tab
     */
    private void switchToTestStrip() {
        // Maps types to tab flags: paperType 1 gives 1, 2 or otherwise 0 by tab; paperType 2 gives
        // 4; paperType 3 gives 7; any other type leaves the flag unset. The main screen opens
        // unless the session status is 3.
        ChangeTabEvent event = new ChangeTabEvent("switch_test_strip");
        if (paperType == 1) {
            if (paperTabType == 1) {
                event.setTabFlag(1);
            } else if (paperTabType == 2) {
                event.setTabFlag(2);
            } else {
                event.setTabFlag(0);
            }
        } else if (paperType == 2) {
            event.setTabFlag(4);
        } else if (paperType == 3) {
            event.setTabFlag(7);
        }
        EventBus.getDefault().post(event);
        if (AppSessionState.getInstance().getStatus() != 3) {
            RouteNavigator.go("/app/main");
        }
    }

    private void goToSmartPaper() {
        switchToTestStrip();
        // The event is posted first, then the smart paper screen opens with the same type, tab and
        // mode values.
        RouteNavigator.go("/app/auto/smart/paper", "paperType", 1, "paperTabType", paperTabType, "paperTabMode", paperTabMode);
    }

    private void initView() {
        bannerPager = findViewById(R.id.banner_viewpager);
        knowLayout = findViewById(R.id.timerKnowLayout);
        knowImage = findViewById(R.id.timerKnowIv);
        knowBuyView = findViewById(R.id.timerKnowBuyView);
        bannerPlayIcon = findViewById(R.id.banner_viewpager_play_iv);
        floatViewText = findViewById(R.id.show_float_view);
        topBar = findViewById(R.id.topBar);
        cancelButton = findViewById(R.id.cancelBtn);
        pickerLayout = findViewById(R.id.timerLayout);
        runButton = findViewById(R.id.runBtn);

        formatView = findViewById(R.id.timerFormatView);
        formatLabel0 = findViewById(R.id.timerFormat0);
        formatLabel1 = findViewById(R.id.timerFormat1);
        formatLabel2 = findViewById(R.id.timerFormat2);

        minutePicker = findViewById(R.id.minutePicker);
        secondPicker = findViewById(R.id.sencondPicker);

        //设定滚轮的最大值和最小值
        minutePicker.setMaxValue(maxValue);
        minutePicker.setMinValue(minValue);
        //设置滚轮当前值
        minutePicker.setValue(minutes);
        //设置滚轮显示的数据
        minutePicker.setDisplayedValues(buildDisplayValues(""));
        //设置滚轮滚动改变时监听
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int pos, int newPos) { // 回调
                minutes = newPos;
            }
        });

        //设定滚轮的最大值和最小值
        secondPicker.setMaxValue(maxValue);
        secondPicker.setMinValue(minValue);
        //设置滚轮当前值
        secondPicker.setValue(0);
        //设置滚轮显示的数据
        secondPicker.setDisplayedValues(buildDisplayValues(""));
        //设置滚轮滚动改变时监听
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int pos, int newPos) { // 回调
                seconds = newPos;
            }
        });

        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void rightClick() {
            }

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        if (runButton != null && cancelButton != null) {
            // The button's current label acts as the state: start, pause and continue each match
            // one label string, so the labels set by showStartView and showPauseView choose the
            // next action.
            runButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    String buttonText = textView.getText().toString();
                    // 开始
                    if (getString(R.string.startOption).equals(buttonText)) {
                        // For example, 10 minutes and 0 seconds gives 600, which is drawn and then
                        // sent to the service.
                        totalSeconds = minutes * 60 + seconds;
                        updateTimeDisplay(totalSeconds);
                        startCountDown();
                        // Warns when the ring stream volume is zero, because the end alarm may
                        // then go unheard.
                        if (isMuted()) {
                            ToastUtils2.show(PaperTimeActivity.this, PaperTimeActivity.this.getString(R.string.muted_tips));
                        }
                    }

                    // 暂停
                    if (getString(R.string.pauseOption).equals(buttonText)) {
                        showPauseView();
                        cancelCountDown();
                    }

                    // 继续
                    if (getString(R.string.continueOption).equals(buttonText)) {
                        showStartView();
                        startCountDown();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                }
            });

            floatViewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the overlay: if it is shown, hide it; otherwise try to show it,
                    // which may stop at the permission prompt.
                    if (isFloatViewShown) {
                        syncFloatView();

                    } else {
                        showFloatingTimer();
                    }
                }
            });

        }

        tipsView = findViewById(R.id.shecare_paper_timer_tips_view);
        resultText = findViewById(R.id.timer_result_tv);
    }


    /**
     * Splits the value by 60 into two-digit labels, for example 125 gives "02" and "05". It stores
     * the raw value in formatView's tag for startCountDown, and while the floating view is shown
     * it shows formatLabel0 instead of the digits.
     */
    private void updateTimeDisplay(long date) {
        long minuteTimes = date / 60;
        long secondTimes = date % 60;
        String minuteString = String.format("%02d", minuteTimes);
        String secondString = String.format("%02d", secondTimes);
        if (formatView != null) {
            formatView.setTag(date);
            if (!isFloatViewShown) {
                formatLabel1.setText(minuteString);
                formatLabel2.setText(secondString);
                formatLabel0.setVisibility(View.INVISIBLE);
                formatView.setVisibility(View.VISIBLE);
            } else {
                formatLabel0.setVisibility(View.VISIBLE);
                formatView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void checkPermission() {
        // The permission dialog is attached to the topmost activity in the app's list, and
        // goToSmartPaper runs only once the permission is granted.
        PermissionUtils.showRequestCameraPermissionDialog(SheCareApp.activityList.get(SheCareApp.activityList.size() - 1), R.string.common_photo_permission_tips, R.string.photo_permission,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        goToSmartPaper();
                    }
                });
    }

    /**
     * 判断手机铃声是否静音
     */
    public boolean isMuted() {
        // Checks the ring stream, not the media or alarm stream.
        return ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING) == 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores when the timer was opened, in seconds since the epoch, and sets a session flag.
        AppSessionState.getInstance().saveUserPreference("last_paper_timer_time", System.currentTimeMillis() / 1000);
        AppSessionState.getInstance().setOpenPaperTimer(true);
        Intent intent = getIntent();
        paperType = intent.getIntExtra("paperType", 1);
        paperTabType = intent.getIntExtra("paperTabType", 0);
        paperTabMode = intent.getBooleanExtra("paperTabMode", false);
        //设定默认时间
        if (paperType == 2) {
            minutes = 5;
        } else if (paperType == 3) {
            minutes = 8;
        }
        // The layout must be set before initView looks up views, and startTimerService runs after
        // initView because it touches tipsView and the banner.
        setContentView(R.layout.activity_paper_timer);

        initView();

        startTimerService();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            // Unbinding does not stop the started service; onDestroy stops it only when the
            // service no longer marks a timer as running.
            unbindService(serviceConnection);
        }
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
        if (handler != null) {
            handler.removeCallbacks(bannerRunnable);
        }
        if (alarmService != null && !alarmService.isTimerServiceRun()) {
            stopTimerService();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFloatViewShown) {
            syncFloatView();

        }

        // Below API 26 no overlay permission is needed, so any open prompt is dismissed; from API
        // 26 it is dismissed only once the permission has been granted.
        if (Build.VERSION.SDK_INT < 26 || Settings.canDrawOverlays(this)) {
            if (overlayDialog != null && overlayDialog.showing()) {
                overlayDialog.dissmiss();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen leaves view with a live timer, a running countdown moves to the floating
        // overlay, while a paused one stops the service entirely.
        if (alarmService != null && alarmService.isTimerServiceRun()) {
            if (isTimerRunning) {
                showFloatingTimer();
            } else {
                stopTimerService();
            }
        }
    }

    /**
     * Same layout as showStartView; the two differ only in the run flag and the button label,
     * which the run button reads back as its next action.
     */
    public void showPauseView() {
        isTimerRunning = false;
        runButton.setText(getString(R.string.continueOption));
        if (formatView != null) {
            pickerLayout.setVisibility(View.INVISIBLE);
            formatView.setVisibility(View.VISIBLE);
            formatLabel0.setVisibility(View.INVISIBLE);
            floatViewText.setVisibility(View.VISIBLE);
        }
    }

    public void showStartView() {
        isTimerRunning = true;
        runButton.setText(getString(R.string.pauseOption));
        if (formatView != null) {
            pickerLayout.setVisibility(View.INVISIBLE);
            formatView.setVisibility(View.VISIBLE);
            formatLabel0.setVisibility(View.INVISIBLE);
            floatViewText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Pages through the config images endlessly by reporting a very large count and mapping each
     * position back to an image with modulo.
     */
    public static class DetailsPhotoPageAdapter extends PagerAdapter {

        private int imageCount;
        private List<AppConfigResp.ImageInfo> imageList;

        public interface PhotoClickListener {
            void clickItem(int position, AppConfigResp.JsonData jsonData);
        }

        private Context context;
        private View.OnClickListener clickListener;


        public DetailsPhotoPageAdapter(Context mContext, List<AppConfigResp.ImageInfo> imageList) {
            this.imageList = imageList;
            context = mContext;
            // Caches the image count for the modulo in getItemData and instantiateItem; setData
            // updates it along with the list.
            imageCount = imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the inflated view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int count = 0;
            int itemCount = imageList.size();
            if (itemCount > 1) {
                // 设为无限轮播
                count = (Integer.MAX_VALUE / itemCount / 2) * 2 * itemCount;
            } else {
                count = itemCount;
            }
            return count;
        }

        public AppConfigResp.ImageInfo getItemData(int position) {
            int position1 = position % imageCount;
            return imageList.get(position1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int position1 = position % imageCount;
            // The view is inflated without a parent and then added to the container; every page
            // shares the one click listener set on the adapter.
            View view = LayoutInflater.from(context).inflate(R.layout.item_paper_timer, null);
            ImageView itemBanner = view.findViewById(R.id.item_banner_view);
            itemBanner.setOnClickListener(clickListener);
            Glide.with(context).load(imageList.get(position1).getImageUrl()).into(itemBanner);
            container.addView(view);
            return view;
        }


        public void setData(List<AppConfigResp.ImageInfo> imageList) {
            this.imageList = imageList;
            this.imageCount = this.imageList.size();
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }
    }

}

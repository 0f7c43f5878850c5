/*
 * Runs the test-paper countdown as a foreground service and mirrors it in an optional draggable
 * overlay window. A bound client gets the instance through ServiceBinder, calls
 * startCountDownService and may register a FloatViewCallback via setEvent. FloatCountDownTimer
 * then ticks once per second, and each tick goes through updateTimer. updateTimer formats minutes
 * and seconds into shared text fields, refreshes the overlay when it is shown and reposts the
 * foreground notification. An exact alarm through AlarmReceiver is set for the same span, and
 * setShowFloatView creates or removes the overlay, whose banner pages through images on a Handler
 * loop.
 */
package com.jalnolor.shecare.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.paper.PaperTimeActivity;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.DriveDataHomeFragment;
import com.jalnolor.shecare.server.StatisticsReporter;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 测试纸服务
 */
public class AlarmService extends Service {
    // 前台服务通知ID
    public static final int FOREGROUND_NOTIFICATION_ID = 1002;
    // 浮窗是否显示
    private boolean showFloatView;
    // 轮播是否在自动播放
    private boolean bannerAutoPlay;
    // 是否倒计时正在运行
    private boolean timerRun;
    // 服务也在运行
    private boolean timerServiceRunning;
    /**
     * Non-null only between startCountDownService and cancelCountDownService.
     */
    private FloatCountDownTimer countDownTimer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Overlay root; null while no overlay is attached, which setShowFloatView checks to decide
     * whether to create one.
     */
    private View floatView;
    private TextView timerFormat1;
    private TextView timerFormat2;
    private TextView tipsView;
    private View timerFormatView;
    private ImageView playIconView;
    private NoScrollViewPager bannerViewPager;
    /**
     * Created by setupBanner when images exist; while it is null, updateTimer and setShowFloatView
     * call setupBanner instead of refreshFloatContent.
     */
    private DetailsPhotoPageAdapter photoAdapter;
    /**
     * Banner images supplied through setImages; read when the overlay is created and on each
     * refresh.
     */
    private ArrayList<AppConfigResp.ImageInfo> images;
    // 轮播默认时间间隔ms
    private long bannerHandlerTime = 5000;
    // 当前剩余时间
    private long millisLeft;
    // 当前总时间
    private int totalSecond;
    // 未显示到悬浮框前临时保存
    private String timeText, minuteText, secondText, tipText;

    /**
     * Receives countdown and overlay events for the bound client; null when none is registered,
     * and every call site checks for that.
     */
    private FloatViewCallback event;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this instance, so clients call the
        // service's methods on it directly.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the first tick, the notification title is this string and the tip is a fixed
        // running message.
        timeText = getString(R.string.app_icon_label_release);
        tipText = "试纸闹钟服务正在运行...";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the exact alarm and drops the client callback before removing
        // the overlay; stopForeground sits in finally so the notification goes away even if
        // removing the view throws.
        timerServiceRunning = false;
        cancelCountDownService();
        event = null;
        try {
            removeFloatView();
        } finally {
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Enters foreground on every start command, before the action is examined; if that
            // fails the service stops itself and is not restarted.
            startForeground(FOREGROUND_NOTIFICATION_ID, timeText, tipText, this);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return START_NOT_STICKY;
        }
        // After a START_STICKY restart the intent may be null, so the action is read null-safely.
        String action = intent != null ? intent.getAction() : null;
        // A start with this action only enters foreground and then stops the service without a
        // restart.
        if (TextUtils.equals(action, "com.jalnolor.ble.app_foreground_stop_service")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /**
     * 开启前台通知，显示开启的提示
     */
    public static Notification startForeground(int notificationId, String timeText, String tipText, Service service) {
        // "00 : 00" is the text updateTimer produces at zero; the end-of-countdown string is shown
        // in its place.
        if (TextUtils.equals(timeText, "00 : 00")) {
            timeText = service.getString(R.string.end_of_count_down);
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = service.getPackageName();
            Notification.Builder notificationBuilder = new Notification.Builder(service.getApplicationContext(), service.getApplicationContext().getPackageName());
            notificationBuilder.setContentTitle(timeText);
            notificationBuilder.setSmallIcon(R.drawable.share_launch_icons);
            notificationBuilder.setContentText(tipText);
            String channelName = "试纸闹钟";
            // 配置通知渠道的属性
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            //最后在 notificationManager 中创建该通知渠道
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // Channel ID
            notificationBuilder.setChannelId(id);
            // 跳转
            Intent intent = new Intent(service, PaperTimeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_IMMUTABLE is required on Android 12+; FLAG_UPDATE_CURRENT is kept in both
                // branches.
                pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notificationBuilder.setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        } else {
            // Before Android O there is no channel, so sound, vibration and lights are cleared on
            // the builder itself, and no content intent is set.
            Notification.Builder notificationBuilder = new Notification.Builder(service.getApplicationContext());
            notificationBuilder.setContentTitle(timeText);
            notificationBuilder.setContentText(tipText);
            notificationBuilder.setVibrate(null);
            notificationBuilder.setSound(null);
            notificationBuilder.setLights(0, 0, 0);
            notification = notificationBuilder.build();
        }
        // Calling startForeground again with the same id replaces the shown notification, which is
        // how updateTimer refreshes the countdown text each second.
        service.startForeground(notificationId, notification);
        return notification;
    }

    /**
     * 开启闹钟定时服务
     */
    public void startCountDownService(int totalSecond, long execStepSec) {
        // Cancelling first keeps at most one timer and one alarm alive; it also clears timerRun,
        // which is set again just below.
        cancelCountDownService();
        // 倒计时程序已启动
        timerServiceRunning = true;
        timerRun = true;
        // Only stored for callers; the countdown length comes from execStepSec alone.
        this.totalSecond = totalSecond;
        // Runs execStepSec seconds with a tick every 1000 ms; the constructor already fires
        // startOfCountDown on the callback.
        countDownTimer = new FloatCountDownTimer(execStepSec * 1000, 1000);
        countDownTimer.start();
        // The exact alarm rings the end even when this service no longer runs.
        AlarmReceiver.openAlarm(this, execStepSec * 1000);
    }

    /**
     * Fills the overlay's time and tip texts and, when images exist, builds the banner: it sizes
     * the pager from the first image, installs a new adapter and starts auto-play for more than
     * one image. The text views are only touched if the inflated layout provided them.
     */
    private void setupBanner(String minuteText, String secondText, String tipText, final ArrayList<AppConfigResp.ImageInfo> images) {
        if (timerFormatView != null) {
            timerFormat1.setText(minuteText);
            timerFormat2.setText(secondText);
        }
        if (tipsView != null) {
            tipsView.setText(tipText);
        }
        if (images != null && !images.isEmpty()) {
            // 给轮播图设置一个合适的高度
            AppConfigResp.ImageInfo imageInfo = images.get(0);
            if (imageInfo.getWidth() != 0 && imageInfo.getHeight() != 0) {
                ViewGroup.LayoutParams layoutParams = bannerViewPager.getLayoutParams();
                // Keeps the first image's aspect ratio across the screen width minus 48dp; e.g. a
                // 1080 px screen, 48dp as 144 px and a 600x300 image give (1080-144)/600*300 = 468
                // px. A zero width or height skips the resize.
                layoutParams.height = (int) ((UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(this, 48.0F)) * 1.0 / imageInfo.getWidth() * imageInfo.getHeight());
                bannerViewPager.setLayoutParams(layoutParams);
                Logger.debug("height:" + layoutParams.height);
            }
            // 实例化对应的adapter
            photoAdapter = new DetailsPhotoPageAdapter(this, images);
            bannerViewPager.setAdapter(photoAdapter);
            // Drops any pending banner step before deciding on auto-play, so a repeated setup
            // never queues two loops.
            bannerHandler.removeCallbacks(bannerRunnable);
            // getCount exceeds 1 only for two or more images; a single image stays still.
            if (photoAdapter.getCount() > 1) {
                bannerAutoPlay = true;
                // 开启轮播效果
                playIconView.setVisibility(View.GONE);
                bannerHandler.postDelayed(bannerRunnable, bannerHandlerTime);
            }
            // 设置图片之间滑动的时候的特效，动画持续时间变长
            try {
                // Replaces ViewPager's private mScroller through reflection with a
                // FixedSpeedScroller whose duration is set to 500; if the field is missing or
                // inaccessible, the exception is printed and the default scroller stays.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                DriveDataHomeFragment.FixedSpeedScroller scroller = new DriveDataHomeFragment.FixedSpeedScroller(AlarmService.this, new AccelerateInterpolator());
                mScroller.set(bannerViewPager, scroller);
                scroller.setmDuration(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder returned by onBind; getService gives bound clients this service instance.
     */
    public static class ServiceBinder extends Binder {
        private AlarmService service;

        public ServiceBinder(AlarmService service) {
            this.service = service;
        }

        public AlarmService getService() {
            return service;
        }
    }

    /**
     * Events reported to the bound client: start and end of the countdown, a request to hide the
     * overlay from its buttons, and the seconds left on each tick.
     */
    public interface FloatViewCallback {
        void startOfCountDown();

        void endOfCountDown();

        void hideFloatView();

        void updateProgress(long remainingSecond);
    }

    /**
     * Timer that writes into the service's millisLeft, funnels display work through updateTimer
     * and forwards each step to event.
     */
    private class FloatCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FloatCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.debug("试纸闹钟开始：" + millisInFuture);
            // startOfCountDown fires when the timer is constructed, before start() is called.
            if (event != null) {
                event.startOfCountDown();
            }
        }

        @Override
        public void onFinish() {
            Logger.debug("试纸闹钟结束了");
            // Forces the final 00 : 00 display, because the last tick may have left a value above
            // zero.
            millisLeft = 0;
            updateTimer();
            if (event != null) {
                event.endOfCountDown();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stored as whole seconds: 299,400 ms left becomes 299, which updateTimer splits into
            // minutes and seconds.
            millisLeft = millisUntilFinished / 1000;
            updateTimer(); // 更新倒计时时间
            if (event != null) {
                event.updateProgress(millisLeft);
            }
        }
    }

    /**
     * 创建悬浮框
     */
    private void createFloatView(boolean hasImages) {
        // Builds the window parameters first. Only if overlay permission is granted does it
        // inflate the layout, with or without a banner, wire the buttons and dragging, and add the
        // view to the window manager.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay type allowed from Android O; older versions
            // use TYPE_SYSTEM_ALERT.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        //设置初始位置
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置宽高
        layoutParams.width = UserInfoManager.getInstance().getScreenWidth() / 2;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置上次停留位置
        String lastPoint = UserInfoManager.getInstance().getStringUserPreference("lastPoint");
        // Restores the position DragTouchListener saved as JSON under "lastPoint"; without it the
        // window starts at the top centre.
        if (!TextUtils.isEmpty(lastPoint)) {
            Gson gson = new Gson();
            Point p = gson.fromJson(lastPoint, Point.class);
            layoutParams.x = p.x;
            layoutParams.y = p.y;
        }
        // 需要动态授权
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            // Without overlay permission on Android 6.0+ nothing is inflated, so floatView stays
            // null and a later setShowFloatView(true) tries again.
            return;
        }
        if (hasImages) {
            floatView = LayoutInflater.from(this).inflate(R.layout.paper_timer_float_layout, null);
        } else {
            floatView = LayoutInflater.from(this).inflate(R.layout.paper_timer_float_no_image_layout, null);
        }
        timerFormatView = floatView.findViewById(R.id.timerFormatView);
        timerFormat1 = (TextView) floatView.findViewById(R.id.timerFormat1);
        timerFormat2 = (TextView) floatView.findViewById(R.id.timerFormat2);
        tipsView = (TextView) floatView.findViewById(R.id.tips_view);
        tipsView = (TextView) floatView.findViewById(R.id.tips_view);
        tipsView = (TextView) floatView.findViewById(R.id.tips_view);
        bannerViewPager = floatView.findViewById(R.id.banner_viewpager);
        playIconView = floatView.findViewById(R.id.banner_viewpager_play_iv);
        // 关闭按钮
        floatView.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a client registered, hiding is left to it; otherwise the overlay is hidden
                // and then removed through setShowFloatView(false).
                if (event != null) {
                    event.hideFloatView();
                } else {
                    floatView.setVisibility(View.GONE);
                    setShowFloatView(false);
                }
                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_FLOAT_CLOSE");
            }
        });
        // 整体预览
        floatView.findViewById(R.id.open_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the full-screen PaperTimeActivity; FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from a service.
                if (event != null) {
                    event.hideFloatView();
                }
                // 进入全屏
                Intent i = new Intent(AlarmService.this, PaperTimeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_FLOAT_FULL");
            }
        });
        bannerViewPager.setNoScroll(true);
        // Dragging anywhere on the root moves the whole window.
        floatView.setOnTouchListener(new DragTouchListener());
        windowManager.addView(floatView, layoutParams);
        windowManager.updateViewLayout(floatView.getRootView(), layoutParams);
    }

    /**
     * Updates the texts of an overlay whose banner already exists and swaps the adapter's image
     * list in place. Callers choose it only while photoAdapter is non-null.
     */
    private void refreshFloatContent(String minuteText, String secondText, String tipText, final ArrayList<AppConfigResp.ImageInfo> images) {
        if (timerFormatView != null) {
            timerFormat1.setText(minuteText);
            timerFormat2.setText(secondText);
        }
        if (tipsView != null) {
            tipsView.setText(tipText);
        }
        if (images != null && !images.isEmpty()) {
            photoAdapter.setData(images);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消悬浮框
     */
    private void removeFloatView() {
        // Stops the banner loop before detaching the view; clearing photoAdapter makes the next
        // shown overlay run setupBanner again.
        if (bannerHandler != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
        }
        floatView = null;
        photoAdapter = null;
    }

    /**
     * Moves the overlay by the finger's raw-coordinate change on each move and saves the final
     * position as JSON under "lastPoint" when a drag ends.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private int lastRawX;
        private int lastRawY;
        private int mX;
        private int mY;
        private boolean mInit;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Resets the deltas, so a plain tap makes onTouch return false and leaves the
                    // click to the buttons.
                    mInit = false;
                    mX = 0;
                    mY = 0;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    mX = x - lastRawX;
                    mY = y - lastRawY;
                    lastRawX = x;
                    lastRawY = y;
                    // Adds the change since the previous event: moving from raw (100,200) to
                    // (110,195) shifts the window by (+10,-5).
                    layoutParams.x += mX;
                    layoutParams.y += mY;
                    windowManager.updateViewLayout(v, layoutParams);
                    mInit = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The position is saved only if at least one move happened since the press.
                    if (mInit) {
                        // 上次位置
                        Point point = new Point();
                        point.set(layoutParams.x, layoutParams.y);
                        Gson gson = new Gson();
                        UserInfoManager.getInstance().saveUserPreference("lastPoint", gson.toJson(point));
                        mInit = false;
                    }
                    break;
                default:
                    break;
            }
            // Consumes the event only when the last move changed both x and y.
            return mY != 0 && mX != 0;
        }
    }

    /**
     * Stops the countdown timer and the exact alarm, and clears any alarm notification through
     * AlarmReceiver.cancelAlarm; timerServiceRunning is left unchanged.
     */
    public void cancelCountDownService() {
        // 取消倒计时
        timerRun = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        AlarmReceiver.cancelAlarm(this);
    }

    /**
     * 更新倒计时
     */
    private void updateTimer() {
        // 计算倒数的时间 获取差值的 分钟 和 秒钟
        // 利用long多余的时间不显示（取模运算获取不到一分钟的余数）
        long min = millisLeft / 60;
        // millisLeft holds seconds here: 125 gives min 2, sec 5 and the text "02 : 05"; past 99
        // minutes the minute part has more than two digits.
        long sec = millisLeft % 60;
        // 格式化时间，不足两位补零
        String countMin = String.format("%02d", min);
        String countSec = String.format("%02d", sec);
        // 设置文本：以时间的 形式显示在计时器上
        timeText = countMin + " : " + countSec;
        minuteText = countMin;
        secondText = countSec;
        // At zero the tip switches to the end string, matching the title replacement in
        // startForeground.
        if (TextUtils.equals(timeText, "00 : 00")) {
            tipText = getString(R.string.end_of_count_down);
        } else {
            tipText = getString(R.string.paper_timer_default_str);
        }
        // 悬浮框显示时刷新内容
        if (floatView != null && floatView.isShown()) {
            if (photoAdapter == null) {
                setupBanner(minuteText, secondText, tipText, images);
            } else {
                refreshFloatContent(minuteText, secondText, tipText, images);
            }
        }
        // 刷新前台服务信息
        startForeground(FOREGROUND_NOTIFICATION_ID, timeText, tipText, this);
    }

    /**
     * Set by startCountDownService and cleared only in onDestroy or through setTimerServiceRun.
     */
    public boolean isTimerServiceRun() {
        return timerServiceRunning;
    }

    public void setTimerServiceRun(boolean timerServiceRun) {
        timerServiceRunning = timerServiceRun;
    }

    /**
     * Cleared by cancelCountDownService, but not when the countdown finishes on its own.
     */
    public boolean isTimerRun() {
        return timerRun;
    }

    public void setTimerRun(boolean timerRun) {
        this.timerRun = timerRun;
    }

    /**
     * 轮播
     */
    private Handler bannerHandler = new Handler();
    /**
     * Advances the banner one page and reschedules itself every bannerHandlerTime ms.
     * removeCallbacks before postDelayed keeps a single pending step, and removeFloatView ends the
     * loop.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (photoAdapter != null && photoAdapter.getCount() > 0) {
                int index = (bannerViewPager.getCurrentItem() + 1) % photoAdapter.getCount();
                bannerViewPager.setCurrentItem(index, true);
            }
            if (bannerHandler != null) {
                bannerHandler.removeCallbacks(bannerRunnable);
                bannerHandler.postDelayed(bannerRunnable, bannerHandlerTime);
            }
        }
    };

    /**
     * Pager adapter that repeats a list of images to make the banner loop: positions are reduced
     * modulo the image count before the image is loaded with Glide.
     */
    public static class DetailsPhotoPageAdapter extends PagerAdapter {

        /**
         * Cached size used for the modulo; setData keeps it in step with images.
         */
        private int imageCount;
        private Context context;
        private List<AppConfigResp.ImageInfo> images;
        /**
         * Set on every page's ImageView; null unless setOnClickListener was called.
         */
        private View.OnClickListener clickListener;

        /**
         * 条目点击回调
         */
        public interface OnItemClickListener {
            void clickItem(int position, AppConfigResp.JsonData item);
        }

        public DetailsPhotoPageAdapter(Context context, List<AppConfigResp.ImageInfo> images) {
            this.images = images;
            this.context = context;
            imageCount = images.size();
        }

        public void setData(List<AppConfigResp.ImageInfo> images) {
            this.images = images;
            imageCount = images.size();
        }

        /**
         * 设置点击事件监听
         */
        public void setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public int getCount() {
            // With 3 images: Integer.MAX_VALUE / 3 / 2 = 357913941, times 2 times 3 = 2147483646,
            // a multiple of the image count just under Integer.MAX_VALUE.
            if (images.size() > 1) {
                // 多张图时返回一个很大的数，实现循环轮播
                return images.size() * (Integer.MAX_VALUE / images.size() / 2) * 2;
            } else {
                return images.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 记住：item的position不是必须小于imageSize，因为item是可以循环出现的，所以需要取余数
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 images, page 7 shows image 1.
            position = position % imageCount;
            View view = LayoutInflater.from(context).inflate(R.layout.item_paper_timer_float, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_banner_view);
            imageView.setOnClickListener(clickListener);
            Glide.with(context).load(images.get(position).getImageUrl()).into(imageView);
            container.addView(view);
            return view;
        }

        public AppConfigResp.ImageInfo getItemData(int position) {
            position = position % imageCount;
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

    }

    /**
     * Whole seconds left as stored by onTick, or 0 after onFinish.
     */
    public long getMillisLeft() {
        return millisLeft;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public void setTotalSecond(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public void setEvent(FloatViewCallback event) {
        this.event = event;
    }

    public long getBannerHandlerTime() {
        return bannerHandlerTime;
    }

    /**
     * Takes effect at the next scheduled banner step.
     */
    public void setBannerHandlerTime(long bannerHandlerTime) {
        this.bannerHandlerTime = bannerHandlerTime;
    }

    public ArrayList<AppConfigResp.ImageInfo> getImages() {
        return images;
    }

    /**
     * Only stored; the overlay picks the list up at its next creation or refresh.
     */
    public void setImages(ArrayList<AppConfigResp.ImageInfo> images) {
        this.images = images;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    /**
     * Records the flag, then either creates the overlay on demand and fills it with the latest
     * texts, or removes it. The banner layout is chosen only if images were set before creation;
     * an existing overlay keeps its layout.
     */
    public void setShowFloatView(boolean showFloatView) {
        this.showFloatView = showFloatView;
        if (showFloatView) {
            if (floatView == null) {
                boolean hasImages = images != null && !images.isEmpty();
                createFloatView(hasImages);
            }
            if (floatView != null && floatView.isShown()) {
                if (photoAdapter == null) {
                    setupBanner(minuteText, secondText, tipText, images);
                } else {
                    refreshFloatContent(minuteText, secondText, tipText, images);
                }
            }
            StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_FLOAT_OPEN");
        } else {
            removeFloatView();
        }
    }
}

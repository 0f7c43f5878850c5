package com.jalnolor.shecare.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.PregnantGuideCourseBean;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 孕前指导课程音频播放服务：前台服务中按列表顺序播放课程音频，页面离开时可显示悬浮窗继续播放
 */
public class CourseAudioService extends Service {

    public static final String ACTION_STOP = "com.jalnolor.ble.app_foreground_stop_service";
    private static final String CHANNEL_ID = "course_audio";
    private static final int NOTIFICATION_ID = 1102;
    // The course page, by name, so that this service does not load the screen class.
    private static final String COURSE_SCREEN = "com.jalnolor.shecare.activity.course.PregnantGuideCourseActivity";

    /**
     * Told about the playback of the course list. Calls arrive on the main thread.
     */
    public interface PlaybackListener {
        void startOfPlay(int position, int currentTime, int totalTime);

        void hideFloatView();

        void updateProgress(int currentTime, int totalTime);

        void next(int position);

        void endOfPlay();
    }

    public class PlaybackBinder extends Binder {
        public CourseAudioService getService() {
            return CourseAudioService.this;
        }
    }

    private final PlaybackBinder binder = new PlaybackBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PregnantGuideCourseBean.Data> datas = new ArrayList<>();
    private PlaybackListener event;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int currentPosition = -1;
    private int startSecond;
    private boolean timerServiceRun;
    private boolean showFloatView;
    private TextView floatView;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlay() && event != null) {
                event.updateProgress(getCurrentSecond(), getTotalSecond());
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through startForegroundService, so it goes to the foreground even for the stop
        // request.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            cancelPlay();
            timerServiceRun = false;
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public void setDatas(List<PregnantGuideCourseBean.Data> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
    }

    public void setEvent(PlaybackListener event) {
        this.event = event;
    }

    public void playAudio(int position) {
        playAudio(position, 0);
    }

    /**
     * Plays the course at position from startSecond on; an index outside the list does nothing.
     */
    public void playAudio(int position, int startSecond) {
        if (position < 0 || position >= datas.size()) {
            return;
        }
        releasePlayer();
        currentPosition = position;
        this.startSecond = Math.max(startSecond, 0);
        timerServiceRun = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (CourseAudioService.this.startSecond > 0) {
                    mp.seekTo(CourseAudioService.this.startSecond * 1000);
                }
                mp.start();
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                updateFloatView();
                if (event != null) {
                    event.startOfPlay(currentPosition, getCurrentSecond(), getTotalSecond());
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("课程音频播放失败:" + what + "," + extra);
                cancelPlay();
                if (event != null) {
                    event.endOfPlay();
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(datas.get(position).getAudioUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("课程音频加载失败:" + e.getMessage());
            cancelPlay();
            if (event != null) {
                event.endOfPlay();
            }
        }
    }

    /**
     * The next course in the list follows the finished one; after the last one playback ends.
     */
    private void playNext() {
        int next = currentPosition + 1;
        if (next < datas.size()) {
            if (event != null) {
                event.next(next);
            }
            playAudio(next);
        } else {
            cancelPlay();
            if (event != null) {
                event.endOfPlay();
            }
        }
    }

    public void pausePlay() {
        if (isPlay()) {
            mediaPlayer.pause();
            updateFloatView();
        }
    }

    public void continuePlay() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            updateFloatView();
        }
    }

    public void seekTo(int second) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(second * 1000);
        }
    }

    public void cancelPlay() {
        releasePlayer();
        currentPosition = -1;
        setShowFloatView(false);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public boolean isPlay() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentSecond() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    public int getTotalSecond() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    public boolean isTimerServiceRun() {
        return timerServiceRun;
    }

    public void setTimerServiceRun(boolean timerServiceRun) {
        this.timerServiceRun = timerServiceRun;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    /**
     * Shows or hides the floating player over other apps; it needs the overlay permission. A tap
     * on it opens the course page again.
     */
    public void setShowFloatView(boolean show) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (show && !showFloatView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                return;
            }
            floatView = new TextView(this);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            floatView.setPadding(padding, padding / 2, padding, padding / 2);
            floatView.setBackgroundColor(0xCC000000);
            floatView.setTextColor(0xFFFFFFFF);
            floatView.setMaxLines(1);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent().setClassName(CourseAudioService.this, COURSE_SCREEN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(floatView, params);
            showFloatView = true;
            updateFloatView();
        } else if (!show && showFloatView) {
            if (floatView != null) {
                windowManager.removeView(floatView);
                floatView = null;
            }
            showFloatView = false;
            if (event != null) {
                event.hideFloatView();
            }
        }
    }

    private void updateFloatView() {
        if (floatView == null) {
            return;
        }
        String title = currentPosition >= 0 && currentPosition < datas.size() ? datas.get(currentPosition).getTitle() : "";
        floatView.setText((isPlay() ? "\u25B6 " : "\u2016 ") + title);
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_icon_label_release), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent().setClassName(this, COURSE_SCREEN);
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent content = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
        String title = currentPosition >= 0 && currentPosition < datas.size() ? datas.get(currentPosition).getTitle() : getString(R.string.app_icon_label_release);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        cancelPlay();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Shows the pre-pregnancy guide course: a list of audio lessons parsed from a bundled JSON asset,
 * a player bar, and views to redeem a code, buy or upgrade. Playback runs in a bound
 * CourseAudioService. The activity starts and binds that service once the data loads, mirrors its
 * callbacks into playPosition, currentSecond and totalSecond, and saves them to user preferences
 * so a later visit can restore the paused lesson. A redemption status of 0 or 1 decides which
 * views show, and is reloaded from the server on resume while it is still 0. When the screen stops
 * during playback, the service is asked to show a floating view, which needs the overlay
 * permission on Android O and later.
 */
package com.jalnolor.shecare.activity.course;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.course.adapter.PregnantGuideCourseAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.ExchangeCodeDialog;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtInternalServiceRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.model.FirstGroupResp;
import com.jalnolor.shecare.http.model.PregnantGuideCourseBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.service.CourseAudioService;
import com.jalnolor.shecare.utils.CountFormatter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 孕前指导课程
 */
@Route(path = "/app/course/pregnant_guide")
public class PregnantGuideCourseActivity extends BaseActivity {

    private TopBar topBar;

    private View exchangeView;
    private View upgradeBannerView;

    private RecyclerView recyclerView;
    private PregnantGuideCourseAdapter adapter;

    private View bottomView;
    private View buyView;
    private View upgradeView;

    /**
     * Index of the selected lesson in courseBean's data list; -1 means none, and the play button
     * and showPauseView check for this before reading the list.
     */
    private int playPosition = -1;
    /**
     * Toggled by the play button and by item clicks, and overwritten from the service in
     * syncPlayState and endOfPlay.
     */
    private boolean isPlaying;//当前状态
    /**
     * Drives refreshStatusViews and is passed to the adapter.
     */
    private int pregnantGuideStatus;//0-未兑换，1-已兑换
    private int userCount;//用户数量

    private PregnantGuideCourseBean courseBean;

    private View playingView;
    private TextView playTitleText;
    private SeekBar progressSeekBar;
    private TextView currentTimeText, totalTimeText;
    private ImageView playImageView;
    private View closeView;

    /**
     * Set while the seek bar is dragged; playback is paused meanwhile and resumed at the dropped
     * position.
     */
    private boolean isSeeking;//是否正在拖动

    /**
     * Holds the result of showFloatView from onStop, so that onResume knows to ask the service to
     * hide the floating view again.
     */
    private boolean shouldHideFloatView;

    /**
     * Updated by the service's callbacks and saved by savePlayProgress; updateProgressView derives
     * the time labels and the seek bar from this and totalSecond.
     */
    private int currentSecond;//当前秒数
    private int totalSecond;//总秒数

    private TextView tipsText;

    /**
     * Status and count are read from cached user info before the layout is set, so the first
     * refreshStatusViews shows the right views. initView must run before initData, because
     * initData uses the views that initView looks up.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pregnantGuideStatus = UserInfoManager.getInstance().getPregnantGuideCourseStatus();
        userCount = UserInfoManager.getInstance().getPregnantGuideCourseCount();
        setContentView(R.layout.activity_course_pregnant_guide_layout);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {

            @Override public void leftClick() {
                finish();
            }

            @Override public void rightSecondBtnClick() {

            }

            @Override public void rightClick() {

            }

            @Override public void midLeftClick() {

            }

            @Override public void midRightClick() {

            }
        });

        initView();
        initData();
    }

    /**
     * Unbinds, then stops the service only when its timer flag is off, so playback the service
     * still reports as running outlives the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (null != serviceConnection) {
            unbindService(serviceConnection);
        }

        if (audioService != null) {
            if (!audioService.isTimerServiceRun()) {
                stopAudioService();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // A course not yet redeemed is rechecked with the server, because the status can change
        // outside this screen.
        if (pregnantGuideStatus == 0) {
            loadFirstGroup();
        }

        // The floating view shown in onStop is no longer needed once this screen is visible again.
        if (shouldHideFloatView) {
            hideFloatView();
        }

        // Dismisses the permission prompt once overlays are allowed, for example when the user
        // returns from the settings screen with permission granted, or below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(this)) {
            if (overlayDialog != null && overlayDialog.showing()) {
                overlayDialog.dissmiss();
            }
        }
    }

    /**
     * With the service's timer flag off, nothing happens. With it on, a playing lesson moves to
     * the floating view and a paused one is cancelled.
     */
    @Override protected void onStop() {
        super.onStop();

        if (audioService != null) {
            if (!audioService.isTimerServiceRun()) {
                return;
            }

            if (isPlaying) {
                shouldHideFloatView = showFloatView();
            } else {
                cancelPlay();
            }
        }
    }

    /**
     * Looks up the views and wires their handlers; the handlers read state that initData and the
     * service connection fill in later.
     */
    private void initView() {
        exchangeView = findViewById(R.id.pregnant_guide_course_exchange_view);
        upgradeBannerView = findViewById(R.id.pregnant_guide_course_upgrade_banner_view);

        recyclerView = (RecyclerView) findViewById(R.id.pregnant_guide_course_content_view);

        bottomView = findViewById(R.id.pregnant_guide_course_bottom_view);

        buyView = findViewById(R.id.pregnant_guide_course_buy_view);
        upgradeView = findViewById(R.id.pregnant_guide_course_upgrade_view);

        playingView = findViewById(R.id.pregnant_guide_course_playing_view);

        playTitleText = (TextView) findViewById(R.id.pregnant_guide_course_play_title_tv);

        progressSeekBar = (SeekBar) findViewById(R.id.pregnant_guide_course_play_progress);
        currentTimeText = (TextView) findViewById(R.id.pregnant_guide_course_play_time_tv1);
        totalTimeText = (TextView) findViewById(R.id.pregnant_guide_course_play_time_tv2);
        playImageView = (ImageView) findViewById(R.id.pregnant_guide_course_play_iv);

        closeView = findViewById(R.id.pregnant_guide_course_close_iv);

        tipsText = (TextView) findViewById(R.id.new_user_pregnant_guide_course_tips_tv);

        setupLayoutManager(recyclerView);

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showExchangeDialog();

                StatisticsReporter.statisticsCommon("APP_NEW_USER_PREGNANT_GUIDE_COURSE_EXCHANGE");
            }
        });

        upgradeBannerView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Switches to the market tab on the upgrade page, with an extra query parameter.
                EventBus.getDefault()
                        .post(new ChangeTabEvent("shecare_market",WebUrls.audioCourseUpgradeUrl+"?s=AUDIO_COURSE_MORE"));
                StatisticsReporter.statisticsCommon("APP_NEW_USER_PREGNANT_GUIDE_COURSE_MORE");
            }
        });

        buyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                EventBus.getDefault()
                        .post(new ChangeTabEvent("shecare_market",WebUrls.getBuyPregnantGuideCourseUrl()+"&s=AUDIO_COURSE_BUY"));
                StatisticsReporter.statisticsCommon("APP_NEW_USER_PREGNANT_GUIDE_COURSE_BUY");
            }
        });
        upgradeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Opens a mini program at the path given by WebUrls.
                JpushActionHandler.handleUnionIdOpenMiniProgram(PregnantGuideCourseActivity.this,WebUrls.getBeiyunGroupPath());
                StatisticsReporter.statisticsCommon("APP_NEW_USER_PREGNANT_GUIDE_COURSE_UPGRADE");
            }
        });

        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Ignored until a lesson is selected, since showStartView indexes the course list
                // with playPosition.
                if (playPosition < 0) {
                    return;
                }
                isPlaying = !isPlaying;
                if (isPlaying) {
                    showStartView();
                    resumePlay();

                } else {
                    // The position is saved before pausing, so the lesson can be restored as
                    // paused when the activity is created again.
                    savePlayProgress();
                    showPauseView();
                    pausePlay();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Clears the selection and the times, then saves that cleared state, so
                // syncPlayState restores nothing on the next visit.
                playPosition = -1;
                currentSecond = 0;
                totalSecond = 0;
                isPlaying = false;

                savePlayProgress();
                showPauseView();
                cancelPlay();

                if (playingView != null) {
                    playingView.setVisibility(View.GONE);
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag keeps the audio from moving while the thumb is
                // repositioned.
                isSeeking = true;
                if (null != audioService) {
                    audioService.pausePlay();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;

                if (null != audioService) {
                    audioService.continuePlay();
                    // Progress is taken as a percent of totalSecond: 50 on a 240-second lesson
                    // seeks to 120.
                    audioService.seekTo((int) (seekBar.getProgress() / 100.0f * totalSecond));
                }
            }

        });
    }

    /**
     * If reading or parsing the asset fails, courseBean stays null, and then no adapter, click
     * listener or audio service is set up.
     */
    private void initData() {
        InputStream inputStream = null;
        try {
            inputStream = App.getInstance().getAssets().open("pregnant_guide_course_data.json");
            courseBean = PregnantGuideCourseBean.initData(MediaFileUtils.readInputStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (courseBean != null) {
            // Runs before the adapter exists, so only the views change here; the adapter gets the
            // status through its constructor.
            refreshStatusViews();

            adapter = new PregnantGuideCourseAdapter(this, courseBean.getData(), pregnantGuideStatus);
            adapter.setEvent(new PregnantGuideCourseAdapter.ItemClickListener() {
                @Override public void clickItem(PregnantGuideCourseBean.Data data, int position, boolean isPlaying2) {
                    // lastPlaying is true when the clicked item is the one already selected; that
                    // item resumes instead of restarting.
                    boolean lastPlaying = playPosition == position;
                    playPosition = position;
                    PregnantGuideCourseActivity.this.isPlaying = isPlaying2;
                    if (isPlaying2) {
                        showStartView();
                        if (lastPlaying) {
                            resumePlay();
                        } else {
                            // A new lesson starts from the beginning, and the overlay permission
                            // is requested now so the floating view can appear when the user
                            // leaves.
                            playAudio();

                            checkOverlayPermission();
                        }
                    } else {
                        savePlayProgress();
                        showPauseView();
                        pausePlay();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            try {
                Intent intent = new Intent(PregnantGuideCourseActivity.this, CourseAudioService.class);
                // On Android O and later the service is started with startForegroundService,
                // otherwise with startService. It is then bound, so audioService becomes available
                // in onServiceConnected.
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 0 shows the exchange and bottom purchase views and hides the player bar; any other
     * value hides the exchange view, upgrade banner and bottom view. An adapter that already
     * exists gets the new status and redraws every row.
     */
    private void refreshStatusViews() {
        if (pregnantGuideStatus == 0) {
            exchangeView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            playingView.setVisibility(View.GONE);
        } else {
            exchangeView.setVisibility(View.GONE);
            upgradeBannerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }

        // Fills the tips text with the user count, formatted by CountFormatter.
        tipsText.setText(String.format(getString(R.string.new_user_pregnant_guide_course_tips3), CountFormatter.formatCount(userCount)));

        if (adapter != null) {
            adapter.setStatus(pregnantGuideStatus);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept so that a second prompt is not opened over one still showing, and so that onResume can
     * dismiss it.
     */
    private AlertDialogBuilder overlayDialog;

    /**
     * Returns true when no permission is needed (below Android O), when it is already granted, or
     * while an earlier prompt is still showing. Returns false only after showing a new prompt,
     * whose positive button opens the system overlay settings for this package.
     */
    private boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (overlayDialog == null || !overlayDialog.showing()) {
                if (!Settings.canDrawOverlays(this)) {
                    overlayDialog = new AlertDialogBuilder(this).builder()
                            .setTitle(getString(R.string.warm_prompt))
                            .setMsg(getString(R.string.paper_timer_overlays_permission))
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override public void onClick(View view) {

                                }
                            })
                            .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike showStartView, this accepts playPosition -1: it then only sets the play icon and
     * passes -1 to the adapter. That is why the close button and endOfPlay use it.
     */
    private void showPauseView() {
        if (playPosition >= 0) {
            playingView.setVisibility(View.VISIBLE);

            playTitleText.setText(courseBean.getData().get(playPosition).getTitle());
        }

        playImageView.setImageResource(R.drawable.curriculum_banner_icon_play);

        if (adapter != null) {
            adapter.setSelectPosition(playPosition);
            adapter.setPlay(isPlaying);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs playPosition to be a valid index into the course list, because the title is read
     * without a check.
     */
    private void showStartView() {
        playingView.setVisibility(View.VISIBLE);
        playTitleText.setText(courseBean.getData().get(playPosition).getTitle());
        playImageView.setImageResource(R.drawable.curriculum_banner_icon_stop);

        if (adapter != null) {
            adapter.setSelectPosition(playPosition);
            adapter.setPlay(isPlaying);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Formats both times as two-digit minutes and seconds, so 125 seconds becomes 02:05. The seek
     * bar gets a percent: 60 of 240 seconds sets 25. When both values are 0, 0/0 gives NaN and the
     * cast yields 0.
     */
    private void updateProgressView() {
        long minute = currentSecond / 60;
        long second = currentSecond % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", minute)).append(":").append(String.format("%02d", second));

        long minute2 = totalSecond / 60;
        long second2 = totalSecond % 60;
        StringBuilder sb2 = new StringBuilder();
        sb2.append(String.format("%02d", minute2)).append(":").append(String.format("%02d", second2));

        currentTimeText.setText(sb.toString());
        totalTimeText.setText(sb2.toString());
        progressSeekBar.setProgress((int) (currentSecond * 100.0f / totalSecond));
    }

    private void showExchangeDialog() {
        new ExchangeCodeDialog(this)
                .initEvent(new ExchangeCodeDialog.ExchangeCodeListener() {
                    @Override public void clickRightButton(String code) {
                        // A progress dialog shows on subscribe and closes on completion or error;
                        // errors are only logged. On success the status becomes 1 and the count
                        // grows by one, both are stored in UserInfoManager, and the views switch
                        // to the redeemed layout.
                        UserInfoResolve.pregnantGuideCourseExchange(code)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseMessageModel>() {
                                    @Override public void onComplete() {
                                        dismissProgressDialog();
                                    }

                                    @Override public void onError(Throwable e) {
                                        Logger.i("出现异常:" + e.getMessage());
                                        dismissProgressDialog();
                                    }

                                    @Override public void onSubscribe(Disposable d) {
                                        showProgressDialog();
                                    }

                                    @Override public void onNext(BaseMessageModel responseModel) {
                                        ToastUtils2.show(PregnantGuideCourseActivity.this, getString(R.string.pregnant_guide_course_success));
                                        pregnantGuideStatus = 1;
                                        userCount++;

                                        UserInfoManager.getInstance().setPregnantGuideCourseStatus(pregnantGuideStatus);
                                        UserInfoManager.getInstance().setPregnantGuideCourseCount(userCount);
                                        refreshStatusViews();
                                    }

                                });
                    }

                    @Override public void clickLeftButton() {

                    }
                }).builder().show();
    }

    /**
     * Fetches the group data with the auth token. A response with data is cached as JSON under
     * FirstGroupResp, and its course flag and user count replace the local status; only a flag of
     * 1 shows the success toast.
     */
    private void loadFirstGroup() {
        showProgressDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", UserInfoManager.getInstance().getRealAuthToken());
        DataManager.sendGetUrlHttpRequestURLMap(ExtInternalServiceRetrofitClient.getInstance(), "showVideoGroup", params,
                new BaseCallback<FirstGroupResp>() {
                    @Override
                    protected void on200Resp(FirstGroupResp response) {
                        dismissProgressDialog();

                        if (null != response && null != response.getData()) {
                            UserInfoManager.getInstance().savePreference("FirstGroupResp", new Gson().toJson(response));

                            pregnantGuideStatus = response.getData().getPrePragCourse();
                            userCount = response.getData().getUserCount();

                            UserInfoManager.getInstance().setPregnantGuideCourseStatus(pregnantGuideStatus);
                            UserInfoManager.getInstance().setPregnantGuideCourseCount(userCount);

                            if (pregnantGuideStatus == 1) {
                                ToastUtils2.show(PregnantGuideCourseActivity.this, getString(R.string.pregnant_guide_course_success));
                            }
                            refreshStatusViews();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        dismissProgressDialog();
                    }
                });
    }

    // -------音频服务配置的参数--------------------

    private CourseAudioService audioService;
    /**
     * Receives the binder after bindService in initData. It hands the course list to the service,
     * adopts or restores the playback state, then registers a listener whose callbacks set fields
     * and run the UI work on the main thread through runOnUiThread.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CourseAudioService.PlaybackBinder binder = (CourseAudioService.PlaybackBinder) service;
            audioService = binder.getService();

            if (null != courseBean) {
                audioService.setDatas(courseBean.getData());
            }

            // Must come after audioService is assigned, because syncPlayState calls it without a
            // null check.
            syncPlayState();

            audioService.setEvent(new CourseAudioService.PlaybackListener() {
                @Override
                public void startOfPlay(int position, int currentTime, int totalTime) {
                    // The service reports the lesson and times when a track starts; they are saved
                    // at once, so a later visit can restore this lesson.
                    playPosition = position;
                    currentSecond = currentTime;
                    totalSecond = totalTime;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savePlayProgress();
                            showStartView();
                            updateProgressView();
                        }
                    });
                }

                @Override public void hideFloatView() {

                }

                @Override
                public void updateProgress(int currentTime, int totalTime) {
                    currentSecond = currentTime;
                    totalSecond = totalTime;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressView();
                        }
                    });
                }

                @Override
                public void next(int position) {
                    // Moving to the next lesson resets the times until updateProgress reports new
                    // ones.
                    playPosition = position;
                    currentSecond = 0;
                    totalSecond = 0;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStartView();
                        }
                    });
                }

                @Override
                public void endOfPlay() {
                    // The end of playback clears the selection and saves that cleared state, as
                    // the close button does.
                    playPosition = -1;
                    currentSecond = 0;
                    totalSecond = 0;
                    isPlaying = false;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savePlayProgress();
                            showPauseView();
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void setupLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Without a bound service, this only shows a failure toast.
     */
    private void pausePlay() {
        if (null != audioService) {
            audioService.pausePlay();
        } else {
            ToastUtils2.show(this, getString(R.string.course_audio_service_fail));
        }
    }

    /**
     * continuePlay resumes a track the service already holds. If the service is still not playing
     * afterwards, for example after the state was restored from preferences, the lesson is started
     * at currentSecond instead.
     */
    private void resumePlay() {
        if (null != audioService) {
            audioService.continuePlay();
            if (!audioService.isPlay()) {
                audioService.playAudio(playPosition,currentSecond);
            }
        } else {
            ToastUtils2.show(this, getString(R.string.course_audio_service_fail));
        }
    }

    /**
     * Turns off the floating view first, then cancels playback and clears the timer flag that
     * onStop, onDestroy and syncPlayState check.
     */
    private void cancelPlay() {
        if (audioService != null) {
            if (audioService.isShowFloatView()) {
                hideFloatView();
            }

            audioService.cancelPlay();
            audioService.setTimerServiceRun(false);
        }
    }

    /**
     * Hides the player bar and cancels playback, then sends the service an intent that carries a
     * stop action. The intent goes through the same start call as in initData, so it reaches the
     * service's onStartCommand.
     */
    private void stopAudioService() {
        if (playingView != null) {
            playingView.setVisibility(View.GONE);
        }

        cancelPlay();

        try {
            Intent intent = new Intent(PregnantGuideCourseActivity.this, CourseAudioService.class);
            intent.setAction("com.jalnolor.ble.app_foreground_stop_service");
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFloatView() {
        if (audioService != null && audioService.isShowFloatView()) {
            audioService.setShowFloatView(false);
        }
    }

    private void playAudio() {
        if (null != audioService) {
            audioService.playAudio(playPosition);//播放操作
        } else {
            ToastUtils2.show(this, getString(R.string.course_audio_service_fail));
        }
    }

    /**
     * If the service's timer flag is on, its live state wins, and the floating view is hidden
     * because this screen now shows the player. Otherwise, for redeemed users only, the last saved
     * lesson and times are shown as paused. In both cases the list scrolls so the selected lesson
     * sits at the top.
     */
    private void syncPlayState() {
        if (audioService.isTimerServiceRun()) {
            isPlaying = audioService.isPlay();
            playPosition = audioService.getCurrentPosition();
            currentSecond = audioService.getCurrentSecond();
            totalSecond = audioService.getTotalSecond();
            hideFloatView();

            if (isPlaying) {
                showStartView();
            } else {
                showPauseView();
            }
            updateProgressView();
        } else {
            if (pregnantGuideStatus == 1) {
                // The defaults of -1 and 0 mean nothing is restored when no progress was ever
                // saved.
                playPosition = UserInfoManager.getInstance().getIntUserPreference("play_position", -1);
                currentSecond = UserInfoManager.getInstance().getIntUserPreference("play_progress", 0);
                totalSecond = UserInfoManager.getInstance().getIntUserPreference("play_total", 0);
                if (playPosition >= 0) {
                    showPauseView();
                    updateProgressView();
                }
            }
        }

        if (recyclerView != null) {
            if (playPosition >= 0) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                linearLayoutManager.scrollToPositionWithOffset(playPosition, 0);
            }
        }
    }

    /**
     * Writes the three keys that syncPlayState reads back.
     */
    private void savePlayProgress() {
        UserInfoManager.getInstance()
                .editUserPreferences()
                .put("play_position", playPosition)
                .put("play_progress", currentSecond)
                .put("play_total", totalSecond)
                .apply();
    }

    /**
     * Returns true only when the overlay check passes and the service is bound; then the service
     * shows the floating view, and the player bar matches whether the service is playing. A false
     * result leaves shouldHideFloatView off.
     */
    private boolean showFloatView() {
        if (checkOverlayPermission()) {
            if (null != audioService) {
                if (!audioService.isShowFloatView()) {
                    audioService.setShowFloatView(true);
                }

                if (audioService.isPlay()) {
                    showStartView();
                } else {
                    showPauseView();
                }
                return true;
            }

            ToastUtils2.show(this, getString(R.string.course_audio_service_fail));
        }
        return false;
    }
}

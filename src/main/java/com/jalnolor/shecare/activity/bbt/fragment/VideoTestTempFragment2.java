/*
 * Plays the second how-to video of the temperature-learning flow on a loop. For thermometer types
 * other than 8 and 9, it may run a connection check before moving the host
 * StudyTestTempVideoActivity to its next fragment. The start button and a 15-second timeout both
 * go through checkThermometerAndNext. With a connected thermometer, the first press shows a tips
 * view that a Handler hides after 5 seconds, and a press while that view is shown opens a progress
 * dialog whose timeout dismisses it and reruns the check. Video choice and playback work as on the
 * first page, and the dialog is dismissed when the fragment stops or resumes unseen.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempVideoActivity;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 视频学习测量体温第二页
 */
public class VideoTestTempFragment2 extends BaseFragment {

    private VideoView videoView;
    private int savedPosition;
    private String videoUrl;
    private int thermometerType = 3;
    private View tipsView;
    /**
     * Delay in ms before the connect tips hide again.
     */
    private long hideTipsDelay = 5 * 1000;
    /**
     * Posts both runnables below; onDestroyView clears everything still pending on it.
     */
    private Handler handler = new Handler();
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Time in ms the progress dialog stays up before the check runs again.
     */
    private long connectTimeout = 15 * 1000;
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();

            // Reruns the check, so a thermometer that reports disconnected by now goes straight to
            // the next page.
            checkThermometerAndNext();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_video_2, container, false);

        initView(view);
        initData();

        return view;
    }

    private void initData() {
        // Types 6, 9 and 8 each get their own clip, and any other value uses the type-3 clip.
        if (thermometerType == 6) {
            videoUrl = WebUrls.thermometer4LearningStep2VideoUrl;
        } else if (thermometerType == 9) {
            videoUrl = WebUrls.thermometerMerLearningStep2VideoUrl;
        } else if (thermometerType == 8) {
            videoUrl = WebUrls.thermometerElectronicLearningStep2VideoUrl;
        } else {
            videoUrl = WebUrls.thermometer3LearningStep2VideoUrl;
        }

        String proxyUrl = App.getInstance().getProxy().getProxyUrl(videoUrl);
        if (proxyUrl.startsWith("file://")) {
            videoUrl = proxyUrl.replace("file://", "");
            Logger.d("视频已缓存：" + videoUrl);
        } else {
            videoUrl = proxyUrl;
        }
        videoView.setVideoPath(videoUrl);
    }

    private void initView(View view) {
        view.findViewById(R.id.study_test_temp_parent_video_view).getLayoutParams().height = UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(getContext(), 32);
        videoView = (VideoView) view.findViewById(R.id.study_test_temp_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int viewWidth = videoView.getWidth();
                int viewHeight = videoView.getHeight();
                // The larger ratio makes the video cover the view in both directions.
                float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

                layoutParams.width = (int) (videoWidth * scale);
                layoutParams.height = (int) (videoHeight * scale);

                videoView.setLayoutParams(layoutParams);
                mp.setLooping(true);
            }
        });

        tipsView = view.findViewById(R.id.study_test_temp_connect_tips_view);

        view.findViewById(R.id.study_test_temp_start_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkThermometerAndNext();
            }
        });
    }

    private void checkThermometerAndNext() {
        // Types 8 and 9, or no connected thermometer: go straight to the next page
        if (thermometerType == 8 || thermometerType == 9 || !UserInfoManager.getInstance().isThermometerState()) {
            if (getActivity() != null) {
                ((StudyTestTempVideoActivity)getActivity()).nextFragment();
            }
            StatisticsReporter.statisticsCommon("TWO_STEP_IN_STUDY_TEST_TEMP");
        } else {
            // An open dialog means a check is already waiting, so repeat presses do nothing.
            if (isShowProgressDialog()) {
                return;
            }
            // isShown is true only while the tips are visible, so a press within the 5 seconds
            // leads to the dialog step.
            if (tipsView.isShown()) {
                showProgressDialog(getString(R.string.check_thermometer_connect_status));
                // Removing the callback before posting restarts the timer instead of stacking a
                // second timeout.
                handler.removeCallbacks(connectTimeoutRunnable);
                handler.postDelayed(connectTimeoutRunnable, connectTimeout);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                // Each press that shows the tips restarts the 5-second countdown.
                handler.removeCallbacks(hideTipsRunnable);
                handler.postDelayed(hideTipsRunnable, hideTipsDelay);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }
                videoView.start();
            }
        } else {
            // Resuming while unseen in the pager drops any dialog left open from before.
            dismissProgressDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        // Runs before super so that neither runnable can touch the tips view or the dialog after
        // the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void setThermometerType(int thermometerType) {
        this.thermometerType = thermometerType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView, so videoView may still be null here.
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    if (savedPosition > 0) {
                        videoView.seekTo(savedPosition);
                    }
                    videoView.start();
                }
            }
        } else {
            if (videoView != null) {
                savedPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }
}

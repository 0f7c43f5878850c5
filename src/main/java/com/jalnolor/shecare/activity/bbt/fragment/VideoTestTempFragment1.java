/*
 * Plays the first how-to video of the temperature-learning flow on a loop, choosing the clip by
 * thermometer type. The start button moves the host StudyTestTempVideoActivity to its next
 * fragment and records a statistics event. setThermometerType has to be called before
 * onCreateView, because initData reads the type once to choose and load the video path. Playback
 * follows both the lifecycle and the pager's visibility hint: onPause and
 * setUserVisibleHint(false) store the position and pause, while onResume and
 * setUserVisibleHint(true) seek back and start.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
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
 * 视频学习测量体温第一页
 */
public class VideoTestTempFragment1 extends BaseFragment {

    private VideoView videoView;
    /**
     * Last saved position in ms; a value of 0 means playback starts from the beginning without a
     * seek.
     */
    private int playPosition;
    /**
     * The default of 3 falls through to the else branch in initData.
     */
    private int thermometerType = 3;
    private String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_video_1, container, false);

        initView(view);
        initData();

        return view;
    }

    private void initData() {
        // Types 6, 9 and 8 each get their own clip, and any other value uses the type-3 clip.
        if (thermometerType == 6) {
            videoUrl = WebUrls.thermometer4LearningStep1VideoUrl;
        } else if (thermometerType == 9) {
            videoUrl = WebUrls.thermometerMerLearningStep1VideoUrl;
        } else if (thermometerType == 8) {
            videoUrl = WebUrls.thermometerElectronicLearningStep1VideoUrl;
        } else {
            videoUrl = WebUrls.thermometer3LearningStep1VideoUrl;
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
                // Taking the larger ratio makes the video cover the view in both directions; for
                // example, a 1000 by 1000 view and a 1920 by 1080 video give a scale of about
                // 0.926, or about 1777 by 1000.
                float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

                layoutParams.width = (int) (videoWidth * scale);
                layoutParams.height = (int) (videoHeight * scale);

                videoView.setLayoutParams(layoutParams);
                // Looping is set here because it has to be applied to the prepared MediaPlayer.
                mp.setLooping(true);
            }
        });

        view.findViewById(R.id.study_test_temp_start_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((StudyTestTempVideoActivity)getActivity()).nextFragment();
                }
                StatisticsReporter.statisticsCommon("ONE_STEP_IN_STUDY_TEST_TEMP");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        playPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages the pager keeps off-screen are resumed too, so playback starts only on the page
        // the user sees.
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (playPosition > 0) {
                    videoView.seekTo(playPosition);
                }
                videoView.start();
            }
        }
    }

    public void setThermometerType(int thermometerType) {
        this.thermometerType = thermometerType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, so videoView may still be null here.
        if (isVisibleToUser) {
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    if (playPosition > 0) {
                        videoView.seekTo(playPosition);
                    }
                    videoView.start();
                }
            }
        } else {
            if (videoView != null) {
                playPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }
}

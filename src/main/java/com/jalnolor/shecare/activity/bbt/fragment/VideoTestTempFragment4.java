/*
 * Plays the looping video for the last tutorial step, chosen by thermometerType, and gates the
 * start button. checkThermometerConnection moves straight on for types 9 and 8, or when
 * AppSessionState.isThermometerState() is false, and records the FOUR_STEP statistic. Otherwise
 * the first tap shows a tip for 5 seconds. A tap while the tip is visible opens a progress dialog,
 * and the check runs again 15 seconds later. Pending callbacks on the shared handler are removed
 * in onDestroyView.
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
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class VideoTestTempFragment4 extends BaseFragment {
    private VideoView videoView;
    private View connectTipsView;
    /**
     * The default type 3 selects the default step-4 video.
     */
    private int videoPosition, thermometerType = 3;
    private String videoPath;

    private void initView(View view) {
        int screenWidth = AppSessionState.getInstance().getScreenWidth();
        // Uses the same sizing as step 3: screen width minus 32dp.
        int videoHeight = screenWidth - DensityUtils.dip2px(getContext(), 32);
        view.findViewById(R.id.study_test_temp_parent_video_view).getLayoutParams().height = videoHeight;

        videoView = (VideoView) view.findViewById(R.id.study_test_temp_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int viewWidth = videoView.getWidth();
                int viewHeight = videoView.getHeight();
                // The larger ratio makes the video cover the view, overflowing on one axis.
                // Playback then loops.
                float max = Math.max((float) viewWidth / (float) videoWidth, (float) viewHeight / (float) videoHeight);
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = (int) (videoWidth * max);
                params.height = (int) (videoHeight * max);
                videoView.setLayoutParams(params);
                mp.setLooping(true);
            }
        });

        connectTipsView = view.findViewById(R.id.study_test_temp_connect_tips_view);
        view.findViewById(R.id.study_test_temp_start_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkThermometerConnection();
            }
        });

    }

    private void initData() {
        if (6 == thermometerType) {
            videoPath = WebUrls.thermometer4LearningStep4VideoUrl;
        } else if (9 == thermometerType) {
            videoPath = WebUrls.thermometerElectronicLearningStep4VideoUrl;
        } else if (8 == thermometerType) {
            videoPath = WebUrls.thermometerMerLearningStep4VideoUrl;
        } else {
            videoPath = WebUrls.thermometer3LearningStep4VideoUrl;
        }
        String videoPathTmp = App.getInstance().getProxy().getProxyUrl(videoPath);
        if (videoPathTmp.startsWith("file://")) {
            videoPath = videoPathTmp.replace("file://", "");
            Logger.d("视频已缓存：" + videoPath);
        } else {
            videoPath = videoPathTmp;
        }
        videoView.setVideoPath(videoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_video_4, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position before pausing so the video resumes where it left off.
        videoPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when this page is the visible one. A saved position of 0 skips the seek.
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (videoPosition > 0) {
                    videoView.seekTo(videoPosition);
                }
                videoView.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes both pending runnables so neither fires once the view is gone.
        handler.removeCallbacks(hideTipsRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);
        super.onDestroyView();
    }

    public void setThermometerType(int thermometerType) {
        this.thermometerType = thermometerType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May run before the view exists, hence the null checks.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {// 可见
            if (videoView != null && !videoView.isPlaying()) {
                if (videoPosition > 0) {
                    videoView.seekTo(videoPosition);
                }
                videoView.start();
            }
        } else {// 不可见
            if (videoView != null) {
                videoPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }

    private long tipsDisplayDuration = 5000;
    /**
     * Created when the fragment is constructed and bound to that thread's Looper. Both runnables
     * are posted on it.
     */
    private Handler handler = new Handler();
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectTipsView != null) {
                connectTipsView.setVisibility(View.GONE);
            }
        }
    };

    private long connectTimeoutDuration = 15000;
    /**
     * Closes the dialog and runs the check again. If the state is now false, it advances.
     * Otherwise the tip has already hidden after 5s, so the tip is shown again instead of the
     * dialog.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
            checkThermometerConnection();
        }
    };

    private void checkThermometerConnection() {
        if (9 == thermometerType || 8 == thermometerType || !AppSessionState.getInstance().isThermometerState()) {
            if (getActivity() != null) {
                ((StudyTestTempVideoActivity) (getActivity())).nextFragment();
            }
            //  进入测量页面
            StatisticsReporter.statisticsCommon("FOUR_STEP_IN_STUDY_TEST_TEMP");
            return;
        }
        // Taps are ignored while the progress dialog is up.
        if (isShowProgressDialog()) {
            return;
        }
        // isShown is true only while the tip and all its parents are visible, i.e. within 5s of
        // the previous tap.
        if (connectTipsView.isShown()) {//已经提示过一次
            showProgressDialog(getString(R.string.check_thermometer_connect_status));
            handler.removeCallbacks(connectTimeoutRunnable);
            handler.postDelayed(connectTimeoutRunnable, connectTimeoutDuration);
        } else {
            connectTipsView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideTipsRunnable);
            handler.postDelayed(hideTipsRunnable, tipsDisplayDuration);
        }
    }

}

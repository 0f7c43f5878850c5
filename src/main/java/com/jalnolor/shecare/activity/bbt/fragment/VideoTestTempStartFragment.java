/*
 * Intro step of the same video lesson: it picks a start video and tip texts from thermometerType,
 * plays the video, and lets the user move on. Tapping the video opens it in WebPageActivity with
 * the current playback fraction, under request code 1000; a returned "videoProgress" is stored and
 * used as the seek position on resume. If the video has not yet finished once, moving on first
 * asks for confirmation through a dialog. Either way, moving on calls the activity's nextFragment
 * and reports a statistics event. thermometerType must be set before onCreateView.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempVideoActivity;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class VideoTestTempStartFragment extends BaseFragment {
    private int       thermometerType = 3;
    private VideoView videoView;
    private String videoUrl;
    /**
     * Position in milliseconds, saved on pause or hide and seeked to on resume; onActivityResult
     * may also overwrite it.
     */
    private int     videoProgress;
    /**
     * Set by the first completion; until then the start button asks before moving on.
     */
    private boolean videoFinished = false;
    private TextView tipsTitle;
    private TextView tipsSubtitle;

    private void initData() {
        if (thermometerType == 6) {
            videoUrl = WebUrls.thermometer4StartVideoUrl;
        } else if (thermometerType == 9) {
            videoUrl = WebUrls.thermometerElectronicStartVideoUrl;
        } else if (thermometerType == 8) {
            videoUrl = WebUrls.thermometerMerStartVideoUrl;
        } else {
            videoUrl = WebUrls.thermometer3StartVideoUrl;
        }

        // Each template takes one value chosen by type: "5" for 6, "7" for 9 and the default, "10"
        // for 8.
        String startTips1 = getString(R.string.measure_temp_video_tips1);
        String startTips2 = getString(R.string.measure_temp_video_tips3);
        if (thermometerType == 6) {
            tipsTitle.setText(String.format(startTips1, "5"));
            tipsSubtitle.setText(String.format(startTips2, "5"));
        } else if (thermometerType == 9) {
            tipsTitle.setText(String.format(startTips1, "7"));
            tipsSubtitle.setText(String.format(startTips2, "7"));
        } else if (thermometerType == 8){
            tipsTitle.setText(String.format(startTips1, "10"));
            tipsSubtitle.setText(String.format(startTips2, "10"));
        } else {
            tipsTitle.setText(String.format(startTips1, "7"));
            tipsSubtitle.setText(String.format(startTips2, "7"));
        }


        videoUrl = App.getInstance().getProxy().getProxyUrl(videoUrl);
        if (videoUrl.startsWith("file://")) {
            videoUrl = videoUrl.replace("file://", "");
            Logger.d("视频已缓存：" + videoUrl);
        }
        videoView.setVideoPath(videoUrl);
    }

    private void initView(View view) {
        View transitionView = view.findViewById(R.id.study_test_temp_parent_video_view);
        // Sized like the lesson step, screen width minus 32dp. This view is also the shared
        // element of the transition to WebPageActivity.
        transitionView.getLayoutParams().height = UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(getContext(), 32.0F);

        videoView = (VideoView) view.findViewById(R.id.study_test_temp_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                int videoViewWidth = videoView.getWidth();
                int videoViewHeight = videoView.getHeight();


                // Cover scaling by the larger ratio, as in the lesson step. Looping is not turned
                // on here, so the first completion still reaches the completion listener.
                float widthRatio = (float) videoViewWidth / videoWidth;
                float heightRatio = (float) videoViewHeight / videoHeight;

                float maxRatio = Math.max(widthRatio, heightRatio);
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = (int) (videoWidth * maxRatio);
                layoutParams.height = (int) (videoHeight * maxRatio);
                videoView.setLayoutParams(layoutParams);
            }
        });


        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = videoUrl;
                // Sends 0 when the video is paused; while it plays, it sends the fraction watched,
                // e.g. 15000 of 60000 ms gives 0.25.
                float videoStatus = 0;
                if (videoView.isPlaying()) {
                    float current = videoView.getCurrentPosition();
                    float duration = videoView.getDuration();
                    videoStatus = 1.0f * current / duration;
                }
                // Lollipop and newer get a shared-element transition; older versions go through
                // RouteNavigator with the same extras and request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(getContext(), WebPageActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("videoProgress", videoStatus);
                    intent.putExtra("open_share", false);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), transitionView, getString(R.string.transition_home_health_remind_view_beiyun));
                    startActivityForResult(intent, 1000, options.toBundle());
                } else {
                    RouteNavigator.go(getActivity(), "/app/jpush/web", "url", url, "open_share", false, "videoProgress", videoStatus, 1000);
                }

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Marks the video as seen, then turns on looping and restarts it so that it keeps
                // playing.
                videoFinished = true;
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });

        view.findViewById(R.id.study_test_temp_start_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoFinished) {
                    goToNextFragment();
                } else {
                    // The positive button has an empty handler; only the negative button continues
                    // to the next step.
                    new AlertDialogBuilder(getContext())
                            .builder()
                            .setTitle(getString(R.string.warm_prompt))
                            .setMsg(getString(R.string.measure_temp_video_tips))
                            .setPositiveButton(getString(R.string.measure_temp_video_start_tips2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setNegativeButton(getString(R.string.measure_temp_video_start_tips1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToNextFragment();
                        }
                    }).show();
                }
            }
        });

        tipsTitle = (TextView) view.findViewById(R.id.measure_temp_video_tips1);
        tipsSubtitle = (TextView) view.findViewById(R.id.measure_temp_video_tips3);
    }

    private void goToNextFragment(){
        if(getActivity()!=null) {
            ((StudyTestTempVideoActivity) getActivity()).nextFragment();
        }
        // The event is reported even when the activity is gone.
        StatisticsReporter.statisticsCommon("PREPARE_IN_STUDY_TEST_TEMP");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data replaces the saved position; it is read as an
        // int extra that defaults to 0.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            videoProgress = data.getIntExtra("videoProgress", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_video_start, container, false);
        initView(view);
        // initView must run first, because initData writes into tipsTitle, tipsSubtitle and
        // videoView.
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoProgress = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when this is the visible page, from the saved position if there is one.
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (videoProgress > 0) {
                    videoView.seekTo(videoProgress);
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
        // Can arrive before the view exists, hence the null checks. Hiding saves the position and
        // pauses.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (videoView != null && !videoView.isPlaying()) {
                if (videoProgress > 0) {
                    videoView.seekTo(videoProgress);
                }
                videoView.start();
            }
        } else {
            if (videoView != null) {
                videoProgress = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }
}

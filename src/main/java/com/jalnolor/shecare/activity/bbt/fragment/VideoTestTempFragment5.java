/*
 * Fifth step of a video-guided temperature-measuring lesson: a looping instruction video beside a
 * reading panel that the hosting StudyTestTempVideoActivity drives. The activity pushes connection
 * state, countdown progress and readings through the update methods. A reading may also be typed
 * into TemperatureInputDialog, and both routes end in updateTempValue. That method checks the
 * value against a fixed range, reports it back to the activity, and then either schedules
 * nextFragment or asks the activity to show an error. thermometerType must be set before
 * onCreateView, because it picks the layout, the video and the tip texts.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempVideoActivity;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.common.baseview.CircleProgressBar;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.TemperatureInputDialog;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class VideoTestTempFragment5 extends BaseTempFragment {
    /**
     * Warm-up prompt built by startStudyWarming; while it is null the prompt may be built again,
     * and startStudy clears it.
     */
    private AlertDialogBuilder warmDialog;
    private String             videoPath;
    private VideoView          videoView;
    /**
     * Video position in milliseconds, saved when the fragment pauses or becomes hidden and seeked
     * to when playback resumes.
     */
    private int                playbackPosition;
    private TextView           titleHint;
    private TextView           contentHint;
    private CircleProgressBar  progressBar;
    private TextView           tipsView, blueIndicator, deviceIndicator, tempValueView, tempValueHint;
    private AlphaButton        nextButton;
    /**
     * Last input dialog opened; hasShowDialog and startStudyWarming read whether it is showing.
     */
    private TemperatureInputDialog tempInputDialog;
    /**
     * Carries the delayed auto-advance posted by updateTempValue. The next button and every new
     * reading clear it first, so the step cannot advance twice.
     */
    private final Handler      nextHandler = new Handler();

    /**
     * Defaults to 3, which takes the else branches everywhere; 6, 8 and 9 select other videos,
     * texts and delays.
     */
    private int    thermometerType = 3;
    /**
     * Last value passed to updateTempValue; it prefills the input dialog when that opens.
     */
    private String temperature;
    /**
     * Trailing dots that updateProgress cycles once per elapsed second.
     */
    public  String[] loadingDots     = new String[]{".  ", ".. ", "..."};

    private void initView(View view) {
        View videoArea = view.findViewById(R.id.study_test_temp_parent_video_view);
        // Makes the video area as tall as the screen is wide minus 32dp; e.g. a 1080 px screen at
        // density 3 gives 1080 − 96 = 984 px.
        videoArea.getLayoutParams().height = UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(getContext(), 32.0F);

        videoView = (VideoView) view.findViewById(R.id.study_test_temp_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                int videoViewWidth = videoView.getWidth();
                int videoViewHeight = videoView.getHeight();


                // Scales the video by the larger of the two ratios, so it covers the whole view
                // and overflows in one direction. A 1920×1080 video in a 984×984 view gives ratios
                // 0.5125 and 0.911, so it is sized 1749×984.
                float widthRatio = (float) videoViewWidth / videoWidth;
                float heightRatio = (float) videoViewHeight / videoHeight;

                float maxRatio = Math.max(widthRatio, heightRatio);
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = (int) (videoWidth * maxRatio);
                layoutParams.height = (int) (videoHeight * maxRatio);
                videoView.setLayoutParams(layoutParams);
                // Looping is set here, so the video repeats for as long as the step is prepared
                // and playing.
                mp.setLooping(true);
            }
        });

        titleHint = (TextView) view.findViewById(R.id.study_test_temp_title_hint);
        contentHint = (TextView) view.findViewById(R.id.study_test_temp_content_hint);

        progressBar = (CircleProgressBar) view.findViewById(R.id.study_test_temp_progressbar);
        blueIndicator = (TextView) view.findViewById(R.id.study_test_temp_open_blue);
        deviceIndicator = (TextView) view.findViewById(R.id.study_test_temp_open_device);
        tempValueView = (TextView) view.findViewById(R.id.study_test_temp_value);
        tempValueHint = (TextView) view.findViewById(R.id.study_test_temp_value_hint);
        nextButton = (AlphaButton) view.findViewById(R.id.study_test_temp_next_bt);

        tempValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is prefilled with the current reading, and whatever it returns goes
                // through the same updateTempValue path as a device reading.
                tempInputDialog = new TemperatureInputDialog(getContext()).builder().withTemperature(temperature).setiEvent(new TemperatureInputDialog.TemperatureListener() {
                    @Override
                    public void updateTemp(String s) {
                        updateTempValue(s);
                    }
                }).show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a pending auto-advance so that the manual tap and the timer do not both
                // call nextFragment.
                nextHandler.removeCallbacksAndMessages(null);
                if (getActivity() != null) {
                    ((StudyTestTempVideoActivity) getActivity()).nextFragment();
                }
            }
        });

        if (thermometerType == 9) {
            contentHint.setVisibility(View.VISIBLE);
            // Re-reads the layout's text as HTML so that markup in the string resource is
            // rendered.
            contentHint.setText(Html.fromHtml(contentHint.getText().toString()));
        }

        if (!TextUtils.equals(UserInfoManager.getInstance().getCurrentLanguate(), "us")) {
            SpannableString span = new SpannableString(titleHint.getText().toString());
            // For every language except "us", enlarges the single character at index 13 of the
            // title to 24sp and colors it; the title needs at least 14 characters or setSpan
            // throws.
            span.setSpan(new TestTempStartFragment.ColorSizeSpan(DensityUtils.sp2px(getActivity(), 24.0F), Color.parseColor("#FF7486")), 13, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleHint.setText(span);
        }

        tipsView = (TextView) view.findViewById(R.id.study_test_temp_tips_view);
    }

    private void initData() {
        if (TemperatureConverter.isTempUnitC()) {
            // The placeholder resource carries ℃; in Fahrenheit mode the symbol is swapped inside
            // the text instead of loading another resource.
            tempValueView.setText(getContext().getString(R.string.study_test_temp_value_empty));
        } else {
            tempValueView.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃", "℉"));
        }
        tempValueHint.setText("");

        if (thermometerType == 6) {
            videoPath = WebUrls.thermometer4LearningStep5VideoUrl;
        } else if (thermometerType == 9) {
            videoPath = WebUrls.thermometerElectronicLearningStep5VideoUrl;
        } else if  (thermometerType == 8) {
            videoPath = WebUrls.thermometerMerLearningStep5VideoUrl;
        }else {
            videoPath = WebUrls.thermometer3LearningStep5VideoUrl;
        }


        videoPath = App.getInstance().getProxy().getProxyUrl(videoPath);
        if (videoPath.startsWith("file://")) {
            videoPath = videoPath.replace("file://", "");
            Logger.d("视频已缓存：" + videoPath);
        }

        videoView.setVideoPath(videoPath);
    }

    @Override
    public boolean hasShowDialog() {
        // Reports true while either dialog is up or once a reading has been entered, because
        // updateTempValue fills the ring to 100 for any non-empty value. Otherwise the base class
        // decides.
        if ((warmDialog != null && warmDialog.showing()) || (tempInputDialog != null && tempInputDialog.showing()) || (progressBar != null && progressBar.getProgress() == 100)) {
            return true;
        } else {
            return super.hasShowDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Type 8 has its own layout and the other types share one. initView must run before
        // initData, which writes into the views that initView finds.
        if (thermometerType == 8) {
            view = inflater.inflate(R.layout.fragment_study_test_temp_video_5_mer, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_study_test_temp_video_5, container, false);
        }
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is the visible page; a hidden page stays paused until
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (playbackPosition > 0) {
                    videoView.seekTo(playbackPosition);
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
        // May be called before onCreateView, while videoView is still null, hence the null checks.
        // Becoming visible resumes from the saved position; becoming hidden saves it and pauses.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (videoView != null && !videoView.isPlaying()) {
                if (playbackPosition > 0) {
                    videoView.seekTo(playbackPosition);
                }
                videoView.start();
            }
        } else {
            if (videoView != null) {
                playbackPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }

    @Override
    public void updateDeviceStatus(boolean selected) {
        // The indicator is null until the view exists, so status calls that arrive earlier are
        // ignored.
        if (deviceIndicator == null) {
            return;
        }
        if (selected) {
            deviceIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            deviceIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }


    @Override
    public void updateBlueStatus(boolean selected) {
        if (blueIndicator == null) {
            return;
        }
        if (selected) {
            blueIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            blueIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateProgress(long duration, long totalDuration, float progress) {
        // Once a reading has filled the ring to 100, later progress calls leave both the ring and
        // the tip text untouched.
        if (progressBar.getProgress() < 100f) {
            progressBar.setProgress(progress);
            if (tipsView != null) {
                // remaining seconds, rounded up to the next 5-second step
                long res	= (totalDuration / 5000L + 1L) * 5L;
                // With totalDuration 12000 ms, res is (2 + 1) × 5 = 15, which gives 0 minutes and
                // 15 seconds; 62000 ms gives 65 s, shown as 1 and 5.
                int resmin		= (int)(res / 60L);
                int ressecond	= (int)(res % 60L);
                
                // Picks one, two or three dots from the whole seconds elapsed: 4500 ms gives 4 % 3
                // = 1, which selects "..".
                String dotText = loadingDots[(int)((duration / 1000L) % 3L)];
                
                if (thermometerType == 8) {                 
                	// Type 8 shows whole seconds plus one instead of the 5-second step; e.g. 12000
                	// ms shows 13.
                	long rest = totalDuration / 1000L + 1L;
                	String tipsText = String.format(getString(R.string.study_test_temp_tips), "" + rest) + dotText;
                    tipsView.setText(tipsText);
                } else if (thermometerType == 9) {
                	// Type 9 shows a fixed tip with no countdown.
                	tipsView.setText(getString(R.string.study_test_temp_ele_tips) + dotText);
                } else {
                	String tipsText = String.format(getString(R.string.study_test_temp_tips32), "" + resmin, "" + ressecond) + dotText;                
                	tipsView.setText(tipsText);
                	
                }
            }
        }
    }

    @Override
    public void startStudy() {
        // Clearing both dialog references lets startStudyWarming build a fresh prompt in the next
        // round.
        warmDialog = null;
        tempInputDialog = null;
        if (progressBar != null) {
            progressBar.setProgress(0f);
        }
        if (tipsView != null) {
            tipsView.setText("");
        }
        if (tempValueView != null) {
            // The reset goes through updateTempValue, so the activity also receives an empty
            // reading and the next button is disabled.
            updateTempValue("");
        }
    }

    @Override
    public void startStudyWarming() {
    	if (thermometerType == 9) {
    		// Shows the prompt at most once per round and never over an open input dialog. Back
    		// presses and outside taps cannot dismiss it, so the user has to choose restart or
    		// manual input.
    		if (warmDialog == null && (tempInputDialog == null || !tempInputDialog.showing())) {
    			if(getActivity() != null) {
		    		warmDialog = new AlertDialogBuilder(getActivity())
	                            .builder().setTitle(getString(R.string.warm_prompt))
	                            .setMsg(getString(R.string.study_test_temp_tips_ele))
	                            .setCancelable(false).setCanceledOnTouchOutside(false)
	                            .setNegativeButton(getString(R.string.study_test_temp_again), new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    ((StudyTestTempVideoActivity) getActivity()).restart();
	                                }
	                            }).setPositiveButton(getString(R.string.study_test_temp_input), new View.OnClickListener() {
	                                @Override
	                                public void onClick(View v) {
	                                    // Opens the input dialog by simulating a tap on the
	                                    // reading view.
	                                    tempValueView.callOnClick();
	                                }
	                            }).show();    		
	    		}
    		}
    	} else if (thermometerType == 8) {
            if (tipsView != null) {
                // The other types only change the tip text and show no dialog.
                tipsView.setText(R.string.study_test_temp_tips_mer);
            }
        }else {
            if (tipsView != null) {
                tipsView.setText(R.string.study_test_temp_tips31);
            }
        }
    }

    @Override
    public void updateTempValue(String temperature) {
        // nextButton is null before the view exists; returning here also leaves the stored
        // temperature and the activity untouched.
        if (nextButton == null) {
            return;
        }
        this.temperature = temperature;
        // Any new reading cancels an auto-advance scheduled by an earlier one.
        nextHandler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            ((StudyTestTempVideoActivity) getActivity()).updateTemp(temperature);
        }
        boolean showNext = false;
        //0:正常，1：温度过高，2：温度过低
        int type = 0;

        // Empty input resets the panel and returns before showError, so clearing a value never
        // reports an error.
        if (TextUtils.isEmpty(temperature)) {
            nextButton.setEnabled(false);
            if (TemperatureConverter.isTempUnitC()) {
                tempValueView.setText(getContext().getString(R.string.study_test_temp_value_empty));
            } else {
                tempValueView.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃", "℉"));
            }
            tempValueHint.setText("");
            return;
        } else {
            // Any non-empty value fills the ring, which makes hasShowDialog return true and stops
            // updateProgress.
            progressBar.setProgress(100f);
            // The string must parse as a number; otherwise Double.valueOf throws
            // NumberFormatException here.
            Double tempValue = Double.valueOf(temperature);
            if (TemperatureConverter.isTempUnitC()) {
                // The accepted range is 35.0 to 42.0 ℃ inclusive: 42.0 passes, 42.01 is type 1 and
                // 34.9 is type 2. For example, "36.5" is shown as 36.50 ℃ with the success hint.
                if (tempValue > 42.0) {
                    nextButton.setEnabled(false);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_height));
                    type = 1;

                } else if (tempValue < 35.0) {
                    nextButton.setEnabled(false);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_low));
                    type = 2;

                } else {
                    nextButton.setEnabled(true);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_success));
                    showNext = true;

                }
            } else {
                // Fahrenheit bounds are 95.0 to 102.0 inclusive, with the same type codes.
                if (tempValue > 102.0) {
                    nextButton.setEnabled(false);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_height));
                    type = 1;

                } else if (tempValue < 95.0) {
                    nextButton.setEnabled(false);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_low));
                    type = 2;

                } else {
                    nextButton.setEnabled(true);
                    tempValueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", tempValue)));
                    tempValueHint.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    tempValueHint.setText(getContext().getString(R.string.study_test_temp_value_success));
                    showNext = true;
                }
            }
        }
        if (showNext) {
            tipsView.setText(Html.fromHtml(getString(R.string.study_test_temp_tips5)));
            // Auto-advance waits 3 s, or 1 s for types 8 and 9. For example, a valid reading on
            // type 3 calls nextFragment 3000 ms later unless another reading or the next button
            // cancels it.
            long delayTime = 3000;
            if (thermometerType == 9 || thermometerType == 8) {
                delayTime = 1000;
            }
            nextHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((StudyTestTempVideoActivity) getActivity()).nextFragment();
                    }
                }
            }, delayTime);
        } else {
            // An out-of-range reading passes its type code to the activity, and the step stays put
            // with next disabled.
            if (getActivity() != null) {
                ((StudyTestTempVideoActivity) getActivity()).showError(type);
            }
        }
    }
}

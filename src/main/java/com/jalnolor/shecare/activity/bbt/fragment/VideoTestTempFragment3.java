/*
 * Runs the tutorial step where a looping instruction video plays while the host activity counts
 * down a measurement, then takes a temperature either from the activity or from a manual input
 * dialog. The host drives it: startStudy resets, startStudyWarming and updateProgress update the
 * tips while waiting, and updateBlueStatus and updateDeviceStatus set the status icons.
 * updateTempValue checks a reading against a range, passes it back to the activity, and then
 * either moves to the next step after a delay or asks the activity to show an error.
 * thermometerType, set before the view is created, picks the layout, the video and the wording.
 * Types 9 and 8 get their own handling, 6 its own video, and any other value the default.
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
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.baseview.CircleProgressBar;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.TemperatureInputDialog;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 介绍测温（体温计开始测试倒计时阶段）
 */
public class VideoTestTempFragment3 extends BaseTempFragment {
    /**
     * Also serves as a view-created flag: updateTempValue does nothing while it is still null.
     */
    private AlphaButton nextButton;
    /**
     * The last manual-input dialog. startStudy drops the reference. While it is showing, the
     * warming dialog is not opened and hasShowDialog returns true.
     */
    private TemperatureInputDialog temperatureDialog;
    private TextView valueView, valueHintView;
    private TextView blueStatusView, deviceStatusView, titleHintView, contentHintView, tipsView;
    private VideoView videoView;
    private CircleProgressBar progressBar;
    /**
     * updateProgress picks one entry per elapsed second. All three are three characters wide, so
     * the tips text keeps the same length as the dots change.
     */
    public String[] loadingDots = {".  ", ".. ", "..."};
    /**
     * The last value given to updateTempValue, including an empty one. It prefills the input
     * dialog.
     */
    private String videoPath, temperature;
    /**
     * videoPosition is in milliseconds. The default type 3 falls into every default branch.
     */
    private int videoPosition, thermometerType = 3;
    /**
     * Built at most once per study run for type 9. startStudy nulls it so the next run can show it
     * again.
     */
    private AlertDialogBuilder electricityDialog;

    /**
     * The video container height is the screen width minus 32dp, e.g. 1080px at density 3 gives
     * 1080 - 96 = 984px.
     */
    private void initView(View view) {
        int screenWidth = AppSessionState.getInstance().getScreenWidth();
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
                // Takes the larger ratio so the video covers the view. For example, a 984x984 view
                // and a 1280x720 video give ratios 0.769 and 1.367, so the video is scaled to
                // 1749x984 and its sides overflow.
                float max = Math.max((float) viewWidth / (float) videoWidth, (float) viewHeight / (float) videoHeight);
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = (int) (videoWidth * max);
                params.height = (int) (videoHeight * max);
                videoView.setLayoutParams(params);
                mp.setLooping(true);
            }
        });
        titleHintView = (TextView) view.findViewById(R.id.study_test_temp_title_hint);
        contentHintView = (TextView) view.findViewById(R.id.study_test_temp_content_hint);
        progressBar = (CircleProgressBar) view.findViewById(R.id.study_test_temp_progressbar);
        blueStatusView = (TextView) view.findViewById(R.id.study_test_temp_open_blue);
        deviceStatusView = (TextView) view.findViewById(R.id.study_test_temp_open_device);
        valueView = (TextView) view.findViewById(R.id.study_test_temp_value);
        valueHintView = (TextView) view.findViewById(R.id.study_test_temp_value_hint);
        nextButton = (AlphaButton) view.findViewById(R.id.study_test_temp_next_bt);
        // A manual entry goes through updateTempValue exactly like a reading from the device.
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureDialog = new TemperatureInputDialog(getContext()).builder().withTemperature(temperature)
                        .setiEvent(new TemperatureInputDialog.TemperatureListener() {
                            @Override
                            public void updateTemp(String temp) {
                                updateTempValue(temp);
                            }
                        }).show();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the fragment has left its activity. The
                // cast requires the host to be StudyTestTempVideoActivity.
                if (getActivity() != null) {
                    ((StudyTestTempVideoActivity) (getActivity())).nextFragment();
                }
            }
        });
        // Type 9 hides both status rows and switches to the no_ble title.
        if (9 == thermometerType) {
            blueStatusView.setVisibility(View.INVISIBLE);
            deviceStatusView.setVisibility(View.INVISIBLE);
            titleHintView.setText(R.string.study_test_temp_title_no_ble_hint1);
        }
        if (9 == thermometerType) {
            contentHintView.setVisibility(View.VISIBLE);
            // Re-reads the layout's hint text as HTML so markup inside it renders.
            contentHintView.setText(Html.fromHtml(contentHintView.getText().toString()));
        }
        // Runs after the type 9 title change, so it styles whichever title is current. Only the
        // character at index 13 (span 13 to 14) gets 24sp and colour #FF7486.
        if (!TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us")) {
            SpannableString spanString = new SpannableString(titleHintView.getText().toString());
            spanString.setSpan(new TestTempStartFragment.ColorSizeSpan(DensityUtils.sp2px(getActivity(), 24), Color.parseColor("#FF7486")), 13, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleHintView.setText(spanString);
        }
        tipsView = (TextView) view.findViewById(R.id.study_test_temp_tips_view);
    }

    private void initData() {
        // The Fahrenheit placeholder is the Celsius string with ℃ replaced, so the resource must
        // contain ℃ for the unit to change.
        if (TemperatureUtils.isTempUnitC()) {
            valueView.setText(getContext().getString(R.string.study_test_temp_value_empty));
        } else {
            valueView.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃", "℉"));
        }
        valueHintView.setText("");
        if (6 == thermometerType) {
            videoPath = WebUrls.thermometer4LearningStep3VideoUrl;
        } else if (9 == thermometerType) {
            videoPath = WebUrls.thermometerElectronicLearningStep3VideoUrl;
        } else if (8 == thermometerType) {
            videoPath = WebUrls.thermometerMerLearningStep3VideoUrl;
        } else {
            videoPath = WebUrls.thermometer3LearningStep3VideoUrl;
        }
        String videoPathTmp = App.getInstance().getProxy().getProxyUrl(videoPath);
        if (videoPathTmp.startsWith("file://")) {
            videoPath = videoPathTmp.replace("file://", "");
            Logger.d("视频已缓存：" + videoPath);
        } else {
            videoPath = videoPathTmp;
        }

        // Only sets the source. Playback starts in onResume or setUserVisibleHint.
        videoView.setVideoPath(videoPath);
    }

    @Override
    public boolean hasShowDialog() {
        // Also true once the progress has reached 100, which updateTempValue sets for any
        // non-empty reading.
        return (electricityDialog != null && electricityDialog.showing()) || (temperatureDialog != null && temperatureDialog.showing()) || (progressBar != null && progressBar.getProgress() == 100) || super.hasShowDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // setThermometerType must be called before this, or the default layout, title and video
        // are used.
        if (8 == thermometerType) {
            view = inflater.inflate(R.layout.fragment_study_test_temp_video_3_mer, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_study_test_temp_video_3, container, false);
        }
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position before pausing so onResume can seek back to it.
        videoPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when this page is the visible one, so off-screen pages stay paused. A saved
        // position of 0 skips the seek.
        if (getUserVisibleHint()) {
            if (videoView != null && !videoView.isPlaying()) {
                if (videoPosition > 0) {
                    videoView.seekTo(videoPosition);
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

    @Override
    public void startStudy() {
        // Drops the dialog references without dismissing the dialogs. This re-arms the one-shot
        // warming dialog.
        electricityDialog = null;
        temperatureDialog = null;
        if (progressBar != null) {
            // Resetting to 0 lets updateProgress update again and clears the progress condition in
            // hasShowDialog.
            progressBar.setProgress(0);
        }
        if (tipsView != null) {
            tipsView.setText("");
        }
        if (valueView != null) {
            // An empty value disables the next button and restores the placeholder. It also clears
            // the stored temperature and the activity's copy.
            updateTempValue("");
        }
    }

    @Override
    public void startStudyWarming() {
        if (9 == thermometerType) {
            // Not shown while the input dialog is open. The null check limits it to one per run.
            if (electricityDialog == null && (temperatureDialog == null || !temperatureDialog.showing()) && getActivity() != null) {
                electricityDialog = new AlertDialogBuilder(getActivity()).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.study_test_temp_tips_ele))
                        .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(getString(R.string.study_test_temp_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((StudyTestTempVideoActivity) (getActivity())).restart();
                            }
                        }).setPositiveButton(getString(R.string.study_test_temp_input), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the same manual-input dialog as tapping the value.
                                valueView.callOnClick();
                            }
                        }).show();
            }
        } else if (8 == thermometerType) {
            if (tipsView != null) {
                tipsView.setText(R.string.study_test_temp_tips_mer);
            }
        } else {
            if (tipsView != null) {
                tipsView.setText(R.string.study_test_temp_tips31);
            }
        }
    }

    @Override
    public void updateBlueStatus(boolean isOpen) {
        if (blueStatusView == null) {
            return;
        }
        if (isOpen) {
            // Swaps only the start-side drawable: selected when open, normal when closed.
            blueStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            blueStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateDeviceStatus(boolean isOpen) {
        if (deviceStatusView == null) {
            return;
        }
        if (isOpen) {
            deviceStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            deviceStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateProgress(long currMillis, long finishMillis, float progress) {
        // Stops updating once a reading has set the progress to 100.
        if (progressBar.getProgress() < 100) {
            progressBar.setProgress(progress);
            if (tipsView != null) {
                // Rounds the remaining time up to the next multiple of 5 seconds, even when it is
                // already exact. For example, 62,300ms gives 62/5=12, then +1 = 13, times 5 = 65s,
                // shown as 1 minute 5 seconds; 60,000ms also gives 65s.
                long finishSeconds = (finishMillis / 1000 / 5 + 1) * 5;
                long minutes = finishSeconds / 60;
                long seconds = finishSeconds % 60;
                // For example, currMillis 7,400 gives 7 % 3 = 1, which shows "..".
                String dots = loadingDots[(int) (currMillis / 1000 % loadingDots.length)];
                if (8 == thermometerType) {
                    // Shows whole seconds left plus one, computed numerically before the string
                    // join: 62,300ms gives 63.
                    tipsView.setText(String.format(getString(R.string.study_test_temp_tips), finishMillis / 1000 + 1 + "") + dots);
                } else if (9 == thermometerType) {
                    tipsView.setText(getString(R.string.study_test_temp_ele_tips) + dots);
                } else {
                    tipsView.setText(String.format(getString(R.string.study_test_temp_tips32), minutes + "", seconds + "") + dots);
                }
            }
        }
    }

    @Override
    public void updateTempValue(String value) {
        // Does nothing before the view is created. Otherwise the value is stored and forwarded to
        // the activity before any check, even when empty.
        if (nextButton != null) {
            temperature = value;
            if (getActivity() != null) {
                ((StudyTestTempVideoActivity) (getActivity())).updateTemp(value);
            }
            // 体温
            int status = 0;
            // An empty value returns before the progress is touched, so the countdown display can
            // continue.
            if (TextUtils.isEmpty(value)) {
                nextButton.setEnabled(false);
                if (TemperatureUtils.isTempUnitC()) {
                    valueView.setText(getContext().getString(R.string.study_test_temp_value_empty));
                    valueHintView.setText("");
                } else {
                    valueView.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃", "℉"));
                    valueHintView.setText("");
                }
                return;
            }

            // Any non-empty value marks completion first. A non-numeric string then makes
            // Double.valueOf throw NumberFormatException with the progress already at 100.
            progressBar.setProgress(100);

            Double temp = Double.valueOf(value);
            // Celsius readings from 35 to 42 inclusive are accepted. Above 42 gives status 1 and
            // below 35 gives status 2. For example, 36.5 shows "36.50 ℃" and enables next.
            if (TemperatureUtils.isTempUnitC()) {
                if (temp > 42) {
                    nextButton.setEnabled(false);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_height));
                    status = 1;
                } else if (temp < 35) {
                    nextButton.setEnabled(false);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_low));
                    status = 2;
                } else {
                    nextButton.setEnabled(true);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_success));
                    status = 0;
                }
            } else {
                // Fahrenheit uses 95 to 102 inclusive, with the same status codes.
                if (temp > 102) {
                    nextButton.setEnabled(false);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_height));
                    status = 1;
                } else if (temp < 95) {
                    nextButton.setEnabled(false);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_low));
                    status = 2;
                } else {
                    nextButton.setEnabled(true);
                    valueView.setText(String.format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", temp)));
                    valueHintView.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    valueHintView.setText(getContext().getString(R.string.study_test_temp_value_success));
                    status = 0;
                }
            }
            if (0 == status) {
                // 正确
                tipsView.setText(Html.fromHtml(getString(R.string.study_test_temp_tips3)));
                long postDelayedTime;
                // Waits 1s for types 9 and 8 and 3s otherwise before advancing. The Handler uses
                // the calling thread's Looper.
                if (9 == thermometerType || 8 == thermometerType) {// 下一步
                    postDelayedTime = 1000;
                } else {
                    postDelayedTime = 3000;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed step is never cancelled, so this check skips it if the
                        // fragment has left its activity by then.
                        if (getActivity() != null) {
                            ((StudyTestTempVideoActivity) (getActivity())).nextFragment();
                        }
                    }
                }, postDelayedTime);
            } else {
                // 错误
                if (getActivity() != null) {
                    ((StudyTestTempVideoActivity) (getActivity())).showError(status);
                }
            }
        }
    }
}

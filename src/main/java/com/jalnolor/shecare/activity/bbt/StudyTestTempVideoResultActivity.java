/*
 * Shows the result of a thermometer study test, choosing texts, buttons and an instruction video
 * from the test result and where the user came from. onCreate reads the result and origin from the
 * intent, then initView wires the views and the video listeners, and initData resolves the
 * thermometer type and fills the page. The video only gets a path after a failed test. onResume
 * starts playback after a short delay and onStop pauses it; both keep playPosition in step. For
 * thermometer type 8 a remote config adds either an embedded web page or a clickable banner.
 */
package com.jalnolor.shecare.activity.bbt;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ResizableImageView;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import hardware.HardwareInfo;

import reactive.RxConsumer;

@Route(path = "/app/bbt/study_test_temp_result")
public class StudyTestTempVideoResultActivity extends BaseActivity {
    private TopBar topBar;

    private TextView titleText;
    private TextView contentText;
    private TextView finishButton;
    private TextView againButton;
    private TextView bottomButton;

    private VideoView videoView;
    private String videoUrl;
    /**
     * Playback offset in milliseconds to resume from. Zero means start from the beginning; set on
     * pause and stop, reset on completion.
     */
    private int playPosition;
    private View playIcon;

    /**
     * Left at the int default of 0, so a missing "test_temp_result" extra, read with default 0,
     * counts as a failure.
     */
    public static int TEST_TEMP_RESULT_FAIL;
    public static int TEST_TEMP_RESULT_SUCCESS = 1;
    /**
     * Compared against the two result constants in initData; read in onCreate before initData
     * runs.
     */
    private int testResult;
    /**
     * Also 0 by default, so an intent without "test_temp_from" is treated as coming from binding.
     */
    public static int TEST_TEMP_FROM_BIND;
    public static int TEST_TEMP_FROM_INFO = 1;
    /**
     * Selects the button layout in initData and whether onBackPressed first routes to the record
     * page.
     */
    private int testFrom;
    /**
     * Resolved in initData; picks the failure video and, when 8, enables the banner config. It is
     * also passed on when the test is retried.
     */
    private int thermometerType = 3; //默认3代体温计

    private ResizableImageView bannerImage;
    private FrameLayout webContainer;


    /**
     * Must run before initData, which writes into these views and sets the video path on
     * videoView.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        // Left and right bar clicks go back or open the help page; the two middle callbacks do
        // nothing.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.studyTestTempHelpUrl);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        titleText = findViewById(R.id.study_test_temp_result_title_tv);
        contentText = findViewById(R.id.study_test_temp_result_content_tv);

        finishButton = findViewById(R.id.study_test_temp_result_finish_bt);
        againButton = findViewById(R.id.study_test_temp_result_again_bt);
        bottomButton = findViewById(R.id.study_test_temp_result_bottom_bt);

        View playParent = findViewById(R.id.study_test_temp_parent_video_view);
        // The container height is the screen width minus 32dp in pixels. For example, a 1080 px
        // wide screen at density 3 gives 1080 - 96 = 984 px.
        playParent.getLayoutParams().height = AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(this, 32.0F);

        videoView = findViewById(R.id.study_test_temp_video_view);
        playIcon = findViewById(R.id.study_test_temp_video_play);

        // Once the media is prepared, the video is scaled to cover the view rather than fit inside
        // it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int mVideoWidth = mp.getVideoWidth();
                int mVideoHeight = mp.getVideoHeight();
                int mWindowWidth = videoView.getWidth();
                int mWindowHeight = videoView.getHeight();
                float wr = (float) mWindowWidth / (float) mVideoWidth;
                float hr = (float) mWindowHeight / (float) mVideoHeight;
                // The larger ratio fills both dimensions and lets the other overflow. A 1280x720
                // video in a 1000x1000 view gives wr 0.78 and hr 1.39, so ir is 1.39 and the
                // result is about 1777x1000.
                float ir = Math.max(wr, hr);

                mVideoWidth = (int) (ir * mVideoWidth);
                mVideoHeight = (int) (ir * mVideoHeight);
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = mVideoWidth;
                layoutParams.height = mVideoHeight;
                videoView.setLayoutParams(layoutParams);
            }
        });

        // Tapping toggles playback: a paused video resumes from the saved offset and hides the
        // play icon; a playing one records its offset, pauses and shows the icon.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        if (playPosition > 0) {
                            videoView.seekTo(playPosition);
                        }
                        videoView.start();
                        playIcon.setVisibility(View.GONE);
                    } else {
                        playPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // At the end the offset is cleared, so the next tap restarts from zero and the icon
        // reappears.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPosition = 0;
                playIcon.setVisibility(View.VISIBLE);
            }
        });

        bannerImage = findViewById(R.id.temperature_detail_banner);
        webContainer = findViewById(R.id.temperature_detail_webview);
    }

    /**
     * Thermometer type is taken from the first source present: the "bindThermometer3" flag, then
     * an explicit "thermometerType" extra, then the user's bound hardware list.
     */
    private void initData() {
        if (getIntent().hasExtra("bindThermometer3")) {
            // Only an explicit false switches to type 6; true keeps the default 3.
            if (!getIntent().getBooleanExtra("bindThermometer3", true)) {
                this.thermometerType = 6;
            }
        } else if (getIntent().hasExtra("thermometerType")) {
            thermometerType = getIntent().getIntExtra("thermometerType", 3);
        } else {
            // With no hint in the intent, any bound device of hardware type 6 selects type 6;
            // otherwise the default 3 stays.
            List<HardwareInfo> thermometerList = HardwareManager.thermometerList(this);
            if (thermometerList != null && !thermometerList.isEmpty()) {
                for (int j = 0; j < thermometerList.size(); j++) {
                    if (thermometerList.get(j).getHardHardwareType() == 6) {
                        thermometerType = 6;
                        break;
                    }
                }
            }
        }

        // Only a failed test gets a video. On success videoUrl stays null, which also keeps
        // onResume from starting playback.
        if (testResult == TEST_TEMP_RESULT_FAIL) {
            if (thermometerType == 6) {
                videoUrl = WebUrls.thermometer4ResultVideoUrl;
            } else if (thermometerType == 9) {
                videoUrl = WebUrls.thermometerElectronicResultVideoUrl;
            } else if (thermometerType == 8) {
                videoUrl = WebUrls.thermometerMerResultVideoUrl;
            } else {
                videoUrl = WebUrls.thermometer3ResultVideoUrl;
            }

            String path = App.getInstance().getProxy().getProxyUrl(videoUrl);
            if (path.startsWith("file://")) {
                videoUrl = path.replace("file://", "");
                Logger.d("视频已缓存：" + videoUrl);
            } else {
                videoUrl = path;
            }

            videoView.setVideoPath(videoUrl);
        } else {
            // On success the whole video area is hidden.
            findViewById(R.id.study_test_temp_result_parent_video_view).setVisibility(View.GONE);
        }

        // Coming from binding, success offers only the bottom button to the record page; failure
        // shows separate finish and retry buttons instead.
        if (testFrom == TEST_TEMP_FROM_BIND) {
            if (testResult == TEST_TEMP_RESULT_SUCCESS) {
                titleText.setText(getString(R.string.study_test_temp_result_success));
                titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.resultpage_pic_succeed, 0, 0);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.go("/app/bbt/record");
                        StatisticsReporter.statisticsCommon("COMPLETE_IN_STUDY_TEST_TEMP");
                    }
                });
            } else {
                titleText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.study_test_temp_result_fail));
                titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.resultpage_pic_failure, 0, 0);

                // The link text must occur inside the hint; the span runs from its first
                // occurrence to the end of the hint. If it is absent, indexOf returns -1 and
                // setSpan throws.
                String content = getString(R.string.study_test_temp_video_result_fail_hint);
                String spanString = getString(R.string.study_test_temp_result_fail_hint_temp);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#67A3FF")), content.indexOf(spanString), spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), content.indexOf(spanString), spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // A click reports the consult event and asks the coach helper to open a coach
                // contact for the thermometer course.
                ClickableSpan chatSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_CONSULT_COACH");
                        CoachHelper.getInstance(StudyTestTempVideoResultActivity.this).checkCoach(null, "thermometerCourse", null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link colour the same as the foreground span after the default
                        // link styling is applied.
                        ds.setColor(Color.parseColor("#67A3FF"));
                    }
                };
                spannableString.setSpan(chatSpan, content.indexOf(spanString), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentText.setText(spannableString);
                // A transparent highlight removes the tap background. LinkMovementMethod is needed
                // for the ClickableSpan to receive clicks at all.
                contentText.setHighlightColor(Color.TRANSPARENT);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());

                // In this failure case the two separate buttons replace the single bottom button.
                finishButton.setVisibility(View.VISIBLE);
                againButton.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.GONE);

                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.go("/app/bbt/record");
                        StatisticsReporter.statisticsCommon("COMPLETE_IN_STUDY_TEST_TEMP");
                    }
                });

                againButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restarts the study test with the same thermometer type and closes this
                        // result page, so it is not left on the back stack.
                        RouteNavigator.go("/app/bbt/study_test_temp", "thermometerType", thermometerType);
                        finish();
                    }
                });
            }
        } else {
            // Coming from the info flow, both outcomes use the single bottom button labelled for
            // retrying; failure also gets the same linked hint as above.
            if (testResult == TEST_TEMP_RESULT_SUCCESS) {
                titleText.setText(getString(R.string.study_test_temp_result_success));
                titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.resultpage_pic_succeed, 0, 0);
                bottomButton.setText(getString(R.string.study_test_temp_retry));
            } else {
                titleText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.study_test_temp_result_fail));
                titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.resultpage_pic_failure, 0, 0);

                String content = getString(R.string.study_test_temp_video_result_fail_hint);
                String spanString = getString(R.string.study_test_temp_result_fail_hint_temp);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#67A3FF")), content.indexOf(spanString), spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), content.indexOf(spanString), spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ClickableSpan chatSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_CONSULT_COACH");
                        CoachHelper.getInstance(StudyTestTempVideoResultActivity.this).checkCoach(null, "thermometerCourse", null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#67A3FF"));
                    }
                };
                spannableString.setSpan(chatSpan, content.indexOf(spanString), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentText.setText(spannableString);
                contentText.setHighlightColor(Color.TRANSPARENT);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                bottomButton.setText(getString(R.string.study_test_temp_retry));
            }
            // Shared by both outcomes of the info flow: the same restart as the bind-failure retry
            // button.
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/bbt/study_test_temp", "thermometerType", thermometerType);
                    finish();
                }
            });
        }
    }

    /**
     * The top bar's back button also ends here. From binding, the record page is opened before
     * this page closes.
     */
    @Override
    public void onBackPressed() {
        if (testFrom == TEST_TEMP_FROM_BIND) {
            RouteNavigator.go("/app/bbt/record");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("get in StudyTestTempResultActivity! onCreate()!");
        int layoutRes = R.layout.activity_study_test_temp_video_result;
        setContentView(layoutRes);

        // Both extras default to 0, which equals TEST_TEMP_RESULT_FAIL and TEST_TEMP_FROM_BIND.
        testResult = getIntent().getIntExtra("test_temp_result", 0);
        testFrom = getIntent().getIntExtra("test_temp_from", 0);

        initView();
        initData();

        // Checked after initData, because the type is only resolved there.
        if (thermometerType == 8) {
            loadBannerConfig();
        }
    }

    /**
     * Auto-plays on every return to the foreground, but only when a failure video was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(videoUrl) && videoView != null) {
            if (!videoView.isPlaying()) {
                // The 500 ms delay lets the view settle before start; it resumes from the saved
                // offset when one exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playPosition > 0) {
                            videoView.seekTo(playPosition);
                        }
                        videoView.start();
                        playIcon.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    }

    /**
     * Saving the offset before pausing lets onResume continue where playback stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * Fetches the config keyed "test_temp_result_banner_config". An enabled entry with a web URL
     * embeds a web view; without a URL it shows an image banner; otherwise both stay hidden.
     */
    private void loadBannerConfig() {
        UserInfoResolve
                .configJsonObservable("test_temp_result_banner_config")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(final AppConfigResp.JsonData config) throws Exception {
                        // Anything but enable == 1, or a null config, falls through to hiding both
                        // the web container and the banner.
                        if (config != null && config.getEnable() == 1) {
                            String webviewUrl = config.getWebviewUrl();
                            if (!TextUtils.isEmpty(webviewUrl)) {
                                try {
                                    webContainer.setVisibility(View.VISIBLE);
                                    // Clears any earlier web view, so a repeated delivery leaves
                                    // only one child.
                                    webContainer.removeAllViews();
                                    ProgressWebView progressWebView = new ProgressWebView(StudyTestTempVideoResultActivity.this);
                                    webContainer.addView(progressWebView);
                                    progressWebView.loadUrl(webviewUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.d("webView 异常：" + e.getMessage());
                                }
                            } else {
                                bannerImage.setVisibility(View.VISIBLE);
                                String currentLanguage = AppSessionState.getInstance().getCurrentLanguate();
                                // The English image is used only when the language is "us" and an
                                // English URL exists; otherwise the default image URL is loaded.
                                if (TextUtils.equals(currentLanguage, "us") && !TextUtils.isEmpty(config.getImageUrlEn())) {
                                    Glide.with(StudyTestTempVideoResultActivity.this).load(config.getImageUrlEn())
                                            .into(bannerImage);
                                } else {
                                    Glide.with(StudyTestTempVideoResultActivity.this).load(config.getImageUrl())
                                            .into(bannerImage);
                                }
                                bannerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The whole config is serialized to JSON and handed to the
                                        // push action handler, which decides where the banner
                                        // leads.
                                        JpushActionHandler.handleJpushContextBean(StudyTestTempVideoResultActivity.this, JSON.toJSONString(config));
                                        StatisticsReporter.statisticsCommon("APP_TEST_TEMP_STUDY_BANNER");
                                    }
                                });
                            }
                        } else {
                            webContainer.setVisibility(View.GONE);
                            bannerImage.setVisibility(View.GONE);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed config request hides both the web and banner areas, like a
                        // disabled config does.
                        webContainer.setVisibility(View.GONE);
                        bannerImage.setVisibility(View.GONE);
                    }
                });
    }
}

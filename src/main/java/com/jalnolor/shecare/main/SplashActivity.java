/*
 * Runs the launch screen: a circular colour reveal, then a title image that slides in, then
 * navigation to the guide, login or main screen. The steps chain as onCreate, then first window
 * focus, then startCircularReveal, then startTextAnimation, then animationsFinished, then
 * routeNext. With a stored user name, routeNext loads user data into memory on a background
 * thread, and the main screen opens only when a SplashMessage arrives on the event bus. Without
 * one, it picks GuideActivity or LoginActivity from the isFirstRun preference and finishes. The
 * user name, password and token are loaded into App static fields in onCreate and again in
 * animationsFinished.
 */
package com.jalnolor.shecare.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.guide.GuideActivity;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.event.SplashMessage;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.LoginActivity;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class SplashActivity extends AppCompatActivity {

    private Intent intent;
    /**
     * Set in onCreate and set again in animationsFinished, so splashIn measures from the later of
     * the two.
     */
    private long startTime;
    private long endTime;
    private ActivityHelper databaseHelper;
    private RelativeLayout colorLayout;
    private FrameLayout centerLayout;
    private ImageView titleImage;
    private ImageView logoImage;
    private SplashConfig splashConfig;
    /**
     * Keeps startCircularReveal from replaying when the window regains focus later, such as after
     * a dialog closes.
     */
    private boolean revealStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent openIntent = getIntent();
        // True when the launching intent carries appKilled, which marks a restart after the system
        // killed the process.
        boolean killSigal = false;
        if (null != openIntent) {
            killSigal = openIntent.getBooleanExtra("appKilled", false);
        }

        if (killSigal) {
            Logger.i("shecare is killed by Android OS! now begin reStart!");
        } else {
            Logger.i("shecare normally start!");
        }

        // On a normal launch, not being the task root means another activity already heads this
        // task. The splash then closes without showing anything or loading user data.
        if (!killSigal && !isTaskRoot()) {
            finish();
        } else {
            App.launchState = 0;
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_splash);
            App.activityList.add(this);
            EventBus.getDefault().register(this);

            // Splash config
            splashConfig = new SplashConfig();
            // initSplash must fill the config before the animations read it.
            initSplash(splashConfig);
            initUI();

            startTime = System.currentTimeMillis();
            //preload db
            databaseHelper = new ActivityHelper(getApplicationContext());
            App.userName = App.getStringUserPreference("userName");
            App.userPswd = databaseHelper.getSqliteKeyValue(App.userName, "userPswd");
            App.authToken = App.getStringUserPreference("authToken");
        }
    }

    public void initUI() {
        setContentView(R.layout.activity_splash);
        centerLayout = (FrameLayout) findViewById(R.id.splash_center);
        colorLayout = (RelativeLayout) findViewById(R.id.rlColor);
        titleImage = (ImageView) findViewById(R.id.txtTitle);
        logoImage = (ImageView) findViewById(R.id.splash_logo);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Views have no size until laid out, so the reveal waits for window focus, when getWidth
        // and getHeight return real values.
        if (hasFocus && !revealStarted) {
            startCircularReveal();
        }
    }

    /**
     * Circular reveal
     */
    public void startCircularReveal() {
        // The larger side plus half the height is always at least the diagonal, so the circle
        // covers the whole layout from any point inside it. For a 1080 by 1920 layout this is 1920
        // + 960 = 2880, against a diagonal of about 2203.
        int colorLayoutRadius = Math.max(colorLayout.getWidth(), colorLayout.getHeight()) + colorLayout.getHeight() / 2;

        // The two returned values become the centre coordinates of the reveal circle.
        int yPartIndex = RevealUtils.getRevealDirection(colorLayout, splashConfig.getRevealFlagY());
        int xPartIndex = RevealUtils.getRevealDirection(colorLayout, splashConfig.getRevealFlagX());

        colorLayout.setBackgroundResource(splashConfig.getBackgroundImg());

        SupportAnimator animation = ViewAnimationUtils.createCircularReveal(colorLayout,
                xPartIndex, yPartIndex, 0, colorLayoutRadius);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(splashConfig.getAnimCircularRevealDuration());

        animation.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                // The title animation starts only when the reveal ends, so the two play one after
                // the other.
                startTextAnimation();
            }

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });

        animation.start();

        revealStarted = true;
    }

    public void startTextAnimation() {
        centerLayout.setBackgroundResource(splashConfig.getImgDetails());
        centerLayout.setVisibility(View.VISIBLE);

        YoYo.with(splashConfig.getAnimTitleTechnique())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Routing waits until the title animation ends, so the whole splash
                        // sequence always plays before navigation starts.
                        animationsFinished();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).duration(splashConfig.getAnimTitleDuration())
                .playOn(centerLayout);
    }

    /**
     * Splash screen complete, go to the next screen
     */
    private void routeNext() {
        // For a returning user, this activity does not navigate by itself; it waits for a
        // SplashMessage in splashIn.
        if (App.userName != null) {
            runPreload();
        } else {

            // The guide appears only while the isFirstRun preference is true; otherwise the login
            // screen opens.
            if (App.getBooleanUserPreference("isFirstRun")) {
                intent = new Intent(this, GuideActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Load needed resource in memory
     */
    private void runPreload() {
        // The database reads run off the main thread so the splash keeps drawing while they run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    /**
     * Fills memory with the user's collection IDs, preferences and day-unit outputs, one after
     * another, for App.userName.
     */
    final void initData() {
        loadCollectionIds();
        loadUserPreferences();
        loadDayUnitList();
    }

    private void loadCollectionIds() {
        databaseHelper.initCollectionIDs2Memory(App.userName);
    }

    private void loadUserPreferences() {
        databaseHelper.initUserPreferences2Memory(App.userName);
    }

    private void loadDayUnitList() {
        databaseHelper.initDayUnitDSOutputsList2Memory(App.userName);
    }

    /**
     * eventbus
     */
    @org.simple.eventbus.Subcriber
    private void splashIn(SplashMessage message) {
        endTime = System.currentTimeMillis();
        long splashedTime = endTime - startTime;
        Logger.i("startSplashTime = " + startTime + ", endSplashTime = " + endTime + ", splashedTime = " + splashedTime);

        // Keeps the splash up for at least 200 ms after the animations end, plus one more second.
        // If the message comes after 50 ms, the delay is 150 + 1000 = 1150 ms; at 200 ms or more,
        // the main screen opens at once.
        if (splashedTime < 200) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    openMainActivity();
                }
            }, (200 - splashedTime) + 1000);
        } else {
            openMainActivity();
        }
    }

    final void openMainActivity() {
        intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * The push and analytics libraries are told of each resume and pause so they can track this
     * screen's sessions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops splashIn from being called on an activity that is already destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initSplash(SplashConfig config) {
        // Chinese locales get the Chinese background and title images. Every other language ends
        // with splash_en as background and splash_text_en as title.
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                config.setBackgroundImg(R.drawable.splash);
                config.setImgDetails(R.drawable.splash_text);
                break;
            default:
                config.setImgDetails(R.drawable.splash);
                config.setBackgroundImg(R.drawable.splash_en);
                config.setImgDetails(R.drawable.splash_text_en);

        }
        // Both animations last 1000 ms, so the reveal and title take about two seconds before
        // routing starts.
        config.setAnimCircularRevealDuration(1000);
        config.setRevealFlagX(4);
        config.setRevealFlagY(2);

        config.setAnimTitleDuration(1000);
        config.setAnimTitleTechnique(Techniques.SlideInUp);
    }

    public void animationsFinished() {
        // Resetting startTime here means splashIn measures only the time from the end of the
        // animations to the SplashMessage.
        startTime = System.currentTimeMillis();
        databaseHelper = new ActivityHelper(getApplicationContext());
        // The user name, password and token are read again, so routeNext sees the values stored at
        // this moment, not those from onCreate.
        App.userName = App.getStringUserPreference("userName");
        App.userPswd = databaseHelper.getSqliteKeyValue(App.userName, "userPswd");
        App.authToken = App.getStringUserPreference("authToken");
        routeNext();
    }

}

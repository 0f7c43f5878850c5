/*
 * Base activity that screens extend to share setup. It sets orientation before creation, pins the
 * font scale to 1, wraps the context through MultiLanguageUtil, and makes the content root fit
 * system windows. Each instance registers with the default EventBus and joins
 * SheCareApp.activityList in onCreate, and leaves both in onDestroy. When push is enabled and a
 * subclass hasn't disabled tracking, onResume and onPause send matching page start and end events
 * under the class's canonical name.
 */
package com.jalnolor.shecare.base.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.eventbus.EmptyEventBus;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名: BaseAppActivity
 * <br/>功能简述: 所有Activity 的基类
 */
public class BaseAppActivity extends AppCompatActivity {

    // 默认竖屏
    protected int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Subclasses return true to skip the page start and end events. Both lifecycle methods check
     * it, so starts and ends stay paired.
     */
    protected boolean isPageTrackingDisabled() {
        return false;
    }


    /**
     * 将状态栏对齐设置为深色模式
     */
    private void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up this replaces the decor view's system UI flags with only the
            // light-status-bar flag, which gives dark status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }

    protected boolean isPushEnabled() {
        // 所有的页面目前默认开启推送，不需要可以后续在子类页面更改
        return true;
    }

    public boolean getPreferenceBoolean(Context context, String key, boolean defVal) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defVal);
        } else {
            return defVal;
        }
    }

    /**
     * 解决App s内手机字体大小不影响
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // The font scale is forced back to 1 whenever the system setting differs, so a setting of
        // 1.3 becomes 1 and layouts don't grow with the user's font size.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pins the font scale again before the framework handles the new configuration.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    protected boolean debugMode = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Orientation is applied before super.onCreate. An exception here is printed and
            // creation carries on.
            setRequestedOrientation(screenOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        applyLightStatusBar();
        // The check avoids EventBus's error on registering the same object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SheCareApp.activityList.add(this);
        if (isPushEnabled()) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Subscribe()
    public void emptyEvent(EmptyEventBus e) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal mirrors the add in onCreate, so the shared list doesn't keep destroyed
        // activities.
        SheCareApp.activityList.remove(this);

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPushEnabled() && !isPageTrackingDisabled()) {
            MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPushEnabled() && !isPageTrackingDisabled()) {
            MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent and routed through setContentView(View), so the
        // fitsSystemWindows rule below also applies to layout IDs.
        View root = inflater.inflate(layoutResID,null);
        setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        // Every activity except those whose canonical class name ends in AdActivity gets its root
        // padded for the system bars.
        if(!getClass().getCanonicalName().endsWith("AdActivity")) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }
}

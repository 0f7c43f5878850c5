/*
 * Shows a health chart in a forced landscape screen by adding two fragments to the content view
 * and keeping only one visible at a time. onCreate adds both, then picks one from the "chart_type"
 * intent extra (default 1) through switchChartMode, which shows one and hides the other. onDestroy
 * sets static BBTLineChart fields to fixed values on exit.
 */
package com.jalnolor.shecare.main;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.log.Logger;

@Route(path = "/app/horizontal/health")
public class HorizonHealthActivity extends BaseActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resource configuration rather than newConfig; the two should match
        // once super has run.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info("HorizonHealthActivity is now ORIENTATION_LANDSCAPE");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("HorizonHealthActivity is now ORIENTATION_PORTRAIT");
        }
    }

    @Override
    protected boolean isLandscapeLocked() {
        return true;
    }

    private HorizontalHealthFragment healthFragment;
    private HorizontalDoctorHealthFragment doctorHealthFragment;

    /**
     * Starts at 0 so that the first switchChartMode call with 1 or 2 is never skipped as a repeat.
     */
    private int chartType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Logger.info("HorizonHealthActivity savedInstanceState is null!");
        } else {
            Logger.info("HorizonHealthActivity savedInstanceState is NOT null!");
            // finish only schedules closing, so the rest of onCreate still runs and adds the
            // fragments.
            finish();
        }
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        healthFragment = new HorizontalHealthFragment();
        doctorHealthFragment = new HorizontalDoctorHealthFragment();
        // Both fragments fill the same container; until switchChartMode hides one, they overlap.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, healthFragment)
                .add(android.R.id.content, doctorHealthFragment).commitAllowingStateLoss();
        switchChartMode(getIntent().getIntExtra("chart_type", 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These fields are static, so they outlive this activity; here they are set to 20 and
        // true.
        BBTLineChart.MAX_X = 20;
        BBTLineChart.drawCoverLines = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bgFlag", true);
        Logger.info("LifeCycle MainActivity onSaveInstanceState!");
    }

    public void switchChartMode(int chartMode) {
        if (chartMode == chartType) {
            return;
        }
        // Stored before the mode is checked, so any value other than 1 or 2 is remembered but
        // leaves visibility unchanged, and repeating it returns early.
        chartType = chartMode;
        if (chartMode == 1) {
            healthFragment.setUserVisibleHint(true);
            doctorHealthFragment.setUserVisibleHint(false);
            getSupportFragmentManager().beginTransaction().show(healthFragment).
                    hide(doctorHealthFragment).commitAllowingStateLoss();
        } else if (chartMode == 2) {
            healthFragment.setUserVisibleHint(false);
            doctorHealthFragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().hide(healthFragment).
                    show(doctorHealthFragment).commitAllowingStateLoss();
        }
    }
}

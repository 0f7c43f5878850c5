/*
 * Hosts HealthFragment under a top bar with three actions. The help button opens the chart help
 * route. The back button first rotates a landscape screen to portrait and finishes only from
 * portrait. The animated doctor image opens the chart-doctor flow, or, if the user has no recorded
 * cycles, shows a dialog that leads to period recording. changeDoubleChartTag lets outside callers
 * swap the tag image between two drawables.
 */
package com.jalnolor.shecare.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.JpushActionHandler;

/**
 * The ARouter annotation registers this activity under "/app/health" so it can be opened by path.
 */
@Route(path = "/app/health")
public class HealthActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView doctorImage;
    private HealthFragment healthFragment;
    private ImageView curveHelpButton;
    private ImageView chartTagImage;

    /**
     * Must run after setContentView, because every view here is looked up by id in the inflated
     * layout.
     */
    private void init() {
        curveHelpButton = findViewById(R.id.curve_help);
        curveHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "vchart");
            }
        });
        backButton = findViewById(R.id.topBar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back takes two steps in landscape: the first press asks for portrait, and the
                // next press, now in portrait, finishes the activity.
                if(isLandscape()) {
                    try {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } catch (Exception e) {
                        // A failure to change orientation is only printed, and the activity stays
                        // open.
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });
        chartTagImage = findViewById(R.id.topBar_title_hide_aruco_code);
        doctorImage = findViewById(R.id.curve_doctor);
        String jpushUrl = "https://cdn.example/assets/chart_doctor.gif";
        Glide.with(this).load(jpushUrl).into(doctorImage);
        doctorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle data is loaded for the current session user on every tap. A null or empty
                // result shows the prompt and returns, so the chart-doctor flow never opens
                // without data.
                CycleData cycleData = DbProvider.getInstance(HealthActivity.this).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
		        if (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().isEmpty()) {
		        	new AlertDialogBuilder(HealthActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.doctor_chart_emtpy_tips), 3)
                        .setPositiveButton(getString(R.string.go_record_mens), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RouteNavigator.go("/app/record/mens");
                            }
                        }).show();
		        	return;
		        }
                JpushActionHandler.openChartsDoctor("APP_CHART_SWITCH_DOCTOR");
            }
        });
    }

    /**
     * Compares the requested orientation only, so sensor, reverse or user landscape values do not
     * count as landscape.
     */
    private boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 暴露方法提供给外部调用
     *
     * @param isDoubleChart true 则切换为双色模式 false 与之相反
     */
    public void changeDoubleChartTag(boolean isDoubleChart) {
        // chartTagImage is assigned in init, so this must not be called before onCreate has run.
        if (isDoubleChart){
            chartTagImage.setImageResource(R.drawable.yc_aruco_02);
            return;
        }
        chartTagImage.setImageResource(R.drawable.yc_aruco_01);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MAX_X is static, so a change made while this screen is open would outlive it. It is set to
        // 20 on entry and again in onDestroy.
        BBTLineChart.MAX_X = 20;
        setContentView(R.layout.activity_health);
        init();
        // After a recreation the fragment manager has already restored the fragment, so it is
        // reused to avoid adding a second copy.
        healthFragment = (HealthFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (healthFragment == null) {
            healthFragment = new HealthFragment();
            // commitAllowingStateLoss lets the add go through even if state was already saved, at
            // the cost of losing the transaction if the activity is then destroyed.
            getSupportFragmentManager().beginTransaction().add(R.id.content, healthFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BBTLineChart.MAX_X = 20;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // healthFragment is always set by onCreate, and is marked visible again each time the
        // activity resumes.
        healthFragment.setUserVisibleHint(true);
    }

}

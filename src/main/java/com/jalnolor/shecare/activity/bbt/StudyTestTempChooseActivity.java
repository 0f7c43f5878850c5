package com.jalnolor.shecare.activity.bbt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.server.StatisticsReporter;

/**
 * 学习测温：选择体温计。Opened when no thermometer is bound; leads to the course for an ordinary
 * thermometer or to the Bluetooth thermometer course.
 */
@Route(path = "/app/bbt/study_test_temp_choose")
public class StudyTestTempChooseActivity extends BaseActivity {

    private TopBar topBar;

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        // 普通体温计
        findViewById(R.id.study_test_temp_choose_nor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/bbt/study_test_temp_nor");
            }
        });

        // 蓝牙体温计
        findViewById(R.id.study_test_temp_choose_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/bbt/study_test_temp");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_test_temp_choose);
        initView();
        // The callers tag where the user came from with a statistics event name.
        String from = getIntent().getStringExtra("test_temp_from");
        if (!TextUtils.isEmpty(from)) {
            StatisticsReporter.statisticsCommon(from);
        }
    }
}

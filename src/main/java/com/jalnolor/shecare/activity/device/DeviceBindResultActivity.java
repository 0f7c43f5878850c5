/*
 * Shows the outcome after a device is bound, choosing its title from two intent extras that
 * onCreate reads before the views are set up. The study button opens the study test route and
 * finishes this screen. The back arrow, the skip button and the system back key all show the same
 * confirm dialog. Confirming it opens the main route and reports a skip event, and cancelling
 * leaves the user on this screen.
 */
package com.jalnolor.shecare.activity.device;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;

@Route(path = "/app/bbt/bind_result")
public class DeviceBindResultActivity extends BaseActivity {
    private TopBar     topBar;
    private TextView   titleText;
    private TextView   contentText;

    /**
     * Compared against DeviceBindVipResultActivity.RESULT_SUCCESS (1); a missing extra gives 0,
     * which takes the non-success branch.
     */
    private int resultType;
    private int learnCourseCount; // 用户待学习的课程个数

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                // 提示用户点击跳过本次学习测试，是否到首页，点击“确定”后，到首页
                new AlertDialogBuilder(DeviceBindResultActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.bind_result_skip_hint))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the study button, confirming a skip does not call
                                // finish().
                                RouteNavigator.go("/app/main");
                                StatisticsReporter.statisticsCommon("APP_BIND_SUCCESS_SKIP_STUDY_TEST_TEMP");
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Do nothing
                    }
                }).show();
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


        // Shows the same confirm dialog as the back arrow and onBackPressed, so a change to the
        // skip flow must be made in all three places.
        findViewById(R.id.bind_result_skip_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示用户点击跳过本次学习测试，是否到首页，点击“确定”后，到首页
                new AlertDialogBuilder(DeviceBindResultActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.bind_result_skip_hint))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                RouteNavigator.go("/app/main");
                                StatisticsReporter.statisticsCommon("APP_BIND_SUCCESS_SKIP_STUDY_TEST_TEMP");
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Do nothing
                    }
                }).show();
            }
        });

        findViewById(R.id.bind_result_study_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/bbt/study_test_temp");
                StatisticsReporter.statisticsCommon("APP_BIND_SUCCESS_IN_STUDY_TEST_TEMP");
                // finish() after navigating removes this screen from the back stack, so returning
                // from the study test does not land here.
                finish();
            }
        });

        titleText = findViewById(R.id.device_bind_result_title_tv);
        contentText = findViewById(R.id.device_bind_result_content_tv);
        // With resultType 1 and learnCourseCount 2, the title is the VIP success text and the
        // content is formatted with "2". With a count of 0, only the plain bind success title is
        // set. Any other result type sets the bind success title plus the failure content.
        if (resultType == DeviceBindVipResultActivity.RESULT_SUCCESS) {
            if (learnCourseCount > 0) {
                titleText.setText(getString(R.string.device_bind_vip_result_success));
                contentText.setVisibility(View.VISIBLE);
                // The count is passed to the format string as a String, through learnCourseCount +
                // "".
                String content = String.format(getString(R.string.device_bind_vip_result_success_learn_content),
                        learnCourseCount + "");
                contentText.setText(content);
                // 设置超链接
                contentText.setHighlightColor(Color.TRANSPARENT);
                // A transparent highlight hides the pressed-link background, and
                // LinkMovementMethod is what lets link spans in the content text respond to taps.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // 没有待学习的课程
                titleText.setText(getString(R.string.bind_result_success));
            }
        } else {
            titleText.setText(getString(R.string.bind_result_success));
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(getString(R.string.device_bind_vip_result_fail_content));
        }
        // This runs after every branch, so the content text always ends up hidden and only the
        // title stays on screen.
        contentText.setVisibility(View.GONE);
    }

    /**
     * Does not call super, so system back never closes the screen directly; it shows the same skip
     * confirmation instead.
     */
    @Override
    public void onBackPressed() {
        // 提示用户点击跳过本次学习测试，是否到首页，点击“确定”后，到首页
        new AlertDialogBuilder(DeviceBindResultActivity.this).builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.bind_result_skip_hint))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.go("/app/main");
                        StatisticsReporter.statisticsCommon("APP_BIND_SUCCESS_SKIP_STUDY_TEST_TEMP");
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do nothing
            }
        }).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("get in DeviceBindResultActivity! onCreate()!");
        // Uses the same extra keys that DeviceBindVipResultActivity reads, and both default to 0.
        resultType = getIntent().getIntExtra("device_bind_vip_result", 0);
        learnCourseCount = getIntent().getIntExtra("device_bind_vip_data", 0);
        // The layout is set before initView because initView looks up its views and branches on
        // the two fields read just above.
        setContentView(R.layout.activity_device_bind_result);
        initView();
    }
}

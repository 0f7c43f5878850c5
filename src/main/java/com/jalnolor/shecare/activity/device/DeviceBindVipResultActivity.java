/*
 * Shows the result of a VIP binding: the VIP success title with the course count for
 * RESULT_SUCCESS, and the bind success title with the failure text otherwise. Leaving through the
 * back arrow or the system back key scans the app-wide activity list. If any entry's local class
 * name ends with "VipContentActivity", the VIP content page is opened through the help route, and
 * the screen then finishes either way. The public result codes are also read by
 * DeviceBindResultActivity.
 */
package com.jalnolor.shecare.activity.device;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.List;

@Route(path = "/app/bbt/bind_vip_result")
public class DeviceBindVipResultActivity extends BaseActivity {
    /**
     * Codes carried in the "device_bind_vip_result" extra. Only RESULT_SUCCESS selects the success
     * text here; every other code shows the failure text.
     */
    public static int RESULT_SUCCESS = 1;
    public static int RESULT_FAIL = 0;
    public static int RESULT_VIP_CODE_FAIL = -1;
    public static int RESULT_PACK_SUCCESS = 2;
    public static int RESULT_SUCCESS_SHOW_VIP_DETAIL = 3;

    private TopBar     topBar;
    private TextView   titleText;
    private TextView   contentText;
    private AlphaButton bottomButton;

    private int resultType;
    private int learnCourseCount; // 用户待学习的课程个数

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                List<Activity> activityList = SheCareApp.activityList;
                // Breaks at the first match, so the help route opens at most once per exit.
                for (int i=0; i<activityList.size(); i++) {
                    // The emptiness check runs before endsWith, so an empty local class name is
                    // skipped.
                    if (!TextUtils.isEmpty(activityList.get(i).getLocalClassName()) && activityList.get(i).getLocalClassName().endsWith("VipContentActivity")) {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getVipContentUrl());
                        break;
                    }
                }

                // Runs whether or not a matching activity was found.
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

        titleText = findViewById(R.id.device_bind_vip_result_title_tv);
        contentText = findViewById(R.id.device_bind_vip_result_content_tv);
        bottomButton = findViewById(R.id.device_bind_vip_result_bottom_bt);
        if (resultType == RESULT_SUCCESS) {
            titleText.setText(getString(R.string.device_bind_vip_result_success));
            String content = String.format(getString(R.string.device_bind_vip_result_success_content),
                    learnCourseCount + "");
            contentText.setText(content);
            // The bottom button is hidden in both branches.
            bottomButton.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.bind_result_success));
            contentText.setText(getString(R.string.device_bind_vip_result_fail_content));
            bottomButton.setVisibility(View.GONE);
        }

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Repeats the back arrow's logic and does not call super; it closes the screen through
     * finish().
     */
    @Override
    public void onBackPressed() {
        List<Activity> activityList = SheCareApp.activityList;
        for (int i=0; i<activityList.size(); i++) {
            if (!TextUtils.isEmpty(activityList.get(i).getLocalClassName()) && activityList.get(i).getLocalClassName().endsWith("VipContentActivity")) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getVipContentUrl());
                break;
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("get in DeviceBindVipResultActivity! onCreate()!");
        setContentView(R.layout.activity_device_bind_vip_result);
        // A missing extra gives 0, which equals RESULT_FAIL.
        resultType = getIntent().getIntExtra("device_bind_vip_result", 0);
        learnCourseCount = getIntent().getIntExtra("device_bind_vip_data", 0);
        initView();
    }
}

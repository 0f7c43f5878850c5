/*
 * Shows the bind result for this device type. A hint appears unless the user's status is 3. The
 * study button opens the study route and finishes the screen, and the back arrow simply finishes
 * it.
 */
package com.jalnolor.shecare.activity.device;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.UserInfoManager;

@Route(path = "/app/device/txy_bind_result")
public class TxyDeviceBindResultActivity extends BaseActivity {
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_txy_result);
        initView();
    }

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

        // The hint is shown for every status except 3; at status 3 it keeps its layout visibility.
        if (UserInfoManager.getInstance().getStatus() != 3) {
            findViewById(R.id.device_bind_result_hint_tv).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.bind_result_study_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/txy/txy_study");
                finish();
            }
        });
    }

    /**
     * Does not call super or finish(), so system back leaves this screen in place and opens the
     * main route instead.
     */
    @Override
    public void onBackPressed() {

        RouteNavigator.go("/app/main");
    }

}

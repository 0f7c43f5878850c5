/*
 * Paper box binding screen built on DeviceBindActivity: it supplies its layout and, whenever
 * Bluetooth becomes enabled, hides the inherited bind result view so an earlier result stops
 * showing. The other two overrides only call the base class.
 */
package com.jalnolor.shecare.personal.device;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;

@Route(path = "/app/device/choose/device_paper_box")
public class MyDeviceVersionPaperBoxActivity extends DeviceBindActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device_version_paper_box;
    }

    @Override
    protected void onBleStateChanged(boolean enable) {
        super.onBleStateChanged(enable);
        if (enable) {
            bindResultView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void finishSecondStepLoading() {
        super.finishSecondStepLoading();
    }
}

/*
 * Binding screen for the device3 route; all behaviour comes from DeviceBindActivity, and only the
 * layout is supplied here.
 */
package com.jalnolor.shecare.personal.device;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;

@Route(path = "/app/device/choose/device3")
public class MyDeviceVersion3Activity extends DeviceBindActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device_version3;
    }

}

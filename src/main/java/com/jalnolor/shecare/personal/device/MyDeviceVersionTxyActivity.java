/*
 * Opens the device-binding screen inherited from DeviceBindActivity with its own layout. After the
 * inherited setup runs, it swaps the device picture based on targetDeviceType.
 */
package com.jalnolor.shecare.personal.device;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;

@Route(path = "/app/device/choose/device_txy")
public class MyDeviceVersionTxyActivity extends DeviceBindActivity {

    @Override
    protected void initView() {
        super.initView();
        int resIdPic;
        // Types 8 and 10 each get their own picture. Any other value falls back to the generic
        // one.
        switch (targetDeviceType) {
            case 8:
                resIdPic =  R.drawable.device_binding_pic_fetal_favorite_168;
                break;
            case 10:
                resIdPic = R.drawable.device_binding_pic_fetal_favorite_p811;
                break;
            default:
                resIdPic =  R.drawable.device_binding_pic_fetal_favorite;
                break;
        }
        devicePicImage.setImageResource(resIdPic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device_version_txy;
    }
}

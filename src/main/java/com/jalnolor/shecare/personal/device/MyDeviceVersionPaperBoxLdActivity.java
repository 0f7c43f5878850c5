/*
 * Paper box binding variant that adds a bind view with a remote animated background and a line
 * naming the current device. The bind view follows the Bluetooth state, and it is also hidden when
 * the base class finishes its second loading step.
 */
package com.jalnolor.shecare.personal.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.shecare.R;

@Route(path = "/app/device/choose/device_paper_box_ld")
public class MyDeviceVersionPaperBoxLdActivity extends DeviceBindActivity {

    private TextView deviceNameText;
    private View bindView;
    private ImageView bindBgImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device_version_paper_box_ld;
    }

    @Override
    protected void onBleStateChanged(boolean enable) {
        // When enabled, the bind view is shown and any earlier result is hidden; when disabled,
        // only the bind view is hidden.
        super.onBleStateChanged(enable);
        if (enable) {
            bindView.setVisibility(View.VISIBLE);
            bindResultView.setVisibility(View.GONE);
        } else {
            bindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // These lookups must be done before onBleStateChanged or finishSecondStepLoading touch
        // bindView.
        super.initView();
        deviceNameText = findViewById(R.id.deviceNameTv);
        bindView = findViewById(R.id.deviceBindView);
        bindBgImage = findViewById(R.id.deviceBindBg);
        String imgRes = "https://files.example/cutom/226ef283-0f80-4a5f-9484-8d70ae28adc6_paper_box_bind.gif";
        // Glide ties the image load to this activity's lifecycle.
        Glide.with(this).load(imgRes).into(bindBgImage);
    }

    @Override
    public void synBleDeviceInfo(ScPeripheral scPeripheral) {
        super.synBleDeviceInfo(scPeripheral);
        // A null peripheral leaves the name line as it was.
        if (scPeripheral != null) {
            deviceNameText.setVisibility(View.VISIBLE);
            deviceNameText.setText("当前仪器：" + scPeripheral.getDeviceName());
        }

    }

    @Override
    protected void finishSecondStepLoading() {
        super.finishSecondStepLoading();
        bindView.setVisibility(View.GONE);
    }
}

package com.jalnolor.shecare.personal.oad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.jalnolor.shecare.common.services.ble.ServiceBinder;
import com.jalnolor.shecare.log.Logger;

/**
 * Connection of OADMainActivity to BLEThermometerService: once bound and initialised, the scan for
 * thermometers starts.
 */
class ThermometerServiceConnection implements ServiceConnection {
    final OADMainActivity activity;

    ThermometerServiceConnection(OADMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        OADMainActivity.thermometerService = ((ServiceBinder) service).getService();
        if (!OADMainActivity.thermometerService.initialize()) {
            Logger.e("蓝牙温度计服务初始化失败");
            Toast.makeText(activity, "蓝牙温度计初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.i("蓝牙温度计服务已连接");
        activity.operateThermometerScan(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        OADMainActivity.thermometerService = null;
    }
}

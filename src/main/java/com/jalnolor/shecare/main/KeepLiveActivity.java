/*
 * Opens as a window shrunk to 1×1 pixels at the top-left corner. For as long as the activity
 * lives, it keeps a KeepLiveReceiver registered that holds a reference to it. The receiver is
 * unregistered in onDestroy.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalnolor.shecare.log.Logger;

/**
 * 保活用的
 */
public class KeepLiveActivity extends Activity {
    private KeepLiveReceiver keepLiveReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("KeepLive Activity onCreated!");

        // 需要先设置window
        Window window = getWindow();
        // Gravity is set to top-left so that x and y of 0 below pin the window to that corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        // 然后设置窗口属性
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // 设置成这样，虽然还是会显示出来，但是不明显
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        // 注册广播接收者
        keepLiveReceiver = new KeepLiveReceiver(this);
        // From Android O up, this code passes RECEIVER_EXPORTED, so broadcasts from other apps can
        // reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(keepLiveReceiver, KeepLiveReceiver.getIntentFilter(), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(keepLiveReceiver, KeepLiveReceiver.getIntentFilter());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("KeepLiveActivity onDestroy()");
        if(keepLiveReceiver!=null){
            unregisterReceiver(keepLiveReceiver);
            Logger.info("unregisterReceiver(keepLiveReceiver)");
        }
    }
}
